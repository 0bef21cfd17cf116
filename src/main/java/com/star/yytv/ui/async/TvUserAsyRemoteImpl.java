/*
 * Fetches the first 40 users linked to one program and refills a user list with them. The userType
 * given to the constructor picks the source: UserRelationManager for following or watching users,
 * or YyTvBookProgManager for booking users. onStart stores the result in tvUsers. onFinish
 * replaces the adapter's items with it, redraws the ListView and dismisses the dialog that
 * onPrepare showed.
 */
package com.star.yytv.ui.async;

import android.app.ProgressDialog;
import android.widget.ListView;

import com.star.weibo.AsyncDataLoader;
import com.star.yytv.YyUserListActivity;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.UserRelationManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.ui.adapter.YyUserListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TvUserAsyRemoteImpl implements AsyncDataLoader.Callback {

    private ProgressDialog progressDiag = null;
    private YyUserListActivity mActivity = null;
    private YyUserListAdapter mAdapter = null;
    private ListView mListView = null;
    private int programId = -1;
    private short programType = -1;
    private int userType = -1;
    /**
     * Starts as an empty list, so a userType with no case, such as 2, makes onFinish clear the
     * adapter and add nothing.
     */
    private List<TvUser> tvUsers = new ArrayList<TvUser>();

    public TvUserAsyRemoteImpl(YyUserListActivity activity, ListView listView, YyUserListAdapter adapter, int userType,
            int programId, short programType) {
        mActivity = activity;
        mListView = listView;
        mAdapter = adapter;
        this.userType = userType;
        this.programId = programId;
        this.programType = programType;
        progressDiag = YyProgressDiagFact.getYyProgressDiag(mActivity);
    }

    @Override
    public void onStart() {
        // Each load asks for the same first page: offset 0, up to 40 users.
        int beginat = 0;
        int count = 40;
        // 0: following users, 1: watching users, 3: booking users
        switch (userType) {
            case 0:
                tvUsers = UserRelationManager.getInstance()
                        .getYyFollowProgUsers(programId, programType, beginat, count);
                break;
            case 1:
                tvUsers = UserRelationManager.getInstance()
                        .getYyWatchProgUsers(programId, programType, beginat, count);
                break;
            case 3:
                tvUsers = YyTvBookProgManager.getInstance().getYyBookProgUsers(programId, programType, beginat, count);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepare() {
        progressDiag.show();
    }

    @Override
    public void onFinish() {
        // Clearing before adding makes every load replace the rows instead of appending to them.
        // invalidateViews then redraws the visible rows from the adapter.
        mAdapter.clearAllItem();
        mAdapter.addAllItem(tvUsers);
        mListView.invalidateViews();
        progressDiag.dismiss();
    }
}
