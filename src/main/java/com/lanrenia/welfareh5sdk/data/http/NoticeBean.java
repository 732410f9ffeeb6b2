/*
 * One notice; NoticeHelper shows the title on one line and the content on the next.
 */
package com.lanrenia.welfareh5sdk.data.http;

public class NoticeBean {
    public String title;
    public String content;
}
