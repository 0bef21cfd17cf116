/*
 * Builds a paged channel query from a ChannelPage and parses the reply into channels. If parsing
 * throws, null is returned.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.entity.ChannelPage;
import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.ChannelJsonHelper;
import com.star.yytv.model.net.CommonObj;

import java.util.List;

public class ChannelDao {
	public List<Channel> getChannel(ChannelPage channelPage) {
		String queryUrlStr = "http://www.tvlisting.example:8080/yytv/channels/jquery?";
		String tmpStr = "iszip=1";
		queryUrlStr += tmpStr;
		// 页码设置
		queryUrlStr += "&beginat=" + channelPage.getBeginId();
		queryUrlStr += "&count=" + channelPage.getCount();
		queryUrlStr += "&type=" + channelPage.getType();
		// prid is added only for type 3 with a non-negative province id. Other types ignore it.
		if (channelPage.getType() == 3) {
			if (channelPage.getPrId() >= 0) {
				queryUrlStr += "&prid=" + channelPage.getPrId();				
			}
		}
		
		List<Channel> listChannel = null;
		
		CommonObj commonObj = ChannelJsonHelper.GetJsonObject(queryUrlStr);
		try {
			listChannel = ChannelJsonHelper.toChannels(commonObj);
		} catch (Exception e) {
			// 解析JSON数据出错
			e.printStackTrace();
		}
		return listChannel;		
	}

}
