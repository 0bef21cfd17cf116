/*
 * Wrapper over android.util.Log whose methods forward only while isDebug is true.
 */
package com.star.yytv;

public class Log {
	
	/**
	 * Compile-time false, so every method here returns without logging.
	 */
	final static boolean isDebug = false;

	public static void i(String tag, String msg){
		if (isDebug) {
			android.util.Log.i(tag, msg);
		}
	}
	
	public static void e(String tag, String msg){
		if (isDebug) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void w(String tag, String msg){
		if (isDebug) {
			android.util.Log.w(tag, msg);
		}
	}
	
	public static void d(String tag, String msg){
		if (isDebug) {
			android.util.Log.d(tag, msg);

		}
	}

	public static void v(String tag, String msg){
		if (isDebug) {
			android.util.Log.v(tag, msg);

		}
	}

}
