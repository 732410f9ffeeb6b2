/*
 * One reward: a name and an integer count, num.
 */
package com.lanrenia.welfareh5sdk.data.http;

public class RewardBean {
    public String name;
    public int num;
}
