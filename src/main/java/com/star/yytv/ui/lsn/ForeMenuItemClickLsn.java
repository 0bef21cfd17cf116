/*
 * Handles the program guide's long-press context menu.
 */
package com.star.yytv.ui.lsn;

import android.view.MenuItem;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.model.YyTvActivityManager;

/**
 * @category 节目指南item长按监听
 */
public class ForeMenuItemClickLsn implements MenuItem.OnMenuItemClickListener{

	private ForeChannelActivity foreChannelActivity;
	public ForeMenuItemClickLsn(ForeChannelActivity foreChannelActivity){
		this.foreChannelActivity = foreChannelActivity;
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {	
		int i = item.getItemId();
		switch (i) {
		case 0:
			// Item id 0 is the single item that ForeOnCreateCtxMenuLsn adds; it opens the current
			// program of the activity's channel.
			YyTvActivityManager.getInstance().viewCurProg(foreChannelActivity,foreChannelActivity.getChannelInfo());			
			break;
		default:
			break;
		}
		return false;
	}
	
	
}
