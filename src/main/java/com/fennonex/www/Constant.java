/*
 * Exposes the wap page root address by returning Urls.WAPROOT.
 */
package com.fennonex.www;

import com.fennonex.www.network.Urls;

public class Constant {
    /** wap 页面根地址 */
    public static String getWapRoot() {
        return Urls.WAPROOT;
    }
}
