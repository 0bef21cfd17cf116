package com.star.weibo.listview;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.star.weibo.RefreshViews;
import com.star.weibo.WeiboDetail;
import com.star.weibo.adapter.WeiboItemAdapter;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Status;

import java.util.List;

/**
 * A list of statuses; a tap opens the status detail, for a result when a request code is set
 * (the detail then reports a delete of the user's own status).
 */
public abstract class StatusXListViewProxy extends XListViewProxy<Status> {
	private int requestCode = 0;

	public StatusXListViewProxy(Activity ctx, XListView listView, RefreshViews view, int kind) {
		super(ctx, listView, view, kind);
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public WeiboItemAdapter getWeiboItemAdapter() {
		return (WeiboItemAdapter) adapter;
	}

	@Override
	protected BaseAdapter createAdapter(List<Status> items) {
		return new WeiboItemAdapter(ctx, items);
	}

	@Override
	protected long idOf(Status item) {
		return item.getId();
	}

	@Override
	protected void open(Status item) {
		WeiboDetail.show(ctx, item, requestCode);
	}
}
