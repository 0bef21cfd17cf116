/*
 * Loads the schedule of one channel for the day chosen by the activity's current tab. onStart
 * reads the tab index and the channel from the ForeChannelActivity, turns the index into a date
 * string through yytvSysUtil and stores the fetched schedules in the all field. onFinish adds them
 * to the adapter and asks the activity to validate its UI.
 */
package com.star.yytv.ui.async;

import android.app.ProgressDialog;

import com.star.weibo.AsyncDataLoader;
import com.star.yytv.ForeChannelActivity;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.common.yytvSysUtil;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.adapter.ForeProgListViewAdapter;
import com.star.yytv.ui.listview.ForeProgListView;

import java.util.ArrayList;
import java.util.List;

public class ForeProgAsyRemoteImpl implements AsyncDataLoader.Callback {

    private ProgressDialog progressDiag = null;
    private ForeChannelActivity mActivity = null;
    private ForeProgListViewAdapter mAdapter = null;
    private List<Schedule> all = new ArrayList<Schedule>();

    private ForeProgListView mListView = null;
    private boolean mIsPull = false; // 下拉刷新

    public ForeProgAsyRemoteImpl(ForeChannelActivity foreChannelActivity, ForeProgListViewAdapter progListAdapter) {
        mAdapter = progListAdapter;
        mActivity = foreChannelActivity;
        progressDiag = YyProgressDiagFact.getYyProgressDiag(mActivity);
    }

    /**
     * Only this constructor sets mListView; with the short constructor mIsPull stays false, so
     * onFinish never touches the null list view.
     */
    public ForeProgAsyRemoteImpl(ForeChannelActivity foreChannelActivity, ForeProgListViewAdapter progListAdapter,
            ForeProgListView listView, boolean isPull) {
        this(foreChannelActivity, progListAdapter);
        mListView = listView;
        mIsPull = isPull;
    }

    @Override
    public void onStart() {
        // 取得节目数据
        int tmpTabIndex = mActivity.getCurTabIndex();
        ChannelNodeInfo channelNodeInfo = mActivity.getChannelInfo();

        all = YyTvDataManager.getInstance().getForeChannelSchedule(yytvSysUtil.getDateStr(tmpTabIndex),
                channelNodeInfo.getId(), channelNodeInfo.getName());
    }

    @Override
    public void onPrepare() {
        if (!mIsPull) {
            progressDiag.show();
        }

    }

    @Override
    public void onFinish() {
        mAdapter.addItems(all);
        mActivity.validateUI();
        // A pull refresh ends through the list view's onLoad; otherwise the dialog shown in
        // onPrepare is dismissed.
        if (mIsPull) {
            mListView.onLoad();
        } else {
            progressDiag.dismiss();
        }
    }

}
