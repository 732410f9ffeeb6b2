package com.lanrenia.welfareh5sdk.data.http;

/**
 * The envelope of every server reply: code 1 is success, msg the message. phone comes with code
 * 114, type names the kind of notice.
 */
public class BaseData {
    public int code;
    public String msg;
    public String phone;
    public int type;

    @Override
    public String toString() {
        return "code=" + code + ", msg=" + msg;
    }
}
