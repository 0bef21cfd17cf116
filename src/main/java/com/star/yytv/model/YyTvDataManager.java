/*
 * Holds the current "playing now" channel lists for categories 0, 1 and 2, and builds them by
 * taking channel lists from ChannelManager and merging the current and next schedule from
 * ScheduleDao into them. Each list is refilled in place under its own monitor, so list objects
 * handed to callers stay the same objects across refreshes. Any other category is served by
 * YyTvFollowChannelManager. The class also clears the per-user managers, joins friend activity
 * from the booking, watch and follow managers, and pages through a channel's future schedule.
 */
package com.star.yytv.model;

import android.content.Context;

import com.star.yytv.Log;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.dao.ScheduleDao;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.CommonPage;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.ChannelCmp;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.adapter.ProgNaviListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class YyTvDataManager {
    /**
     * These lists are only cleared and refilled, never reassigned, so a reference taken through a
     * getter always shows the latest download.
     */
    private List<ChannelNodeInfo> cctvChannelNodeInfos = new ArrayList<ChannelNodeInfo>();
    private List<ChannelNodeInfo> sateChannelNodeInfos = new ArrayList<ChannelNodeInfo>();
    private List<ChannelNodeInfo> localChannelNodeInfos = new ArrayList<ChannelNodeInfo>();
    private List<ChannelNodeInfo> followChannelNodeInfos = new ArrayList<ChannelNodeInfo>();

    public static YyTvDataManager instance = new YyTvDataManager();

    private YyTvDataManager(){

    }

    public static synchronized YyTvDataManager getInstance(){
        return instance;
    }

    /**
     * Clears only the state of the four per-user managers; the channel lists held here stay as
     * they are.
     */
    public void reset(){
        YyTvWatchProgManager.getInstance().reset();
        YyTvBookProgManager.getInstance().reset();
        YyTvFollowProgManager.getInstance().reset();
        YyTvFollowChannelManager.getInstance().reset();
    }

    /**
     * Refreshes categories 0, 1 and 2 in that order after ChannelManager has loaded its data.
     */
    public void downLoadCctvData(Context context){
        YyTvLogger.Log(YyTvDataManager.class.getName(), "down load droptable beginning...");
        YyTvLogger.Log(YyTvDataManager.class.getName(), "down load channel beginning...");
        ChannelManager.getInstance().initData(context);
        YyTvLogger.Log(YyTvDataManager.class.getName(), "down load cctv EPG beginning...");
        List<Channel> channels = ChannelManager.getInstance().getChannelsEx(context, 0);
        List<ChannelNodeInfo> channelNodeInfos = null;
        synchronized (cctvChannelNodeInfos){
            // The schedule fetch runs inside the list's lock, so any reader that synchronizes on
            // this list waits for the network call as well as for the swap.
            channelNodeInfos = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(channels);
            cctvChannelNodeInfos.clear();;
            cctvChannelNodeInfos.addAll(channelNodeInfos);
        }
        YyTvLogger.Log(YyTvDataManager.class.getName(), "down load sate EPG beginning...");
        channels = ChannelManager.getInstance().getChannelsEx(context, 1);
        synchronized (sateChannelNodeInfos){
            channelNodeInfos = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(channels);
            sateChannelNodeInfos.clear();;
            sateChannelNodeInfos.addAll(channelNodeInfos);
        }
        YyTvLogger.Log(YyTvDataManager.class.getName(), "down load local EPG beginning...");
        channels = ChannelManager.getInstance().getChannelsEx(context, 2);
        synchronized (localChannelNodeInfos){
            channelNodeInfos = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(channels);
            localChannelNodeInfos.clear();;
            localChannelNodeInfos.addAll(channelNodeInfos);
        }
    }

    /**
     * Same steps as the full download, but only for category 2.
     */
    public void downLoadLoacalData(Context context){
        YyTvLogger.Log(YyTvDataManager.class.getName(), "downLoadLoacalData beginning...");
        ChannelManager.getInstance().initData(context);
        YyTvLogger.Log(YyTvDataManager.class.getName(), "down load local EPG beginning...");
        List<Channel> channels = ChannelManager.getInstance().getChannelsEx(context, 2);
        synchronized (localChannelNodeInfos){
            List<ChannelNodeInfo> channelNodeInfos = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(channels);
            localChannelNodeInfos.clear();;
            localChannelNodeInfos.addAll(channelNodeInfos);
        }
    }

    /**
     * Results come in the order bookings, then watches, then follows; only bookings and watches
     * are paged by a maximum id, and follows use the user id alone.
     */
    public List<UserProgramInfo> getAllFriendTvInfos(int userId, int maxBookId, int maxWatchId, int maxFollowId){
        List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();
        userProgramInfos.addAll(YyTvBookProgManager.getInstance().getFriendUserBookProgramInfos(userId, maxBookId));
        userProgramInfos.addAll(YyTvWatchProgManager.getInstance().getFriendUserWatchProgramInfos(userId, maxWatchId));
        userProgramInfos.addAll(YyTvFollowProgManager.getInstance().getFriendUserFollowProgramInfos(userId));
        return userProgramInfos;
    }

    /**
     * Compares the given id with the id held by OAuthInfoManager.
     */
    public boolean isSelf(int userId){
        int selfId = OAuthInfoManager.getInstance().getYytvUserId();
        return userId == selfId;
    }

    /**
     * Every input channel appears in the result, in the order ChannelCmp gives, whether or not the
     * server returned a schedule for it.
     */
    public List<ChannelNodeInfo> getPlayingChannelNodeInfos(List<Channel> channels){
        ChannelCmp comparator = new ChannelCmp();
        // Sorts the caller's list in place, so the argument's order changes as a side effect.
        Collections.sort(channels, comparator);
        //先插入基础数据
        Log.i("yytv", new Date() + "getPlayingChannelNodeInfos");
        List<ChannelNodeInfo> retChannelNodeInfos = new ArrayList<ChannelNodeInfo>();
        int i = 0;
        for(i = 0; i < channels.size(); i ++){
            ChannelNodeInfo channelNodeInfo = new ChannelNodeInfo();
            channelNodeInfo.setId(channels.get(i).getId());
            channelNodeInfo.setName(channels.get(i).getName());
            channelNodeInfo.setName_s(channels.get(i).getName_s());
            channelNodeInfo.setProfile_image_path(channels.get(i).getProfile_image_path());
            channelNodeInfo.setmChdid(channels.get(i).getmChdid());
            channelNodeInfo.setmChhid(channels.get(i).getmChhid());
            channelNodeInfo.setmChlid(channels.get(i).getmChlid());
            channelNodeInfo.setFollowId(channels.get(i).getFollowId());
            retChannelNodeInfos.add(channelNodeInfo);
        }
        Log.i("yytv", new Date() + "ScheduleDao().getPlayingChannelNodeInfos begin");
        // Passes the now-sorted list to the server query.
        List<ChannelNodeInfo> channelNodeInfos = new ScheduleDao().getPlayingChannelNodeInfos(channels);
        Log.i("yytv", new Date() + "ScheduleDao().getPlayingChannelNodeInfos end");
        //建立map
        HashMap<Integer, ChannelNodeInfo> channelMap = new HashMap<Integer, ChannelNodeInfo>();
        if(channelNodeInfos != null && channelNodeInfos.size() > 0){
            for(i = 0; i < channelNodeInfos.size(); i ++){
                // If the server returns the same id twice, the later entry wins.
                channelMap.put(channelNodeInfos.get(i).getId(), channelNodeInfos.get(i));
            }
            for(i = 0; i < retChannelNodeInfos.size(); i ++){
                ChannelNodeInfo curChannelNodeInfo = retChannelNodeInfos.get(i);
                ChannelNodeInfo svrChannelNodeInfo = channelMap.get(curChannelNodeInfo.getId());
                // Channels missing from the server reply keep whatever schedules a new
                // ChannelNodeInfo has by default.
                if(svrChannelNodeInfo != null){
                    curChannelNodeInfo.setCurSchedule(svrChannelNodeInfo.getCurSchedule());
                    curChannelNodeInfo.setNextSchedule(svrChannelNodeInfo.getNextSchedule());
                }
            }
            Log.i("yytv", new Date() + "retChannelNodeInfos");
            return retChannelNodeInfos;
        }
        // A null or empty server reply still yields the base nodes, just without schedules.
        return retChannelNodeInfos;
    }

    /**
     * Returns the live list; the lock covers only reading the reference, so iterating it later is
     * not guarded against a refresh.
     */
    public List<ChannelNodeInfo> getLocalChannelNodeInfos(){
        synchronized (localChannelNodeInfos){
            return localChannelNodeInfos;
        }
    }

    /**
     * Types 0, 1 and 2 pick the held lists; any other value, such as 3 or -1, returns the follow
     * manager's list.
     */
    public List<ChannelNodeInfo> getChannelNodeInfos(int type){
        // The local variable shadows the field of the same name, hence the this. qualifier below.
        List<ChannelNodeInfo> cctvChannelNodeInfos = null;
        if(type == 0){
            synchronized (this.cctvChannelNodeInfos){
                cctvChannelNodeInfos = this.cctvChannelNodeInfos;
            }
        }else if(type == 1){
            synchronized (sateChannelNodeInfos){
                cctvChannelNodeInfos = sateChannelNodeInfos;
            }
        }else if(type == 2){
            synchronized (localChannelNodeInfos){
                cctvChannelNodeInfos = localChannelNodeInfos;
            }
        }else{
            cctvChannelNodeInfos = YyTvFollowChannelManager.getInstance().getChannelNodeInfos();
        }
        return cctvChannelNodeInfos;
    }

    public List<Schedule> getForeChannelSchedule(String sDate, int channelId, String channelName){
        ArrayList<Schedule> retSchedules = new ArrayList<Schedule>();
        int beginId = 0, index = 0;
        ScheduleDao scheduleDao = new ScheduleDao();
        // Pages of 20 are read, up to 20 pages, so at most 400 schedules; with 45 available, the
        // pages at 0, 20 and 40 return 20, 20 and 5, then the page at 60 comes back empty and the
        // loop stops.
        for(int i = 0; i < 20; i ++){
            CommonPage page = new CommonPage(beginId, 20);
            List<Schedule> schedules = scheduleDao.getForeChannelSchedule(sDate, String.valueOf(channelId), channelName, page);
            if(schedules != null && schedules.size() > 0){
                retSchedules.addAll(schedules);
            }else{
                break;
            }
            index ++;
            beginId = index * 20;
        }
        ArrayList<Schedule> ret2Schedules = new ArrayList<Schedule>();
        int i;
        SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");
        for(i = 0; i < retSchedules.size(); i ++){
            Schedule schedule = retSchedules.get(i);
            try{
                Date beginDT = df2.parse(String.valueOf(schedule.getDatetime()));
                // Only programs that have not started yet are kept; one that is on air now is
                // dropped, and an unparsable datetime is skipped.
                if (beginDT.getTime() > ((new Date()).getTime())) {
                    ret2Schedules.add(schedule);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return ret2Schedules;
    }

    public List<ChannelNodeInfo> getPlayingChannelNodeInfos(ProgNaviListAdapter programNaviProgramListAdapter){
        List<Channel> cs = new ArrayList<Channel>();
        List<ChannelNodeInfo> channels = programNaviProgramListAdapter.getChannelNodeInfos();
        // Copies into a separate List<Channel> because the other overload sorts its argument, and
        // this keeps the adapter's own list order unchanged; the node objects themselves are
        // shared.
        cs.addAll(channels);
        return YyTvDataManager.getInstance().getPlayingChannelNodeInfos(cs);
    }
}
