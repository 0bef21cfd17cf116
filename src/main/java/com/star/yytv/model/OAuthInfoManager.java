package com.star.yytv.model;

import android.app.Activity;
import android.content.Intent;

import com.star.weibo.Sina;
import com.star.yytv.SplashActivity;

/**
 * The login state: the microblog token and user id, and the yytv user bound to them. It is kept
 * in the prefs file "yytvpasswordFile" (keys "token", "weiboUserId", "yytvUserId",
 * "yytvNickName"), which UserLoginMan.prepareLogin reads back into this object.
 */
public class OAuthInfoManager {
	private static OAuthInfoManager instance;

	private volatile String token;
	private volatile String weiboUserId = "";
	private volatile int yytvUserId = -1;
	private volatile String yytvUserName = "";

	public static synchronized OAuthInfoManager getInstance() {
		if (instance == null) {
			instance = new OAuthInfoManager();
		}
		return instance;
	}

	public boolean tokenIsReady() {
		return token != null && token.length() > 0;
	}

	/**
	 * Sets the token the microblog client sends. null (logout) also forgets the microblog and
	 * yytv users.
	 */
	public void setToken(String token) {
		this.token = token;
		Sina.getInstance().getWeibo().setToken(token);
		if (token == null) {
			weiboUserId = "";
			setYytvUser(-1, "");
		}
	}

	public void setWeiboUserId(String weiboUserId) {
		this.weiboUserId = weiboUserId;
	}

	public void setYytvUser(int yytvUserId, String yytvUserName) {
		this.yytvUserId = yytvUserId;
		this.yytvUserName = yytvUserName;
	}

	/**
	 * True when signed in to the microblog and bound to a yytv user. Otherwise it opens the
	 * sign-in screen (on the UI thread, as callers run on either thread) and returns false.
	 */
	public boolean doBindSinaWeiboUser(final Activity activity) {
		if (tokenIsReady() && yytvUserId != -1) {
			return true;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivity(new Intent(activity, SplashActivity.class));
			}
		});
		return false;
	}

	public String getWeiboUserId() {
		return weiboUserId;
	}

	/** -1 when no yytv user is bound. */
	public int getYytvUserId() {
		return yytvUserId;
	}

	public String getYytvUserName() {
		return yytvUserName;
	}
}
