/*
 * Serializable order that the game builds and passes to WelfareH5SDK.pay, which carries it to the
 * pay screen as an Intent extra. Description, item types, price, exchange rate, currency and pay
 * channel have setters only.
 */
package com.lanrenia.welfareh5sdk.data;

import java.io.Serializable;

/**
 * The game's order: cPOrderID is the game's own order number, sPOrderID the platform's.
 */
public class OrderInfo implements Serializable {
    private String cPOrderID;
    private String sPOrderID;
    private String productID;
    private String productName;
    private String productDesc;
    private String itemTypes;
    private double price;
    /**
     * GameHelper.paySuccess sends the amount as text by string concatenation, so 6 becomes "6.0".
     */
    private double amount;
    /**
     * An int, so a fractional rate can't be stored.
     */
    private int exchangeRate;
    private String currencyCode;
    private String extrasParams;
    private int payChannel;

    /**
     * The getter keeps the field's lowercase c, so the name reads getcPOrderID.
     */
    public String getcPOrderID() {
        return cPOrderID;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
