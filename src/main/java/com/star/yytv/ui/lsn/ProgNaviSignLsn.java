/*
 * Handles clicks on a channel row's check-in views and its follow view. The channel must be set
 * through setChannel before any click, because the constructor leaves it null.
 */
package com.star.yytv.ui.lsn;

import android.view.View;

import com.star.yytv.ProgNaviActivity;
import com.star.yytv.R;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Channel;

public class ProgNaviSignLsn implements View.OnClickListener {
	private ProgNaviActivity mActivity;
	private ChannelNodeInfo channel;

	public ProgNaviSignLsn(ProgNaviActivity activity) {
		this.mActivity = activity;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.programnaviitem_sign_framelayout:
		case R.id.programnaviitem_programsign:
			YyTvWatchProgManager.getInstance().signChannelNodeInfo(mActivity,
					this.channel);
			YyTvLogger.BackLog(mActivity.getApplicationContext(), 1130, 1010);
			break;
		// Unlike check-in, this branch logs nothing and ignores followChannel's result.
		case R.id.forechannel_followchannel:
			// 收藏
			YyTvActivityManager.getInstance().followChannel(mActivity, channel);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the stored ChannelNodeInfo typed as Channel, which compiles only because
	 * ChannelNodeInfo is assignable to Channel.
	 */
	public Channel getChannel() {
		return channel;
	}

	public void setChannel(ChannelNodeInfo channel) {
		this.channel = channel;
	}

}
