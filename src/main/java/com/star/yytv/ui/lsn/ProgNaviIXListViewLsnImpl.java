package com.star.yytv.ui.lsn;

import com.star.weibo.xlist.XListView;
import com.star.yytv.ui.listview.ProgNaviListView;

/**
 * Pull-to-refresh listener for a ProgNaviListView: a refresh reloads it with mode 1 and load-more
 * with mode 3, so the list can tell the two apart.
 */
public class ProgNaviIXListViewLsnImpl implements XListView.IXListViewListener{
	private ProgNaviListView mListView = null;
	public ProgNaviIXListViewLsnImpl(ProgNaviListView listView) {
		this.mListView = listView;
	}
	public void onRefresh() {
		mListView.loadData(1);
	}
	public void onLoadMore() {
		mListView.loadData(3);
	}

}
