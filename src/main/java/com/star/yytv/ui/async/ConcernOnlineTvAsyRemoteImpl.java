/*
 * Shows, in one list view, the programs the user's friends are watching and have booked. onStart
 * runs only after the Weibo binding check on the activity passes. It appends the watched programs
 * first and the booked programs second to userProgramInfos, so the list keeps that order. onFinish
 * replaces the adapter contents with the list and redraws the view. A pull-to-refresh instance
 * skips the progress dialog and ends with onLoad on the list view. A normal instance shows the
 * dialog in onPrepare and dismisses it in onFinish.
 */
package com.star.yytv.ui.async;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.Msg;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.adapter.ConcernOnlineListAdapter;
import com.star.yytv.ui.listview.ConcernOnlineTVListView;

import java.util.ArrayList;
import java.util.List;

public class ConcernOnlineTvAsyRemoteImpl implements AsyncDataLoader.Callback {

    private ProgressDialog progressDiag = null;
    private Msg mActivity = null;
    private ConcernOnlineTVListView mListView = null;
    private ConcernOnlineListAdapter mAdapter = null;
    private boolean mIsPull = false;

    private List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();

    public ConcernOnlineTvAsyRemoteImpl(Msg activity, ConcernOnlineTVListView listView, ConcernOnlineListAdapter adapter) {
	mActivity = activity;
	mListView = listView;
	mAdapter = adapter;
	progressDiag = YyProgressDiagFact.getYyProgressDiag(mActivity);
    }

    public ConcernOnlineTvAsyRemoteImpl(Msg activity, ConcernOnlineTVListView listView, ConcernOnlineListAdapter adapter, boolean isPull) {
	this(activity, listView, adapter);
	mIsPull = isPull;
    }

    @Override
    public void onStart() {

	if (OAuthInfoManager.getInstance().doBindSinaWeiboUser(mActivity)) {
	    int userId = OAuthInfoManager.getInstance().getYytvUserId();
	    List<UserProgramInfo> watchProgs = YyTvWatchProgManager.getInstance().getFriendUserWatchProgramInfos(userId, 0);
	    if (watchProgs != null && watchProgs.size() > 0) {
		// The field is appended to, not replaced, so each onStart call on the same instance adds
		// to any entries already present.
		userProgramInfos.addAll(watchProgs);
	    }

	    List<UserProgramInfo> bookProgs = YyTvBookProgManager.getInstance().getFriendUserBookProgramInfos(userId, 0);

	    // A null or empty booked list adds nothing, leaving only the watched entries.
	    if (bookProgs != null && bookProgs.size() > 0) {
		userProgramInfos.addAll(bookProgs);
	    }
	    
	}

    }

    @Override
    public void onPrepare() {
	if (!mIsPull) {
	    progressDiag.show();
	}
    }

    @Override
    public void onFinish() {
	if (userProgramInfos != null) {
	    mAdapter.clearAllItem();
	    mAdapter.addAllItem(userProgramInfos);
	    mListView.invalidateViews();
	} else if (userProgramInfos == null || userProgramInfos.size() <= 0) {
	    Toast.makeText(mActivity, "无数据！",
		    Toast.LENGTH_SHORT).show();
	}

	if (mIsPull) {
	    mListView.onLoad();
	} else {
	    progressDiag.dismiss();
	}

    }
}
