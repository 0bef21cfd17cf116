/*
 * Shows one program's episode grid and its introduction, based on the UserProgramInfo passed in
 * the intent under "programid". onCreate wires the views and then starts two AsyncDataLoader jobs
 * built from that program. refreshView fills the grid adapter, the item click listener and the
 * episode count. updateProgramContent fills the description and photo. A radio group switches
 * between the grid layout and the intro layout, while plotsHashMap remembers which episode ids
 * were clicked.
 */
package com.star.yytv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.AsyncImageLoader;
import com.star.weibo.InitViews;
import com.star.weibo.RefreshViews;
import com.star.yytv.model.entity.ProgramPlots;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.ProgBaseInfo;
import com.star.yytv.ui.adapter.ProgPlotsGridAdapter;
import com.star.yytv.ui.async.AsyncProgPlotsCallback;
import com.star.yytv.ui.async.AsyncProgPlotsConentCallback;
import com.star.yytv.ui.lsn.PlotsGridItemClickListener;
import com.star.yytv.ui.lsn.PlotsOnClickLsn;

import java.util.HashMap;

public class ProgPlotsActivity extends Activity implements InitViews, RefreshViews{

	/**
	 * Holds the most recently created instance; it is assigned only at the end of onCreate, so it
	 * stays null until the first onCreate finishes.
	 */
	public static ProgPlotsActivity instance = null;
	private UserProgramInfo userProgramInfo;
	private ProgBaseInfo progBaseInfo;
	private ProgramPlots progPlots;
	
	private Button titleBackBt;
	private TextView titleNameTxt;
	
	private TextView progNameTxt;
	private TextView progNumTxt;
	private GridView progPlotsGrid;
	private RadioGroup progRadiogGoup;
	private RadioButton seriesRadioButton;

	private ImageView progPhotoView;
	private TextView progContentTxt;
	private TextView noPlotsTxt;
	private LinearLayout intruduceLayout;
	private LinearLayout programGridLayout;
	
	private ProgPlotsGridAdapter plotsGridAdapter;
	private PlotsGridItemClickListener gridItemClickListener;
	/**
	 * Used as a set of clicked episode ids: key and value are the same id, and a repeated click
	 * just overwrites the entry.
	 */
	private HashMap<Integer, Integer> plotsHashMap = new HashMap<Integer, Integer>();
	
