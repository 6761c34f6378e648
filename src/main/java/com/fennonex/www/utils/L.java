/*
 * Writes info logs under a fixed tag or a given one, only when the build flag LOG_DEBUG is true; a
 * null message is logged as "null".
 */
package com.fennonex.www.utils;

import android.util.Log;

import com.fennonex.www.BuildConfig;

public class L {
    private static final String TAG = "fennonex";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) Log.i(tag, String.valueOf(msg));
    }
}
