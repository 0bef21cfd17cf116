package com.star.yytv.model;

import android.content.SharedPreferences;

import com.star.weibo.Sina;
import com.star.weibo4j.model.User;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.Log;
import com.star.yytv.model.dao.UserDao;
import com.star.yytv.model.dao.UserMicroblogDao;
import com.star.yytv.model.net.TvUser;

/**
 * Restores the login state from the prefs file "yytvpasswordFile" and binds the microblog user
 * to a yytv user when none is bound yet. Runs network calls: call it off the UI thread.
 */
public class UserLoginMan {
	private static UserLoginMan instance;

	public static synchronized UserLoginMan getInstance() {
		if (instance == null) {
			instance = new UserLoginMan();
		}
		return instance;
	}

	public void prepareLogin(SharedPreferences sp) {
		OAuthInfoManager oauth = OAuthInfoManager.getInstance();
		String token = sp.getString("token", "");
		String weiboUserId = sp.getString("weiboUserId", "");
		if (token.length() == 0 || weiboUserId.length() == 0) {
			oauth.setToken(null);
			return;
		}
		oauth.setToken(token);
		oauth.setWeiboUserId(weiboUserId);

		String yytvUserId = sp.getString("yytvUserId", "");
		String nickName = sp.getString("yytvNickName", "");
		if (yytvUserId.length() == 0) {
			// The yytv user bound to this microblog user, else a new one bound now. The nickname
			// is the microblog name in both cases.
			TvUser tvUser = new UserMicroblogDao().getMicroYyuser(weiboUserId);
			if (tvUser.getId() > 0) {
				yytvUserId = String.valueOf(tvUser.getId());
				nickName = tvUser.getNickname();
			} else {
				try {
					User user = Sina.getInstance().getWeibo().showUser(weiboUserId);
					nickName = user.getScreenName();
					yytvUserId = new UserDao().createUser(nickName, weiboUserId);
					if (yytvUserId.length() > 0) {
						new UserMicroblogDao().doBindWeibo(nickName, weiboUserId, yytvUserId);
					}
				} catch (WeiboException e) {
					Log.e("weibo", "UserLoginMan--" + e.toString());
				}
			}
			if (yytvUserId.length() > 0) {
				sp.edit().putString("yytvUserId", yytvUserId).putString("yytvNickName", nickName).commit();
			}
		}
		if (yytvUserId.length() > 0) {
			oauth.setYytvUser(Integer.parseInt(yytvUserId), nickName);
		}
	}
}