	/**
	 * Lets onResume skip the resume that follows onCreate directly, when the adapter has just been
	 * attached.
	 */
	private boolean isFirstShow = true;
	/**
	 * Stays false until refreshView runs, whatever data that call received; setSeriesLoadFinish
	 * can change it from outside.
	 */
	private boolean isSeriesLoadFinish = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.program_plots);
		
		userProgramInfo = (UserProgramInfo)getIntent().getSerializableExtra("programid");
		
		// getViews must run first because setViews and setListeners dereference the fields it
		// fills. setListeners creates plotsGridAdapter and gridItemClickListener, which
		// refreshView and updateProgramContent use, so the loaders start only after it.
		getViews();
		setViews();
		setListeners();
		// Without a program in the intent nothing is loaded and the screen keeps its initial
		// texts.
		if (userProgramInfo != null) {
			AsyncDataLoader dataLoader = new AsyncDataLoader(
					new AsyncProgPlotsCallback(this, this, userProgramInfo));
			dataLoader.execute();
			
			dataLoader = new AsyncDataLoader(
					new AsyncProgPlotsConentCallback(this, userProgramInfo));
			dataLoader.execute();
		}
		
		instance = this;	
		Log.i("plots", "onCreate");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstShow) {
			isFirstShow = false;
		} else {
			plotsGridAdapter.notifyDataSetChanged();
		}
		
		Log.i("plots", "onResume");
	}
			
	@Override
	public void getViews() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.plots_titlebar);
		titleBackBt = (Button) titlebar.findViewById(R.id.titlebar_back);
		titleNameTxt = (TextView) titlebar.findViewById(R.id.titlebar_name);
		progNameTxt = (TextView) findViewById(R.id.plots_programName);
		progNumTxt = (TextView) findViewById(R.id.plots_programNum);
		progPlotsGrid = (GridView) findViewById(R.id.plots_programGrid);
		progPhotoView = (ImageView) findViewById(R.id.plots_introduce_photo);
		progContentTxt = (TextView) findViewById(R.id.plots_introduce_progcontent);
		noPlotsTxt = (TextView) findViewById(R.id.plots_introduce_noplots);
		intruduceLayout = (LinearLayout) findViewById(R.id.plots_intruduce_layout);
		programGridLayout = (LinearLayout) findViewById(R.id.plots_programGridLayout);
		progRadiogGoup = (RadioGroup) findViewById(R.id.plots_radio_group);
		seriesRadioButton = (RadioButton) findViewById(R.id.plots_series_radio);
		
	}

	@Override
	public void setListeners() {
		plotsGridAdapter = new ProgPlotsGridAdapter(this);
		gridItemClickListener = new PlotsGridItemClickListener(this);
		progPlotsGrid.setAdapter(plotsGridAdapter);
		progPlotsGrid.setOnItemClickListener(gridItemClickListener);
		
		progRadiogGoup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking the intro radio shows the intro layout and hides the grid; any other
				// checked id shows the grid and hides the intro.
				if (checkedId == R.id.plots_intruduce_radio) {
					programGridLayout.setVisibility(View.GONE);
					intruduceLayout.setVisibility(View.VISIBLE);
				} else {
					programGridLayout.setVisibility(View.VISIBLE);
					intruduceLayout.setVisibility(View.GONE);
				}
			}
			});
		PlotsOnClickLsn clickLsn = new PlotsOnClickLsn(this, userProgramInfo);
		titleBackBt.setOnClickListener(clickLsn); 
	}

	@Override
	public void setViews() {
		titleBackBt.setVisibility(View.VISIBLE);
		titleNameTxt.setVisibility(View.VISIBLE);
		titleNameTxt.setText(R.string.prog_plots_title);
		if (userProgramInfo != null) {
			progNameTxt.setText(userProgramInfo.getProgram_name());
		}
		// Placeholder count text that refreshView replaces with the real episode count.
		progNumTxt.setText("共  集");
		// This runs before setListeners attaches the change listener, so the starting visibility
		// of the two layouts comes from the layout file, not from onCheckedChanged.
		seriesRadioButton.setChecked(true);
	}

	public void updateProgramContent(ProgBaseInfo progBaseInfoTemp) {
		progBaseInfo = progBaseInfoTemp;
		if (progBaseInfo != null) {
			// Copies the type from the intent's program onto the loaded info, so the getType
			// checks below use it.
			progBaseInfo.setType(userProgramInfo.getProgram_type());
			progContentTxt.setText(progBaseInfo.getDescription());
			// The shown text is compared with the literal "null" and checked for zero length; in
			// either case a fallback message is shown.
			if (progContentTxt.getText().equals("null") || progContentTxt.getText().length() <= 0) {
				progContentTxt.setText("暂无节目介绍");
			}
			
			String imagePath = progBaseInfo.getProfile_image_path();
			// Without an image path, the photo view keeps its layout visibility and no image is
			// requested.
			if (imagePath != null && imagePath.length() > 0) {
				gridItemClickListener.setPlotsImagePath(imagePath);
				// This is the default for any type other than 1, 2 or 3, and it equals the type 2
				// value; for example, type 5 yields the same string as type 2.
				String progType = "tvpina/SERIE";
				progPhotoView.setVisibility(View.VISIBLE);
				if (progBaseInfo.getType() == 2) {//电视剧
					progType = "tvpina/SERIE"; 
				}
				else if (progBaseInfo.getType() == 1) {//电影
					progType = "tvpina/MOVIE"; 
				}
				else if (progBaseInfo.getType() == 3) {//栏目
					progType = "tvpina/COLIMN"; 
				}
				
				// The relative image path is joined to a fixed server address; the program id and
				// the chosen type string go to the loader with it.
				String imageUrl = "http://www.server.example:8080" + imagePath;
				AsyncImageLoader.getInstance().loadPlotsTV(progBaseInfo.getId(), imageUrl, progPhotoView, progType);
			}
		} else {
			progContentTxt.setText("暂无节目介绍");
		}
	}
	
	@Override
	public void hidePopupWindow() {
		
	}
	

	@Override
	public void refreshView(Object data) {
		if (data != null) {
			// The cast assumes a ProgramPlots; any other non-null object throws
			// ClassCastException.
			progPlots = (ProgramPlots)data;
		    plotsGridAdapter.setPlotNum(progPlots.getPlotNum());
		    
		    gridItemClickListener.setProgPlots(progPlots);
		    
		    progNameTxt.setText(progPlots.getSchedule().getProgram_name());
		    progNumTxt.setText("共" + progPlots.getPlotNum() + "集");
		    Log.i("plots", "refreshView");
		    // With zero episodes the grid is hidden and a no-episodes message is shown, the same
		    // as for null data; for a count above zero the grid's visibility is left unchanged.
		    if (progPlots.getPlotNum() == 0) {
		    	Log.i("plots", "refreshView plotNum() = 0");
		    	 progPlotsGrid.setVisibility(View.GONE);
		    	 noPlotsTxt.setVisibility(View.VISIBLE);
		    	 noPlotsTxt.setText("暂无分集信息");
		    }
		} else {
			Log.i("plots", "refreshView null");
			progPlotsGrid.setVisibility(View.GONE);
	    	noPlotsTxt.setVisibility(View.VISIBLE);
	    	noPlotsTxt.setText("暂无分集信息");
		}
		
		// Set in both branches, so it means the load attempt ended, not that it succeeded.
		isSeriesLoadFinish = true;
	}
	

	@Override
	public void showPopupWindow(String info) {
		
	}
	
	/**
	 * For example, after plotOnClicked(3), isPlotClicked(3) returns true while isPlotClicked(4)
	 * stays false.
	 */
	public void plotOnClicked(int seriesId) {
		plotsHashMap.put(new Integer(seriesId), new Integer(seriesId));
	}
	
	/**
	 * 判断该分集是否已被点击过
	 */
	public boolean isPlotClicked(int seriesId) {
		return plotsHashMap.get(new Integer(seriesId)) != null;
	}
	
	public boolean isSeriesLoadFinish() {
		return isSeriesLoadFinish;
	}
	
	public void setSeriesLoadFinish(boolean isSeriesLoadFinish) {
		this.isSeriesLoadFinish = isSeriesLoadFinish;
	}
}
