/*
 * Shows the signed-in user's friends timeline, or a login panel while no token is ready. onCreate
 * builds the list through a StatusXListViewProxy and wires the refresh, compose and login buttons.
 * On every return, onResume picks the list or the panel. After a sign-in it refreshes once, first
 * following the official account when the box is ticked. A composer result refreshes the list, and
 * a delete request from the detail screen runs AsyncDelStatusCallback on the same proxy.
 */
package com.star.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.weibo.async.AsyncDelStatusCallback;
import com.star.weibo.buf.WeiboBuffer;
import com.star.weibo.db.CommentDBAdapter;
import com.star.weibo.listview.StatusXListViewProxy;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Status;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.R;
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvActivityManager;

import java.util.List;

/**
 * Tab 微博: the friends timeline (cached in the DB), a button to post, and the login panel while
 * signed out.
 */
public class Home extends Activity implements RefreshViews {
	/**
	 * Given to the proxy so that a tapped status opens WeiboDetail for a result, which
	 * onActivityResult then matches.
	 */
	private static final int REQUEST_CODE_WBDETAIL = 11;
	/**
	 * Equals Sina.REQUEST_CODE_UPDATE, so a composer opened through Sina.updateWeibo from this
	 * activity is matched here as well.
	 */
	private static final int REQUEST_CODE_UPDATE = 12;

	private FrameLayout listLayout;
	private LinearLayout loginLayout;
	private CheckBox loginCheckbox;
	private StatusXListViewProxy proxy;
	/** Set by the login button; onResume then refreshes once. */
	private boolean justLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		LinearLayout titlebar = (LinearLayout) findViewById(R.id.home_titlebar);
		((TextView) titlebar.findViewById(R.id.tvtitlebar_name)).setText("微博");
		listLayout = (FrameLayout) findViewById(R.id.home_weiboList);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout_1);
		loginCheckbox = (CheckBox) findViewById(R.id.login_layout1_checkbox);
		// Stays ticked until the follow is recorded; onResume clears both the box and the flag
		// once it starts the follow.
		loginCheckbox.setChecked(!WeiboBuffer.isAttentionYYTV);

		XListView list = new XListView(this);
		list.setPullLoadEnable(true);
		listLayout.addView(list);
		proxy = new StatusXListViewProxy(this, list, this, CommentDBAdapter.KIND_HOME) {
			// page is ignored; the friends timeline is paged by maxId alone.
			protected List<Status> fetch(int page, long maxId) throws WeiboException {
				return Sina.getInstance().getWeibo().getFriendsTimeline(maxId);
			}
		};
		proxy.setRequestCode(REQUEST_CODE_WBDETAIL);
		proxy.loadFromDB();

		((Button) titlebar.findViewById(R.id.tvtitlebar_refresh)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetWorkManager.getInstance().isNetworkAvailableWithToast(Home.this)) {
					proxy.loadRefresh(true);
				}
			}
		});
		((Button) findViewById(R.id.weibo_createWeibo)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (OAuthInfoManager.getInstance().doBindSinaWeiboUser(Home.this)) {
					startActivityForResult(new Intent(Home.this, WeiboUpdater.class), REQUEST_CODE_UPDATE);
				}
			}
		});
		((Button) findViewById(R.id.login_on_1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetWorkManager.getInstance().isNetworkAvailableWithToast(Home.this)) {
					// Set before the bind flow starts, so the next resume with a token both
					// refreshes the list and honours the checkbox.
					justLogin = true;
					OAuthInfoManager.getInstance().doBindSinaWeiboUser(Home.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (OAuthInfoManager.getInstance().tokenIsReady()) {
			loginLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// proxy.isJustLogin carries the flag set by the signed-out branch below. Both flags
			// are cleared here, so the refresh runs once per sign-in.
			if (justLogin || proxy.isJustLogin()) {
				// Follows the official account once, when the box is ticked at login, off the UI
				// thread. The refresh waits for the follow, so the account's statuses are in it.
				boolean follow = justLogin && loginCheckbox.isChecked();
				// Example: with the box ticked at login, follow is true, so the refresh runs from
				// the follow's callback and the direct refresh below is skipped. With the box
				// unticked, loadRefresh runs at once.
				if (follow) {
					new AsyncDataLoader<Void, Object>(new OfficialAccountFollow(this, new Runnable() {
						public void run() {
							proxy.loadRefresh(true);
						}
					})).execute();
					loginCheckbox.setChecked(false);
					WeiboBuffer.isAttentionYYTV = true;
				}
				justLogin = false;
				proxy.setJustLogin(false);
				if (!follow) {
					proxy.loadRefresh(true);
				}
			}
		} else {
			// logOut runs only once per sign-out.
			if (!proxy.isLogout()) {
				proxy.logOut();
			}
			proxy.setJustLogin(true);
			refreshView(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled composer returns no RESULT_OK and leaves the list as it is.
		if (requestCode == REQUEST_CODE_UPDATE && resultCode == RESULT_OK) {
			proxy.loadRefresh(false);
		} else if (requestCode == REQUEST_CODE_WBDETAIL && resultCode == RESULT_OK
				&& data.getBooleanExtra("delFlag", false)) {
			new AsyncDataLoader<Void, Object>(new AsyncDelStatusCallback(this, proxy)).execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The manager's return value decides whether Back is consumed.
			return YyTvActivityManager.getInstance().SysExitCallBack(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Shows the login panel instead of the list. */
	public void refreshView(Object obj) {
		listLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}

	public void showPopupWindow(String info) {
		WeiboToast.show(this, info);
	}

	/**
	 * Toasts hide themselves, so there is nothing to do here.
	 */
	public void hidePopupWindow() {
	}
}
