/*
 * One public int, status, zero until set.
 */
package com.lanrenia.welfareh5sdk.data.http;

public class PublicBean {
    public int status;
}
