/*
 * Handles the buttons on a single-episode plot screen. Back and first both finish the activity.
 * Last and next load the neighbouring episode in the background, through AsyncProgPlotOneCallback
 * run by AsyncDataLoader. Play hands the episode's review URL to a video viewer. mContext is cast
 * to Activity everywhere, and to ProgPlotOneActivity in last, next and play.
 */
package com.star.yytv.ui.lsn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.star.weibo.AsyncDataLoader;
import com.star.weibo.RefreshViews;
import com.star.weibo.WeiboToast;
import com.star.yytv.Log;
import com.star.yytv.ProgPlotOneActivity;
import com.star.yytv.R;
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.entity.ProgramPlotOne;
import com.star.yytv.model.entity.ProgramPlots;
import com.star.yytv.ui.async.AsyncProgPlotOneCallback;

public class PlotOneOnClickLsn implements View.OnClickListener {
	private Context mContext;
	private RefreshViews refreshView;
	private ProgramPlots progPlots;
	/**
	 * The current episode number, counting from 1: last stops at 1 and next stops at
	 * progPlots.getPlotNum().
	 */
	private int seriesId = -1;
	private ProgramPlotOne plotOne;
	private final String LOADING_SERIES = "正在下载剧情信息，请稍候！";

	public PlotOneOnClickLsn(Context mContext, RefreshViews refreshView,
			ProgramPlots progPlots, int seriesId) {
		this.mContext = mContext;
		this.refreshView = refreshView;
		this.progPlots = progPlots;
		this.seriesId = seriesId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			((Activity) mContext).finish();
			break;
		case R.id.plot_one_last:
			last();
			break;
		case R.id.plot_one_first:
			first();
			break;
		case R.id.plot_one_next:
			next();
			break;
		case R.id.plot_one_play:
			play();
			break;
		default:
			break;
		}
	}

	private void last() {
		if (NetWorkManager.getInstance().isNetworkAvailableWithToast(
				(Activity) mContext)) {

			// While an episode is still loading, a press only shows a toast and starts no new
			// load.
			if (((ProgPlotOneActivity) (mContext)).isLoadingSeries()) {

				WeiboToast.show(mContext, LOADING_SERIES);
			} else if (seriesId > 1) {

				// For example, on episode 5 this loads episode 4; on episode 1 nothing happens.
				AsyncProgPlotOneCallback progPlotOneCallback = new AsyncProgPlotOneCallback(
						mContext, refreshView, progPlots, seriesId - 1);

				new AsyncDataLoader(progPlotOneCallback).execute();
			}
		}
	}

	private void next() {
		if (NetWorkManager.getInstance().isNetworkAvailableWithToast(
				(Activity) mContext)) {

			if (((ProgPlotOneActivity) (mContext)).isLoadingSeries()) {

				WeiboToast.show(mContext, LOADING_SERIES);
			} else if (seriesId < progPlots.getPlotNum()) {
				// For example, with 20 plots, episode 19 loads episode 20 and episode 20 loads
				// nothing.
				AsyncProgPlotOneCallback progPlotOneCallback = new AsyncProgPlotOneCallback(
						mContext, refreshView, progPlots, seriesId + 1);

				new AsyncDataLoader(progPlotOneCallback).execute();
			}
		}
	}

	private void first() {

		((Activity) mContext).finish();

	}

	private void play() {
		if (NetWorkManager.getInstance().isNetworkAvailableWithToast(
				(Activity) mContext)) {

			if (((ProgPlotOneActivity) (mContext)).isLoadingSeries()) {

				WeiboToast.show(mContext, LOADING_SERIES);

			} else if (plotOne == null) {
				WeiboToast.show((Activity) mContext, "暂无播放地址");
			} else {
				String url = plotOne.getReviewUrl();
				// A null or empty URL gets the same toast as a missing episode.
				if (url == null || url.length() == 0) {
					WeiboToast.show((Activity) mContext, "暂无播放地址");
				} else {
					Log.i("plot", "PlotOneOnClickLsn url = " + url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/*");
					mContext.startActivity(intent);
				}
			}
		}
	}

	public ProgramPlotOne getPlotOne() {
		return plotOne;
	}

	public void setPlotOne(ProgramPlotOne plotOne) {
		this.plotOne = plotOne;
		// seriesId follows the episode just set, so last and next step from it; plotOne must not
		// be null here.
		this.seriesId = plotOne.getSerieId();
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

}
