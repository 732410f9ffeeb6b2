/*
 * Logout callback: success, or failure with an error message.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String errMsg);
}
