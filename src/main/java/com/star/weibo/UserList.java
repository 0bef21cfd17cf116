/*
 * Lists, page by page, either the users a given uid follows or that uid's followers, chosen by the
 * FANS extra. An anonymous XListViewProxy supplies the adapter, the fetch call and each row's
 * numeric id. A tap opens that user's profile by screen name. The first load starts right after
 * the proxy is built.
 */
package com.star.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.weibo.adapter.UserItemAdapter;
import com.star.weibo.listview.XListViewProxy;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.User;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.R;

import java.util.List;

/**
 * The users a user follows, or (FANS true) the user's followers. A tap opens the profile.
 */
public class UserList extends Activity {
	public static final String UID = "uid";
	public static final String FANS = "fans";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attentionerlist);
		// A missing UID extra falls back to 0, which is then sent to the API as "0".
		final String uid = String.valueOf(getIntent().getLongExtra(UID, 0));
		final boolean fans = getIntent().getBooleanExtra(FANS, false);

		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.attentioner_titlebar);
		((TextView) titlebar.findViewById(R.id.titlebar_name)).setText(fans ? "粉丝" : "关注");
		titlebar.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		XListView list = new XListView(this);
		list.setPullLoadEnable(true);
		((FrameLayout) findViewById(R.id.attentioner_listView)).addView(list);
		new XListViewProxy<User>(this, list, null, 0) {
			protected BaseAdapter createAdapter(List<User> items) {
				return new UserItemAdapter(ctx, items);
			}

			// Followers and friends are paged by page number; maxId is not used here.
			protected List<User> fetch(int page, long maxId) throws WeiboException {
				return fans ? Sina.getInstance().getWeibo().getFollowers(uid, page)
						: Sina.getInstance().getWeibo().getFriends(uid, page);
			}

			protected long idOf(User item) {
				// User ids come as strings, so they are parsed to long for the proxy.
				return Long.parseLong(item.getId());
			}

			protected void open(User item) {
				Sina.getInstance().goToUserInfoByScreenname(ctx, item.getScreenName());
			}
		}.loadRefresh(false);
	}
}
