/*
 * Server switches that init fetches and caches in CacheHelper. The two booleans have getters only
 * and are false when absent.
 */
package com.lanrenia.welfareh5sdk.data.http;

public class SwitchBean {
    private boolean user_ticked_switch;
    private boolean login_fcm;

    public boolean isUser_ticked_switch() {
        return user_ticked_switch;
    }

    public boolean isLogin_fcm() {
        return login_fcm;
    }
}
