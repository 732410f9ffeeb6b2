/*
 * Public-field holder for an order_id and a pay_url string.
 */
package com.lanrenia.welfareh5sdk.data;

public class CreateVipOrderResult {
    public String order_id;
    public String pay_url;
}
