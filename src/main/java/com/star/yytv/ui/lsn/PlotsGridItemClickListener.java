/*
 * Opens one episode from the plot grid. It acts only once the series has finished loading and the
 * network is up. It then tells ProgPlotsActivity which episode was picked and colours that cell's
 * label red. If setProgPlots was called, it also opens the single-episode screen.
 */
package com.star.yytv.ui.lsn;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.yytv.ProgPlotsActivity;
import com.star.yytv.R;
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.entity.ProgramPlots;

public class PlotsGridItemClickListener implements AdapterView.OnItemClickListener {

	private ProgramPlots progPlots;
	private Context mContext;
	private String plotsImagePath;

	public PlotsGridItemClickListener(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (((ProgPlotsActivity) (mContext)).isSeriesLoadFinish()) {
			if (NetWorkManager.getInstance().isNetworkAvailableWithToast(
					(Activity) mContext)) {
				// Grid positions count from 0 and episode ids from 1, so position 0 is episode 1.
				int seriesId = position + 1;
				((ProgPlotsActivity) (mContext)).plotOnClicked(seriesId);

				TextView itemTxt = (TextView) ((LinearLayout) view)
						.findViewById(R.id.plots_item_serie);
				itemTxt.setTextColor(mContext.getResources().getColor(
						R.color.clicked_red));
				// Without progPlots the click only marks the cell; with it, the image path set
				// earlier is copied onto progPlots first.
				if (progPlots != null) {

					progPlots.setImagePath(plotsImagePath);
					YyTvActivityManager.getInstance().viewProgPlotOne(mContext,
							progPlots, seriesId);
				}
			}
		}
	}

	public ProgramPlots getProgPlots() {
		return progPlots;
	}

	public void setProgPlots(ProgramPlots progPlots) {
		this.progPlots = progPlots;
	}

	public void setPlotsImagePath(String plotsImagePath) {
		this.plotsImagePath = plotsImagePath;
	}

}
