/*
 * Shows the channel nodes of one channel type in a pull-to-refresh XListView with load-more turned
 * off, using a ProgNaviListAdapter it creates itself. loadData picks the loader by flag:
 * ProgAsyRemoteImpl for normal and pull loads, and ProgAsyRefreshImpl for flip and timer
 * refreshes. After any flag it calls ProgNaviActivity.validateUI for this channel type, as adding
 * and removing a node also do. Taps go to ProgNaviPopWinLsn, long presses to
 * ProgNaviOnItemLongClickLsn, and every touch is also passed to the activity.
 */
package com.star.yytv.ui.listview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.InitViews;
import com.star.weibo.xlist.XListView;
import com.star.yytv.ProgNaviActivity;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.ui.adapter.ProgNaviListAdapter;
import com.star.yytv.ui.async.ProgAsyRefreshImpl;
import com.star.yytv.ui.async.ProgAsyRemoteImpl;
import com.star.yytv.ui.lsn.ProgNaviIXListViewLsnImpl;
import com.star.yytv.ui.lsn.ProgNaviOnItemLongClickLsn;
import com.star.yytv.ui.lsn.ProgNaviPopWinLsn;

import java.util.List;

public class ProgNaviListView extends XListView implements InitViews {
    /** 普通刷新标志 */
    public static final int NORMAL_REFRESH_FLAG = 0;

    /** 下拉刷新标志 */
    public static final int PULL_REFRESH_FLAG = 1;

    public static final int FLIP_LOAD_FLAG = 2;

    /**
     * loadData has no case for this value, so it falls to default and only validateUI runs.
     */
    public static final int LOAD_MORE_FLAG = 3;

    public static final int TIMER_REFRESH_FLAG = 4;

    private ProgNaviActivity mActivity = null;

    private ProgNaviListAdapter mAdapter = null;

    private ProgNaviIXListViewLsnImpl xListViewListenerImpl = null;

    private ProgNaviOnItemLongClickLsn itemLongLis = null;

    private ProgNaviPopWinLsn itemLis = null;

    /**
     * Set once by the constructor. It picks which nodes YyTvDataManager supplies on a flip and is
     * passed to the remote loader and to validateUI.
     */
    private int channelType = -1;

    public ProgNaviListView(ProgNaviActivity activity, int channelType) {
        super(activity);
        mActivity = activity;
        // The adapter is built here rather than passed in, so it must exist before setViews
        // attaches it.
        mAdapter = new ProgNaviListAdapter(activity);
        this.channelType = channelType;
        getViews();
        setViews();
        setListeners();
    }

    @Override
    public void getViews() {
    }

    @Override
    public void setViews() {
        setAdapter(mAdapter);
        setCacheColorHint(Color.rgb(0, 0, 0));
        setCacheColorHint(0);
        setDivider(new ColorDrawable(0x00000000));
        setPullLoadEnable(false);
    }

    @Override
    public void setListeners() {
        itemLongLis = new ProgNaviOnItemLongClickLsn(mActivity);
        setOnItemLongClickListener(itemLongLis);
        xListViewListenerImpl = new ProgNaviIXListViewLsnImpl(this);
        setXListViewListener(xListViewListenerImpl);
        itemLis = new ProgNaviPopWinLsn(mActivity);
        setOnItemClickListener(itemLis);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mActivity.onTouchEvent(event);
                // Returning false lets the list still scroll and get item clicks after the
                // activity has seen the touch.
                return false;
            }
        });
    }

    public int getItemCount() {
        return mAdapter.getCount();
    }

    /**
     * Forwards the adapter's own flag. The view keeps no paging state of its own.
     */
    public boolean isHasMoreRec() {
        return mAdapter.isHasMoreRec();
    }

    /**
     * Ends both the pull-refresh and load-more states and records the current time as the last
     * refresh.
     */
    public void onLoad() {
        stopRefresh();
        stopLoadMore();
        setRefreshTimeLong(System.currentTimeMillis());

    }

    public void loadData(int loadFlag) {
        switch (loadFlag) {
            case NORMAL_REFRESH_FLAG:
                new AsyncDataLoader(new ProgAsyRemoteImpl(mActivity, mAdapter, channelType), mActivity).execute();
                setRefreshTimeLong(System.currentTimeMillis());
                break;

            case PULL_REFRESH_FLAG:
                // Passes this view and true so the pull path runs differently in the loader. No
                // refresh time is set here.
                new AsyncDataLoader(new ProgAsyRemoteImpl(mActivity, mAdapter, channelType, this, true), mActivity)
                        .execute();
                break;

            case FLIP_LOAD_FLAG:
                // On an empty list, and always on the follow page (a follow from another page may
                // have put just that channel in it), the channel nodes that YyTvDataManager returns
                // for this type are shown at once. The refresh below runs in both cases.
                if (mAdapter.getCount() <= 0 || channelType == ProgNaviActivity.FOLLOW_CHANNEL) {
                    List<ChannelNodeInfo> channelNodeInfos = YyTvDataManager.getInstance().getChannelNodeInfos(channelType);
                    mAdapter.addAllItem(channelNodeInfos);
                }
                new AsyncDataLoader(new ProgAsyRefreshImpl(mActivity, mAdapter), mActivity).execute();
                setRefreshTimeLong(System.currentTimeMillis());
                break;

            case TIMER_REFRESH_FLAG:
                // Passes this view and the timer flag to the refresh loader, unlike the plain flip
                // refresh above.
                new AsyncDataLoader(new ProgAsyRefreshImpl(mActivity,  mAdapter, this, TIMER_REFRESH_FLAG), mActivity)
                        .execute();
                setRefreshTimeLong(System.currentTimeMillis());
                break;

            default:
                break;
        }
        // Runs for every flag, including unknown ones, right after a loader has been started.
        mActivity.validateUI(channelType);
    }

    public void removeChannelNodeInfo(ChannelNodeInfo channelNodeInfo) {
        mAdapter.removeItem(channelNodeInfo);
        // Validating after the change makes the activity re-check its UI for this channel type as
        // soon as a node leaves.
        mActivity.validateUI(channelType);
    }

    public void addChannelNodeInfo(ChannelNodeInfo channelNodeInfo) {
        mAdapter.addItem(channelNodeInfo);
        // Validating after the change makes the activity re-check its UI for this channel type as
        // soon as a node is added.
        mActivity.validateUI(channelType);
    }

    public ChannelNodeInfo getSelectedChannelItem(int selectedItemId) {
        // Subtracts one because the list header takes position 0. For example, position 3 gives
        // adapter item 2.
        return (ChannelNodeInfo) mAdapter.getItem(selectedItemId - 1);
    }

    public boolean isExist(ChannelNodeInfo channelNodeInfo) {
        return mAdapter.isExist(channelNodeInfo);
    }

    public void resetAdapter() {
        mAdapter.reset();
    }
}
