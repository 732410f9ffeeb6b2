/*
 * save and get pick the SharedPreferences method from the runtime type of the value or default,
 * all in one private file. A key must therefore be read with a default of the same type it was
 * saved with.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values. get returns the stored value in the type of the default it is given.
 */
public class SPUtil {
    private static final String FILE_NAME = "h5sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text. A null value passes null, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, while get sees the new value in memory at once.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = sp(context);
        Object value;
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // A String or null default lands here; for example, get(ctx, "h5sdk_username", "")
            // returns "" when nothing is stored.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }
}
