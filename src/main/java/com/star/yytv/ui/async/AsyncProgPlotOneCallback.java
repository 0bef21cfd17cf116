/*
 * Loads one episode plot of a program series and hands it to a refresh view. onPrepare records the
 * series id on the hosting activity and marks a series as loading. onStart fetches the plot
 * through the DAO into the plotOne field. onFinish passes that field to the view, even when it is
 * null after a failed or skipped fetch, then clears the loading mark and tells the plots screen
 * which series was clicked. A ProgramException with status code 6 also starts a background task
 * that reports the program and series details under the current user name.
 */
package com.star.yytv.ui.async;

import android.content.Context;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.RefreshViews;
import com.star.weibo4j.org.json.JSONException;
import com.star.yytv.BackTask;
import com.star.yytv.Log;
import com.star.yytv.ProgPlotOneActivity;
import com.star.yytv.ProgPlotsActivity;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.dao.ProgramPlotOneDao;
import com.star.yytv.model.db.UserActivityParam;
import com.star.yytv.model.entity.ProgramException;
import com.star.yytv.model.entity.ProgramPlotOne;
import com.star.yytv.model.entity.ProgramPlots;

public class AsyncProgPlotOneCallback implements AsyncDataLoader.Callback {

	private Context mContext = null;
	private RefreshViews refreshView = null;
	private ProgramPlots progPlots = null;
	private ProgramPlotOne plotOne = null;
	private int seriesId = -1;
	
	/**
	 * 构造方法
	 */
	public AsyncProgPlotOneCallback(Context context, RefreshViews view, ProgramPlots plots, int id) {
		mContext = context;
		refreshView = view;
		progPlots = plots;
		seriesId = id;
	}
	
	/**
	 * mContext must be a ProgPlotOneActivity, because both onPrepare and onFinish cast it; any
	 * other Context throws ClassCastException.
	 */
	@Override
	public void onPrepare() {
		((ProgPlotOneActivity)mContext).setSeriesId(seriesId);
		((ProgPlotOneActivity)mContext).setLoadingSeries(true);
	}

	@Override
	public void onStart() {
		// Skips the fetch when plots are null or the id is not positive, so the default -1 never
		// reaches the DAO and plotOne stays null.
		if(progPlots != null && seriesId > 0){
			try {
				ProgramPlotOneDao programPlotOneDao = new ProgramPlotOneDao();
				plotOne = programPlotOneDao.getProgramPlotOne(progPlots, seriesId);
			} catch (JSONException e) {
				Log.i("AsyncProgPlotOneCallback", e.toString());
			} catch (ProgramException e) {
				Log.i("AsyncProgPlotOneCallback", e.toString());
				if(e.getStatusCode() == 6){
					UserActivityParam activityParam = new UserActivityParam();
					activityParam.username = OAuthInfoManager.getInstance().getYytvUserName();
					activityParam.functionid = 1900;
					String info = "id=" + progPlots.getSchedule().getProgram_id() + ", name=" 
							+ progPlots.getSchedule().getProgram_name() + ", seriesId=" + seriesId;
					activityParam.info = info;
					BackTask mTask = new BackTask(mContext.getApplicationContext(), 1010, activityParam);
					mTask.start();
				}
			}
		}
	}

	@Override
	public void onFinish() {
		refreshView.refreshView(plotOne);
		((ProgPlotOneActivity)mContext).setLoadingSeries(false);
		ProgPlotsActivity.instance.plotOnClicked(seriesId);
		Log.i("AsyncProgPlotOneCallback", "plotone success");
	}
}
