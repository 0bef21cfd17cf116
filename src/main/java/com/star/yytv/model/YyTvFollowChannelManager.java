/*
 * Holds the signed-in user's followed channels in one shared instance: the raw Channel list from
 * ChannelManager, and a node list with current and next schedules built by YyTvDataManager. After
 * a download, follows and unfollows change only the node list in memory, which isFollowChannel
 * then checks by channel id. Every method is synchronized on the instance, including the whole
 * download.
 */
package com.star.yytv.model;

import android.content.Context;

import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Channel;

import java.util.ArrayList;
import java.util.List;

public class YyTvFollowChannelManager {
    public static YyTvFollowChannelManager instance = new YyTvFollowChannelManager();
    private List<ChannelNodeInfo> followChannelNodeInfos = new ArrayList<ChannelNodeInfo>();
    private List<Channel> channels = new ArrayList<Channel>();

    private YyTvFollowChannelManager(){

    }

    public static synchronized YyTvFollowChannelManager getInstance(){
        return instance;
    }

    /**
     * Clears only the node list; channels keeps the last downloaded list.
     */
    public synchronized void reset(){
        followChannelNodeInfos.clear();
    }


    /**
     * The instance lock is held for the whole network download, so isFollowChannel and the getters
     * block until it ends.
     */
    public synchronized void downLoadChannelData(Context context){
        YyTvLogger.Log(YyTvFollowChannelManager.class.getName(), "down load droptable beginning...");
        YyTvLogger.Log(YyTvFollowChannelManager.class.getName(), "down load channel beginning...");
        ChannelManager.getInstance().initData(context);
        YyTvLogger.Log(YyTvFollowChannelManager.class.getName(), "down load follow EPG beginning...");
        // The reference is replaced, and YyTvDataManager then sorts this same list in place.
        channels = ChannelManager.getInstance().getSelfFollowChannels(context);
        List<ChannelNodeInfo> channelNodeInfos;
        channelNodeInfos = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(channels);
        followChannelNodeInfos.clear();;
        followChannelNodeInfos.addAll(channelNodeInfos);
    }

    public synchronized void deleteFollowChannel(ChannelNodeInfo channelNodeInfo){
        // Removes only the first node with a matching id; nothing happens if none matches.
        for(int i = 0; i < followChannelNodeInfos.size(); i ++){
            if(followChannelNodeInfos.get(i).getId() == channelNodeInfo.getId()){
                followChannelNodeInfos.remove(i);
                break;
            }
        }
    }

    public synchronized void addFollowChannel(ChannelNodeInfo channelNodeInfo){
        // No duplicate check, so adding the same channel twice gives two entries, and each delete
        // removes only one.
        followChannelNodeInfos.add(channelNodeInfo);
    }

    public synchronized List<Channel> getChannels(){
        return channels;
    }

    public synchronized List<ChannelNodeInfo> getChannelNodeInfos(){
        // Returns the live list, which callers then use outside this lock.
        return followChannelNodeInfos;
    }

    public synchronized boolean isFollowChannel(int channelId){
        boolean isFollowed = false;
        for(int i = 0; i < followChannelNodeInfos.size(); i ++){
            int tmpChannelId = followChannelNodeInfos.get(i).getId();
            if(tmpChannelId == channelId){
                isFollowed = true;
                break;
            }
        }
        return isFollowed;
    }
}
