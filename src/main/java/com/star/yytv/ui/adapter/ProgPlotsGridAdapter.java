/*
 * Grid of episode labels for the plots screen: it shows plotNum cells numbered from 1 and colours
 * each by whether the activity reports that episode as clicked.
 */
package com.star.yytv.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.yytv.ProgPlotsActivity;
import com.star.yytv.R;
import com.star.yytv.model.entity.PlotsItem;

public class ProgPlotsGridAdapter extends BaseAdapter {

	public static final int SERIES_NUM_MIN = 2;
	
	private ProgPlotsActivity plotsActivity;

	private int plotNum;

	public ProgPlotsGridAdapter(ProgPlotsActivity plotsActivity) {
		this.plotsActivity = plotsActivity;
		// Starts with two cells; setPlotNum changes the count and redraws.
		this.plotNum = 2;
	}

	@Override
	public int getCount() {
		return plotNum;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no backing object, so every item is null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			PlotsItem plotsItem = new PlotsItem();
			convertView = View.inflate(plotsActivity, R.layout.program_plots_item,
					null);

			plotsItem.seriesTxt = (TextView) convertView
					.findViewById(R.id.plots_item_serie);
			convertView.setTag(plotsItem);
		}
		PlotsItem plotsItem = (PlotsItem) convertView.getTag();

		// Positions are 0-based and episodes 1-based, so cell 0 shows episode 1 and is checked
		// with id 1.
		int seriesId = position + 1;
		plotsItem.seriesTxt.setText("第" + seriesId + "集");
		if (plotsActivity.isPlotClicked(seriesId)) {
			plotsItem.seriesTxt.setTextColor(plotsActivity.getResources()
					.getColor(R.color.clicked_red));
		} else {
			plotsItem.seriesTxt.setTextColor(plotsActivity.getResources()
					.getColor(R.color.not_clicked_black));
		}
		return convertView;
	}

	public int getPlotNum() {
		return plotNum;
	}

	public void setPlotNum(int plotNum) {
		this.plotNum = plotNum;
		// The redraw makes the grid pick up the new count at once.
		this.notifyDataSetChanged();
	}

}
