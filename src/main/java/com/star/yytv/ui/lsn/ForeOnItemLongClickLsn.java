package com.star.yytv.ui.lsn;

import android.view.View;
import android.widget.AdapterView;

import com.star.yytv.ForeChannelActivity;

public class ForeOnItemLongClickLsn implements AdapterView.OnItemLongClickListener{
	private ForeChannelActivity foreChannelActivity = null;
	
	public ForeOnItemLongClickLsn(ForeChannelActivity foreChannelActivity){
		this.foreChannelActivity = foreChannelActivity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long click unconsumed, so the list can still open its context
		// menu.
		return false;
	}

}
