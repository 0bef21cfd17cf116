/*
 * Click listener for the plot summary screen: the title-bar back button finishes
 * ProgPlotsActivity, and every other view id is ignored.
 */
package com.star.yytv.ui.lsn;

import android.view.View;

import com.star.yytv.ProgPlotsActivity;
import com.star.yytv.R;
import com.star.yytv.model.entity.UserProgramInfo;

/**
 * @category 剧情简介Activity监听
 */
public class PlotsOnClickLsn implements View.OnClickListener{
	private ProgPlotsActivity mActivity;
	private UserProgramInfo userProgramInfo;
	public PlotsOnClickLsn(ProgPlotsActivity mActivity,UserProgramInfo userProgramInfo){
		this.mActivity = mActivity;
		this.userProgramInfo = userProgramInfo;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){		
		case R.id.titlebar_back:
			mActivity.finish();
			break;
		default:
			break;
		}
		
	}

}
