/*
 * Public-field holder for one coin entry: id, name and an integer rate.
 */
package com.lanrenia.welfareh5sdk.data;

public class CoinBean {
    public String id;
    public String name;
    public int rate;
}
