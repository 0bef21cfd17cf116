/*
 * Holds one process-wide cache of controller channel records and answers channel queries from it.
 * initData fills the cache through ControllerUtil.getChannelInfo. Each query method uses the cache
 * when it has entries; otherwise it reads the records afresh without storing them, so queries also
 * work before initData. Every method on the instance is synchronized on it, so a cache swap in
 * initData cannot interleave with a query. Results are built as Channel or ChannelNodeInfo objects
 * from the records, and followed channels are merged with those records by id.
 */
package com.star.yytv.model;

import android.content.Context;

import com.star.yytv.common.ControllerUtil;
import com.star.yytv.model.dao.UserFollowChannelDao;
import com.star.yytv.model.db.ControllerChannelInfo;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.UserFollowchannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {

	/**
	 * Starts empty and is replaced wholesale by initData. It becomes null if getChannelInfo
	 * returns null, which the queries check for.
	 */
	private ArrayList<ControllerChannelInfo> mCtrlChannelList = new ArrayList<ControllerChannelInfo>();

	/**
	 * Created when the class loads; the constructor is private, so this is the only instance.
	 */
	public static ChannelManager instance = new ChannelManager();
	
	private ChannelManager() {
	}
	
	/**
	 * Returns the live list rather than a copy; a caller that changes it changes the cache.
	 */
	public synchronized ArrayList<ControllerChannelInfo> getmCtrlChannelList() {
		return mCtrlChannelList;
	}
	
	public synchronized static ChannelManager getInstance() {
	    return instance;
	}
	
	public synchronized void initData(Context context) {
		mCtrlChannelList = ControllerUtil.getChannelInfo(context);
	}

	/**
	 * 根据频道类型获取频道数据
	 */
	public synchronized List<Channel> getChannelsEx(Context context, int type) {
		// Maps type 0, 1 and 2 to strings that are compared case-insensitively with each record's
		// getType(). Any other type leaves an empty string, which matches only records whose type
		// is empty. Example: type 1 keeps records typed "satellite" or "SATELLITE".
		String tmpType = "";
		if(type == 0){
			tmpType = "cctv";
		}else if(type == 1){
			tmpType = "satellite";
		}else if(type == 2){
			tmpType = "local";
		}
		
		List<Channel> channels = new ArrayList<Channel>();
		ArrayList<ControllerChannelInfo> ctrlChannelList = null;
		
		// Falls back to a fresh read when the cache is null or empty; the result of that read is
		// not stored.
		if(mCtrlChannelList != null && mCtrlChannelList.size() > 0){
			ctrlChannelList = mCtrlChannelList;
		}
		else{
			ctrlChannelList = ControllerUtil.getChannelInfo(context);			
		}
		
		// Returns an empty list, never null, when no records can be read.
		if(ctrlChannelList == null) return channels;		
		
		for(int i=0;i<ctrlChannelList.size();i++){
			ControllerChannelInfo tmpCtrChannel = ctrlChannelList.get(i);
			if(tmpCtrChannel.getType().equalsIgnoreCase(tmpType)){
				channels.add(new Channel(tmpCtrChannel));
			}
		}		
		
		return channels;
	}

	public synchronized ChannelNodeInfo getChannelNodeInfo(Context context, long channelId){
		// Returned unfilled when no record has this id.
		ChannelNodeInfo channelNodeInfo = new ChannelNodeInfo();
		
		ArrayList<ControllerChannelInfo> ctrlChannelList = null;
		
		if(mCtrlChannelList != null && mCtrlChannelList.size() > 0){
			ctrlChannelList = mCtrlChannelList;
		}
		else{
			ctrlChannelList = ControllerUtil.getChannelInfo(context);			
		}
		
		if(ctrlChannelList == null) return channelNodeInfo;
		
		// There is no break, so every match overwrites the result: with duplicate ids, the last
		// record in list order wins. The long id is narrowed to int.
		for(int i=0;i<ctrlChannelList.size();i++){
			ControllerChannelInfo tmpCtrChannel = ctrlChannelList.get(i);
			if(tmpCtrChannel.getId() == channelId){
				channelNodeInfo.setId((int)tmpCtrChannel.getId());
				channelNodeInfo.setName(tmpCtrChannel.getName());
				channelNodeInfo.setName_s(tmpCtrChannel.getName_s());
				channelNodeInfo.setProfile_image_path(tmpCtrChannel.getUrl());
				
				channelNodeInfo.setmChdid(tmpCtrChannel.getChdid());
				channelNodeInfo.setmChhid(tmpCtrChannel.getChhid());
				channelNodeInfo.setmChlid(tmpCtrChannel.getChlid());							
			}
		}
		
		return channelNodeInfo;
	}
	
	public synchronized ChannelNodeInfo getChannelNodeInfo(Context context, String channelName){
		ChannelNodeInfo channelNodeInfo = new ChannelNodeInfo();
		
		ArrayList<ControllerChannelInfo> ctrlChannelList = null;
		
		if(mCtrlChannelList != null && mCtrlChannelList.size() > 0){
			ctrlChannelList = mCtrlChannelList;
		}
		else{
			ctrlChannelList = ControllerUtil.getChannelInfo(context);			
		}
		
		if(ctrlChannelList == null) return channelNodeInfo;
		
		// Same last-match rule as the id lookup, with names compared case-insensitively. A null
		// channelName matches nothing, because equalsIgnoreCase returns false for null.
		for(int i=0;i<ctrlChannelList.size();i++){
			ControllerChannelInfo tmpCtrChannel = ctrlChannelList.get(i);
			if(tmpCtrChannel.getName().equalsIgnoreCase(channelName)){
				channelNodeInfo.setId((int)tmpCtrChannel.getId());
				channelNodeInfo.setName(tmpCtrChannel.getName());
				channelNodeInfo.setName_s(tmpCtrChannel.getName_s());
				channelNodeInfo.setProfile_image_path(tmpCtrChannel.getUrl());
				
				channelNodeInfo.setmChdid(tmpCtrChannel.getChdid());
				channelNodeInfo.setmChhid(tmpCtrChannel.getChhid());
				channelNodeInfo.setmChlid(tmpCtrChannel.getChlid());							
			}
		}
		
		return channelNodeInfo;
	}	

	/**
	 * 获取用户自己关注的频道数据
	 */
	public synchronized List<Channel> getSelfFollowChannels(Context context) {
		List<Channel> channels = new ArrayList<Channel>();
		// The follow list is read for the user id held by OAuthInfoManager, passed to the DAO as a
		// string.
		int userId = OAuthInfoManager.getInstance().getYytvUserId();
		UserFollowChannelDao userFollowChannelDao = new UserFollowChannelDao();
		ArrayList<UserFollowchannel> userFollowchannels = userFollowChannelDao
				.getFollowChannel(String.valueOf(userId));
		
		// Records are keyed by the decimal string of their id, so follow entries can be looked up
		// with String.valueOf of channel_id.
		HashMap<String, ControllerChannelInfo> ctrlMap = new HashMap<String, ControllerChannelInfo>();
		
		ArrayList<ControllerChannelInfo> ctrlChannelList = null;
		
		if(mCtrlChannelList != null && mCtrlChannelList.size() > 0){
			ctrlChannelList = mCtrlChannelList;
		}
		else{
			ctrlChannelList = ControllerUtil.getChannelInfo(context);			
		}
		
		if(ctrlChannelList != null){
			for(int i=0;i<ctrlChannelList.size();i++){
				ControllerChannelInfo tmpCtrChannel = ctrlChannelList.get(i);
				ctrlMap.put(String.valueOf(tmpCtrChannel.getId()), tmpCtrChannel);
			}			
		}
		
		for(int i=0;i<userFollowchannels.size();i++){
			UserFollowchannel userFollowchannel = userFollowchannels.get(i);
			// Names come from the follow entry first. When a record with the same id exists, its
			// image url, names and the three ch ids overwrite them; a followed channel without a
			// record keeps the follow entry's names and gets no image. Output order follows the
			// list the DAO returns.
			Channel channel = new Channel();
			channel.setFollowId(userFollowchannel.getId());
			channel.setId(userFollowchannel.getChannel_id());
			channel.setName(userFollowchannel.getChannel_name());
			channel.setName_s(userFollowchannel.getChannel_name_short());
			
			ControllerChannelInfo tmpChannel = ctrlMap.get(String.valueOf(userFollowchannel.getChannel_id()));
			if(tmpChannel != null){
				channel.setProfile_image_path(tmpChannel.getUrl());
				channel.setName(tmpChannel.getName());
				channel.setName_s(tmpChannel.getName_s());
				
				channel.setmChdid(tmpChannel.getChdid());
				channel.setmChhid(tmpChannel.getChhid());
				channel.setmChlid(tmpChannel.getChlid());
			}
			
			
			channels.add(channel);
		}
		return channels;
	}

}
