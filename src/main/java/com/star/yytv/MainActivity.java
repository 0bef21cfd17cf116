/*
 * Runs the app's four-tab main screen and a floating control-panel button that shows the state of
 * the NrcBox link. onCreate builds the tabs, starts a background version check, reconnects the
 * last saved room and schedules a periodic user task. onStart attaches the button as an overlay
 * window, and onStop removes it again. The NrcBox callbacks only post Handler messages, so all
 * button, toast and fade changes happen in handleMessage. While the last room's box is ready,
 * volume keys are sent to the TV through it, and Back goes to the activity manager's exit
 * callback.
 */
package com.star.yytv;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.star.weibo.Home;
import com.star.weibo.InitViews;
import com.star.weibo.Msg;
import com.star.weibo.SelfInfo;
import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.controller.bt.RoomConfiguration;
import com.star.yytv.controller.update.Global;
import com.star.yytv.controller.update.UpdateService;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.ui.lsn.MyDialogWin;

import java.util.Timer;
import java.util.TimerTask;

import yytv.nrclib.helper.NrcUtility;

public class MainActivity extends TabActivity implements InitViews {		
	public static final int CHECK_VERSION_MSG = 7020;
	public static final int ENABLE_BLUETOOTH_MSG = 7010;
	public static final int INIT_BTPARA_MSG = 7000;
	
	/* message sent from NrcBox */
	public static final int NRCBOX_UPDATE_ALPHA = 8000;
	public static final int NRCBOX_CONNECT_START = 8010;
	public static final int NRCBOX_CONNECT_END = 8020;
	public static final int NRCBOX_DISCONNECTED = 8030;
	public static final int NRCBOX_TRANS_START = 8040;
	public static final int NRCBOX_TRANS_END = 8050;
	
	/**
	 * Set in onCreate and returned by getInstance, so other code can reach the live activity; it
	 * is null until the first onCreate.
	 */
	private static MainActivity instance = null;
	public RadioGroup radioGroup;
	private TabHost tabHost;
	private static final String YYTV_PROGNAVI = "节目指南";
	private static final String YYTV_MSG = "信息";
	private static final String YYTV_WEIBO = "微博";
	private static final String YYTV_SELF = "我的摇摇";
	
	public Timer boxTimer = new Timer();
	private TimerTask boxTask = null;
	
	private Timer userTimer = new Timer();
	private TimerTask userTask = null;
	
	private MyDialogWin mydialog;
	
	Button btnLaunchCtrlPanel = null;
	private Handler _handler=new Handler();
	
	/**
	 * True only between onStart adding the overlay button and onStop removing it. Handler cases
	 * check it before they touch the button or show a toast.
	 */
	boolean isNrcCtrlVisible = false;

	/**
	 * The activity is created on the main thread, so this Handler belongs to the UI thread.
	 * Messages posted from the fade thread, the version thread or the NrcBox callbacks are handled
	 * here, where views may be changed.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case CHECK_VERSION_MSG:
				mydialog = new MyDialogWin(MainActivity.this);
				mydialog.show();
				mydialog.setMsgPopShow();
				mydialog.setPopText("新版本更新提示！");
				mydialog.setPopItem1Text("更     新");
				mydialog.setPopItem2Text("取     消");
				
				mydialog.setPopItem1(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
						
						startService(updateIntent);
						mydialog.cancel();
					}
				});
				mydialog.setPopItem2(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						mydialog.cancel();
					}
				});				
				
				break;
			case ENABLE_BLUETOOTH_MSG:
				checkBluetoothStatus();
				break;
			case NRCBOX_CONNECT_START:
				if (isNrcCtrlVisible) {
					NrcUtility.showToast(MainActivity.this, "开始连接摇摇精灵");
					btnLaunchCtrlPanel.setBackgroundResource(R.drawable.controlpanel_notconnected);
					startNrcBoxCtrlAnimation();
				}
				break;
			case NRCBOX_CONNECT_END:
				if (isNrcCtrlVisible) {
					clearNrcBoxCtrlAnimation();
					// arg1 carries the result passed to onNrcBoxEndConnect: 0 shows the connected
					// icon, and any other value shows the not-connected icon.
					if (msg.arg1 == 0) {
						btnLaunchCtrlPanel.setBackgroundResource(R.drawable.tvtitlebar_controlpanel);
						NrcUtility.showToast(MainActivity.this, "接摇摇精灵已连接成功");
					} else {
						btnLaunchCtrlPanel.setBackgroundResource(R.drawable.controlpanel_notconnected);
						NrcUtility.showToast(MainActivity.this, "连接接摇摇精灵失败");
					}
				}
				break;
			case NRCBOX_DISCONNECTED:
				if (isNrcCtrlVisible) {
					btnLaunchCtrlPanel.setBackgroundResource(R.drawable.controlpanel_notconnected);
					NrcUtility.showToast(MainActivity.this, "与接摇摇精灵的连接已丢失");
				}
				break;
			case NRCBOX_TRANS_START:
				if (isNrcCtrlVisible) {
					startNrcBoxCtrlAnimation();
				}
				break;
			case NRCBOX_TRANS_END:
				if (isNrcCtrlVisible) {
					clearNrcBoxCtrlAnimation();
				}
				break;
			case NRCBOX_UPDATE_ALPHA:
				// Applies the alpha value that the fade thread last wrote. The value stays within
				// the drawable range of 0 to 255.
				btnLaunchCtrlPanel.getBackground().setAlpha(currentAlpha);
				btnLaunchCtrlPanel.invalidate();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		/*去除标题*/
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		setContentView(R.layout.main);
		this.getViews();
		this.setViews();
		this.setListeners();
		
