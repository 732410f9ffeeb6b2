/*
 * One public boolean, satisfy, false until set.
 */
package com.lanrenia.welfareh5sdk.data;

public class UserLevelBean {
    public boolean satisfy;
}
