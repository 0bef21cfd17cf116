/*
 * Tracks the channel the user is watching and reports program changes to the server.
 * signChannelNodeInfo stores the channel id and sends the switch command. After 100 ms on a
 * Handler, doSignChannelNodeInfo compares the new channel's current schedule with the stored one
 * and, when they differ, posts completion of the old program, signs the new one and stores the
 * node. reset posts completion and clears the stored node in the same delayed way. The two query
 * methods turn DAO watch records into display entries, one for friends' recent programs and one
 * for the user's own programs.
 */
package com.star.yytv.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;

import com.star.weibo.Msg;
import com.star.yytv.MainActivity;
import com.star.yytv.ProgNaviActivity;
import com.star.yytv.YytvBuyActivity;
import com.star.yytv.common.yytvConvertUtil;
import com.star.yytv.controller.bt.RoomConfiguration;
import com.star.yytv.controller.bt.SwitchChannelDialog;
import com.star.yytv.model.dao.UserWatchPrgramDao;
import com.star.yytv.model.db.ControllerChannelInfo;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.model.net.UserWatchProgram;
import com.star.yytv.model.net.UserWatchProgramJsonHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class YyTvWatchProgManager {
	
	/**
	 * Created eagerly, so getInstance needs no lazy initialisation and always returns this same
	 * object.
	 */
	public static YyTvWatchProgManager instance = new YyTvWatchProgManager();
	/**
	 * Set to -1 until the first sign; written by both signChannelNodeInfo overloads and by
	 * setWatchingChannelId.
	 */
	private int watchChannelId = -1;	
	/**
	 * Holds the node from the last completed sign. It is null before the first sign and after
	 * reset, and it decides whether the next sign first posts completion of an old program.
	 */
	private ChannelNodeInfo watchingChannelNodeInfo = null;
	
	private  YyTvWatchProgManager(){
	}
	
	public static synchronized YyTvWatchProgManager getInstance(){
		return instance;
	}

    public synchronized int  getWatchChannelId() {
		return watchChannelId;
	}

	public synchronized void setWatchingChannelId(int watchingChannelId) {
		this.watchChannelId = watchingChannelId;
	}

	public ChannelNodeInfo getWatchingChannelNodeInfo() {
		return watchingChannelNodeInfo;
	}

	public void setWatchingChannelNodeInfo(ChannelNodeInfo watchingChannelNodeInfo) {
		this.watchingChannelNodeInfo = watchingChannelNodeInfo;
	}
	
	/**
	 * The caller's activity is the context for the switch, and the current tab is redrawn right
	 * after it. The sign step runs 100 ms later against MainActivity's instance.
	 */
	public synchronized void signChannelNodeInfo(ProgNaviActivity activity,
			final ChannelNodeInfo channelNodeInfo){
		watchChannelId = channelNodeInfo.getId();
		SwitchChannel(activity,new long[] { channelNodeInfo.getmChhid(),
			channelNodeInfo.getmChdid(), channelNodeInfo.getmChlid() });
		activity.validateUI(activity.getCurTabIndex());

		Handler handler;
		handler = new Handler();
		// new Handler() binds to the calling thread's Looper, so the caller must be on a looper
		// thread. The stored node is read when the runnable runs, not when it is posted.
		handler.postDelayed(new Runnable() {
			public void run() {
				ChannelNodeInfo channelNodeInfoTmp = getInstance().getWatchingChannelNodeInfo();
				doSignChannelNodeInfo(MainActivity.getInstance(),channelNodeInfoTmp,channelNodeInfo);
			}
		}, 100);		
	}

	/**
	 * Does the same as the other overload but refreshes no UI. Msg is handed to SwitchChannel as a
	 * Context.
	 */
	public synchronized void signChannelNodeInfo(Msg activity,
			final ChannelNodeInfo channelNodeInfo){
		watchChannelId = channelNodeInfo.getId();
		SwitchChannel(activity,new long[] { channelNodeInfo.getmChhid(),
				channelNodeInfo.getmChdid(), channelNodeInfo.getmChlid() });
		
		Handler	 handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				ChannelNodeInfo channelNodeInfoTmp = getInstance().getWatchingChannelNodeInfo();
				doSignChannelNodeInfo(MainActivity.getInstance(),channelNodeInfoTmp,channelNodeInfo);
			}
		}, 100);		
	}
	
	/**
	 * Chooses the case from the stored node (tmp) and the new node. With no stored node, the new
	 * node is always stored. With a stored node, it is replaced only when the new node has a
	 * current schedule.
	 */
	private void doSignChannelNodeInfo(Activity activity,ChannelNodeInfo channelNodeInfoTmp
			,ChannelNodeInfo channelNodeInfo){
		if (channelNodeInfoTmp != null){
			Schedule oldSchedule = channelNodeInfoTmp.getCurSchedule();
			Schedule newSchedule = channelNodeInfo.getCurSchedule();
			if (oldSchedule !=null && newSchedule != null){
				// Any one difference triggers a change. For example, with the same channel id and
				// program id but a different datetime, the old program is posted complete and the
				// new one is signed. If all three match, nothing happens and the stored node
				// stays.
				if (channelNodeInfoTmp.getId() != channelNodeInfo.getId() || 
						oldSchedule.getProgram_id() != newSchedule.getProgram_id() ||
						oldSchedule.getDatetime() != newSchedule.getDatetime()){
					UserProgramInfo userProgramInfo =	yytvConvertUtil.toProgramInfo(oldSchedule);
					UserWatchProgramJsonHelper.postComplete(userProgramInfo);
					int watchId = YyTvActivityManager.getInstance().sign(activity, channelNodeInfo);
					newSchedule.setWatchId(watchId);
					getInstance().setWatchingChannelNodeInfo(channelNodeInfo);
				}
			}else if (oldSchedule == null && newSchedule != null){
				int watchId = YyTvActivityManager.getInstance().sign(activity, channelNodeInfo);
				newSchedule.setWatchId(watchId);
				getInstance().setWatchingChannelNodeInfo(channelNodeInfo);
			}
		}else{
			// Sign only happens when a schedule exists, but the node is stored either way, so a
			// later sign can compare against it.
			Schedule newSchedule = channelNodeInfo.getCurSchedule();
			if (newSchedule != null){
				int watchId = YyTvActivityManager.getInstance().sign(activity, channelNodeInfo);
				newSchedule.setWatchId(watchId);
			}
			getInstance().setWatchingChannelNodeInfo(channelNodeInfo);
		}
	}
	

	/**
	 * 切换频道
	 * 
	 * @param context
	 *            Context
	 * @param channels
	 *            long[]
	 * 
	 */
	@SuppressWarnings("deprecation")
	public synchronized void SwitchChannel(Context context, long[] channels) {
		// 是否需要震动
		// 默认需要震动
		boolean bIsVibrate = true;
		SharedPreferences sp = context.getSharedPreferences(
				"yytvSetting", Context.MODE_PRIVATE);
		// A missing key counts as true, so vibration is on until the setting is saved as false.
		bIsVibrate = sp.getBoolean("isVibrate", true);
		if (bIsVibrate == true) {
			Vibrator vib = (Vibrator) context.getApplicationContext()
					.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 300, 200 }; // OFF/ON/OFF/ON...
			vib.vibrate(pattern, -1); // 不重复
		}

		RoomConfiguration rc = RoomConfiguration.getCurrentRoom();

		// Without a room, or with a room whose box is not configured, the buy screen is opened
		// instead of switching. REORDER_TO_FRONT brings an existing instance of that screen
		// forward.
		if (rc == null) { // 没有建立的有效房间
			// 需要先进入购买流程
			Intent intent = new Intent(context, YytvBuyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		} else { // 有有效的房间配置
			if (!rc.isBoxConfigured()) {
				Intent intent = new Intent(context, YytvBuyActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			} else if (!rc.isBoxReady()) {
				// Connects and then blocks the calling thread for one second. Readiness is checked
				// again below, so if the box is still not ready, no dialog is shown.
				rc.getBox().connectNrcBox(true);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// 真正执行切换频道的具体操作
		if (rc != null && rc.isBoxReady() == true) {
			try {
				// channels must hold hhid, dhid and lid in that order. A shorter array throws
				// here, is caught and printed, and no dialog appears.
				ControllerChannelInfo cc = new ControllerChannelInfo();
				cc.setChhid(channels[0]);
				cc.setChdid(channels[1]);
				cc.setChlid(channels[2]);
				SwitchChannelDialog switchchannel = new SwitchChannelDialog(
						context, cc);
				switchchannel.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a map from controller channel id to channel info so names can be filled in. Friends'
	 * records are then walked in DAO order, and at most one entry is kept per user.
	 */
	public List<UserProgramInfo> getFriendUserWatchProgramInfos(int userId,int maxWatchId){
		ArrayList<ControllerChannelInfo> ctrlChannels = ChannelManager.getInstance().getmCtrlChannelList();
		HashMap<Long, ControllerChannelInfo> ctrChannelMap = new HashMap<Long, ControllerChannelInfo>();
		for (int i=0;i<ctrlChannels.size();i++){
			ctrChannelMap.put(ctrlChannels.get(i).getId(), ctrlChannels.get(i));
		}
		HashSet<Integer> userIdSet = new HashSet<Integer>();
		UserWatchPrgramDao userWatchPrgramDao = new UserWatchPrgramDao();
		List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();
		List<UserWatchProgram> data = userWatchPrgramDao.getFriendWatchPrograms(String.valueOf(userId),maxWatchId);
		for (int i = 0; i<data.size(); i++){
			 UserWatchProgram userWatchProgram =  data.get(i);
			 // A user is marked only after an entry is added. A user whose first record is too old
			 // or unparseable can still appear through a later record.
			 if (userIdSet.contains(userWatchProgram.getUser_id())){
				 continue;
			 }
			UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(userWatchProgram);
			userProgramInfo.setUserState(2);
			SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");
			Date beginDT;
			try {
				// datetime is a ten-digit yyMMddHHmm number turned into text. A record that fails
				// to parse is skipped by the catch below.
				beginDT = df2.parse(userProgramInfo.getDatetime()+"");
				// 只保留两小时内开始的节目
				long curTime = (new Date()).getTime()-7200000L;
				if (beginDT.getTime() > curTime){
					int tmpChannelId = userProgramInfo.getChannel_id();
					// The map keys are Long, so the int id must be boxed as Long. An Integer key
					// would never match.
					ControllerChannelInfo ctlChannelInfo = ctrChannelMap.get(new Long(tmpChannelId));
					if (ctlChannelInfo != null){
						userProgramInfo.setChannel_name(ctlChannelInfo.getName());
						userProgramInfo.setChannel_name_short(ctlChannelInfo.getName_s());
					}
					userProgramInfos.add(userProgramInfo);
					userIdSet.add(userWatchProgram.getUser_id());
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return userProgramInfos;
	}
	
	/**
	 * Unlike the friends' list, no time filter and no per-user dedup are applied. Every record is
	 * returned with user state 2.
	 */
	public List<UserProgramInfo> getUserWatchProgramInfos(int userId){
		UserWatchPrgramDao userWatchPrgramDao = new UserWatchPrgramDao();
		List<UserProgramInfo> userProgramInfos = new ArrayList<UserProgramInfo>();
		List<UserWatchProgram> data = userWatchPrgramDao.getWatchPrograms(String.valueOf(userId));
		for (int i = 0; i<data.size(); i++){
			 UserWatchProgram userWatchProgram =  data.get(i);
			UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(userWatchProgram);
			userProgramInfo.setUserState(2);
			userProgramInfos.add(userProgramInfo);
		}
		 return userProgramInfos;
	}
	
	/**
	 * After 100 ms, posts completion for the stored node's current schedule, if it has one, and
	 * clears the node. If no node is stored, nothing happens.
	 */
	public synchronized void reset(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				ChannelNodeInfo channelNodeInfoTmp = getInstance().getWatchingChannelNodeInfo();
				if (channelNodeInfoTmp != null){
					Schedule oldSchedule = channelNodeInfoTmp.getCurSchedule();
					if (oldSchedule !=null ){
						UserProgramInfo userProgramInfo =	yytvConvertUtil.toProgramInfo(oldSchedule);
						UserWatchProgramJsonHelper.postComplete(userProgramInfo);
					}
					getInstance().setWatchingChannelNodeInfo(null);
				}
			}
		}, 100);	
	}
}
