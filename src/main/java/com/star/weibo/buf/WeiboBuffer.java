package com.star.weibo.buf;

import android.content.Context;
import android.webkit.CookieManager;

import com.star.weibo.adapter.CommentItemAdapter;
import com.star.weibo.adapter.WeiboItemAdapter;
import com.star.weibo.db.CommentDBAdapter;
import com.star.weibo.listview.AtXListViewProxy;
import com.star.weibo.listview.ToMeCommentXListViewProxy;

/**
 * Microblog state shared between screens: the Msg lists, the list cache, and whether the
 * official account has been followed.
 */
public class WeiboBuffer {
	public static boolean isAttentionYYTV = false;
	public static AtXListViewProxy MSG_ATME_XLISTVIEWPROXY;
	public static WeiboItemAdapter MSG_ATME_WEIBOITEMADAPTER;
	public static CommentItemAdapter MSG_TOMECOMMENT_COMMENTITEMADAPTER;
	public static ToMeCommentXListViewProxy MSG_TOMECOMMENT_XLISTVIEWPROXY;
	public static CommentDBAdapter weiboDBAdapter;

	/** Drops the cookies web views kept. */
	public static void clearWebViewCache(Context context) {
		CookieManager.getInstance().removeAllCookie();
	}

	/** Drops the user's cached lists and empties the Msg lists, which then show the login panel. */
	public static void beforeLogOut(String weiboUid, Context context) {
		if (weiboDBAdapter != null) {
			weiboDBAdapter.delete(weiboUid);
		}
		if (MSG_ATME_XLISTVIEWPROXY != null) {
			MSG_ATME_XLISTVIEWPROXY.logOut();
		}
		if (MSG_TOMECOMMENT_XLISTVIEWPROXY != null) {
			MSG_TOMECOMMENT_XLISTVIEWPROXY.logOut();
		}
	}
}
