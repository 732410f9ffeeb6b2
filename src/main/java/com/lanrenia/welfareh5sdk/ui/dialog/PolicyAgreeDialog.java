package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks the player to agree to the user agreement and privacy policy; agreeing runs the callback.
 */
public class PolicyAgreeDialog extends AlertDialog {

    public PolicyAgreeDialog(Activity activity, Runnable onAgree) {
        super(activity);
        setTitle("用户协议及隐私政策");
        setMessage("请阅读并同意《用户服务协议及隐私保护政策》后继续");
        setButton(BUTTON_POSITIVE, "同意", (dialog, which) -> onAgree.run());
        setButton(BUTTON_NEGATIVE, "不同意", (dialog, which) -> dismiss());
    }
}
