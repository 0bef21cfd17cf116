/*
 * Shows the signed-in Weibo user's name, portrait and following, post and follower counts, and
 * offers a menu that opens settings, guide, feedback, operator and remote-control screens. It also
 * keeps the vibrate and shake-to-remote switches in the "yytvSetting" preferences. When an OAuth
 * token is ready and no user is loaded, an AsyncDataLoader runs asyncCallback, whose onStart
 * fetches the user and whose onFinish fills the header views. The shared `user` field gates the
 * following, posts, followers and share actions, and logging out resets it to null along with the
 * token. A shake stops the listener, vibrates if allowed, and opens ControlpanelActivity 300 ms
 * later.
 */
package com.star.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.weibo.buf.WeiboBuffer;
import com.star.weibo.db.CommentDBAdapter;
import com.star.weibo4j.model.User;
import com.star.weibo4j.model.WeiboException;
import com.star.yytv.BackTask;
import com.star.yytv.ControlpanelActivity;
import com.star.yytv.Log;
import com.star.yytv.MainActivity;
import com.star.yytv.R;
import com.star.yytv.SplashActivity;
import com.star.yytv.YytvGuide;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.controller.setting.BluetoothSettingData;
import com.star.yytv.controller.setting.GivebackActivity;
import com.star.yytv.controller.setting.PrefOperActivity;
import com.star.yytv.controller.setting.SettingActivity;
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.db.UserActivityParam;
import com.star.yytv.model.net.Province;
import com.star.yytv.ui.lsn.MyDialogWin;
import com.star.yytv.ui.lsn.ShakeListener;

public class SelfInfo extends Activity 
{
    private LinearLayout weibo_top;
    private ImageView icon;
    private TextView name;
    private LinearLayout attentionLayout;
    private TextView attention;
    private LinearLayout weiboLayout;
    private TextView weibo;
    private LinearLayout fansLayout;
    private TextView fans;
    private LinearLayout selfabout;
    private LinearLayout selffriend;
    private LinearLayout selfatyytv;
    private LinearLayout selfjingling;
    private LinearLayout selfguide;
    private LinearLayout selfinfo_buy;
    private LinearLayout selfinfo_giveback;
    private LinearLayout selfinfo_setoper;
    private TextView selfinfo_opername;
    
    /**
     * Both checkboxes mirror the "isShakeTo" and "isVibrate" keys, which default to true when
     * absent.
     */
    private CheckBox isShakeTo;
    private CheckBox isVibrate;
    /**
     * Reassigned to whichever preferences file was opened last ("yytvSetting" or
     * "yytvpasswordFile"), so each use fetches it again rather than trusting its current file.
     */
    private SharedPreferences sp;
   
    private MyDialogWin mydialog;
    private Button weibo_login;
    private Button titleRefresh;
    private Vibrator mVibrator;
    
