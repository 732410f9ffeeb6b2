/*
 * Login callback: the user's LoginBean on success, or an error message on failure.
 */
package com.lanrenia.welfareh5sdk.listener;

import com.lanrenia.welfareh5sdk.data.LoginBean;

public interface LoginNotifier {
    void onSuccess(LoginBean userInfo);

    void onFailed(String errMsg);
}
