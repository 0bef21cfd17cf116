/*
 * Presents a TV remote screen as three swipeable pages (number pad, main controls and menu
 * navigation) and turns each button tap into a named key string that is sent through the current
 * room's configuration. onCreate sets up vibration and shake handling, then runs getViews,
 * setViews and setListeners in that order: setViews needs the pager and page list that getViews
 * builds, and setListeners needs the buttons that getViews looked up. Each key tap vibrates
 * briefly. If there is no current room, or its box is not configured, the tap opens the purchase
 * screen and finishes this one instead of sending. The activity also finishes itself on back, on
 * shake, and whenever it pauses, stops or is destroyed.
 */
package com.star.yytv;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.star.weibo.InitViews;
import com.star.yytv.controller.bt.RoomConfiguration;
import com.star.yytv.model.db.BluetoothProtocolHelper;
import com.star.yytv.ui.adapter.ViewPagerAdapter;
import com.star.yytv.ui.lsn.ShakeListener;

import java.util.ArrayList;

import yytv.nrclib.helperobj.NrcIrProtocol;

public class ControlpanelActivity extends Activity implements InitViews{
	/**
	 * Message code that mHandler matches to dismiss the popup; DelayThread posts it.
	 */
	private final int DELAY_END_MSG = 6060;
	
	//按键Button
	private Button shutdown = null;
	private Button mute = null;
	private Button channel_up = null;
	private Button channel_down = null;
	private Button vol_up = null;
	private Button vol_down = null;
	private Button num0 = null;
	private Button num1 = null;
	private Button num2 = null;
	private Button num3 = null;
	private Button num4 = null;
	private Button num5 = null;
	private Button num6 = null;
	private Button num7 = null;
	private Button num8 = null;
	private Button num9 = null;
	private Button num_back = null;
	private Button menu_back = null;
	private Button menu = null;
	private Button menu_quit = null;
	private Button menu_left = null;
	private Button menu_right = null;
	private Button menu_down = null;
	private Button menu_up = null;
	private Button menu_ok = null;
	private Button controlpanel_left = null;
	private Button controlpanel_right = null;
	private Button menupanel_left = null;
	private Button numpanel_right = null;
	

	//摇一摇
	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;
	/**
	 * Preferences store "yytvSetting", read for the isShakeTo and isVibrate flags; both count as
	 * true when they were never saved.
	 */
	private SharedPreferences sp;
	//视图切换
	private ViewPager viewPager; //对应的viewPager
	/**
	 * Pages in pager order: index 0 number pad, 1 main control panel, 2 menu panel; the button
	 * lookups and every setCurrentItem index depend on this order.
	 */
	private ArrayList<View> pageViews;//view数组
	
	//遥控参数
	private NrcIrProtocol protocol = null;
	
