/*
 * Looks up a user by the screen name in the intent and shows the profile. The name appears at
 * once, and the user is fetched on a background thread. Back on the UI thread, showUser fills the
 * portrait and the following, follower and status counts, links each count to its list and sets up
 * the follow button. A failed lookup leaves user null and only shows a toast.
 */
package com.star.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.weibo4j.model.User;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.model.OAuthInfoManager;

/**
 * A user's profile, found by screen name: portrait, counts (each opens its list) and a follow
 * button.
 */
public class UserInfo extends Activity {
	public static final String SCREEN_NAME = "screen_name";
	private String screenName;
	/**
	 * Written on the background thread in onStart and read in onFinish, which AsyncTask runs after
	 * it on the UI thread.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_detail);
		screenName = getIntent().getStringExtra(SCREEN_NAME);

		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.userinfo_titlebar);
		((TextView) titlebar.findViewById(R.id.titlebar_name)).setText("资料");
		titlebar.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.userinfo_screenname)).setText(screenName);

		new AsyncDataLoader<Void, Object>(new AsyncDataLoader.Callback() {
			public void onPrepare() {
			}

			public void onStart() {
				try {
					user = Sina.getInstance().getWeibo().showUserByName(screenName);
				} catch (WeiboException e) {
					// The error is only logged; onFinish reports the failure through the null
					// user.
					Log.e("weibo", "UserInfo--" + e.toString());
				}
			}

			public void onFinish() {
				if (user != null) {
					showUser();
				} else {
					WeiboToast.show(UserInfo.this, "加载失败，请稍后再试");
				}
			}
		}).execute();
	}

	private void showUser() {
		// The profile id arrives as a string. It is parsed once here and captured by the click
		// listeners below.
		final long uid = Long.parseLong(user.getId());
		AsyncImageLoader.getInstance().loadPortrait(uid, user.getProfileImageUrl(),
				(ImageView) findViewById(R.id.userinfo_icon));
		((TextView) findViewById(R.id.userinfo_attention)).setText(String.valueOf(user.getFriendsCount()));
		((TextView) findViewById(R.id.userinfo_fans)).setText(String.valueOf(user.getFollowersCount()));
		((TextView) findViewById(R.id.userinfo_weibonum)).setText(String.valueOf(user.getStatusesCount()));
		findViewById(R.id.userinfo_attention_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sina.getInstance().showAttention(UserInfo.this, uid);
			}
		});
		findViewById(R.id.userinfo_fans_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sina.getInstance().showFans(UserInfo.this, uid);
			}
		});
		findViewById(R.id.userinfo_weibonum).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sina.getInstance().showWeibo(UserInfo.this, uid);
			}
		});
		View follow = findViewById(R.id.userinfo_attention_bt);
		// On the signed-in user's own profile there is no one to follow, so the button is hidden.
		if (user.getId().equals(OAuthInfoManager.getInstance().getWeiboUserId())) {
			follow.setVisibility(View.GONE);
		} else {
			follow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A one-element array lets the background step hand its exception to onFinish,
					// because the anonymous callback can only capture final locals.
					final WeiboException[] error = new WeiboException[1];
					new AsyncDataLoader<Void, Object>(new AsyncDataLoader.Callback() {
						public void onPrepare() {
						}

						public void onStart() {
							try {
								Sina.getInstance().getWeibo().createFriendshipByScreenName(screenName);
							} catch (WeiboException e) {
								error[0] = e;
							}
						}

						public void onFinish() {
							if (error[0] == null) {
								WeiboToast.show(UserInfo.this, "关注成功");
							} else {
								WeiboToast.show(UserInfo.this, "关注失败：" + error[0].getMessage());
							}
						}
					}).execute();
				}
			});
		}
	}
}
