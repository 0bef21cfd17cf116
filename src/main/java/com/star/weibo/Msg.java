/*
 * Hosts a four-tab pager: the @-mention list, the comments-to-me list, an online TV list and a
 * booked TV list. onCreate must call getViews, setViews and setListeners in that order, because
 * each step uses fields set by the one before it. Later code also reads the list proxies, which
 * are set in setViews. onResume uses the OAuth token state to choose between the login layout and
 * the pager, then reloads the page at currIndex. A shake opens the control panel. The list proxies
 * and adapters are also published through WeiboBuffer statics.
 */
package com.star.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.star.weibo.async.AsyncDelStatusCallback;
import com.star.weibo.buf.WeiboBuffer;
import com.star.weibo.listview.AtXListViewProxy;
import com.star.weibo.listview.ToMeCommentXListViewProxy;
import com.star.weibo.xlist.XListView;
import com.star.yytv.BackTask;
import com.star.yytv.ControlpanelActivity;
import com.star.yytv.Log;
import com.star.yytv.R;
import com.star.yytv.common.YyProgressDiagFact;
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.db.UserActivityParam;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.adapter.ConcernBookListAdapter;
import com.star.yytv.ui.adapter.ConcernOnlineListAdapter;
import com.star.yytv.ui.adapter.ViewPagerAdapter;
import com.star.yytv.ui.listview.ConcernBookTVListView;
import com.star.yytv.ui.listview.ConcernOnlineTVListView;
import com.star.yytv.ui.lsn.ProgChannleOnClickLsn;
import com.star.yytv.ui.lsn.ShakeListener;

import java.util.ArrayList;
import java.util.List;

public class Msg extends Activity implements InitViews,RefreshViews{
	
	/**
	 * Assigned in onCreate, so getInstance returns null until the first onCreate runs, and
	 * afterwards returns the most recently created Msg.
	 */
	private static Msg instance;
	public static Msg getInstance(){
		return instance;
	}
	private ProgressDialog dialog;
	private Handler handler;
	/**
	 * Set true in onDestroy, so showPopupWindow stops creating popups once the window is gone.
	 */
	private boolean isDestroyed;

	public static final int REQUEST_CODE_WBDETAIL = 11;

	/**
	 * offset is the cursor's left margin inside a quarter of the screen width, and currIndex is
	 * the selected page (0 to 3); refresh, onResume and the cursor animation all read currIndex.
	 */
	private  int offset = 0;
	private  int currIndex = 0;
	private int bmpW = 0;//标题头的宽度dip
	private TextView atMe,comment;
	private TextView tv,selfbooktv;
	private ConcernOnlineTVListView onLineTVList;
	private ConcernBookTVListView bookTVList;

	private XListView atList = null;
	private XListView commentList = null;
	/**
	 * Set by the login button before binding starts; onResume clears it once the first or second
	 * page has refreshed after the login.
	 */
	private boolean justLogin = false;
	private ViewPager mPager = null;//页卡内容
	private List<View> listViews = null;// Tab页面列表
	private ImageView cursor = null;// 动画图片
	private LinearLayout titleLayout,login_layout;
	private Button titleRefresh,login_on;
	private CheckBox login_checkbox;
	private PopupWindow popupWindow;
	private View popupWindowLayout;
	private TextView popupInfoView;
	private AtXListViewProxy atXListViewProxy;
	private ToMeCommentXListViewProxy toMeCommentXListViewProxy;
	
	//shake
	private ShakeListener mShakeListener = null;
	private SharedPreferences sp;
	private Vibrator mVibrator;
	
