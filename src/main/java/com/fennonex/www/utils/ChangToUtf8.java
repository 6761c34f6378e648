/*
 * Round-trips a string through UTF-8 bytes; well-formed text comes back unchanged.
 */
package com.fennonex.www.utils;

import java.nio.charset.StandardCharsets;

public class ChangToUtf8 {
    /** 按 UTF-8 编码再解码后的字符串 */
    public static String getUTF8XMLString(String s) {
        return new String(s.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }
}
