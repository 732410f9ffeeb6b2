/*
 * uid and checkNext are read through getters; phone is a public field.
 */
package com.lanrenia.welfareh5sdk.data.pwd;

public class CheckPwdBean {
    private String uid;
    private String checkNext;
    public String phone;

    public String getUid() {
        return uid;
    }

    public String getCheckNext() {
        return checkNext;
    }
}