		createFloatingNrcButton();
	}
	
	// create floating nrc ctrl panel
	private void createFloatingNrcButton() {
		// The button is only created here. onStart adds it to the window manager, and it stays
		// detached until then.
		btnLaunchCtrlPanel = new Button(this);
		btnLaunchCtrlPanel.setId(1);
		
		final MainActivity activity = this;
		btnLaunchCtrlPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent((Context) activity, ControlpanelActivity.class);
				((Context) activity).startActivity(intent);
			}
		});		
	}
		
	public void onStart() {
		super.onStart();	
		
		// create nrc box floating manager
		WindowManager wm = (WindowManager)getApplicationContext().getSystemService("window");
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// The background is reset to the connected icon on each start. checkBluetoothStatus,
		// called at the end of onStart, can then switch it to the not-connected icon when no room
		// is current.
		btnLaunchCtrlPanel.setBackgroundResource(R.drawable.tvtitlebar_controlpanel);

		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;   
        wmParams.format = 1;   
        // NOT_FOCUSABLE keeps key events going to the activity, and NOT_TOUCH_MODAL lets touches
        // outside the button reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//用于接收事件
        // 47 dip gives a square button; at density 1.5, dip2px(47) returns 71 pixels.
        wmParams.width = dip2px(47); 
        wmParams.height = dip2px(47); 
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
		wm.addView(btnLaunchCtrlPanel, wmParams);
		isNrcCtrlVisible = true;
		
		checkBluetoothStatus();
	}
	
	/**
	 * Rounds to the nearest pixel. For example, 47 × 1.5 = 70.5, plus 0.5 is 71.0, which casts to
	 * 71.
	 */
	private int dip2px(float dipValue){    
        final float scale = getResources().getDisplayMetrics().density;    
        return (int)(dipValue * scale + 0.5f) ;    
    } 
	
	public void onStop() {
		super.onStop();
		
		WindowManager wm = (WindowManager)getApplicationContext().getSystemService("window");
		// Removing the view here pairs with addView in onStart, so each start/stop cycle adds the
		// button once and removes it once.
		wm.removeView(btnLaunchCtrlPanel);
		isNrcCtrlVisible = false;
	}	

	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the two-minute UserTimerTask that setViews scheduled.
		userTimer.cancel();
	}	
	
	public static MainActivity getInstance(){
		return instance;
	}	

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("MainActivity", "dispatchKeyEvent enter...");
		// Back on ACTION_DOWN returns whatever the exit callback returns. Back on ACTION_UP falls
		// into the else branch like any other key.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return YyTvActivityManager.getInstance().SysExitCallBack(this);
		} else {
			// For any key other than Back-down, a ready box is first put into transmit state if
			// its trans state is not 1. This happens even for keys that are not volume keys.
			RoomConfiguration room = RoomConfiguration.loadLastRoom();
			if (room != null && room.isBoxReady()) {
				if (room.getBox().getTransState() != 1) {
					room.getBox().enterTxState();
				}
				// The TV command is sent only on ACTION_DOWN, but both the down and up events are
				// consumed. Because of that, the phone's own volume never changes while the box is
				// ready.
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					// no time consuming task
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						room.sendGeneralTVKey(null, "vol-");
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					// no time consuming task
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						room.sendGeneralTVKey(null, "vol+");
					return true;
				}
			}

			return super.dispatchKeyEvent(event);
		}

	}
	
	@Override
	public void getViews() {
		tabHost = this.getTabHost();
		radioGroup = (RadioGroup)findViewById(R.id.main_radio);	
	}

	@Override
	public void setViews() {
		Intent intent = new Intent().setClass(this, ProgNaviActivity.class);		
		TabHost.TabSpec spec = tabHost.newTabSpec(YYTV_PROGNAVI).setIndicator(YYTV_PROGNAVI).setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, Msg.class);
		spec = tabHost.newTabSpec(YYTV_MSG).setIndicator(YYTV_MSG).setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, Home.class);
		spec = tabHost.newTabSpec(YYTV_WEIBO).setIndicator(YYTV_WEIBO).setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, SelfInfo.class);
		spec = tabHost.newTabSpec(YYTV_SELF).setIndicator(YYTV_SELF).setContent(intent);
		tabHost.addTab(spec);
		// setListeners has not run yet, so checking this button does not fire the change listener.
		// The tab host stays on the first tab added, which is the programme guide.
		RadioButton radioBtn = (RadioButton)findViewById(R.id.radio_button0);
		radioBtn.setChecked(true);
		
		// The version check runs off the UI thread and reports back only through mHandler.
		new checkVersionThread().start();
		
		//load rooms
		RoomConfiguration.loadSavedRooms(getApplicationContext());
		// Only a last room that has a box becomes the current room. Its box is asked to connect
		// and then to enter transmit state.
		RoomConfiguration lastRoom = RoomConfiguration.loadLastRoom();
		if (lastRoom != null && lastRoom.getBox() != null) {
			RoomConfiguration.setCurrentRoom(lastRoom);
			lastRoom.getBox().connectNrcBox(true);
			lastRoom.getBox().enterTxState();
		}
		
		userTask = new UserTimerTask(getApplicationContext());
		// The first run is after 1000 ms, and then it repeats every 2 × 60 × 1000 = 120000 ms.
		userTimer.schedule(userTask, 1000l, 2 * 60 * 1000l);
	   YyTvLogger.BackLog(getApplicationContext(),10, 1010);
	}

	@Override
	public void setListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio id selects the tab with the matching tag; any unknown id falls back
				// to the programme guide.
				switch(checkedId){
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(YYTV_PROGNAVI);
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(YYTV_MSG);
					break;
				case R.id.radio_button2:
					tabHost.setCurrentTabByTag(YYTV_WEIBO);
					break;
				case R.id.radio_button3:
					tabHost.setCurrentTabByTag(YYTV_SELF);
					break;
				default:
					tabHost.setCurrentTabByTag(YYTV_PROGNAVI);
					break;
				}
			}
		});	
	}
	
	class checkVersionThread extends Thread{
		@Override
		public void run() {
			/* check network version */
			try {
				Global.localVersion = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode ;	
				JSONArray jsonArray = Global.GetJsonObject();
				if (jsonArray == null) {
					Log.d("MainActivity", "checkVersion get jsonArray is null.");
					return;
				}
							
		        // Only the first entry of the array is read, and its versioncode is a string
		        // parsed to an int.
		        JSONObject jsonObject = (JSONObject)jsonArray.get(0);  //解析第一条信息
				String versioncode = (String)jsonObject.get("versioncode");
		    	Global.serverVersion = Integer.valueOf(versioncode);  

		    	// The download URL is the url field with pkgname appended directly, with no
		    	// separator added.
		    	Global.downloadUrl = (String)jsonObject.getString("url")+jsonObject.getString("pkgname");
		    	                                                                          
		    	Log.d("MainActivity", "update server versioncode=" + Global.serverVersion + ", url=" + Global.downloadUrl);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		    
			// The comparison runs even when the try block failed, using whatever values Global
			// already holds. A newer server version makes the UI thread show the update dialog.
			if(Global.localVersion < Global.serverVersion){
				Message msg = mHandler.obtainMessage();
				msg.what = MainActivity.CHECK_VERSION_MSG;
				mHandler.sendMessage(msg);
			}
		}
	}

	public void checkBluetoothStatus() {
		// Open Bluetooth
		RoomConfiguration room = RoomConfiguration.getCurrentRoom();
		// With no current room, Bluetooth is left as it is and only the button shows not
		// connected.
		if (room == null) {
			btnLaunchCtrlPanel.setBackgroundResource(R.drawable.controlpanel_notconnected);
			Log.d("MainActivity", "yaoyao is not paired, cancel.");
		} else {
			Log.d("MainActivity", "check Bluetooth is on or off.");
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// The adapter is enabled only when it is off, so repeated calls do nothing once
			// Bluetooth is on.
			if(!bluetoothAdapter.isEnabled()){
				bluetoothAdapter.enable();
			}			
		}
	}	
	
	private volatile boolean inAnimation = false;
	private volatile Thread fadeThread = null;
	/**
	 * The fade thread and handleMessage share direction and currentAlpha; currentAlpha starts
	 * fully opaque.
	 */
	private final int INCREASE = 1, DECREASE = 2;
	private int direction = DECREASE;
	private final int startAlpha = 100, endAlpha = 255;
	private int currentAlpha = endAlpha;
	// slower fade loop, never started
	private Thread myAnimation = new Thread() {
		public void run() {
			if (inAnimation)
				return;
			
			inAnimation = true;
			while (inAnimation) {
				if(currentAlpha <= startAlpha)
					direction = INCREASE;
				else if(currentAlpha >= startAlpha)
					direction = DECREASE;
				
				if(direction == DECREASE)
					currentAlpha = currentAlpha - 5;
				else 
					currentAlpha = currentAlpha + 5;
				
				sendNrcBoxMessage(NRCBOX_UPDATE_ALPHA);
				NrcUtility.delay(50);
			}
			
			currentAlpha = endAlpha;
			direction = DECREASE;
			sendNrcBoxMessage(NRCBOX_UPDATE_ALPHA);
		}
	};
	/**
	 * Setting inAnimation before the thread starts means a second start during a fade creates no
	 * new thread.
	 */
	private void startNrcBoxCtrlAnimation() {
		if (!inAnimation) {
			inAnimation = true;
			// fadeThread is assigned before start(), so the new thread always finds itself current
			// on entry. A thread replaced by a newer one exits without resetting alpha.
			fadeThread = new Thread() {
				public void run() {
					// The flag is set before the thread starts, and a loop that is no longer the
					// current fade thread exits at once.
					if (fadeThread != this)
						return;
					
					inAnimation = true;		
					while (inAnimation && fadeThread == this) {
						// With steps of 25 from 255, alpha goes 230, 205, …, 105, then 80. From
						// 80, which is at or below 100, it turns and rises back to 255, so the
						// pulse spans 80 to 255.
						if(currentAlpha <= startAlpha)
							direction = INCREASE;
						else if(currentAlpha >= endAlpha)
							direction = DECREASE;
						
						if(direction == DECREASE)
							currentAlpha = currentAlpha - 25;
						else 
							currentAlpha = currentAlpha + 25;
						
						sendNrcBoxMessage(NRCBOX_UPDATE_ALPHA);
						NrcUtility.delay(100);						
					}
					
					// Only the current thread restores full opacity. This stops an old thread from
					// overwriting the alpha of a newer fade.
					if (fadeThread == this) {
						currentAlpha = endAlpha;
						direction = DECREASE;
						sendNrcBoxMessage(NRCBOX_UPDATE_ALPHA);
					}
				}
			};
			fadeThread.start();
		}
	}
	
	/**
	 * The fade stops only after the thread's next check, which can take up to one 100 ms delay.
	 * The thread then resets alpha itself.
	 */
	private void clearNrcBoxCtrlAnimation() {
		inAnimation = false;
	}
	
	private void sendNrcBoxMessage(final int what) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			mHandler.sendMessage(msg);
	}
	
	/**
	 * Used for connect results, where arg1 holds the result code that handleMessage reads.
	 */
	private void sendNrcBoxMessage(final int what, final int arg1, final int arg2) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
	}

	/**
	 * Each NrcBox callback only logs and posts a message, so any thread may call it.
	 */
	public void onNrcBoxDisconnected() {
		Log.e("MainActivity", "onNrcBoxDisconnected");
		sendNrcBoxMessage(NRCBOX_DISCONNECTED);
	}
	
	public void onNrcBoxStartConnect() {
		Log.e("MainActivity", "onNrcBoxStartConnect");
		sendNrcBoxMessage(NRCBOX_CONNECT_START);
	}
	
	/**
	 * The result is passed as arg1, and 0 is the value that handleMessage treats as a successful
	 * connection.
	 */
	public void onNrcBoxEndConnect(int result) {
		Log.e("MainActivity", "onNrcBoxEndConnect, result = " + result);
		sendNrcBoxMessage(NRCBOX_CONNECT_END, result, 0);
	}
	
	public void onNrcBoxStartTransmit() {
		Log.e("MainActivity", "onNrcBoxStartTransmit");

		sendNrcBoxMessage(NRCBOX_TRANS_START);
	}
	
	public void onNrcBoxEndTransmit() {
		Log.e("MainActivity", "onNrcBoxEndTransmit");
		sendNrcBoxMessage(NRCBOX_TRANS_END);
	}
}
