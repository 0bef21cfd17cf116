/*
 * Supplies the mentions list to the shared list logic, caching it under KIND_ATME. fetch ignores
 * page and pages by maxId: 0 gives the newest page, a positive id the items up to it.
 */
package com.star.weibo.listview;

import android.app.Activity;

import com.star.weibo.RefreshViews;
import com.star.weibo.Sina;
import com.star.weibo.db.CommentDBAdapter;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Status;
import com.star.weibo4j.model.WeiboException;

import java.util.List;

/**
 * The statuses that mention the signed-in user (@我的), cached in the DB.
 */
public class AtXListViewProxy extends StatusXListViewProxy {

	public AtXListViewProxy(Activity ctx, XListView listView, RefreshViews view) {
		super(ctx, listView, view, CommentDBAdapter.KIND_ATME);
	}

	@Override
	protected List<Status> fetch(int page, long maxId) throws WeiboException {
		return Sina.getInstance().getWeibo().getMentions(maxId);
	}
}
