/*
 * Reports whether the phone has a connected network, and of which kind, from the
 * ConnectivityManager's active network; one shared instance is created when the class loads.
 */
package com.star.yytv.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Network state of the phone: 0 = none, 1 = wifi, 2 = mobile (or another connected type).
 */
public class NetWorkManager {

	public static String networkError = "网络连接失败，请检查网络设置！";

	private static NetWorkManager instance = new NetWorkManager();

	private NetWorkManager() {
	}

	public static synchronized NetWorkManager getInstance() {
		return instance;
	}

	public int getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and one that is not yet connected both count as none (0).
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}

	public boolean isNetworkAvailableWithToast(Context context) {
		// Only 0 fails; wifi and mobile both pass without a toast.
		if (getActiveNetwork(context) == 0) {
			Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
