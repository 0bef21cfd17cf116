/*
 * Shows one episode of a series: its number, name, description and still, with buttons to step
 * through episodes and to play. onCreate reads the ProgramPlots from the "programid" extra and the
 * episode number from "seriesid", builds the views, then starts an AsyncDataLoader whose callback
 * delivers the episode to refreshView. PlotOneOnClickLsn holds the same plots and episode number.
 * setSeriesId and refreshView push new values into it, so it must be created in setListeners
 * before either of them is called.
 */
package com.star.yytv;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.AsyncImageLoader;
import com.star.weibo.InitViews;
import com.star.weibo.RefreshViews;
import com.star.yytv.model.entity.ProgramPlotOne;
import com.star.yytv.model.entity.ProgramPlots;
import com.star.yytv.ui.async.AsyncProgPlotOneCallback;
import com.star.yytv.ui.lsn.PlotOneOnClickLsn;

/**
 * 某个剧情的每一集展示画面
 */
public class ProgPlotOneActivity extends Activity implements InitViews,
RefreshViews {

	//图片地址前缀
	private static final String PRE_URL = "http://www.tvsite.example:8080";

	private TextView titleNameTxt = null;				//标题栏名称
	private TextView progNumTxt = null;				//第几话或第几期
	private ImageView progPhotoView = null;			//节目剧照
	private TextView progNameTxt = null;//节目名称
	private TextView progContentTxt = null;			//节目内容
	private Button titleBackBt = null;						//标题栏返回按钮
	private Button lastBt = null;								//上一话或上一期
	private Button firstBt = null;								//第一话或第一期
	private Button playBt = null;								//播放按钮
	private Button	nextBt = null;							//下一话或下一期

	private ProgramPlots progPlots = null;			//当前剧情
	//保留当前剧集
	private int seriesId = -1;
	private ProgramPlotOne plotOne = null;				//某一剧集

	//正在读取单集
	private boolean isLoadingSeries = true;

	//按钮事件处理监听
	private PlotOneOnClickLsn clickLsn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
		this.setContentView(R.layout.program_plot_one);
		//获取传递过来的数据
		progPlots = (ProgramPlots)getIntent().getSerializableExtra("programid");
		// A missing "seriesid" extra leaves -1, which setViews and setSeriesId show as a blank
		// episode number.
		seriesId = getIntent().getIntExtra("seriesid", -1);
		getViews();
		setViews();
		setListeners();
		// The episode is fetched only when plots are present and the episode number is positive;
		// otherwise no loader starts and the content keeps the downloading text set in setViews.
		if (progPlots != null && seriesId > 0) {//默认条件下，角色和剧集信息，都会不为空，特殊调试情况特殊处理
			AsyncProgPlotOneCallback progPlotOneCallback = new AsyncProgPlotOneCallback(this,
					this, progPlots, seriesId);
			new AsyncDataLoader(progPlotOneCallback).execute();
		}
	}
	
	
	/**************************** 接口InitViews成员函数 ***************************/
	public void getViews() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.plot_one_titlebar);
		titleBackBt = (Button)titlebar.findViewById(R.id.titlebar_back);
		titleNameTxt = (TextView)titlebar.findViewById(R.id.titlebar_name);
		
		progNameTxt = (TextView)findViewById(R.id.plot_one_programName);
		progNumTxt = (TextView)findViewById(R.id.plot_one_programNum);
		progContentTxt = (TextView)findViewById(R.id.plot_one_programcontent);
		progPhotoView = (ImageView)findViewById(R.id.plot_one_photo);
		lastBt = (Button)findViewById(R.id.plot_one_last);
		firstBt = (Button)findViewById(R.id.plot_one_first);
		nextBt = (Button)findViewById(R.id.plot_one_next);
		playBt = (Button)findViewById(R.id.plot_one_play);
	}

	public void setListeners() {
		// Created with the values from the intent; later changes reach it through setSeriesId and
		// refreshView, which both rely on this having run.
		clickLsn = new PlotOneOnClickLsn(this, this, progPlots, seriesId);
		titleBackBt.setOnClickListener(clickLsn);
		lastBt.setOnClickListener(clickLsn);
		firstBt.setOnClickListener(clickLsn);
		nextBt.setOnClickListener(clickLsn);
		playBt.setOnClickListener(clickLsn);
	}

	public void setViews() {
		titleBackBt.setVisibility(View.VISIBLE);
		titleNameTxt.setVisibility(View.VISIBLE);
		titleNameTxt.setText(R.string.prog_plot_one_title);
		if (progPlots != null) {
			progNameTxt.setText(progPlots.getSchedule().getProgram_name() );
		}
		if (seriesId != -1) {
			progNumTxt.setText("第" + seriesId + "集");
		}
		else {
			progNumTxt.setText("第  集");
		}
		progContentTxt.setText("剧情下载中");
		showBottomButton();
	}

	/**
	 * 把底下按钮显示出来
	 * 一共有four buttons，显示哪些按钮要看那个seriesId上面显示的数字
	 */

	private void showBottomButton(){
		// With no progPlots "next" is hidden. For example, with getPlotNum() 20: seriesId 1 hides
		// "last", and seriesId 20 hides "next". firstBt and playBt are not touched.
		if(seriesId > 1){
			lastBt.setVisibility(View.VISIBLE);
		}else{
			lastBt.setVisibility(View.GONE);
		}
		if(progPlots != null && seriesId < progPlots.getPlotNum()){
			nextBt.setVisibility(View.VISIBLE);
		}else {
			nextBt.setVisibility(View.GONE);
		}
	}
	/**************************** 接口RefreshViews成员函数 ***************************/
	public void refreshView(Object data) {
		// Called by the async callback with a ProgramPlotOne or null; a non-null episode is also
		// handed to the click listener so its buttons act on it.
		if(data != null) {
			this.plotOne = (ProgramPlotOne)data;
			clickLsn.setPlotOne(plotOne);

			String seriesDesc = plotOne.getDescription();
			if(seriesDesc != null && seriesDesc.length() > 0){
				progContentTxt.setText(seriesDesc);
			} else{
				progContentTxt.setText("本集介绍暂时为空");
			}
			// Image choice: the episode's small image first, then the series image from progPlots,
			// otherwise the photo is hidden; both loads prefix PRE_URL to the stored path.
			String imagePath = plotOne.getPathSmall();

			//显示图片
			if(imagePath != null && imagePath.length() > 0){
				Log.i("plots", "ProgPlotOneActivity, imagePath:" + imagePath);
				progPhotoView.setVisibility(View.VISIBLE);
				// The episode image is keyed by the program id reached through the episode's own
				// plots plus seriesId, while the fallback uses progPlots and no episode number.
				AsyncImageLoader.getInstance().loadPlotOneTV(
						plotOne.getPlots().getSchedule().getProgram_id(), 
						PRE_URL + imagePath, this.progPhotoView, "tvpina/SERIE", this.seriesId);				
			}
			else if (progPlots != null && progPlots.getImagePath() != null
					&& progPlots.getImagePath().length() > 0
					) {
				Log.i("plots", "ProgPlotOneActivity, imagePath: plots not null");
				progPhotoView.setVisibility(View.VISIBLE);
				AsyncImageLoader.getInstance().loadPlotsTV(
						progPlots.getSchedule().getProgram_id(), 
						PRE_URL + progPlots.getImagePath(), this.progPhotoView, "tvpina/SERIE");				
			}
			else{
				progPhotoView.setVisibility(View.INVISIBLE);

			}
		} else {
			// With no episode data, the description falls back to the empty-episode text, and only
			// the series image, if there is one, is shown.
			progContentTxt.setText("本集介绍暂时为空");
			progPhotoView.setVisibility(View.INVISIBLE);
			if (progPlots != null && progPlots.getImagePath() != null
					&& progPlots.getImagePath().length() > 0
					) {
				Log.i("plots", "ProgPlotOneActivity, imagePath: plots null");

				progPhotoView.setVisibility(View.VISIBLE);
				AsyncImageLoader.getInstance().loadPlotsTV(
						progPlots.getSchedule().getProgram_id(), 
						PRE_URL + progPlots.getImagePath(), this.progPhotoView, "tvpina/SERIE");				
			}

		}

	}
	public void hidePopupWindow() {		
	}

	public void showPopupWindow(String info) {	
	}

	public boolean isLoadingSeries() {
		return isLoadingSeries;
	}

	/**
	 * Setting true restores the downloading text; setting false leaves the content for refreshView
	 * to fill.
	 */
	public void setLoadingSeries(boolean isLoadingSeries) {
		this.isLoadingSeries = isLoadingSeries;

		if (this.isLoadingSeries) {
			progContentTxt.setText("剧情下载中");
		}
	}

	/**
	 * Keeps the label, click listener and bottom buttons in step with the new episode; -1 shows a
	 * blank number and hides "last".
	 */
	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
		if (seriesId != -1) {
			progNumTxt.setText("第" + seriesId + "集");
		}
		else {
			progNumTxt.setText("第  集");
		}
		clickLsn.setSeriesId(seriesId);
		showBottomButton();
	}

	
}
