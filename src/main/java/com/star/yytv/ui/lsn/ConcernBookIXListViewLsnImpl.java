/*
 * Pull-to-refresh listener for a ConcernBookTVListView: a refresh asks the list to load data with
 * mode 1, and only a refresh starts a load.
 */
package com.star.yytv.ui.lsn;

import com.star.weibo.xlist.XListView;
import com.star.yytv.ui.listview.ConcernBookTVListView;

public class ConcernBookIXListViewLsnImpl implements XListView.IXListViewListener{
		private ConcernBookTVListView mListView = null;
		public ConcernBookIXListViewLsnImpl(ConcernBookTVListView listView) {
			this.mListView = listView;
		}
		public void onRefresh() {
			mListView.loadData(1);
		}
		public void onLoadMore() {
			
		}

}
