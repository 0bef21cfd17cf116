/*
 * Shows a three-day programme schedule for one channel, which arrives as a ChannelNodeInfo in the
 * "channelid" Intent extra. onCreate runs getViews, setViews and setListeners in that order.
 * getViews finds the widgets, setViews builds one list per day and sets the pager adapter, and
 * setListeners wires the back, follow and day-label clicks plus the page-change listener.
 * currIndex holds the selected day and picks the list that validateUI refreshes; setCurTabIndex
 * changes it and recolours the day labels to match. isFollowed is mirrored in the follow button's
 * background.
 */
package com.star.yytv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.yytv.common.YyTvLogger;
import com.star.yytv.common.yytvSysUtil;
import com.star.yytv.model.YyTvFollowChannelManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.ui.adapter.ForeProgListViewAdapter;
import com.star.yytv.ui.adapter.ViewPagerAdapter;
import com.star.yytv.ui.listview.ForeProgListView;
import com.star.yytv.ui.lsn.ForeDayOnClickLsn;
import com.star.yytv.ui.lsn.ForeFollowChannelLsn;
import com.star.yytv.ui.lsn.ForeOnClickLsn;
import com.star.yytv.ui.lsn.ForeOnPageChgLsn;

import java.util.ArrayList;
import java.util.List;

public class ForeChannelActivity extends Activity {

	/**
	 * Day indexes match the page order in listViews and the cases in getActiveListView and
	 * setCurTabIndex.
	 */
	public static final int FIRST_DAY=0;	
	public static final int SECOND_DAY=1;
	public static final int THIRD_DAY=2;

	private ForeProgListView listView1=null, listView2=null, listView3=null;  
	private TextView firstDay=null, secondDay=null, thirdDay=null;
	
	private Button titleBack=null;
	private Button forechannel_followchannel_button = null;
	private TextView curChannel=null;

	private ChannelNodeInfo channelNodeInfo=null;

