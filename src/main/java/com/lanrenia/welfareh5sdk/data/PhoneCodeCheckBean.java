/*
 * Public-field holder with a single string named next, null until set.
 */
package com.lanrenia.welfareh5sdk.data;

public class PhoneCodeCheckBean {
    public String next;
}
