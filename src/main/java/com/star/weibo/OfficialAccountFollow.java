package com.star.weibo;

import android.content.Context;

import com.star.weibo4j.model.WeiboException;

/**
 * Follows the official account, when the box is ticked at sign-in: run it with an
 * AsyncDataLoader. A WeiboException is reported as "already following". The toast, then `then`
 * (if any), run back on the UI thread.
 */
class OfficialAccountFollow implements AsyncDataLoader.Callback {
	private final Context context;
	private final Runnable then;
	private String text = "关注成功";

	OfficialAccountFollow(Context context, Runnable then) {
		this.context = context;
		this.then = then;
	}

	public void onPrepare() {
	}

	public void onStart() {
		try {
			Sina.getInstance().getWeibo().createFriendshipByScreenName("示例频道");
		} catch (WeiboException e) {
			text = "您已经关注示例频道，谢谢！";
		}
	}

	public void onFinish() {
		WeiboToast.show(context, text);
		if (then != null) {
			then.run();
		}
	}
}
