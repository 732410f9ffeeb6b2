/*
 * Public-field holder for one coupon: id, name and money as a double.
 */
package com.lanrenia.welfareh5sdk.data;

public class CouponBean {
    public String id;
    public String name;
    public double money;
}
