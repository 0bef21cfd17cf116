package com.star.yytv.common;

import android.content.Context;

/**
 * Remembers, per activity class name, that its one-time guide image has been shown.
 */
public class MyPreferences {

	private static final String PREFS_NAME = "yytv_guide";

	public static boolean activityIsGuided(Context context, String activityClassName) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(activityClassName, false);
	}

	public static void setIsGuided(Context context, String activityClassName) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(activityClassName, true).commit();
	}
}
