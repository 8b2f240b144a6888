/*
 * Keeps one private preferences file in a static field. getEditor and getString both go through
 * that field, so they work only after init has run.
 */
package com.obnenex.facainongchang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; App sets them up at start.
 */
public class SharedPreferencesUtil {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("app-preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return sPreferences.edit();
    }

    public static String getString(String key) {
        // A missing key gives null, not "".
        return sPreferences.getString(key, null);
    }
}
