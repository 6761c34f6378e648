/*
 * Reads and writes string values in the app's default SharedPreferences, which each call looks up
 * again.
 */
package com.fennonex.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPUtils {
    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so a read right after sees the new value.
        sp(context).edit().putString(key, value).apply();
    }
}
