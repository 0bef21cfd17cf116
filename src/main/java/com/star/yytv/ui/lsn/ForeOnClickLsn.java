/*
 * Click listener for the channel screen: the title-bar back button finishes ForeChannelActivity,
 * and any other view id is ignored.
 */
package com.star.yytv.ui.lsn;

import android.view.View;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.R;

public class ForeOnClickLsn implements View.OnClickListener{
	private ForeChannelActivity foreChannelActivity;
	
	public ForeOnClickLsn(ForeChannelActivity foreChannelActivity){
		this.foreChannelActivity = foreChannelActivity;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
		case R.id.titlebar_back:
			foreChannelActivity.finish();
			break;
		default:
			break;
		}
		
	}

}
