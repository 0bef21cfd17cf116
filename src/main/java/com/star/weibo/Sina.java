package com.star.weibo;

import android.app.Activity;
import android.content.Intent;

import com.star.weibo4j.Weibo;
import com.star.weibo4j.model.User;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.entity.UserProgramInfo;

/**
 * Holds the microblog client and opens the microblog screens.
 */
public class Sina {
	/** Request code of the composer opened by updateWeibo. */
	public static final int REQUEST_CODE_UPDATE = 12;

	private static Sina instance;
	private Weibo weibo = new Weibo();

	public static synchronized Sina getInstance() {
		if (instance == null) {
			instance = new Sina();
		}
		return instance;
	}

	public Weibo getWeibo() {
		return weibo;
	}

	/**
	 * Opens the composer for a comment on the programme; it posts the status and the programme
	 * comment, then returns RESULT_OK to the activity.
	 */
	public void updateWeibo(Activity activity, UserProgramInfo info) {
		if (OAuthInfoManager.getInstance().doBindSinaWeiboUser(activity)) {
			Intent intent = new Intent(activity, WeiboUpdater.class);
			intent.putExtra(WeiboUpdater.PROGRAM, info);
			intent.putExtra(WeiboUpdater.TEXT, "#" + info.getProgram_name() + "# ");
			activity.startActivityForResult(intent, REQUEST_CODE_UPDATE);
		}
	}

	/** Opens the composer with a recommendation of the app. */
	public void gotoShare(Activity activity) {
		Intent intent = new Intent(activity, WeiboUpdater.class);
		intent.putExtra(WeiboUpdater.TEXT, "推荐一个看电视的好帮手：摇摇，看节目、换台、和好友聊节目都在手机上！");
		activity.startActivity(intent);
	}

	/** The app has no profile editor: it shows the profile instead. */
	public void goToInfoEditor(Activity activity, User user) {
		goToUserInfoByScreenname(activity, user.getScreenName());
	}

	public void showAttention(Activity activity, long uid) {
		activity.startActivity(new Intent(activity, UserList.class).putExtra(UserList.UID, uid)
				.putExtra(UserList.FANS, false));
	}

	public void showFans(Activity activity, long uid) {
		activity.startActivity(new Intent(activity, UserList.class).putExtra(UserList.UID, uid)
				.putExtra(UserList.FANS, true));
	}

	public void showWeibo(Activity activity, long uid) {
		activity.startActivity(new Intent(activity, WeiboList.class).putExtra(WeiboList.UID, uid));
	}

	/** The app keeps no favourites. */
	public void showFavorite(Activity activity) {
		WeiboToast.show(activity, "暂不支持收藏");
	}

	/** The app keeps no blacklist. */
	public void showBlacklist(Activity activity, long uid) {
		WeiboToast.show(activity, "暂不支持黑名单");
	}

	public void goToUserInfoByScreenname(Activity activity, String screenName) {
		activity.startActivity(new Intent(activity, UserInfo.class).putExtra(UserInfo.SCREEN_NAME, screenName));
	}
}
