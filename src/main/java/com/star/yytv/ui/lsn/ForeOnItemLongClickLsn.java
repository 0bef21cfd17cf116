/*
 * Stores the long-pressed program row as the channel's current schedule, ready for the context
 * menu that opens next.
 */
package com.star.yytv.ui.lsn;

import android.view.View;
import android.widget.AdapterView;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.model.net.Schedule;

public class ForeOnItemLongClickLsn implements AdapterView.OnItemLongClickListener{
	private ForeChannelActivity foreChannelActivity = null;
	
	public ForeOnItemLongClickLsn(ForeChannelActivity foreChannelActivity){
		this.foreChannelActivity = foreChannelActivity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The context menu's 节目详情 opens the channel's current schedule: the pressed row.
		foreChannelActivity.getChannelInfo().setCurSchedule((Schedule) parent.getItemAtPosition(position));
		// Returning false leaves the long press unconsumed, so the list can go on to show its
		// context menu.
		return false;
	}

}
