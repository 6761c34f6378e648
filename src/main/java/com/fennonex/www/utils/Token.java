/*
 * Reads the saved login token through SPUtils under Pkey.token, defaulting to "". getNewToken uses
 * the application context, and isLogin is true exactly when that stored token is non-empty.
 */
package com.fennonex.www.utils;

import android.content.Context;

import com.fennonex.www.push.MyApplication;

public class Token {
	
	/**
	 * 获取本地Token，没有则返回""
	 */
	public static String getToken(Context context) {
		return SPUtils.getPrefString(context, Pkey.token, "");
	}

	/**
	 * 获取本地Token，没有则返回""
	 */
	public static String getNewToken() {
		return SPUtils.getPrefString(MyApplication.getContext(), Pkey.token, "");
	}

	/**
	 * 判断是否登录
	 */
	public static boolean isLogin() {
		return !SPUtils.getPrefString(MyApplication.getContext(), Pkey.token, "").equals("");
	}
}
