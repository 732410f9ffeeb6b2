/*
 * Initialization callback: success, or failure with a numeric code and message.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface InitListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
