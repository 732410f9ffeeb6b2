/*
 * Keeps at most one progress dialog through a shared instance. showProgress closes any open one
 * first, and hideProgress may be called when none is shown. The pay result dialogs can't be
 * cancelled; only the variants whose names end in CloseActivity finish the activity on OK.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * The progress dialog while a pay runs, and the pay result dialogs.
 */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();
    /**
     * The open progress dialog, or null when none is shown.
     */
    private ProgressDialog progressDialog;

    public static DialogHelper getInstance() {
        return instance;
    }

    public void showProgress(Activity activity, String msg) {
        // Closes the previous dialog first so it isn't left on screen with no reference to it.
        hideProgress();
        // Indeterminate and not cancelable, so the back key can't close it and only hideProgress
        // does.
        progressDialog = ProgressDialog.show(activity, null, msg, true, false);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void paySuccess(Activity activity) {
        showPayResult(activity, "支付成功", false);
    }

    public void paySuccessAndCloseActivity(Activity activity) {
        showPayResult(activity, "支付成功", true);
    }

    public void payFailedAndCloseActivity(Activity activity) {
        showPayResult(activity, "支付失败", true);
    }

    private void showPayResult(Activity activity, String msg, boolean closeActivity) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    // paySuccess passes false, so the activity stays open after OK.
                    if (closeActivity) {
                        activity.finish();
                    }
                })
                .show();
    }
}
