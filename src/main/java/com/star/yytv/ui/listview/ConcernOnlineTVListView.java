/*
 * Shows ConcernOnlineListAdapter's rows in a pull-to-refresh XListView. The constructor attaches
 * the given adapter and a ConcernOnlineIXListViewLsnImpl that gets this view. loadData starts a
 * ConcernOnlineTvAsyRemoteImpl through AsyncDataLoader, and onLoad stops the refresh and load-more
 * animations and stamps the refresh time. removeItem, addItem and deleteSelfWatch change the
 * adapter directly.
 */
package com.star.yytv.ui.listview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.InitViews;
import com.star.weibo.Msg;
import com.star.weibo.xlist.XListView;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.adapter.ConcernOnlineListAdapter;
import com.star.yytv.ui.async.ConcernOnlineTvAsyRemoteImpl;
import com.star.yytv.ui.lsn.ConcernOnlineIXListViewLsnImpl;

public class ConcernOnlineTVListView extends XListView implements InitViews
{

    /** 普通刷新标志 */
    public static final int NORMAL_REFRESH_FLAG = 0;

    /** 下拉刷新标志 */
    public static final int PULL_REFESH_FLAG = 1;

    /** 签到刷新标志 */
    public static final int SIGN_FLAG = 1;

    /** 预约刷新标志 */
    public static final int BOOK_FLAG = 2;

    /** 取消预约刷新标志 */
    public static final int UNBOOK_FLAG = 3;

    private Msg mActivity = null;

    private ConcernOnlineListAdapter mAdapter = null;

    private ConcernOnlineIXListViewLsnImpl xlistViewLsnImpl = null;

    public ConcernOnlineTVListView(Msg activity, ConcernOnlineListAdapter adapter)
    {
        super(activity);
        mActivity = activity;
        mAdapter = adapter;
        // setViews uses mAdapter and setListeners passes this view on, so both run only after the
        // fields are assigned.
        getViews();
        setViews();
        setListeners();
    }

    @Override
    public void getViews()
    {
    }

    @Override
    public void setViews()
    {
        setAdapter(mAdapter);
        setCacheColorHint(Color.rgb(0, 0, 0));
        setCacheColorHint(0);
        setDivider(new ColorDrawable(0x00000000));
    }

    @Override
    public void setListeners()
    {
        xlistViewLsnImpl = new ConcernOnlineIXListViewLsnImpl(this);
        setXListViewListener(xlistViewLsnImpl);
    }

    /**
     * Ends both the pull-refresh and load-more states and records the current time as the last
     * refresh.
     */
    public void onLoad()
    {
        stopRefresh();
        stopLoadMore();
        setRefreshTimeLong(System.currentTimeMillis());
    }

    /**
     * Flag 0 starts a plain load and stamps the refresh time at once. Flag 1 passes true to the
     * loader and sets no time here. Other values do nothing.
     */
    public void loadData(int loadFlag)
    {
        if (loadFlag == NORMAL_REFRESH_FLAG)
        {
            new AsyncDataLoader(new ConcernOnlineTvAsyRemoteImpl(mActivity, this, mAdapter)).execute();
            setRefreshTimeLong(System.currentTimeMillis());
        } else if (PULL_REFESH_FLAG == loadFlag)
        {
            new AsyncDataLoader(new ConcernOnlineTvAsyRemoteImpl(mActivity, this, mAdapter, true)).execute();
        }
    }

    public void removeItem(UserProgramInfo userProgramInfo)
    {
        mAdapter.delete(userProgramInfo);
    }

    public void addItem(UserProgramInfo userProgramInfo)
    {
        mAdapter.addItem(userProgramInfo);
    }
    /**
     * Hands the removal to the adapter, which decides which rows count as the user's own.
     */
    public void deleteSelfWatch()
    {
        mAdapter.deleteSelfWatch();
    }
}