	private ForeOnClickLsn clickLis=null;
	private ForeFollowChannelLsn programNaviProgramViewLsn = null;
	private ViewPager mPager=null;//页卡内容   
	private List<View> listViews=null; // ViewPager的数据源   
	private ImageView cursor=null;// 游标 
	/**
	 * Computed in setViews as half the space left when the cursor width is taken from a third of
	 * the screen width.
	 */
	private int offset=0;// 动画图片偏移量   
	private int currIndex=0;// 当前页卡编号   
	private int bmpW=0;// 动画图片宽度 
	private boolean isFollowed = false;

   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, 
        		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); 

        setContentView(R.layout.forechannel_activity);

        // 得到传递过来的对象数据
        Intent intent = getIntent();
        // setViews calls getName and getId on this object, so the launching Intent must carry this
        // extra.
        channelNodeInfo = (ChannelNodeInfo)intent.getSerializableExtra("channelid");
        
        // getViews must come first because setViews and setListeners use the fields it fills.
        // setViews must precede setListeners because offset is computed there and handed to
        // ForeOnPageChgLsn by value.
        getViews();
        
        setViews();
        
        setListeners();
        
        // 记录打开预告界面
		YyTvLogger.BackLog(this.getApplicationContext(), 
				1300, 
				1010);
    }	
	
	public void getViews()
	{
		titleBack=(Button)findViewById(R.id.titlebar_back);
		forechannel_followchannel_button = (Button)findViewById(R.id.forechannel_followchannel);
		curChannel=(TextView)findViewById(R.id.channel_change_channelname);

		firstDay=(TextView)findViewById(R.id.forechannel_first_date);
		secondDay=(TextView)findViewById(R.id.forechannel_second_date);
		thirdDay=(TextView)findViewById(R.id.forechannel_third_date);
		
		cursor = (ImageView) findViewById(R.id.fore_cursor);
		// Cursor width is fixed at 93 pixels; it feeds the offset calculation and the page-change
		// listener.
		bmpW = 93;// 图片宽度   
		mPager = (ViewPager) findViewById(R.id.fore_pager);
		
		listViews = new ArrayList<View>(); 
	}
	
	public void setViews()
	{
		titleBack.setVisibility(View.VISIBLE);
		curChannel.setText(channelNodeInfo.getName());
		
		// 今天
		firstDay.setText("今天");
		
		// 明天
		secondDay.setText(yytvSysUtil.getDayLabel(yytvSysUtil.getDayNum(1)));

		// 后天
		thirdDay.setText(yytvSysUtil.getDayLabel(yytvSysUtil.getDayNum(2)));
		
		// Each page gets its own adapter and list, all built from the same channel.
		ForeProgListViewAdapter foreProgListAdapter1 = new ForeProgListViewAdapter(this, channelNodeInfo);
		listView1 = new ForeProgListView(this, foreProgListAdapter1);
		
		ForeProgListViewAdapter foreProgListAdapter2 = new ForeProgListViewAdapter(this, channelNodeInfo);
		listView2 = new ForeProgListView(this, foreProgListAdapter2);
		
		ForeProgListViewAdapter foreProgListAdapter3 = new ForeProgListViewAdapter(this, channelNodeInfo);
		listView3 = new ForeProgListView(this, foreProgListAdapter3);

		// 往ViewPager填充视图
		listViews.add(listView1);
		// Adding in this order makes listView1 page 0, listView2 page 1 and listView3 page 2,
		// matching FIRST_DAY to THIRD_DAY.
		listViews.add(listView2);
		listViews.add(listView3);
		
		
		DisplayMetrics dm = new DisplayMetrics(); 
        //得到显示屏的属性信息， 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenW = dm.widthPixels;
        //动画图标偏移量,实现滚动条平铺 
		offset = (screenW/3 - bmpW)/2; 

		// imageview设置平移，使下划线平移到初始位置（平移一个offset）   
		Matrix matrix = new Matrix();   
		matrix.postTranslate(offset, 0);   
		cursor.setImageMatrix(matrix);// 设置动画初始位置   
		
		// 先把第一天的数据加载进去
		loadData(currIndex, 0);

		mPager.setAdapter(new ViewPagerAdapter(listViews));   
		mPager.setCurrentItem(0);//设置当前显示标签页为第一页   

		// Only the followed look is set here; the unfollowed background is whatever the layout
		// gives the button.
		isFollowed = YyTvFollowChannelManager.getInstance().isFollowChannel(channelNodeInfo.getId());
		
		if(isFollowed){
			forechannel_followchannel_button.setBackgroundResource(R.drawable.title_fav_selected);
		}
		
	}
	
	public boolean isFollowed() {
		return isFollowed;
	}

	/**
	 * Unlike setViews, this sets the background both ways, so the button stays in step with the
	 * flag after a toggle.
	 */
	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
		if(isFollowed){
			forechannel_followchannel_button.setBackgroundResource(R.drawable.title_fav_selected);
		}
		else{
			forechannel_followchannel_button.setBackgroundResource(R.drawable.title_fav);
		}
	}
	
	public void setListeners()
	{
		clickLis=new ForeOnClickLsn(this);
		titleBack.setOnClickListener(clickLis);
		
		programNaviProgramViewLsn = new ForeFollowChannelLsn(this);
		programNaviProgramViewLsn.setChannel(channelNodeInfo);
		forechannel_followchannel_button.setOnClickListener(programNaviProgramViewLsn);
		
		// 切换到第一天
		firstDay.setOnClickListener(new ForeDayOnClickLsn(mPager, FIRST_DAY));
		
		// 切换到第二天
		secondDay.setOnClickListener(new ForeDayOnClickLsn(mPager, SECOND_DAY));

		// 切换到第三天
		thirdDay.setOnClickListener(new ForeDayOnClickLsn(mPager, THIRD_DAY));

		// offset and bmpW are passed as plain ints, so they must already hold their final values
		// from setViews.
		mPager.setOnPageChangeListener(new ForeOnPageChgLsn(this, offset, bmpW, cursor));
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
	    // Runs on every resume, including the first one after onCreate, so the visible day's list
	    // is redrawn.
	    validateUI();
	    
	}
	
	public void validateUI(){

		// 刷新当前页的列表
		
	    getActiveListView(currIndex).invalidateViews();
		
	}

	/**
	 * Any index other than 0, 1 or 2 returns null, and validateUI and loadData would then throw
	 * NullPointerException, so callers must stay in that range.
	 */
	public ForeProgListView getActiveListView(int tmpTabIndex)
	{
		ForeProgListView tmpListView = null;
    	
    	switch(tmpTabIndex)
    	{
    	case FIRST_DAY:
    		
    		tmpListView = listView1;
    		
    		break;
    		
    	case SECOND_DAY:
    		
    		tmpListView = listView2;
    		
    		break;
    		
    		
    	case THIRD_DAY:
    		
    		tmpListView = listView3;
    		
    		break;
    		
    	}
    	
    	return tmpListView;

	}
	
	public void loadData(int tmpTabIndex, int loadFlag)
	{
		getActiveListView(tmpTabIndex).loadData(loadFlag);
	}

	public int getCurTabIndex() {
		return currIndex;
	}

	/**
	 * All three labels are first reset to gray, then only the selected one turns red; an index
	 * outside 0 to 2 leaves all three gray.
	 */
	public void setCurTabIndex(int tmpTabIndex) {
		this.currIndex = tmpTabIndex;
		
		firstDay.setTextColor(Color.GRAY);
    	secondDay.setTextColor(Color.GRAY);
    	thirdDay.setTextColor(Color.GRAY);

    	if(currIndex==FIRST_DAY){
    		firstDay.setTextColor(Color.RED);
    	}else if(currIndex==SECOND_DAY){
    		 secondDay.setTextColor(Color.RED);
    	}else if(currIndex==THIRD_DAY){
    		thirdDay.setTextColor(Color.RED);
    	}
    	
	}
	
	public ChannelNodeInfo getChannelInfo(){
		return channelNodeInfo;
	}

}
