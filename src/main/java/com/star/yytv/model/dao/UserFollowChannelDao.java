/*
 * Manages channel subscriptions through UserFollowChannelJsonHelper. One query lists a user's
 * followed channels, and three post calls add, complete or delete a subscription. The delete and
 * complete calls put the record's id, and for complete also its channel id, into the query string,
 * and send the record itself as well.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.UserFollowChannelJsonHelper;
import com.star.yytv.model.net.UserFollowchannel;

import java.util.ArrayList;

public class UserFollowChannelDao {
      public ArrayList<UserFollowchannel>   getFollowChannel(String user_Id) {
        ArrayList<UserFollowchannel> userFollowchannels = new ArrayList<UserFollowchannel>();
        String url="http://www.tvguide.example:8080/yytv/UserFollowchannels/jquery?";
        // user_Id is appended unencoded. A conversion exception leaves the empty list created
        // above.
        CommonObj comObj = UserFollowChannelJsonHelper.GetJsonObject(url+"userid="+user_Id);
        try {
          userFollowchannels= UserFollowChannelJsonHelper.toUserFollowchannels(comObj);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return userFollowchannels;     
      }
      
      /**
       * 取消订阅频道
       */
      public void delFollowChannel(UserFollowchannel user_Management){
        String url="http://www.tvguide.example:8080/yytv/UserFollowchannels/jdel?";
        UserFollowChannelJsonHelper.postDelData(url+"id="+user_Management.getId(),user_Management);
      }
      /**
       * 客户端订阅
       */
      public void completeFollowChannel(UserFollowchannel user_Management){
        String url="http://www.tvguide.example:8080/yytv/UserFollowchannels/jcomplete?";
        // A record with id 8 and channel 42 gives id=8&channelid=42.
        UserFollowChannelJsonHelper.postComplete(url+"id="+user_Management.getId()+"&channelid="+user_Management.getChannel_id(),user_Management);
      }
      
      public int doFollowChannel(UserFollowchannel user_Management){
        String url="http://www.tvguide.example:8080/yytv/UserFollowchannels/jadd";
        // Returns the helper's int result unchanged.
        return UserFollowChannelJsonHelper.postFollowChannel(url,user_Management);
      }
}
