/*
 * Shows ConcernBookListAdapter's rows in a pull-to-refresh XListView. The constructor attaches the
 * given adapter and a ConcernBookIXListViewLsnImpl that gets this view. loadData starts a
 * ConcernBookTvAsyRemoteImpl through AsyncDataLoader, and onLoad stops both the refresh and
 * load-more animations and stamps the refresh time. removeItem and addItem change the adapter
 * directly.
 */
package com.star.yytv.ui.listview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.InitViews;
import com.star.weibo.Msg;
import com.star.weibo.xlist.XListView;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.adapter.ConcernBookListAdapter;
import com.star.yytv.ui.async.ConcernBookTvAsyRemoteImpl;
import com.star.yytv.ui.lsn.ConcernBookIXListViewLsnImpl;

public class ConcernBookTVListView extends XListView implements InitViews
{

    /** 普通刷新标志 */
    public static final int NORMAL_REFRESH_FLAG = 0;

    /** 下拉刷新标志 */
    public static final int PULL_REFRESH_FLAG = 1;

    private Msg mActivity = null;

    private ConcernBookListAdapter mAdapter = null;

    private ConcernBookIXListViewLsnImpl xlistViewLsnImpl = null;

    public ConcernBookTVListView(Msg activity, ConcernBookListAdapter adapter)
    {
        super(activity);
        mActivity = activity;
        mAdapter = adapter;
        // setViews attaches mAdapter and setListeners hands this view to its listener, so both run
        // only after the fields above are assigned.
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
        xlistViewLsnImpl = new ConcernBookIXListViewLsnImpl(this);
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
     * Flag 0 starts a plain load and stamps the refresh time at once. Flag 1 adds a true argument
     * to the loader and sets no time here. Any other value does nothing.
     */
    public void loadData(int loadFlag)
    {
        if (loadFlag == NORMAL_REFRESH_FLAG)
        {
            new AsyncDataLoader(new ConcernBookTvAsyRemoteImpl(mActivity, this, mAdapter)).execute();
            setRefreshTimeLong(System.currentTimeMillis());
        } else if (PULL_REFRESH_FLAG== loadFlag)
        {
            new AsyncDataLoader(new ConcernBookTvAsyRemoteImpl(mActivity, this, mAdapter, true)).execute();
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
}
