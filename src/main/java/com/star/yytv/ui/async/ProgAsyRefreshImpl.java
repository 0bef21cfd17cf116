/*
 * Refreshes the now-playing data of the channels already listed in the navigation adapter whose
 * next programme is due. getRefreshChannelInfos picks each channel that has no next schedule or
 * whose next start time has passed. onStart fetches fresh playing info only for those channels,
 * and onFinish hands the result to the adapter and revalidates the activity's current tab.
 * mLoadFlag picks the feedback: 0 shows and dismisses a progress dialog, 1 ends with onLoad on the
 * list view, and -1 uses neither.
 */
package com.star.yytv.ui.async;

import android.app.ProgressDialog;

import com.star.weibo.AsyncDataLoader;
import com.star.yytv.ProgNaviActivity;
import com.star.yytv.common.StackTrace;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.adapter.ProgNaviListAdapter;
import com.star.yytv.ui.listview.ProgNaviListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgAsyRefreshImpl implements AsyncDataLoader.Callback {

	private ProgressDialog progressDiag = null;
	private ProgNaviActivity mActivity = null;
	private ProgNaviListAdapter mAdapter = null;
	
	private List<ChannelNodeInfo> channelNodeInfos = new ArrayList<ChannelNodeInfo>();
	
	private ProgNaviListView mListView = null;
	//-1为空，0为主动刷新 1为下拉刷新
	private int mLoadFlag = -1;
	
	public ProgAsyRefreshImpl(ProgNaviActivity activity, ProgNaviListAdapter progListAdapter) {
		this.mActivity = activity;
		this.mAdapter = progListAdapter;
		this.progressDiag = YyProgressDiagFact.getYyProgressDiag(this.mActivity);
	}
	
	public ProgAsyRefreshImpl(ProgNaviActivity activity, ProgNaviListAdapter progListAdapter, ProgNaviListView listView,int loadFlag) {
		this(activity,progListAdapter);
		this.mListView = listView;
		this.mLoadFlag = loadFlag;
	}
	
	@Override
	public void onStart() {
		List<Channel> refreshChannelInfos = getRefreshChannelInfos();
		// When no channel is due, channelNodeInfos keeps its empty initial list and onFinish adds
		// an empty list.
		if(refreshChannelInfos != null && refreshChannelInfos.size() > 0){
			channelNodeInfos = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(refreshChannelInfos);
		}
	}

	@Override
	public void onPrepare() {
		if(mLoadFlag == 0){
			this.progressDiag.show();
		}		
	}

	@Override
	public void onFinish() {
		mAdapter.addAllItem(channelNodeInfos);
		mActivity.validateUI(mActivity.getCurTabIndex());
		if(1 == mLoadFlag){
			mListView.onLoad();
		}else if(mLoadFlag == 0){
			this.progressDiag.dismiss();
		}
		
	}

	/****
	 * 获取刷新列表 前提mAdapter已经初始化
	 */
	private List<Channel> getRefreshChannelInfos(){
		// The schedule datetime is read as a number whose decimal digits follow this pattern of
		// two digits each for year, month, day, hour and minute, parsed in the device's default
		// time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm");
		List<Channel> refreshChannelInfos = new ArrayList<Channel>();
		long curSysTime = System.currentTimeMillis();
		List<ChannelNodeInfo> tmpChannelNodeInfos = mAdapter.getChannelNodeInfos();
		for(int i = 0 ;i< tmpChannelNodeInfos.size();i++){
			ChannelNodeInfo channelInfo = tmpChannelNodeInfos.get(i);
			Schedule schedule = channelInfo.getNextSchedule();
			if(schedule == null){
				refreshChannelInfos.add(channelInfo);
			}else{
				try {
					Date beginDT = df.parse(String.valueOf(schedule.getDatetime()));
					if(curSysTime>=beginDT.getTime()){
						refreshChannelInfos.add(channelInfo);
					}
				} catch (Exception ex){
					YyTvLogger.Log(ProgAsyRefreshImpl.class.getName(), StackTrace.getExTrace(ex));
				}
			}
		}
		return refreshChannelInfos;
	}
	
}