    public static final String USER = "user";
    /**
     * Null until asyncCallback loads a profile, and null again after logout; the profile actions
     * check it before using user.getId().
     */
    private User user = null;
    private ProgressDialog dialog;
    private ShakeListener mShakeListener = null;
    /**
     * Rebuilt on every onResume so the operator name shown is re-read each time the screen
     * returns.
     */
    private BluetoothSettingData setting = null ;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfinfo);
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        mShakeListener = new  ShakeListener(this);
        // The listener is stopped first so that one continuing shake does not fire repeatedly; it
        // is started again only in onResume or by the shake checkbox.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				mShakeListener.stop();					
				startVibrato();
                   
				// The 300 ms delay matches the vibration pattern in startVibrato (100 ms wait plus
				// 200 ms buzz), so the buzz finishes before the control panel opens; cancel() ends
				// any leftover vibration.
				new Handler().postDelayed(new Runnable(){
                    public void run() {						
                  	   mVibrator.cancel();             	   
                  	    gotoControlpanel();
                    }}, 300);		
				
			}});
        
        sp = getSharedPreferences("yytvSetting", Context.MODE_PRIVATE);
		// Honours a stored "off" from the first moment; a missing key counts as on.
		if (! sp.getBoolean("isShakeTo", true)){
			mShakeListener.stop();
		}

        // getViews must run first because setViews, setListeners and the loader's dialog all use
        // the fields it fills.
        getViews();
        setViews();
        setListeners();
        // Loads the profile only once per instance while user is still null; the header block is
        // made visible before the data arrives.
        if (OAuthInfoManager.getInstance().tokenIsReady() && user == null) {
            new AsyncDataLoader(asyncCallback).execute();
            weibo_top.setVisibility(View.VISIBLE);
        }
        // Reports function id 1800 through saveActivity each time the screen is created.
        saveActivity(1800);
    }

    /**
     * Balances the stop() calls in onPause and onStop by restarting shake detection when it is
     * enabled, and retries the profile load if a token has appeared but no user is loaded yet.
     */
    protected void onResume() {
        super.onResume();
        sp = getSharedPreferences("yytvSetting", Context.MODE_PRIVATE);
		if (sp.getBoolean("isShakeTo", true)){
			mShakeListener.start();
		}        
        if(OAuthInfoManager.getInstance().tokenIsReady() && user==null)
        {
        	weibo_login.setText("退出微博账户");
        	weibo_top.setVisibility(View.VISIBLE);
        	refresh();
        }
        setting = new BluetoothSettingData(SelfInfo.this);
        selfinfo_opername.setText(setting.getTvOperator());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK is handled; the chosen Province is stored in "yytvpasswordFile" with its
    	// id written as a string, e.g. id 11 becomes "11", and a null province leaves the stored
    	// values unchanged.
    	switch (resultCode) {
    	case RESULT_OK:
    		data.getExtras();
    		Province province=(Province) data.getSerializableExtra("provinceid");
    		if(province!=null)
    		{
    			sp = getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE);
    			sp.edit().putString("prId", ""+province.getId()).commit();
    			sp.edit().putString("prName", province.getName()).commit();
    		}
    		break;
    	}
    }

    /**
     * Stops shake detection and dismisses the progress dialog so neither outlives the activity.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mShakeListener!=null){
			mShakeListener.stop();
		}
        
        if (dialog!=null){
        	dialog.dismiss();
		}
    }
       
    protected void onStop() {
        super.onStop();
        if (mShakeListener!=null){
			mShakeListener.stop();
		}
    }
    
    protected void onPause() {
        super.onPause();
        if (mShakeListener!=null){
			mShakeListener.stop();
		}
    }
    //震动函数
    private void startVibrato(){
    	sp = getSharedPreferences("yytvSetting", Context.MODE_PRIVATE);
   		if (sp.getBoolean("isVibrate", true)){
   			mVibrator.vibrate( new long[]{100,200}, -1); 
   			Log.v("isVibrate", "on");
   		}
   		else{
   			Log.v("isVibrate", "off");
   		}
	}
     //遥控
    private void gotoControlpanel(){
		  Intent intent = new Intent();
	      intent.setClass(SelfInfo.this, ControlpanelActivity.class);
	      this.startActivity(intent);
		}
    
    /**
     * The back key is handed to YyTvActivityManager, whose return value decides whether the event
     * counts as consumed; all other keys take the default path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return YyTvActivityManager.getInstance().SysExitCallBack(SelfInfo.this);
		} else
			return super.onKeyDown(keyCode, event);
	}
    
    /**
     * One listener serves every clickable view and dispatches on the view id; ids without a case,
     * such as the portrait icon, fall to default and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        public void onClick(View source) {
            switch(source.getId()) {
                case R.id.selfinfo_attentionLayout: // 关注
                	showAttention();
                    break;
                	
                case R.id.selfinfo_weiboLayout: //微博
                	showWeibo();
                    break;
                case R.id.selfinfo_fansLayout: //粉丝
                	showFans();
                    break;
                case R.id.selfinfo_at: //关注官方账号
                	gotoAtyytv();
                    break;
                case R.id.selfinfo_friends: //转发
                	gotoShare();
                    break;
                case R.id.selfinfo_setoper:
                	gotoPrefOperActivity();
                	break;
                case R.id.selfinfo_jingling: //微博精灵
                	gotoSetting();
                    break;
                case R.id.selfinfo_buy:
                	gotoBuy();
                	break;
                case R.id.selfinfo_giveback:
                	gotoGiveBack();
                	break;
                case R.id.selfinfo_about:// 关于
                	showSelfAbout();
                    break;
                case R.id.selfinfo_guide://使用向导
                	gotoGuide();
                	break;
                case R.id.weibo_login_on:
                	endContect();
                    break;  
                case R.id.tvtitlebar_refresh:
                	refresh();
                    break;     
                default: 
                    break;
            }
        }
    };
    
    //关注官方账号
    private void gotoAtyytv()
    {
    	if(OAuthInfoManager.getInstance().tokenIsReady())
        {
        	try {
				Sina.getInstance().getWeibo().createFriendshipByScreenName("示例频道");
				WeiboToast.show(this, "关注成功");
			} catch (WeiboException e) {
				WeiboToast.show(this, "您已经关注示例频道，谢谢！");
			}
        }
        else
        {
          MainActivity.getInstance().radioGroup.check(R.id.radio_button2);
        }
    }
    
    //注销
    private void endContect() {
    	if(NetWorkManager.getInstance().isNetworkAvailableWithToast(this))
    	{
    		if(OAuthInfoManager.getInstance().tokenIsReady())
            {
    			mydialog = new MyDialogWin(this);
            	mydialog.show();
            	mydialog.setMsgPopShow();
    			mydialog.setPopText("是否退出微博账户？");
    			mydialog.setPopItem1Text("确     定");
    			mydialog.setPopItem2Text("取     消");
    			//确定按钮响应函数
    			mydialog.setPopItem1(new View.OnClickListener() { 
    				public void onClick(View v) {
    					// If endSession throws, none of the cleanup below runs and the user is
    					// asked to retry; the dialog is cancelled in both cases.
    					try {
    						Sina.getInstance().getWeibo().endSession();
    						// Makes sure WeiboBuffer.weiboDBAdapter exists and is open before the
    						// buffer cleanup calls below, leaving it null if opening throws.
    						if(WeiboBuffer.weiboDBAdapter==null){
    							WeiboBuffer.weiboDBAdapter=new CommentDBAdapter(SelfInfo.this);
    							try{
    								WeiboBuffer.weiboDBAdapter.open();
    							}catch(Exception e){
    								WeiboBuffer.weiboDBAdapter=null;
    							}
    						}
    						// Clears WebView-saved form and HTTP-auth credentials plus the WebView
    						// cache, then resets the header to placeholder text, zero counts and
    						// the default portrait.
    						WebViewDatabase.getInstance(SelfInfo.this).clearUsernamePassword();
    						WebViewDatabase.getInstance(SelfInfo.this).clearHttpAuthUsernamePassword();
    						WeiboBuffer.clearWebViewCache(SelfInfo.this);
    						WeiboBuffer.beforeLogOut(OAuthInfoManager.getInstance().getWeiboUserId(),SelfInfo.this);
    						user = null;
    						name.setText("示例频道");
    						attention.setText("0");
    						weibo.setText("0");
    						fans.setText("0");
    						icon.setImageResource(R.drawable.portrait);
    						// The token is cleared both in memory and in the stored "token" entry
    						// (set to an empty string).
    						OAuthInfoManager.getInstance().setToken(null);
    						sp = getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE);
    						sp.edit().putString("token","").commit();
    						WeiboToast.show(SelfInfo.this.getApplicationContext(),"微博账户已退出。");
    						weibo_top.setVisibility(View.GONE);
    						weibo_login.setText("请登陆微博账户");
    					} catch (WeiboException e) {
    						e.printStackTrace();
    						Log.i("endSession", e.toString());
    						WeiboToast.show(SelfInfo.this.getApplicationContext(),"请重新尝试。");
    					}
    					mydialog.cancel();
    				}
    			});
    			//取消按钮响应函数
    			mydialog.setPopItem2(new View.OnClickListener() { 
    				public void onClick(View v) {  					
    					mydialog.cancel();
    				}
    			});
            }
            else
            {
            	goSplashActivity();
            }
    	}
    	
    }   
  
    private void gotoGuide(){
        Intent intent = new Intent();
        intent.setClass(SelfInfo.this, YytvGuide.class);
        startActivity(intent);
    }
    private void goSplashActivity(){
    	  Intent intent = new Intent();
          intent.setClass(SelfInfo.this, SplashActivity.class);
          startActivity(intent);
    }
    
    private void gotoPrefOperActivity(){
    	Intent intent = new Intent();
    	intent.setClass(SelfInfo.this, PrefOperActivity.class);
    	startActivity(intent);
    }
    
    private void showSelfShop() {
        Intent intent = new Intent();
        intent.setClass(SelfInfo.this, SelfShop.class);
        startActivity(intent);
    }
    
    private void showSelfRules() {
        Intent intent = new Intent();
        intent.setClass(SelfInfo.this, SelfRules.class);
        startActivity(intent);
    }
    
    private void showSelfAbout() {
        Intent intent = new Intent();
        intent.setClass(SelfInfo.this, SelfAbout.class);
        startActivity(intent);
    }
    
    private void gotoSetting() {
        Intent intent = new Intent();
        intent.setClass(SelfInfo.this, SettingActivity.class);
        startActivity(intent);
    }
    
    private void gotoBuy()
    {
    	 // Hands a fixed web address to whatever app handles ACTION_VIEW.
    	 Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse( "http://www.vendor.example:8080/beta/book.php?a=i" )); 
    	 startActivity(it);
    }
    
    private void gotoGiveBack()
    {
    	Intent intent = new Intent();
    	intent.setClass(SelfInfo.this, GivebackActivity.class);
    	startActivity(intent);
    }
    
    /**
     * Sharing needs a loaded user; otherwise it switches MainActivity's radio group to
     * radio_button2.
     */
    private void gotoShare() {
    	if(user != null)
    	{
    		Sina.getInstance().gotoShare(this);
    	}
    	else
    	{
    		MainActivity.getInstance().radioGroup.check(R.id.radio_button2);
    	}
       
    }
    
    private void titleControl() {
    }
    
    // 重新从服务器读取数据
    public void refresh() {
    	if(OAuthInfoManager.getInstance().tokenIsReady())
    		new AsyncDataLoader(asyncCallback).execute();
    }
    
    private void editInfo() {
        Sina.getInstance().goToInfoEditor(this, user);
    }
    
    /**
     * The user id string is parsed to a long for Sina's helpers, and the visit is reported as
     * function id 1810; showWeibo and showFans follow the same pattern with 1820 and 1830.
     */
    private void showAttention() {
    	if(user != null)
    	{
    		Sina.getInstance().showAttention(this, Long.parseLong(user.getId()));
            saveActivity(1810);
    	}
    	else
    	{
    		WeiboToast.show(this.getApplicationContext(), "请先登陆微博账户");
    	}
        
    }
    
    private void showWeibo() {
    	if(user != null)
    	{
    		Sina.getInstance().showWeibo(this, Long.parseLong(user.getId()));
            saveActivity(1820);
    	}
    	else
    	{
    		WeiboToast.show(this.getApplicationContext(), "请先登陆微博账户");
    	}
        
    }
    
    private void showFans() {
    	if(user != null)
    	{
    		Sina.getInstance().showFans(this, Long.parseLong(user.getId()));
            saveActivity(1830);
    	}
    	else
    	{
    		WeiboToast.show(this.getApplicationContext(), "请先登陆微博账户");
    	}
        
    }
    
    private void showTopic() {
    }
    
    private void showFavorite() {
        Sina.getInstance().showFavorite(this);
    }
    
    private void showBlacklist() {
        Sina.getInstance().showBlacklist(this, Long.parseLong(user.getId()));
    }
    
    /**
     * The progress dialog shown in onPrepare is dismissed in onFinish whether or not a user was
     * loaded.
     */
    private AsyncDataLoader.Callback asyncCallback = new AsyncDataLoader.Callback() {
        public void onStart() {
            try {
            	// The profile is fetched only when binding succeeds and the stored Weibo user id
            	// is non-empty. A WeiboException is printed and leaves user unchanged, so onFinish
            	// then skips the view update.
            	if(OAuthInfoManager.getInstance().doBindSinaWeiboUser(SelfInfo.this))
            	{
            		String tempUid = OAuthInfoManager.getInstance().getWeiboUserId();
            		if(tempUid!=null && tempUid.length()>0){
            			user = Sina.getInstance().getWeibo().showUser(tempUid);
            		}
            	}
            	
            } catch(WeiboException e) {
                e.printStackTrace();
            }
        }
        
        public void onPrepare() {
            dialog.show();
        }
        
        public void onFinish() {
            // Counts come from the loaded user: friends count goes to the following label,
            // statuses to posts, and followers to fans. The portrait is loaded asynchronously,
            // keyed by the numeric user id.
            if(user != null) {
                name.setText(user.getScreenName());
                attention.setText(String.valueOf(user.getFriendsCount())); 
                weibo.setText(String.valueOf(user.getStatusesCount()));
                fans.setText(String.valueOf(user.getFollowersCount()));
                AsyncImageLoader.getInstance().loadPortrait(Long.parseLong(user.getId()),
                        user.getProfileImageUrl(), icon);
            }
            
            dialog.dismiss();
        }
    };
    
    /**
     * Creates the progress dialog that asyncCallback shows, so it must run before any load starts.
     * The refresh button is searched for inside the title bar layout, so it is that bar's own
     * tvtitlebar_refresh.
     */
    private void getViews() {
    	dialog = YyProgressDiagFact.getYyProgressDiag(this);
    	titleRefresh = (Button)((LinearLayout) findViewById(R.id.selfinfo_titlebar)).findViewById(R.id.tvtitlebar_refresh);
        icon = (ImageView)findViewById(R.id.selfinfo_userIcon);
        name = (TextView)findViewById(R.id.selfinfo_userName);
        attentionLayout = (LinearLayout)findViewById(R.id.selfinfo_attentionLayout);
        attention = (TextView)findViewById(R.id.selfinfo_guanzhu);
        weiboLayout = (LinearLayout)findViewById(R.id.selfinfo_weiboLayout);
        weibo = (TextView)findViewById(R.id.selfinfo_weibo);
        fansLayout = (LinearLayout)findViewById(R.id.selfinfo_fansLayout);
        fans = (TextView)findViewById(R.id.selfinfo_fans);
        
        selfabout = (LinearLayout)findViewById(R.id.selfinfo_about);
        selffriend = (LinearLayout)findViewById(R.id.selfinfo_friends);
        selfatyytv = (LinearLayout)findViewById(R.id.selfinfo_at);
        selfjingling = (LinearLayout)findViewById(R.id.selfinfo_jingling);
        selfinfo_buy = (LinearLayout)findViewById(R.id.selfinfo_buy);
        selfinfo_giveback=(LinearLayout)findViewById(R.id.selfinfo_giveback);
        selfinfo_setoper=(LinearLayout)findViewById(R.id.selfinfo_setoper);
        weibo_top=(LinearLayout)findViewById(R.id.weibo_top);
        selfinfo_opername=(TextView) findViewById(R.id.selfinfo_opername);
        selfguide = (LinearLayout)findViewById(R.id.selfinfo_guide);
        weibo_login = (Button)findViewById(R.id.weibo_login_on);
        isVibrate=(CheckBox) findViewById(R.id.isVibrate);
        isShakeTo=(CheckBox) findViewById(R.id.isShakeTo);
    }
    
    /**
     * Checkbox states are set here, before setListeners attaches the change listeners, so setting
     * them does not write the preferences back.
     */
    private void setViews() {
    	
    	titleRefresh.setVisibility(View.VISIBLE);
    	if(OAuthInfoManager.getInstance().tokenIsReady())
    	{
    		weibo_login.setText("退出微博帐户");
    	}
    	else
    	{
    		weibo_login.setText("请登陆微博账户");
    	}
    	
    	sp = getSharedPreferences("yytvSetting", Context.MODE_PRIVATE);
    		if ( sp.getBoolean("isVibrate", true)){
    			isVibrate.setChecked(true);
    		}
    		else{
    			isVibrate.setChecked(false);
    		}
    		if ( sp.getBoolean("isShakeTo", true)){
    			isShakeTo.setChecked(true);
    		}
    		else{
    			isShakeTo.setChecked(false);
    		}
    	
    	
    }
    
    /**
     * Both checkbox listeners commit the new value right away, and the shake switch also starts or
     * stops detection at once rather than waiting for onResume.
     */
    private void setListeners() {
    	titleRefresh.setOnClickListener(clickListener);
        icon.setOnClickListener(clickListener);
        attentionLayout.setOnClickListener(clickListener);
        weiboLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        selfabout.setOnClickListener(clickListener);
        selffriend.setOnClickListener(clickListener);
        selfatyytv.setOnClickListener(clickListener);
        selfjingling.setOnClickListener(clickListener);
        selfinfo_buy.setOnClickListener(clickListener);
        selfinfo_giveback.setOnClickListener(clickListener);
        selfinfo_setoper.setOnClickListener(clickListener);
        selfguide.setOnClickListener(clickListener);
        weibo_login.setOnClickListener(clickListener);
        isVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		sp = getSharedPreferences("yytvSetting", Context.MODE_PRIVATE);
        			if(isChecked){
        				sp.edit().putBoolean("isVibrate", true).commit();
        			} else {
        				sp.edit().putBoolean("isVibrate", false).commit();  				
        			}  	
        	}
        });
        isShakeTo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		sp = getSharedPreferences("yytvSetting", Context.MODE_PRIVATE);
        			if(isChecked){
        				sp.edit().putBoolean("isShakeTo", true).commit();
        				mShakeListener.start();
        			} else {
        				sp.edit().putBoolean("isShakeTo", false).commit();
        				mShakeListener.stop();
        			}  	
        	}
        });
        
    }
    
    /**
     * Logs msg at info level under the "weibo" tag.
     */
    void Log(String msg) {
        Log.i("weibo", msg);
    }
    
    
    /**
     * Builds a UserActivityParam from the app's user name and the given function id, and starts a
     * BackTask with code 1010 on the application context so that it does not hold this activity.
     */
    private void saveActivity(int act)
    {
    	 UserActivityParam param = new UserActivityParam();
         param.username = OAuthInfoManager.getInstance().getYytvUserName();
         param.functionid = act;
         BackTask task = new BackTask(this.getApplicationContext(),1010,param);
         task.start();
    }
}
