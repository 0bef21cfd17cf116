package com.star.yytv.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.MainActivity;
import com.star.yytv.ProgDetailActivity;
import com.star.yytv.ProgNaviActivity;
import com.star.yytv.ProgPlotOneActivity;
import com.star.yytv.ProgPlotsActivity;
import com.star.yytv.YyUserListActivity;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.common.yytvConvertUtil;
import com.star.yytv.model.dao.UserFollowChannelDao;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.ProgramPlots;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.model.net.UserFollowchannel;
import com.star.yytv.model.net.UserWatchProgramJsonHelper;
import com.star.yytv.notify.MyReceiver;
import com.star.yytv.ui.lsn.MyDialogWin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the secondary screens of the guide and carries out the channel actions (follow, watch,
 * booking reminders, exit).
 */
public class YyTvActivityManager {

	private static YyTvActivityManager instance = new YyTvActivityManager();
	// Bookings already sent to MyReceiver; getNext5MinsProg returns a booking for 5 minutes.
	private List<UserProgramInfo> notifiedProgs = new ArrayList<UserProgramInfo>();

	private YyTvActivityManager() {
	}

	public static synchronized YyTvActivityManager getInstance() {
		return instance;
	}

	/**
	 * BACK on a main screen: asks before leaving. Always consumes the key.
	 */
	public boolean SysExitCallBack(final Activity activity) {
		final MyDialogWin mydialog = new MyDialogWin(activity);
		mydialog.show();
		mydialog.setMsgPopShow();
		mydialog.setPopText("确定要退出吗？");
		mydialog.setPopItem1Text("确     定");
		mydialog.setPopItem2Text("取     消");
		mydialog.setPopItem1(new View.OnClickListener() {
			public void onClick(View v) {
				mydialog.cancel();
				// Function 20 stores the logoff time used for the next online-time record.
				YyTvLogger.BackLog(activity.getApplicationContext(), 20, 1010);
				YyTvDataManager.getInstance().reset();
				activity.finish();
				MainActivity.getInstance().finish();
			}
		});
		mydialog.setPopItem2(new View.OnClickListener() {
			public void onClick(View v) {
				mydialog.cancel();
			}
		});
		return true;
	}

