/*
 * Shows a channel's programs in a pull-to-refresh XListView with load-more turned off. loadData
 * runs a ForeProgAsyRemoteImpl through AsyncDataLoader: for a normal load, for a flip only when
 * the list is empty, and for a pull refresh with this view passed in. Tapping a row sets that
 * Schedule as the current one on the activity's channel info and opens it through
 * YyTvActivityManager. Long-press and context-menu handling come from the Fore listener classes,
 * and every touch is also passed to the activity.
 */
package com.star.yytv.ui.listview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.InitViews;
import com.star.weibo.xlist.XListView;
import com.star.yytv.ForeChannelActivity;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.adapter.ForeProgListViewAdapter;
import com.star.yytv.ui.async.ForeProgAsyRemoteImpl;
import com.star.yytv.ui.lsn.ForeIXListViewLsnImpl;
import com.star.yytv.ui.lsn.ForeMenuItemClickLsn;
import com.star.yytv.ui.lsn.ForeOnCreateCtxMenuLsn;
import com.star.yytv.ui.lsn.ForeOnItemLongClickLsn;

public class ForeProgListView extends XListView implements InitViews {
    /** 普通刷新标志 */
    public static final int NORMAL_REFRESH_FLAG = 0;

    public static final int FLIP_LOAD_FLAG = 1;

    /** 下拉刷新标志 */
    public static final int PULL_REFRESH_FLAG = 2;

    private ForeChannelActivity mActivity;

    private ForeProgListViewAdapter mAdapter;

    private ForeIXListViewLsnImpl xListViewListenerImpl;

    private ForeOnCreateCtxMenuLsn contextMenuLis;

    private ForeOnItemLongClickLsn itemLongLis;

    private ForeMenuItemClickLsn menuItemClickLsn;

    public ForeProgListView(ForeChannelActivity activity, ForeProgListViewAdapter adapter) {
        super(activity);
        mActivity = activity;
        mAdapter = adapter;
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
        xListViewListenerImpl = new ForeIXListViewLsnImpl(this);
        setXListViewListener(xListViewListenerImpl);
        menuItemClickLsn = new ForeMenuItemClickLsn(mActivity);
        // The context-menu listener gets the menu-item listener built just above, so
        // menuItemClickLsn must be created first.
        contextMenuLis = new ForeOnCreateCtxMenuLsn(mActivity, menuItemClickLsn);
        itemLongLis = new ForeOnItemLongClickLsn(mActivity);
        setOnItemLongClickListener(itemLongLis);
        setOnCreateContextMenuListener(contextMenuLis);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mActivity.onTouchEvent(event);
                // Returning false lets the list still scroll and get clicks after the activity has
                // seen the touch.
                return false;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list header
                int index = (int) position - 1;
                // For example, the first program row has position 1 and index 0. The header at
                // position 0 gives -1, and any position past the adapter's last item gives an
                // index that is too high, so both are ignored.
                if (index  >= 0 && index < mAdapter.getCount()) {
                    Schedule schedule = (Schedule) mAdapter.getItem(index);
                    mActivity.getChannelInfo().setCurSchedule(schedule);
                    YyTvActivityManager.getInstance().viewCurProg(mActivity, mActivity.getChannelInfo());
                }
            }
        });

    }

    /**
     * Counts adapter rows only; the list header is not included.
     */
    public int getItemCount() {
        return mAdapter.getCount();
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
        if (loadFlag == NORMAL_REFRESH_FLAG) {
            new AsyncDataLoader(new ForeProgAsyRemoteImpl(mActivity, mAdapter), mActivity).execute();
            setRefreshTimeLong(System.currentTimeMillis());
        } else if (loadFlag == FLIP_LOAD_FLAG) {
            // A flip loads only when the adapter has no rows, so coming back to a filled page
            // keeps its rows without a new request.
            if (mAdapter.getCount() <= 0) {
                new AsyncDataLoader(new ForeProgAsyRemoteImpl(mActivity, mAdapter), mActivity).execute();
                setRefreshTimeLong(System.currentTimeMillis());
            }
        } else if (loadFlag == PULL_REFRESH_FLAG) {
            // Unlike the other two flags, this passes the view and true, and sets no refresh time
            // here.
            new AsyncDataLoader(new ForeProgAsyRemoteImpl(mActivity, mAdapter, this, true), mActivity).execute();
        }
    }
}
