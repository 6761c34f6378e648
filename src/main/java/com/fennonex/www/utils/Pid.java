/*
 * Holds a single string constant, pid, shared across the app.
 */
package com.fennonex.www.utils;

public class Pid {

	public static final String pid="YOUR_TAOBAO_PID";
	
}
