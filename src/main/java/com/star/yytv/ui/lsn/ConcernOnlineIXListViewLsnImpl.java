/*
 * Pull-to-refresh listener for a ConcernOnlineTVListView: a refresh asks the list to load data
 * with mode 1, and only a refresh starts a load.
 */
package com.star.yytv.ui.lsn;

import com.star.weibo.xlist.XListView;
import com.star.yytv.ui.listview.ConcernOnlineTVListView;

public class ConcernOnlineIXListViewLsnImpl implements XListView.IXListViewListener{
		private ConcernOnlineTVListView mListView = null;
		public ConcernOnlineIXListViewLsnImpl(ConcernOnlineTVListView listView) {
			this.mListView = listView;
		}
		public void onRefresh() {
			mListView.loadData(1);
		}
		public void onLoadMore() {
			
		}

}
