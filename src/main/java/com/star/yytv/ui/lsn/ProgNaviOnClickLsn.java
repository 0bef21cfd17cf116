/*
 * Dispatches clicks on the program navigator screen.
 */
package com.star.yytv.ui.lsn;

import android.view.View;

import com.star.yytv.ProgNaviActivity;
import com.star.yytv.R;

public class ProgNaviOnClickLsn implements View.OnClickListener{
	private ProgNaviActivity mActivity = null;
	
	public ProgNaviOnClickLsn(ProgNaviActivity activity){
		mActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
		case R.id.tvtitlebar_refresh:
			// The refresh button reloads the current tab with mode 0.
			mActivity.loadData(mActivity.getCurTabIndex(),0);
			break;
		case R.id.programnavi_activity_CCTV:
			// Each of the four category tabs loads its own index, 0 to 3, with mode 2, and then
			// redraws the tab bar for that index.
			mActivity.loadData(0,2);
			//刷新tab
			mActivity.validateUI(0);
			break;
		case R.id.programnavi_activity_SATE:
			mActivity.loadData(1,2);
			mActivity.validateUI(1);
			break;
		case R.id.programnavi_activity_LOCAL:
			mActivity.loadData(2,2);
			mActivity.validateUI(2);
			break;
		case R.id.programnavi_activity_follow:
			mActivity.loadData(3,2);
			mActivity.validateUI(3);
			break;
		default:
			break;
		}
	}

}