	/**
	 * Popup closed by quitActivity and by mHandler; each sets it back to null after dismissing so
	 * a later close skips it.
	 */
	private PopupWindow popWindow = null;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yytv_panel);
        mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		// The listener is stopped first so one shake acts only once; the pattern {100,200} waits
		// 100 ms and vibrates 200 ms, so the cancel at 300 ms falls at its end, and then the
		// activity finishes.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() { 
			public void onShake(){ 
				mShakeListener.stop();
				startVibrato(100,200);
			        new Handler().postDelayed(new Runnable(){ 
				         public void run() {	          mVibrator.cancel();
		        	endMe();
		         }   }, 300 );         
			} 
		}); 
		sp = getSharedPreferences("yytvSetting", MODE_PRIVATE);// 得到对象
		// Shake-to-exit stays on unless the preference was saved as false; when off, the listener
		// is stopped right after being created.
		Boolean isShakeTo = sp.getBoolean("isShakeTo", true);
		if (!isShakeTo)
		{
			mShakeListener.stop();
		}
		// Order matters: setViews and setListeners both use fields that getViews fills.
		getViews();
		setViews();
		setListeners();
    }
    /**
     * 对实例化类进行属性初始化
     */
	public void getViews() {
		// Pages are inflated with a null parent so the pager adapter can attach them later; their
		// buttons are found through each page view, since these views are not in the activity's
		// window yet.
		pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
		pageViews.add(inflater.inflate(R.layout.yytv_control_numpanel, null));
        pageViews.add(inflater.inflate(R.layout.yytv_control_panel, null));
        pageViews.add(inflater.inflate(R.layout.yytv_control_menupanel, null));

		//初始化Button
		shutdown = (Button) pageViews.get(1).findViewById(R.id.shutdown);
		mute = (Button) pageViews.get(1).findViewById(R.id.mute);
		channel_up = (Button) pageViews.get(1).findViewById(R.id.channel_up);
		channel_down = (Button) pageViews.get(1).findViewById(R.id.channel_down);
		vol_up = (Button) pageViews.get(1).findViewById(R.id.vol_up);
		vol_down = (Button) pageViews.get(1).findViewById(R.id.vol_down);
		controlpanel_left = (Button) pageViews.get(1).findViewById(R.id.controlpanel_left);
		controlpanel_right = (Button) pageViews.get(1).findViewById(R.id.controlpanel_right);
		
		menu_back = (Button) pageViews.get(2).findViewById(R.id.menu_back);
		menu = (Button) pageViews.get(2).findViewById(R.id.menu);
		menu_quit = (Button) pageViews.get(2).findViewById(R.id.menu_quit);
		menu_left = (Button) pageViews.get(2).findViewById(R.id.menu_left);
		menu_right = (Button) pageViews.get(2).findViewById(R.id.menu_right);
		menu_up = (Button) pageViews.get(2).findViewById(R.id.menu_up);
		menu_down = (Button) pageViews.get(2).findViewById(R.id.menu_down);
		menu_ok = (Button) pageViews.get(2).findViewById(R.id.menu_ok);
		menupanel_left = (Button) pageViews.get(2).findViewById(R.id.menupanel_left);
		
		num_back = (Button) pageViews.get(0).findViewById(R.id.num_back);
		num0 = (Button) pageViews.get(0).findViewById(R.id.num0);
		num1 = (Button) pageViews.get(0).findViewById(R.id.num1);
		num2 = (Button) pageViews.get(0).findViewById(R.id.num2);
		num3 = (Button) pageViews.get(0).findViewById(R.id.num3);
		num4 = (Button) pageViews.get(0).findViewById(R.id.num4);
		num5 = (Button) pageViews.get(0).findViewById(R.id.num5);
		num6 = (Button) pageViews.get(0).findViewById(R.id.num6);
		num7 = (Button) pageViews.get(0).findViewById(R.id.num7);
		num8 = (Button) pageViews.get(0).findViewById(R.id.num8);
		num9 = (Button) pageViews.get(0).findViewById(R.id.num9);
		numpanel_right = (Button) pageViews.get(0).findViewById(R.id.numpanel_right);
		// The pager itself is part of yytv_panel, so it is the only lookup made through the
		// activity.
		viewPager = (ViewPager) findViewById(R.id.panel_pages);  
	}

	/**
	 * 视图控件位置摆放和样式
	 */
	public void setViews() {
        //视图切换
        viewPager.setAdapter(new ViewPagerAdapter(pageViews)); 
        // Opens on the middle page, index 1; the edge buttons move between it and pages 0 and 2.
        viewPager.setCurrentItem(1);
        // The STB protocol is read between opening and closing the helper; only its ids are logged
        // here, and a null result just skips the log.
        BluetoothProtocolHelper protocolData = BluetoothProtocolHelper.getInstance(this);
        protocolData.open();
        protocol = protocolData.getProtocol("STB");
        protocolData.close();
    	if (protocol != null)
    	{
    		Log.d("ControlpanelActivity","protocolId="+protocol.getProtocolId()+", subProtocolId="+protocol.getSubProtocolId());
    	}
        LinearLayout frame = (LinearLayout) this.findViewById(R.id.mainLayout);
        // 设置可获得焦点  
        frame.setFocusable(true);  
        frame.setFocusableInTouchMode(true);
        //监听返回按键
        frame.setOnKeyListener( new OnKeyListener() { 
            @Override 
            public boolean onKey(View v, int keyCode, KeyEvent event) { 
               // Only the ACTION_DOWN of back is handled, so the matching up event does not
               // trigger a second quit; returning false still lets the system process the key.
               if( event.getAction()==KeyEvent.ACTION_DOWN ) {
                  switch ( keyCode ) { 
                     case KeyEvent.KEYCODE_BACK:
                    	 Log.d("ControlpanelActivity", "cancel key enter.");
                    	 quitActivity();
                         break; 
                  } 
               } 
               return false;
            } 
         } );
	}
	/**
	 * 按键发射信号
	 */
    private void sendKeySignal(String keyType)
    {
        // Pattern {100,100} waits 100 ms then vibrates 100 ms, and the cancel at 200 ms matches
        // its end.
        startVibrato(100,100);
        new Handler().postDelayed(new Runnable(){ 
	         public void run() {
	        	mVibrator.cancel();
	         }   }, 200 );
        RoomConfiguration currRoom;
        currRoom = RoomConfiguration.getCurrentRoom();
        // With no current room, or a room whose box is not configured, no key is sent: the
        // purchase screen opens and this activity finishes.
        if (currRoom == null)
        {
        	Intent intent = new Intent(this,YytvBuyActivity.class);
    		startActivity(intent);
    		quitActivity();
        }
        else
        {
	    	if (!currRoom.isBoxConfigured())
	    	{
	    		Intent intent = new Intent(this,YytvBuyActivity.class);
	    		startActivity(intent);
	    		quitActivity();
	    	}
	    	else
	    	{
	    		// keyType is one of the names set in setListeners, such as "power", "vol+" or
	    		// "key5"; the first argument is passed as null.
	    		currRoom.sendGeneralTVKey(null, keyType);
	    	}
        }
    }
    /**
     * 控制面板各按键的实现
     */
	public void setListeners() {
		// Each key button sends one fixed key name; the digit buttons send "key0" to "key9".
		shutdown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("power");
			}
		});
		mute.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("mute");
			}
		});
		channel_up.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("ch+");
			}
		});
		channel_down.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("ch-");
			}
		});
		vol_up.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("vol+");
			}
		});
		vol_down.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("vol-");
			}
		});
		num1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key1");
			}
		});
		num2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key2");
			}
		});
		num3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key3");
			}
		});
		num4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key4");
			}
		});
		num5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key5");
			}
		});
		num6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key6");
			}
		});
		num7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key7");
			}
		});
		num8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key8");
			}
		});
		num9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key9");
			}
		});
		num0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("key0");
			}
		});
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("menu");
			}
		});
		menu_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("ok");
			}
		});
		menu_up.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("up");
			}
		});
		menu_down.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("down");
			}
		});
		menu_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("left");
			}
		});
		menu_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("right");
			}
		});
		// menu_back and num_back both send "back", so that key is reachable from the menu page and
		// the number page.
		menu_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("back");
			}
		});
		menu_quit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("exit");
			}
		});
		num_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendKeySignal("back");
			}
		});
		// The four edge buttons only change pages and send nothing: the control panel goes left to
		// 0 and right to 2, and the number and menu pages both return to 1.
		controlpanel_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				viewPager .setCurrentItem(0);				
			}
		});
		controlpanel_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				viewPager .setCurrentItem(2);				
			}
		});
		menupanel_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				viewPager .setCurrentItem(1);				
			}
		});
		numpanel_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				viewPager .setCurrentItem(1);				
			}
		});
	}
	
	private void endMe(){
	    	quitActivity();
	}
	/**
	 * m and n form the vibrate pattern, m ms of pause then n ms of vibration, and -1 plays it
	 * once; with isVibrate false nothing vibrates and only a log line is written.
	 */
	private void startVibrato(int m,int n){ //定义震动
		if(sp.getBoolean("isVibrate", true)){
			long [] pattern = {m,n};
			mVibrator.vibrate(pattern,-1);           //不重复
			Log.v("isVibrate", "on");
		}else{
			Log.v("isVibrate", "off");
		}
	}
	 
	protected void onDestroy(){
		super.onDestroy();
		// The shake listener is stopped here so that sensing ends with the activity.
		if(mShakeListener!=null){
			mShakeListener.stop();
		}
		quitActivity();
	}
	/**
	 * Leaving the foreground finishes the activity, so it is rebuilt from onCreate each time it is
	 * opened.
	 */
	protected void onPause(){
		super.onPause();
		quitActivity();
	}
	
	protected void onStop(){
		super.onStop();
		quitActivity();
	}
	
	/**
	 * Shared exit path for back, shake, the lifecycle callbacks and the missing-room case; it can
	 * run several times in one shutdown (onPause, onStop, onDestroy), and the null reset keeps the
	 * popup from being dismissed twice.
	 */
	private void quitActivity()
	{
		if (popWindow != null)
		{
			popWindow.dismiss();
			popWindow = null;            
		}
		finish();		
	}
    /**
     * 1秒后发送关闭弹窗的消息
     */
    class DelayThread extends Thread {
        /**
         * Sleeps one second off the main thread, then hands DELAY_END_MSG to mHandler, so the
         * popup is dismissed on the thread that created the handler.
         */
        public void run()  {
            try   {
                Thread.sleep(1000);    
            } catch(Exception e){           
            }
            Message msg = mHandler.obtainMessage();
            msg.what = DELAY_END_MSG;
            mHandler.sendMessage(msg);
        }
    }  
    
    /**
     * Created during activity construction, so it runs on the main thread; an exception from
     * dismiss is ignored and leaves popWindow set.
     */
    private Handler mHandler =  new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case DELAY_END_MSG:
    	        if (popWindow != null)
    	        {
	        		try 
	    			{
	        			popWindow.dismiss();
	        			popWindow = null;
	    			} catch (Exception e){}
    	        }
    			break;
    		default:
    			break;
    		}
    	}
    };
}
