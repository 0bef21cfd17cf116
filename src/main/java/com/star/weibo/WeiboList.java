/*
 * Shows the timeline of the user whose id is in the UID extra, loaded through a
 * StatusXListViewProxy that starts fetching as soon as the screen is created. Statuses tapped in
 * the list open WeiboDetail for a result. When that returns a delete request,
 * AsyncDelStatusCallback runs against the same proxy in the background.
 */
package com.star.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.weibo.async.AsyncDelStatusCallback;
import com.star.weibo.listview.StatusXListViewProxy;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Status;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.R;

import java.util.List;

/**
 * A user's statuses. The detail of one's own status offers its delete.
 */
public class WeiboList extends Activity {
	public static final String UID = "uid";
	/**
	 * Matches the code given to the proxy, so onActivityResult reacts only to the detail screen.
	 */
	private static final int REQUEST_CODE_WBDETAIL = 11;
	private StatusXListViewProxy proxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibolist);
		// Converted to a string for the API; a missing extra becomes "0".
		final String uid = String.valueOf(getIntent().getLongExtra(UID, 0));

		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.weibolist_titlebar);
		((TextView) titlebar.findViewById(R.id.titlebar_name)).setText("微博");
		titlebar.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		XListView list = new XListView(this);
		list.setPullLoadEnable(true);
		((FrameLayout) findViewById(R.id.weibolist_weiboList)).addView(list);
		proxy = new StatusXListViewProxy(this, list, null, 0) {
			protected List<Status> fetch(int page, long maxId) throws WeiboException {
				// The user timeline is paged by maxId; page is ignored.
				return Sina.getInstance().getWeibo().getUserTimeline(uid, maxId);
			}
		};
		proxy.setRequestCode(REQUEST_CODE_WBDETAIL);
		proxy.loadRefresh(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_WBDETAIL && resultCode == RESULT_OK
				&& data.getBooleanExtra("delFlag", false)) {
			new AsyncDataLoader<Void, Object>(new AsyncDelStatusCallback(this, proxy)).execute();
		}
	}
}
