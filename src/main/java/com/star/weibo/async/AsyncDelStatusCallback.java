/*
 * Deletes on the server the status last opened from a status list, then removes it from the list
 * only if that succeeded, and shows a toast either way. onPrepare must run before onStart, which
 * reads the status it captured.
 */
package com.star.weibo.async;

import android.app.Activity;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.Sina;
import com.star.weibo.WeiboToast;
import com.star.weibo.listview.XListViewProxy;
import com.star.weibo4j.model.Status;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.Log;

/**
 * Deletes the status last opened from the list, then takes it out of the list.
 */
public class AsyncDelStatusCallback implements AsyncDataLoader.Callback {
	private Activity activity;
	private XListViewProxy<Status> proxy;
	private Status status;
	private boolean deleted = false;

	public AsyncDelStatusCallback(Activity activity, XListViewProxy<Status> proxy) {
		this.activity = activity;
		this.proxy = proxy;
	}

	public void onPrepare() {
		status = proxy.getOpened();
	}

	public void onStart() {
		try {
			Sina.getInstance().getWeibo().destroyStatus(status.getId());
			// Reached only when destroyStatus didn't throw; a WeiboException leaves it false, so
			// onFinish keeps the item.
			deleted = true;
		} catch (WeiboException e) {
			Log.e("weibo", "AsyncDelStatusCallback--" + e.toString());
		}
	}

	public void onFinish() {
		if (deleted) {
			proxy.remove(status);
			WeiboToast.show(activity, "删除成功");
		} else {
			WeiboToast.show(activity, "删除失败");
		}
	}
}
