package com.lanrenia.welfareh5sdk.data;

/**
 * What the game is told of a login: the token as auth, the user name and the uid it should use.
 */
public class LoginBean {
    private String auth;
    private String username;
    private String uid;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
