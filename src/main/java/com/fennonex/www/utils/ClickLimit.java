/*
 * Throttles taps with one static timestamp shared by all callers; a call passes only when more
 * than the limit in milliseconds has elapsed.
 */
package com.fennonex.www.utils;

public class ClickLimit {

	private static long lastClickTime=0;  
	
	/*是否在时间间隔内可点击
	 * */
	public static boolean canClick(){
		return canClick(300);
	}
	
	/**是否在时间间隔内可点击
	 * @param limit 点击间隔
	 * */
	public static boolean canClick(int limit){
		boolean can=false;
		if (System.currentTimeMillis() - lastClickTime > limit) {
			lastClickTime=System.currentTimeMillis();
			can=true;
		}
		return can;
	}
}
