/*
 * Turns key-value strings into the MD5 signature sent with requests, so argument order does not
 * matter: getSign("b2", "a1") and getSign("a1", "b2") both hash "a1b2".
 */
package com.fennonex.www.utils;

import android.text.TextUtils;

import java.util.Arrays;

public class Sign {
    /** 各 "键值" 串排序后直接拼接，取 MD5 */
    public static String getSign(String... pairs) {
        // Sorting a copy leaves the caller's varargs array in its original order.
        String[] sorted = pairs.clone();
        Arrays.sort(sorted);
        return Md5.MD5(TextUtils.join("", sorted));
    }
}
