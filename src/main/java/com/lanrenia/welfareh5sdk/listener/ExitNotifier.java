/*
 * Callback pair telling the game an exit either succeeded or was cancelled.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface ExitNotifier {
    void onSuccess();

    void onCancel();
}
