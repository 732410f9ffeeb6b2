/*
 * Public uid and checkNext strings, with no getters.
 */
package com.lanrenia.welfareh5sdk.data.pwd;

public class UpdateCoinPwdBean {
    public String uid;
    public String checkNext;
}