	/**
	 * Sends the bookings that start within 5 minutes, each once, to MyReceiver.
	 */
	public void notifyBookProg(Activity activity) {
		ArrayList<UserProgramInfo> progs = YyTvBookProgManager.getInstance().getNext5MinsProg();
		ArrayList<UserProgramInfo> newProgs = new ArrayList<UserProgramInfo>();
		for (int i = 0; i < progs.size(); i++) {
			if (!notifiedProgs.contains(progs.get(i))) {
				newProgs.add(progs.get(i));
			}
		}
		if (newProgs.size() > 0) {
			notifiedProgs.addAll(newProgs);
			Intent intent = new Intent(activity, MyReceiver.class);
			intent.putExtra("programid", newProgs);
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * The node's current programme as a UserProgramInfo. A plain Schedule carries no channel id,
	 * so the channel fields come from the node.
	 */
	private UserProgramInfo toProgramInfo(ChannelNodeInfo channelNodeInfo) {
		Schedule schedule = channelNodeInfo.getCurSchedule();
		if (schedule instanceof UserProgramInfo) {
			return (UserProgramInfo) schedule;
		}
		UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(schedule);
		userProgramInfo.setChannel_id(channelNodeInfo.getId());
		userProgramInfo.setChannel_name(channelNodeInfo.getName());
		userProgramInfo.setChannel_name_short(channelNodeInfo.getName_s());
		return userProgramInfo;
	}

	public void viewCurProg(Activity activity, ChannelNodeInfo channelNodeInfo) {
		Intent intent = new Intent(activity, ProgDetailActivity.class);
		intent.putExtra("programid", toProgramInfo(channelNodeInfo));
		activity.startActivity(intent);
	}

	public void forcastMore(Activity activity, ChannelNodeInfo channelNodeInfo) {
		Intent intent = new Intent(activity, ForeChannelActivity.class);
		intent.putExtra("channelid", channelNodeInfo);
		activity.startActivity(intent);
	}

	public void viewProgPlots(Activity activity, ChannelNodeInfo channelNodeInfo) {
		Intent intent = new Intent(activity, ProgPlotsActivity.class);
		intent.putExtra("programid", toProgramInfo(channelNodeInfo));
		activity.startActivity(intent);
	}

	public void viewProgPlotOne(Context context, ProgramPlots progPlots, int seriesId) {
		Intent intent = new Intent(context, ProgPlotOneActivity.class);
		intent.putExtra("programid", progPlots);
		intent.putExtra("seriesid", seriesId);
		context.startActivity(intent);
	}

	public void viewUserListActivity(Activity activity, UserProgramInfo userProgramInfo, int cate) {
		Intent intent = new Intent(activity, YyUserListActivity.class);
		intent.putExtra(YyUserListActivity.PROGRAM_ID, userProgramInfo.getProgram_id());
		intent.putExtra(YyUserListActivity.PROGRAM_TYPE, userProgramInfo.getProgram_type());
		intent.putExtra(YyUserListActivity.USER_CATE, cate);
		activity.startActivity(intent);
	}

	/**
	 * Stores the follow on the server and, when it gets an id, in the follow list.
	 */
	public boolean followChannel(Activity activity, ChannelNodeInfo channelNodeInfo) {
		UserFollowchannel followChannel = new UserFollowchannel();
		followChannel.setUser_id(OAuthInfoManager.getInstance().getYytvUserId());
		followChannel.setChannel_id(channelNodeInfo.getId());
		followChannel.setChannel_name(channelNodeInfo.getName());
		followChannel.setChannel_name_short(channelNodeInfo.getName_s());
		followChannel.setDescription(channelNodeInfo.getDescription());
		int followId = new UserFollowChannelDao().doFollowChannel(followChannel);
		if (followId <= 0) {
			return false;
		}
		channelNodeInfo.setFollowId(followId);
		YyTvFollowChannelManager.getInstance().addFollowChannel(channelNodeInfo);
		return true;
	}

	public void CancelFollowChannel(Activity activity, ChannelNodeInfo channelNodeInfo) {
		// Nodes of the other tabs carry no follow id; the follow list's node for the channel does.
		int followId = channelNodeInfo.getFollowId();
		List<ChannelNodeInfo> follows = YyTvFollowChannelManager.getInstance().getChannelNodeInfos();
		for (int i = 0; i < follows.size(); i++) {
			if (follows.get(i).getId() == channelNodeInfo.getId()) {
				followId = follows.get(i).getFollowId();
				break;
			}
		}
		UserFollowchannel followChannel = new UserFollowchannel();
		followChannel.setId(followId);
		followChannel.setUser_id(OAuthInfoManager.getInstance().getYytvUserId());
		followChannel.setChannel_id(channelNodeInfo.getId());
		new UserFollowChannelDao().delFollowChannel(followChannel);
		YyTvFollowChannelManager.getInstance().deleteFollowChannel(channelNodeInfo);
		channelNodeInfo.setFollowId(-1);
		if (ProgNaviActivity.getInstance() != null) {
			ProgNaviActivity.getInstance().removeFollowChannel(channelNodeInfo);
		}
	}

	/**
	 * Watches a channel from outside the guide list. From the guide this is the guide's own
	 * sign (switch, refresh, watch record of what plays now); any other screen only switches the
	 * box and marks the channel as watched.
	 */
	public void SwitchChannelFromWeibo(Activity activity, ChannelNodeInfo channelNodeInfo) {
		YyTvWatchProgManager watchManager = YyTvWatchProgManager.getInstance();
		if (activity instanceof ProgNaviActivity) {
			// A catalogue node knows no programme: the watch record needs the one playing now.
			if (channelNodeInfo.getCurSchedule() == null) {
				channelNodeInfo.setCurSchedule(YyTvDataManager.getInstance().getPlayingChannelNodeInfos(
						Arrays.asList((Channel) channelNodeInfo)).get(0).getCurSchedule());
			}
			watchManager.signChannelNodeInfo((ProgNaviActivity) activity, channelNodeInfo);
		} else {
			watchManager.setWatchingChannelId(channelNodeInfo.getId());
			watchManager.SwitchChannel(activity, new long[] { channelNodeInfo.getmChhid(),
					channelNodeInfo.getmChdid(), channelNodeInfo.getmChlid() });
		}
	}

	/**
	 * Posts the watch record of the node's current programme; returns its watch id (-1 on
	 * failure).
	 */
	public int sign(Activity activity, ChannelNodeInfo channelNodeInfo) {
		Schedule curSchedule = channelNodeInfo.getCurSchedule();
		// Now/next schedules come without a channel id.
		curSchedule.setChannel_id(channelNodeInfo.getId());
		return UserWatchProgramJsonHelper.postWatchData(curSchedule);
	}
}
