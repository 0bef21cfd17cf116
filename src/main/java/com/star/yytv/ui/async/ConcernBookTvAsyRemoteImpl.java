/*
 * Loads the current user's booked programs into a list view. onStart reads the booked list only
 * when the Weibo binding check on the activity passes; otherwise the field keeps its empty initial
 * list. onFinish replaces the adapter contents with that list and redraws the view. mIsPull picks
 * the feedback: a normal load shows a progress dialog in onPrepare and dismisses it in onFinish,
 * while a pull-to-refresh load skips the dialog and ends by calling onLoad on the list view.
 */
package com.star.yytv.ui.async;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.Msg;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.adapter.ConcernBookListAdapter;
import com.star.yytv.ui.listview.ConcernBookTVListView;

import java.util.ArrayList;
import java.util.List;

public class ConcernBookTvAsyRemoteImpl implements AsyncDataLoader.Callback {

	private ProgressDialog progressDiag = null;
	private Msg mActivity = null;
	private ConcernBookTVListView mListView = null;
	private ConcernBookListAdapter mAdapter = null;
	private boolean mIsPull = false;
	
	private List<UserProgramInfo> userBookProgramInfos = new ArrayList<UserProgramInfo>();
	
	public ConcernBookTvAsyRemoteImpl(Msg activity, ConcernBookTVListView bookTVListView, ConcernBookListAdapter tvBookAdapter){
		mActivity = activity;
		mListView = bookTVListView;
		mAdapter = tvBookAdapter;
		progressDiag = YyProgressDiagFact.getYyProgressDiag(mActivity);
	}
	
	public ConcernBookTvAsyRemoteImpl(Msg activity, ConcernBookTVListView bookTVListView, ConcernBookListAdapter tvBookAdapter,boolean isPull){
		this(activity, bookTVListView, tvBookAdapter);
		mIsPull = isPull;
	}
	
	@Override
	public void onStart() {
		if (OAuthInfoManager.getInstance().doBindSinaWeiboUser(mActivity)) {
			userBookProgramInfos = YyTvBookProgManager.getInstance().getSelfBookTvInfos();
		}
	}

	@Override
	public void onPrepare() {
		if(!mIsPull){
			progressDiag.show();
		}
	}

	@Override
	public void onFinish() {
		// An empty list still clears the adapter; the toast branch runs only when the manager
		// returned null.
		if (userBookProgramInfos != null) {
			mAdapter.clearAllItem();
			mAdapter.addAllItem(userBookProgramInfos);
			mListView.invalidateViews();
		}else if (userBookProgramInfos == null || userBookProgramInfos.size() <=0){
			Toast.makeText(mActivity, "无数据！", Toast.LENGTH_SHORT).show();
		}
		if(mIsPull){
			mListView.onLoad();
		}else{
			progressDiag.dismiss();
		}
	}
}
