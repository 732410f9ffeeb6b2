/*
 * Server login reply holding token, uid, username and cp_uid. toString leaves out the token, so
 * logs don't contain it.
 */
package com.lanrenia.welfareh5sdk.data.http;

public class LoginResult {
    public String token;
    public String uid;
    public String username;
    public String cp_uid;

    @Override
    public String toString() {
        return "uid=" + uid + ", username=" + username + ", cp_uid=" + cp_uid;
    }
}
