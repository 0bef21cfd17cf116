/*
 * Shows four pages of channel program lists (central, satellite, local, followed) in a ViewPager,
 * with a sliding cursor under the tab labels, and keeps bookings and the visible page refreshed.
 * onCreate builds the views in the order getViews, setViews, setListeners and starts a Timer. On
 * each tick, ProgNaviTimerTask posts work back through mHandler and reads getCurTabIndex and
 * getActivityStatus to decide whether to reload. The lifecycle methods keep the active flag and
 * the shake listener in step with the foreground state. A shake opens ControlpanelActivity after a
 * short vibration. Tab index 0–3 is the shared key for pages, list views, labels and loadData.
 */
package com.star.yytv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.weibo.InitViews;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.ui.adapter.ViewPagerAdapter;
import com.star.yytv.ui.listview.ProgNaviListView;
import com.star.yytv.ui.lsn.ProgChannleOnClickLsn;
import com.star.yytv.ui.lsn.ProgNaviOnClickLsn;
import com.star.yytv.ui.lsn.ProgOnPageChgLsn;
import com.star.yytv.ui.lsn.ShakeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 频道节目预览展示&节目预约设置
 */
public class ProgNaviActivity extends BasicActivity implements InitViews {

	/**
	 * Set in onCreate and returned by getInstance; holds the most recently created activity, or
	 * null before any onCreate has run.
	 */
	private static ProgNaviActivity instance = null;		//当前Activity实例

	// 频道列表顺序
	public static final int CCTV_CHANNEL = 0;				//央视频道
	/**
	 * Values 0–3 double as the ViewPager page positions built in setViews and as the cases in
	 * validateUI, loadData and setCurTabIndex; FOLLOW_CHANNEL and CCTV_CHANNEL are also passed as
	 * load flags elsewhere.
	 */
	public static final int SATE_CHANNEL = 1;				//卫视频道
	public static final int LOCAL_CHANNEL = 2;			//地方频道
	public static final int FOLLOW_CHANNEL = 3;			//我的关注
	
	private Button titleRefresh = null;												//标题栏刷新按钮
	private TextView followChannel = null;											//我的关注
	private TextView cctvChannel = null;												//央视频道
	private TextView sateChannel = null;												//卫视频道
	private TextView localChannel = null;												//地方频道
	private ProgNaviListView cctvListView = null;								//央视节目列表
	private ProgNaviListView sateListView = null;								//卫视节目列表
	private ProgNaviListView localListView = null;							//地方节目列表
	private ProgNaviListView followListView = null;						//关注节目列表

	/**
	 * Cleared in onPause, onStop and onDestroy and set again in onResume; the timer task reads it
	 * through getActivityStatus to skip the periodic reload when the activity is not in front.
	 */
	private boolean active = true;
	
	//节目预约更新相关
	private int selectedItemId = 0;												//所选节目的itemId
	private Handler mHandler = new Handler();	
	private Timer timer = new Timer();															
	private ProgNaviOnClickLsn clickLis = new ProgNaviOnClickLsn(this);
	/**
	 * Must stay after mHandler because field initializers run in declaration order; the task
	 * captures that Handler, which is bound to the thread constructing the activity, so its posts
	 * run on the UI thread.
	 */
	private TimerTask task = new ProgNaviTimerTask(this, mHandler);	//定时器
	
	private ViewPager mPager = null;													//ViewPager
	private List<View> listViews = null;											//用于ViewPager的View列表
	private ImageView cursor = null;													//横线滚动条，动画效果
	/**
	 * Left margin of the cursor inside one quarter of the screen, computed in setViews and handed
	 * to ProgOnPageChgLsn.
	 */
	private int offset = 0;			// 动画图片偏移量
	/**
	 * Changed only through setCurTabIndex; read by the timer task, onResume and onActivityResult
	 * to pick which list to reload.
	 */
	private int currIndex = 0;		// 当前页卡编号
	private int bmpW = 0;				//动画图片宽度

	private Vibrator mVibrator;
	private ShakeListener mShakeListener = null;
    public Handler myHandler;
    
  //读取用户设置项
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置标题栏
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
		setContentView(R.layout.programnavi_activity);
		instance = this;
		// First run after 1 s, then every 60 s; the timer is cancelled only in onDestroy, so it
		// keeps firing while the activity is paused.
		timer.schedule(task, 1000, 60000); //1s延时，60s间隔
		
		mVibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);//电视总控界面加入摇动响应
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Stopping the listener first keeps further shakes during the 300 ms delay from
				// starting a second navigation; onResume starts it again if the setting allows.
				mShakeListener.stop();
				startVibrato();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mVibrator.cancel();
						gotoControlpanel();
					}
				}, 300); //延时后跳转到总控界面
			}
		});
		
		// The preference "isShakeTo" defaults to true, so shake navigation is on unless the user
		// turned it off; onResume repeats the same check.
		sp = getSharedPreferences("yytvSetting", MODE_PRIVATE);
		if(!sp.getBoolean("isShakeTo", true)){
			mShakeListener.stop();
		}
		
		// Order matters: setViews fills the list created in getViews and computes offset, and
		// setListeners passes offset and bmpW by value to the page listener, which would get 0 if
		// run earlier.
		getViews();
		setViews();
		setListeners();
		
		 //用来修改背景用的
       myHandler = new Handler(){
 		 public void handleMessage(Message msg)
		   {  
			 // Only what 0x000008 is handled, setting the guide image to guide_img1 through
			 // setGuideResId; every message is then passed on to the base handler.
			 switch(msg.what)
			 {
		case 0x000008: //引导页面的图片
			
			   setGuideResId(R.drawable.guide_img1);
			    
		break; 
	  }
	  super.handleMessage(msg);
	  }
    };
	}

	/**
	 * Returns the static instance set in onCreate; callers get null if no instance has been
	 * created yet.
	 */
	public static ProgNaviActivity getInstance(){
		return instance;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			
			// Any RESULT_OK, whatever the requestCode, reloads the current tab with FOLLOW_CHANNEL
			// as its load flag.
			case RESULT_OK:
				loadData(currIndex, FOLLOW_CHANNEL);
				break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { //按返回键
			// Back is handed to the activity manager, whose return value decides whether the key
			// event is consumed.
			return YyTvActivityManager.getInstance().SysExitCallBack(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void startVibrato(){
		  if(sp.getBoolean("isVibrate", true)){
			  // Pattern {100, 200} waits 100 ms and then vibrates for 200 ms; a repeat index of -1
			  // plays it once.
			  mVibrator.vibrate( new long[]{100,200}, -1);
			  Log.v("isVibrate","on");
		  } else {
			  Log.v("isVibrate","off");
		  }
		   
	}
	
	private void gotoControlpanel()
	{
		Intent intent = new Intent(this, ControlpanelActivity.class);
		startActivity(intent);
		YyTvLogger.BackLog(getApplicationContext(), 1500, 1010);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the periodic task, so it no longer posts reloads for this activity after it is
		// destroyed.
		timer.cancel();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		active = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		
		if(sp.getBoolean("isShakeTo", true)) {
		    mShakeListener.start();
		}
		
		// Two paths: without the update status, only the current tab reloads, with flag 4; with
		// it, all four lists are reset, local data is downloaded, and the current tab reloads with
		// flag CCTV_CHANNEL.
		if (!ControllerUtil.getChannelInfoUpdateStatus()) { //如果不走本地无网络机制，则到下面方法中去使用动态无网络机机制
			//如果判断获取频道列表数据错误，则给予一定时间的网络连接错误提示
			loadData(currIndex, 4);
		} else { //否则走本地无网络机制
			//重置列表，使重新刷新时能根据用户选择到动态无网络机制中去拿默认提示数据
			cctvListView.resetAdapter();
			sateListView.resetAdapter();
			localListView.resetAdapter();
			followListView.resetAdapter();
			YyTvDataManager.getInstance().downLoadLoacalData(this);
			loadData(currIndex, CCTV_CHANNEL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		active = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		active = false;
	}
	
		/**************************** 接口InitViews成员函数 ***************************/
	public void getViews() {
		// 获取标题栏控件
		LinearLayout titlebar = (LinearLayout) findViewById(R.id.home_titlebar);
		titleRefresh = (Button) titlebar.findViewById(R.id.tvtitlebar_refresh);

		cctvChannel = (TextView) findViewById(R.id.programnavi_activity_CCTV);
		sateChannel = (TextView) findViewById(R.id.programnavi_activity_SATE);
		localChannel = (TextView) findViewById(R.id.programnavi_activity_LOCAL);
		followChannel = (TextView) findViewById(R.id.programnavi_activity_follow);

		cctvListView = new ProgNaviListView(this, CCTV_CHANNEL);
		sateListView = new ProgNaviListView(this, SATE_CHANNEL);
		localListView = new ProgNaviListView(this, LOCAL_CHANNEL);
		followListView = new ProgNaviListView(this, FOLLOW_CHANNEL);

		cursor = (ImageView)findViewById(R.id.prog_cursor);
		// The cursor width is a fixed 93 px rather than read from the image, and it feeds the
		// offset calculation in setViews.
		bmpW = 93;//标识的长度		
		mPager = (ViewPager)findViewById(R.id.prog_pager);
		listViews = new ArrayList<View>();
	}

	public void setViews() {
		// The add order fixes the page positions: cctv 0, sate 1, local 2, follow 3, matching the
		// channel constants.
		listViews.add(cctvListView);
		listViews.add(sateListView);
		listViews.add(localListView);
		listViews.add(followListView);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;		
		// Centers the cursor in one quarter of the width; e.g. screenW 480 gives (120 - 93) / 2 =
		// 13 px with integer division, and a screen narrower than 372 px makes it negative.
		offset = (screenW / 4 - bmpW) / 2;	//计算偏移量
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		
		// Only the central-channel list is loaded at creation; the other tabs are loaded through
		// later loadData calls.
		cctvListView.loadData(CCTV_CHANNEL);//首页优先加载

		mPager.setAdapter(new ViewPagerAdapter(listViews));// 为mPager设置适配器
		mPager.setCurrentItem(0);						// 设置ViewPager当前页
		
	}
	
	public void setListeners() {
		titleRefresh.setOnClickListener(clickLis);
		// The literal indices 0–3 match the page order set in setViews.
		cctvChannel.setOnClickListener(new ProgChannleOnClickLsn(mPager, 0));
		sateChannel.setOnClickListener(new ProgChannleOnClickLsn(mPager, 1));
		localChannel.setOnClickListener(new ProgChannleOnClickLsn(mPager, 2));
		followChannel.setOnClickListener(new ProgChannleOnClickLsn(mPager, 3));
		
		mPager.setOnPageChangeListener(new ProgOnPageChgLsn(this, offset, bmpW, cursor));
	}
	
	/**************************** 公用函数 ***************************/
	/**
	 * 根据当前选中标签刷新UI
	 */
	public void validateUI(int tmpTabIndex) {
		// Indices outside 0–3 match no case, so nothing is redrawn; loadData uses the same
		// index-to-list mapping.
		switch(tmpTabIndex) {
		case 0:
			cctvListView.invalidateViews();
			break;
		case 1:
			sateListView.invalidateViews();
			break;
		case 2:
			localListView.invalidateViews();
			break;
		case 3:
			followListView.invalidateViews();
			break;
		}
		
	}
	
	public boolean getActivityStatus() {
		return active;
	}
	
	public int getCurTabIndex() {
		return currIndex;
	}

	/**
	 * All four labels are reset to black before the chosen one turns red; an index outside 0–3 is
	 * still stored but leaves every label black.
	 */
	public void setCurTabIndex(int index) {
		cctvChannel.setTextColor(Color.BLACK);
		sateChannel.setTextColor(Color.BLACK);
		localChannel.setTextColor(Color.BLACK);
		followChannel.setTextColor(Color.BLACK);

		currIndex = index;

		if (currIndex == CCTV_CHANNEL) {
			cctvChannel.setTextColor(Color.RED);
		} else if (currIndex == SATE_CHANNEL) {
			sateChannel.setTextColor(Color.RED);
		} else if (currIndex == LOCAL_CHANNEL) {
			localChannel.setTextColor(Color.RED);
		} else if (currIndex == FOLLOW_CHANNEL) {
			followChannel.setTextColor(Color.RED);
		}
	}
	
	public ProgNaviListView getFollowListView() {
		return this.followListView;
	}
	
	/**
	 * Returns the same value as getCurTabIndex.
	 */
	public int getCheckedId() {
			return currIndex;
	}

	public void setSelectedItemId(int position) {
		this.selectedItemId = position;
	}
	
	/**
	 * Looks up selectedItemId, set earlier by setSelectedItemId, in the list of the current tab;
	 * returns null when currIndex is outside 0–3.
	 */
	public ChannelNodeInfo getSelectedChannelItem() {
		ChannelNodeInfo channelNodeInfo = null;
		if (currIndex == CCTV_CHANNEL) {
			channelNodeInfo = cctvListView.getSelectedChannelItem(selectedItemId);
		}
		else if (currIndex == SATE_CHANNEL) {
			channelNodeInfo = sateListView.getSelectedChannelItem(selectedItemId);
		}
		else if (currIndex == LOCAL_CHANNEL) {
			channelNodeInfo = localListView.getSelectedChannelItem(selectedItemId);
		}
		else if (currIndex == FOLLOW_CHANNEL) {
			channelNodeInfo = followListView.getSelectedChannelItem(selectedItemId);
		}
		return channelNodeInfo;
	}
	
	public void removeFollowChannel(ChannelNodeInfo channelNodeInfo) {
		followListView.removeChannelNodeInfo(channelNodeInfo);
	}
	
	/**
	 * loadFlag is passed unchanged to the chosen list; callers pass channel constants or 4 as
	 * flags.
	 */
	public void loadData(int tmpTabIndex, int loadFlag) {
		switch(tmpTabIndex) {
		case 0:
			cctvListView.loadData(loadFlag);
			break;
		case 1:
			sateListView.loadData(loadFlag);
			break;
		case 2:
			localListView.loadData(loadFlag);
			break;
		case 3:
			followListView.loadData(loadFlag);
			break;
		}
	}
	


}
