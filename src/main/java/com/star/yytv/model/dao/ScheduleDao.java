/*
 * Builds schedule query strings for the TV guide service, fetches them with
 * ScheduleJsonHelper.GetJsonObject, and turns the returned CommonObj into Schedule or
 * ChannelNodeInfo lists with the helper's converters. Each method catches and prints any
 * conversion exception. The caller then gets whatever the method started with: an empty list, a
 * blank Schedule, or null from getProgSchedule. Methods that take a channelName write it onto the
 * Schedule objects they return.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.CommonPage;
import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.model.net.ScheduleJsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDao {
  /**
   * 得到所选的节目,和当前正在播放的节目
   * @param channelId
   * @param channelName
   * @param sDate
   * @return
   */
  public Schedule getPlayingSchedule(String channelId,String channelName,String sDate){
    // The single channel id is appended right after channelids= as given, with no encoding.
    String url ="http://www.tvguide.example:8080/yytv/schedules/nowplayings?iszip=1&channelids=";
    url =url+channelId;
    CommonObj commonObj = ScheduleJsonHelper.GetJsonObject(url);
    List<Schedule> listSchedule=null;
    try { 
      listSchedule = ScheduleJsonHelper.toPlayingSchedules(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    int i;
    // A null or empty result falls through to a new blank Schedule, so this method hands back an
    // empty object rather than null when nothing was parsed.
    if(listSchedule!=null && listSchedule.size()>0){      
      // The loop stops after index 1, so at most the first two entries get channelName. For a
      // three-item list, entries 0 and 1 are named and entry 2 is not. Only entry 0 is returned.
      for( i=0;i<listSchedule.size();i++){
        listSchedule.get(i).setChannel_name(channelName);
        if (i>0) break;
      }  
      return listSchedule.get(0);   
    }
    return new Schedule();
  }
  
  /**
   * 得到订阅的频道列表,正在播放的节目
   * @param WatchChannels
   * @return
   */
  public List<Schedule> getPlayingSchedules(List<Channel> WatchChannels){
    String url ="http://www.tvguide.example:8080/yytv/schedules/nowplayings?iszip=1&channelids=";
    int i;
    // Channel ids are joined with colons, so ids 3, 7 and 12 give channelids=3:7:12. An empty
    // WatchChannels list leaves the parameter empty.
    for( i=0;i<WatchChannels.size();i++){
      if (i==0){
        url =url+WatchChannels.get(i).getId();
      }else{
      url =url+":"+WatchChannels.get(i).getId();
      }
    }   
    CommonObj commonObj = ScheduleJsonHelper.GetJsonObject(url);
    List<Schedule> listSchedules = new ArrayList<Schedule>();
    try { 
      listSchedules = ScheduleJsonHelper.toPlayingSchedules(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }       
    return listSchedules;
  } 
  
  /***
   * 得到订阅的频道列表,当前正在播放的节目
   * @param WatchChannels
   * @return
   */
  public List<ChannelNodeInfo> getPlayingChannelNodeInfos(List<Channel> WatchChannels){
    String url ="http://www.tvguide.example:8080/yytv/schedules/nowplayings?iszip=1&channelids=";
    int i;
    // Uses the same colon-joined id list as getPlayingSchedules, but maps the response to
    // ChannelNodeInfo objects.
    for( i=0;i<WatchChannels.size();i++){
      if (i==0){
        url =url+WatchChannels.get(i).getId();
      }else{
      url =url+":"+WatchChannels.get(i).getId();
      }
    }   
    CommonObj commonObj = ScheduleJsonHelper.GetJsonObject(url);
    List<ChannelNodeInfo> listChannelNodeInfos = new ArrayList<ChannelNodeInfo>();
    try {
      listChannelNodeInfos= ScheduleJsonHelper.toPlayingChannelNodeInfos(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }       
    return listChannelNodeInfos;
  }
  
  /**
   * 得到预告列表
   * @param sDate
   * @param channelId
   * @param channelName
   * @param commonPage
   * @return
   */
  public List<Schedule> getForeChannelSchedule( String sDate,String channelId,String channelName,CommonPage commonPage )  {
    String url ="http://www.tvguide.example:8080/yytv/schedules/jquery?";
    // Paging comes from commonPage. A begin id of 20 and a count of 10 produce
    // beginat=20&count=10.
    url =url+"iszip=1&beginat="+commonPage.getBeginId();
    url =url+"&count="+commonPage.getCount();
    url =url+"&channelid="+channelId;
    // The date is appended last and sent as given, without encoding.
    CommonObj commonObj = ScheduleJsonHelper.GetJsonObject(url+"&date="+sDate);
    List<Schedule> listSchedule=new ArrayList<Schedule>();
    try {
      listSchedule = ScheduleJsonHelper.toSchedules(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    int i;
    // Every returned schedule gets channelName. An empty list is returned unchanged.
    for( i=0;i<listSchedule.size();i++){
      listSchedule.get(i).setChannel_name(channelName);
    }
    return listSchedule;
  }
  
  
  public List<Schedule>  getProgSchedule(String programId){
    // The program query always asks for a fixed first page: beginat=0 and count=20.
    String url ="http://www.tvguide.example:8080/yytv/schedules/jquery?beginat=0&count=20";
    CommonObj commonObj = ScheduleJsonHelper.GetJsonObject(url+"&programid="+programId);
    // This starts as null, so a conversion exception makes this method return null, unlike the
    // other list methods here.
    List<Schedule> listSchedule=null;
    try {
      listSchedule = ScheduleJsonHelper.toSchedules(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return listSchedule;
  }
}