	private Button titleControl;
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.msg_activity);
        instance  =this;
        mVibrator =(Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(this); 
        // Stopping the listener first keeps a single shake from firing twice. Vibration is
        // cancelled 300 ms later and the control panel opens. onResume restarts the listener if
        // shaking is enabled.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				mShakeListener.stop();
				startVibrato();
				new Handler().postDelayed(new Runnable(){
					public void run(){
						mVibrator.cancel();
						gotoControlpanel();
					}
				}, 300);
			} 
        });
        sp = getSharedPreferences("yytvSetting", MODE_PRIVATE);
        // Shake-to-open defaults to on when the preference has never been stored.
        if (!sp.getBoolean("isShakeTo", true)) {
			mShakeListener.stop();
		} 
        getViews();
        setViews();
        setListeners();
        
        handler = new Handler();
        isDestroyed = false;
        
        // Requires setViews to have created atXListViewProxy; fills page 0 from the database on
        // first show.
        showAtMe();
        
        UserActivityParam param=new UserActivityParam();
        param.username = OAuthInfoManager.getInstance().getYytvUserName();
        param.functionid = 1600;
        BackTask back=new BackTask(getApplicationContext(), 1010, param);
        back.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(sp.getBoolean("isShakeTo",true))
		mShakeListener.start();
		Log("onResume");
		// A ready token means the user is logged in: show the pager and refresh the current page
		// only if a login has just finished.
		if(OAuthInfoManager.getInstance().tokenIsReady()){
			login_layout.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			if(currIndex == 0){
				// Refreshes only after the database load, and only when either the proxy's flag or
				// the login-button flag shows a fresh login. Both flags are then cleared so later
				// resumes do not refresh again.
				if(atXListViewProxy.isLoadedFromDB() && 
						 (atXListViewProxy.isJustLogin() || justLogin) && 
						 OAuthInfoManager.getInstance().tokenIsReady() ){
					
					// The follow runs off the UI thread, and its toast comes back on it. A
					// WeiboException is reported as "already following". Either way the box is
					// unchecked and isAttentionYYTV is set, so later setViews calls leave it
					// unchecked.
					if(login_checkbox.isChecked()){
						new AsyncDataLoader<Void, Object>(new OfficialAccountFollow(Msg.this, null)).execute();
						setCheckboxState(false);
						WeiboBuffer.isAttentionYYTV = true;
					}
					atXListViewProxy.setJustLogin(false);
					justLogin = false;
					atXListViewProxy.loadRefresh(true);
					Log("onResume: just login, atXListViewProxy.loadRefresh");
				}
			}else if(currIndex == 1){
				if(toMeCommentXListViewProxy.isLoadedFromDB() && 
						(toMeCommentXListViewProxy.isJustLogin()|| justLogin) && 
						OAuthInfoManager.getInstance().tokenIsReady()){
					toMeCommentXListViewProxy.setJustLogin(false);
					justLogin = false;
					toMeCommentXListViewProxy.loadRefresh(true);
					Log("onResume: just login, toMeCommentXListViewProxy.loadRefresh");
				}
			}else if(currIndex == 2){
				onLineTVList.loadData(1);
			}else if(currIndex == 3){
				bookTVList.loadData(1);
			}
		}else{
			// For the first two pages, the login layout appears only if the proxy reports a
			// logout. setJustLogin(true) makes the next resume or page show refresh once a token
			// exists. The TV pages always show the login layout here.
			if(currIndex == 0){
				if(atXListViewProxy.isLogout()){
					login_layout.setVisibility(View.VISIBLE);
					mPager.setVisibility(View.GONE);
					atXListViewProxy.setJustLogin(true);
				}
			}else if(currIndex == 1){
				if(toMeCommentXListViewProxy.isLogout()){
					login_layout.setVisibility(View.VISIBLE);
					mPager.setVisibility(View.GONE);
					toMeCommentXListViewProxy.setJustLogin(true);
				}
			}else{
				login_layout.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * act 1 drops the online list's self-watch entry and adds info; act 2 adds info to both lists;
	 * act 3 removes it from both. Any other value only redraws both lists.
	 */
	public void changeTVInfo(UserProgramInfo info,int act)
	{
		switch (act) {
		case 1:
			onLineTVList.deleteSelfWatch();
			onLineTVList.addItem(info);
			break;
		case 2:
			onLineTVList.addItem(info);
			bookTVList.addItem(info);
			break;
		case 3:
			onLineTVList.removeItem(info);
			bookTVList.removeItem(info);
			break;
		default:
			break;
		}
		onLineTVList.invalidateViews();
		bookTVList.invalidateViews();
	}
	 @Override
		public boolean onKeyDown(int kcode, KeyEvent kvent) {

			switch (kcode) {
			case KeyEvent.KEYCODE_BACK:
				return YyTvActivityManager.getInstance().SysExitCallBack(this);
			default:
				return super.onKeyDown(kcode, kvent);
			}
		}

	@Override
	public void getViews() {
		dialog = YyProgressDiagFact.getYyProgressDiag(this);
		
		popupWindowLayout = View.inflate(this, R.layout.popupwindow,null);
		popupInfoView = (TextView)popupWindowLayout.findViewById(R.id.pop_info);
		
		titleLayout = (LinearLayout)findViewById(R.id.msg_titlebar);
		titleRefresh = (Button)titleLayout.findViewById(R.id.tvtitlebar_refresh);
		
		login_layout = (LinearLayout)findViewById(R.id.login_layout_2);
		login_on = (Button)login_layout.findViewById(R.id.login_on_2);
		login_checkbox = (CheckBox)login_layout.findViewById(R.id.login_layout2_checkbox);
		
		cursor = (ImageView) findViewById(R.id.prog_cursor1);
		// Fixed at 93 and used directly against pixel screen width in setViews' offset formula.
		bmpW = 93; 
		atMe = (TextView) findViewById(R.id.msg_atme);
		comment = (TextView) findViewById(R.id.msg_comment); 
		tv = (TextView) findViewById(R.id.msg_tv);
		selfbooktv = (TextView)findViewById(R.id.msg_selfbooktv);

		atList = new XListView(this);
		atList.setPullLoadEnable(true);
		atList.setCacheColorHint(0);
		// A fully transparent divider removes the line between rows.
		atList.setDivider(new ColorDrawable(0x00000000));
		atList.setVerticalScrollBarEnabled(false);
		
		commentList = new XListView(this);
		commentList.setPullLoadEnable(true);
		commentList.setCacheColorHint(0);
		commentList.setDivider(new ColorDrawable(0x00000000));
		commentList.setVerticalScrollBarEnabled(false);
		
		mPager = (ViewPager) findViewById(R.id.msg_pager);
		listViews = new ArrayList<View>();
	}
	@Override
	public void setViews() {
		// The follow-official-account box starts checked only while WeiboBuffer says the account
		// is not yet followed.
		login_checkbox.setChecked(!WeiboBuffer.isAttentionYYTV);
		mPager.setVisibility(View.VISIBLE);
		login_layout.setVisibility(View.GONE);
		
		ConcernOnlineListAdapter onLineInfoTVAdapter = new ConcernOnlineListAdapter(
				this, new ArrayList<UserProgramInfo>());
		onLineTVList = new ConcernOnlineTVListView(this,onLineInfoTVAdapter);
		ConcernBookListAdapter bookInfoTVAdapter = new ConcernBookListAdapter(
				this, new ArrayList<UserProgramInfo>());
		bookTVList = new ConcernBookTVListView(this,bookInfoTVAdapter);
		
		listViews.add(atList);
        listViews.add(commentList); 
        listViews.add(onLineTVList);
        listViews.add(bookTVList);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centers the cursor under the first quarter of the screen. For example, with a 720 px
        // screen: 720/4 = 180, 180 − 93 = 87, 87/2 = 43. A screen narrower than 372 px makes the
        // offset negative.
        offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        // Page order here fixes the indices 0 to 3 used by the tab click listeners, currIndex and
        // the refresh branches.
        mPager.setAdapter(new ViewPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        
        atXListViewProxy = new AtXListViewProxy(this, atList, this);
        atXListViewProxy.setRequestCode(REQUEST_CODE_WBDETAIL);
        toMeCommentXListViewProxy = new ToMeCommentXListViewProxy(this, commentList, this);
        
        // Other code reaches these lists through WeiboBuffer, so these assignments must follow the
        // proxy construction above.
        WeiboBuffer.MSG_ATME_XLISTVIEWPROXY = atXListViewProxy;
        WeiboBuffer.MSG_ATME_WEIBOITEMADAPTER = atXListViewProxy.getWeiboItemAdapter();
        WeiboBuffer.MSG_TOMECOMMENT_COMMENTITEMADAPTER = toMeCommentXListViewProxy.getCommentAdapter();
        WeiboBuffer.MSG_TOMECOMMENT_XLISTVIEWPROXY = toMeCommentXListViewProxy;
        
	}
	@Override
	public void setListeners() {
		
		titleRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the login layout replaces the pager, the refresh button does nothing.
				if(mPager.isShown()){
					refresh();
				}
			}
		});
		

		login_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// justLogin is set before binding, so the onResume after the auth screen returns
				// knows to refresh.
				if(NetWorkManager.getInstance().isNetworkAvailableWithToast(Msg.this)){
					justLogin = true;
					OAuthInfoManager.getInstance().doBindSinaWeiboUser(Msg.this);
				}
			}
		});
		atMe.setOnClickListener(new ProgChannleOnClickLsn(mPager,0));
		comment.setOnClickListener(new ProgChannleOnClickLsn(mPager,1));
		tv.setOnClickListener(new ProgChannleOnClickLsn(mPager,2));
		selfbooktv.setOnClickListener(new ProgChannleOnClickLsn(mPager,3));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				Animation animation = null;
				// one is the distance between tab starts: offset on each side plus the cursor
				// width. With offset 43 and width 93, one = 179, two = 358 and three = 537. Each
				// case animates from the old tab's position to the new one.
				int one = offset*2 + bmpW;// 页卡1 -> 页卡2 偏移量
				int two = one*2;// 页卡1 -> 页卡3 偏移量
				int three = one*3;// 页卡1 -> 页卡4 偏移量
				switch (arg0) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}else if (currIndex == 3) {
						animation = new TranslateAnimation(three, 0, 0, 0);
					}
					showAtMe();
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}else if (currIndex == 3) {
						animation = new TranslateAnimation(three, one, 0, 0);
					}
					showComment();
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}else if (currIndex == 3) {
						animation = new TranslateAnimation(three, two, 0, 0);
					}
					showTv();
					break;
				
				case 3:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, three, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, three, 0, 0);
					}else if (currIndex == 2) {
						animation = new TranslateAnimation(two, three, 0, 0);
					}
					showSelfBookTv();
					break;
					
				}
				// This must run after the switch, because the switch reads the previous currIndex
				// to pick the animation's start point.
				setCurTabIndex(arg0);
				// fillAfter keeps the cursor at the new tab after the 300 ms slide.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
			
		});
		
	}
	/**
	 * All four labels are reset to black before the selected one turns red. An index outside 0 to
	 * 3 leaves all four black.
	 */
	public void setCurTabIndex(int index){
		
		atMe.setTextColor(0xFF000000);
		comment.setTextColor(0xFF000000);
		tv.setTextColor(0xFF000000);
		selfbooktv.setTextColor(0xFF000000);
		this.currIndex = index;
		if(currIndex == 0){
			atMe.setTextColor(0xFFFF0000);
		}else if(currIndex == 1){
			comment.setTextColor(0xFFFF0000);
		}else if(currIndex == 2){
			tv.setTextColor(0xFFFF0000);
		}else if(currIndex == 3){
			selfbooktv.setTextColor(0xFFFF0000);
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the shake listener, closes any open dialog and popup, and sets isDestroyed so
		// pending popups are not shown after this.
		if(mShakeListener != null)
			mShakeListener.stop();
		if(dialog != null){
			dialog.dismiss();
		}
		isDestroyed = true;
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	@Override 
    protected void onStop() { 
        super.onStop(); 
        // The shake listener is stopped whenever the activity is not in front; onResume restarts
        // it.
        if(mShakeListener != null)
        mShakeListener.stop(); 
    }
	
	@Override 
    protected void onPause() { 
        super.onPause(); 
        if(mShakeListener != null)
        mShakeListener.stop(); 
    }
	private void startVibrato(){ //定义震动 
		if(sp.getBoolean("isVibrate", true)){
			// In the pattern, the activity waits 100 ms and then vibrates for 200 ms. A repeat
			// index of -1 plays the pattern once.
			mVibrator.vibrate( new long[]{100,200}, -1); //第一个｛｝里面是节奏数组，
			Log.v("isVibrate","on");
		}else{ 
			Log.v("isVibrate","off");
		}	 
	}
	private void gotoControlpanel(){ 
		Intent intent = new Intent(this, ControlpanelActivity.class);
		startActivity(intent); 
	}
	public void setCheckboxState(boolean state){
		login_checkbox.setChecked(state);
	}
	/**
	 * The two list pages refresh only when the network check passes, and that check shows a toast
	 * if there is no network. The TV pages call loadData(0) directly.
	 */
	private void refresh(){
		if(currIndex == 0){
			refreshAt();
		}else if(currIndex == 1){
			refreshComment();
		}else if(currIndex == 2){
			onLineTVList.loadData(0);
		}else if(currIndex == 3){
			bookTVList.loadData(0);
		}
	}
	private void refreshComment(){
		if(NetWorkManager.getInstance().isNetworkAvailableWithToast(this)){
			toMeCommentXListViewProxy.loadRefresh(true);
		}
	}
	private void refreshAt(){
		if(NetWorkManager.getInstance().isNetworkAvailableWithToast(this)){
			atXListViewProxy.loadRefresh(true);
		}
	}
	/**
	 * The database load happens once per proxy. A network refresh follows only when the proxy is
	 * flagged as just logged in and a token exists.
	 */
	private void showAtMe(){
		if(!atXListViewProxy.isLoadedFromDB()){
			atXListViewProxy.loadFromDB();
		}
		if(atXListViewProxy.isJustLogin() && OAuthInfoManager.getInstance().tokenIsReady()){
			atXListViewProxy.setJustLogin(false);
			atXListViewProxy.loadRefresh(true);
		}
	}
	private void showComment(){
		if(!toMeCommentXListViewProxy.isLoadedFromDB()){
			toMeCommentXListViewProxy.loadFromDB();
		}
		if(toMeCommentXListViewProxy.isJustLogin() && OAuthInfoManager.getInstance().tokenIsReady()){
			toMeCommentXListViewProxy.setJustLogin(false);
			toMeCommentXListViewProxy.loadRefresh(true);
		}
	}
	/**
	 * The online list loads only when doBindSinaWeiboUser returns true.
	 */
	private void showTv(){
		if(OAuthInfoManager.getInstance().doBindSinaWeiboUser(Msg.this)){
			onLineTVList.loadData(1);
		}
	}
	private void showSelfBookTv(){
		if(OAuthInfoManager.getInstance().doBindSinaWeiboUser(Msg.this)){
			bookTVList.loadData(1);
		}
	}

	/**
	 * Called back by the list proxies; obj is ignored, and the call always swaps the pager for the
	 * login layout.
	 */
	@Override
	public void refreshView(Object obj) {
		mPager.setVisibility(View.GONE);
		login_layout.setVisibility(View.VISIBLE);
	}
	@Override
	public void showPopupWindow(String info) {
		if(!isDestroyed){
			initPopupWindow(info);
			popupWindow.showAsDropDown(titleLayout, 0, 10);
			// The popup auto-dismisses after 2 seconds. If another popup was created in the
			// meantime, it is the newer one that gets closed.
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if(popupWindow != null){
						popupWindow.dismiss();
					}
				}
			}, 2000);
		}
	}
	@Override
	public void hidePopupWindow() {
	}
	/**
	 * Closes any earlier popup so only one is shown. -1 and -2 are MATCH_PARENT width and
	 * WRAP_CONTENT height, and the same layout view is reused each time.
	 */
	private void initPopupWindow(String info){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		popupWindow = new PopupWindow(popupWindowLayout,-1, -2);
		popupInfoView.setText(info);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the detail screen opened with REQUEST_CODE_WBDETAIL triggers this. When it returns
		// delFlag true, an async delete callback is run against the @-mention list.
		if (requestCode == REQUEST_CODE_WBDETAIL && resultCode == Activity.RESULT_OK && data != null) {
			boolean delFlag = data.getBooleanExtra("delFlag", false);
			if (delFlag) {
				AsyncDelStatusCallback delStatusCallback = new AsyncDelStatusCallback(this, atXListViewProxy);
				new AsyncDataLoader<Void, Object>(delStatusCallback).execute();
			}
		}
	}
	/**
	 * Writes to the "weibo" tag with a "Msg--" prefix.
	 */
	void Log(String msg){
		com.star.yytv.Log.i("weibo", "Msg--" + msg);
	}
}
