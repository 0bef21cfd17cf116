/*
 * Timer job that runs off the UI thread and posts each tick's work onto the given Handler, so the
 * activity calls happen on that handler's thread.
 */
package com.star.yytv;

import android.os.Handler;

import com.star.yytv.model.YyTvActivityManager;

import java.util.TimerTask;

/**
 * 节目预览列表定时器（预约相关)
 */
public class ProgNaviTimerTask extends TimerTask {

	private ProgNaviActivity mActivity = null;					//待定时更新的activity
	private Handler mHandler = null;										//待定时更新数据的handler
	private int num = 0;
	
	public ProgNaviTimerTask(ProgNaviActivity mActivity,
			Handler mHandler) {
		super();
		this.mActivity = mActivity;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		mHandler.post( new Runnable(){
			public void run() {
			    int tabIndex = mActivity.getCurTabIndex();
			    boolean active = mActivity.getActivityStatus();
			    num++;
			    if (num % 1 == 0) {
			    	YyTvActivityManager.getInstance().notifyBookProg(mActivity);//节目预约更新
			    }
			    //定时刷新当前页
			    if (active && (num % 3 == 0)) {
			    	// With the 1 s delay and 60 s period, ticks 3, 6, 9 and so on reload the
			    	// current tab with flag 4, skipped while the activity is not in front;
			    	// notifyBookProg runs on every tick.
			    	mActivity.loadData(tabIndex, 4); 
			    }
			}
		});
	}
}
