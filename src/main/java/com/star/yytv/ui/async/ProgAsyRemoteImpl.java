/*
 * Loads the channel list for one navigation tab and shows it with each channel's follow id
 * attached. For channelType 0 to 2 it reads channels from ChannelManager and node info from
 * YyTvDataManager: the full list when the adapter's beginId is 0, only playing info otherwise.
 * Type 3 downloads followed-channel data first and reads both lists from YyTvFollowChannelManager.
 * buildChannlInfos merges the two lists, and onFinish adds the result to the adapter. A non-pull
 * load shows a progress dialog; after dismissing it, onFinish posts message 8 to the activity
 * handler if the activity has not been marked as guided.
 */
package com.star.yytv.ui.async;

import android.app.ProgressDialog;
import android.os.Message;

import com.star.weibo.AsyncDataLoader;
import com.star.yytv.ProgNaviActivity;
import com.star.yytv.common.MyPreferences;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.ChannelManager;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.YyTvFollowChannelManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Channel;
import com.star.yytv.ui.adapter.ProgNaviListAdapter;
import com.star.yytv.ui.listview.ProgNaviListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgAsyRemoteImpl implements AsyncDataLoader.Callback {

	private ProgressDialog progressDiag = null;
	private ProgNaviActivity mActivity = null;
	private ProgNaviListAdapter mAdapter = null;
	private int channelType = -1;
	
	private List<ChannelNodeInfo> channelNodeInfos = new ArrayList<ChannelNodeInfo>();
	
	private ProgNaviListView mListView = null;
	private boolean mIsPull = false;
	
	public ProgAsyRemoteImpl(ProgNaviActivity activity, ProgNaviListAdapter progListAdapter, int channelType){
		this.mActivity = activity;
		this.mAdapter = progListAdapter;
		this.channelType = channelType;
		this.progressDiag = YyProgressDiagFact.getYyProgressDiag(this.mActivity);
	}
	
	public ProgAsyRemoteImpl(ProgNaviActivity activity, ProgNaviListAdapter progListAdapter,int channelType, ProgNaviListView listView,boolean isPull){
		this(activity,progListAdapter,channelType);
		this.mListView = listView;
		mIsPull = isPull;
	}
	
	@Override
	public void onStart() {
		//节目频道
		if(channelType == 0 || channelType == 1
				|| channelType == 2){//第一次和下拉刷新的时候
			List<Channel> channels = ChannelManager.getInstance().getChannelsEx(mActivity,channelType);
			// beginId counts the items already delivered, since onFinish raises it by the number
			// added for types 0 to 2; zero therefore means nothing has loaded yet.
			if(mAdapter.getBeginId() == 0){//第一次刷新
				channelNodeInfos = YyTvDataManager.getInstance().getChannelNodeInfos(channelType);
			}else{//下拉刷新
				channelNodeInfos = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(channels);
			}
			channelNodeInfos = buildChannlInfos(channels,channelNodeInfos);
		}else if(channelType == 3){
			YyTvFollowChannelManager.getInstance().downLoadChannelData(mActivity);
			List<Channel> channels = YyTvFollowChannelManager.getInstance().getChannels();
			channelNodeInfos = YyTvFollowChannelManager.getInstance().getChannelNodeInfos();
			if(channels != null && channelNodeInfos != null){
				channelNodeInfos = buildChannlInfos(channels, channelNodeInfos);
			}
		}
		
	}

	@Override
	public void onPrepare() {
		if(!mIsPull){
			this.progressDiag.show();
		}
	}

	@Override
	public void onFinish() {
		// Types 0, 1 and 2 take the same steps: they add the nodes, notify the adapter and advance
		// beginId by the count added, e.g. from 0 to 30 after 30 channels. Type 3 leaves beginId
		// unchanged, and any other type adds nothing.
		if(channelType == 0){
			mAdapter.addAllItem(channelNodeInfos);
			mAdapter.notifyDataSetChanged();
			mAdapter.setBeginId(mAdapter.getBeginId()+channelNodeInfos.size());
		}else if(channelType == 1){
			mAdapter.addAllItem(channelNodeInfos);
			mAdapter.notifyDataSetChanged();
			mAdapter.setBeginId(mAdapter.getBeginId()+channelNodeInfos.size());
		}else if(channelType == 2){

			mAdapter.addAllItem(channelNodeInfos);
			mAdapter.notifyDataSetChanged();
			mAdapter.setBeginId(mAdapter.getBeginId()+channelNodeInfos.size());
		}else if(channelType == 3){
			mAdapter.addAllItem(channelNodeInfos);
			mAdapter.notifyDataSetChanged();
		}
		
		mActivity.validateUI(mActivity.getCurTabIndex());
		
		if(mIsPull){
			mListView.onLoad();
		}else{
			progressDiag.dismiss();
			// The guide check runs only on the non-pull path, so a pull refresh never posts the
			// message.
			if(!MyPreferences.activityIsGuided(mActivity, mActivity.getClass().getName())){
				Message message = new Message();
				message.what = 8;
				mActivity.myHandler.sendMessage(message);			
			}
		}
	}

	/**
	 * When node info is present, channels are indexed by id and each matching node gets that
	 * channel's follow id. The same node list is then returned, so the input is changed in place,
	 * and nodes without a matching channel keep their follow id. When there is no node info, one
	 * new node is built per channel, copying its id, both names, type, PrId, image path and follow
	 * id.
	 */
	private List<ChannelNodeInfo> buildChannlInfos(List<Channel> channels,List<ChannelNodeInfo> channelNodeInfos){
		List<ChannelNodeInfo> tmpChannelNodeInfos = new ArrayList<ChannelNodeInfo>();
		if(channelNodeInfos != null && channelNodeInfos.size()>0){
			HashMap<Object,Channel> channelMap = new HashMap<Object,Channel>();
			for(int i = 0;i<channels.size();i++){
				channelMap.put(channels.get(i).getId(), channels.get(i));
			}
			
			for(int i = 0;i<channelNodeInfos.size();i++){
				ChannelNodeInfo tmpChannelNodeInfo = channelNodeInfos.get(i);
				Channel tmpChannel = channelMap.get(tmpChannelNodeInfo.getId());
				if(tmpChannel != null){
					tmpChannelNodeInfo.setFollowId(tmpChannel.getFollowId());
				}
			}
			
			tmpChannelNodeInfos = channelNodeInfos;
		}else{
			for(int i = 0;i<channels.size();i++){
				ChannelNodeInfo tmpChannelNodeInfo = new ChannelNodeInfo();
				Channel channel = channels.get(i);
				tmpChannelNodeInfo.setFollowId(channel.getFollowId());
				tmpChannelNodeInfo.setId(channel.getId());
				tmpChannelNodeInfo.setName(channel.getName());
				tmpChannelNodeInfo.setName_s(channel.getName_s());
				tmpChannelNodeInfo.setType(channel.getType());
				tmpChannelNodeInfo.setPrId(channel.getPrId());
				tmpChannelNodeInfo.setProfile_image_path(channel.getProfile_image_path());
				
				tmpChannelNodeInfos.add(tmpChannelNodeInfo);
			}
		}	
		return tmpChannelNodeInfos;
	}
	
}
