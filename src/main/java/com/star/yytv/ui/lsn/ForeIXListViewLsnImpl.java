/*
 * Pull-to-refresh listener for a ForeProgListView: a refresh reloads the list with mode 2, and
 * only a refresh starts a load.
 */
package com.star.yytv.ui.lsn;

import com.star.weibo.xlist.XListView;
import com.star.yytv.ui.listview.ForeProgListView;

public class ForeIXListViewLsnImpl implements XListView.IXListViewListener{
	private ForeProgListView mListView = null;
	public ForeIXListViewLsnImpl(ForeProgListView listView) {
		this.mListView = listView;
	}
	public void onRefresh() {
		mListView.loadData(2);
	}
	public void onLoadMore() {
		
	}

}
