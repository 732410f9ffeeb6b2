/*
 * Public-field holder with a single order_id string, null until set.
 */
package com.lanrenia.welfareh5sdk.data;

public class CreateOrderResult {
    public String order_id;
}
