/*
 * Cached user: name, id_card, phone and an integer coin count.
 */
package com.lanrenia.welfareh5sdk.data.http;

public class UserInfo {
    public String username;
    public String id_card;
    public String phone;
    public int coin;
}
