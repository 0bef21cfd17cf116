package com.star.weibo;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notice. A Toast needs no window of its own, so an application context works as well as an
 * activity.
 */
public class WeiboToast {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
