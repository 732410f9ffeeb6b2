/*
 * Thin Log wrappers: d always uses the SDK tag, and e takes the caller's tag.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "WelfareH5SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
