package com.lanrenia.welfareh5sdk.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Util {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the call may go on: no other call passed within the last half second.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static void getUrlBitmap(String url, HttpUtil.HttpCallback<Bitmap> callback) {
        HttpUtil.getBitmap(url, callback);
    }

    /**
     * MD5 (lower-case hex) of the parameters sorted by key as k=v joined by &amp;, followed by
     * &amp;key= and the key. A null value signs as empty, as it is sent.
     */
    public static String getSignString(Map<String, String> params, String key) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        builder.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
