/*
 * Follows or unfollows the activity's channel when the follow button is pressed, keeps the
 * activity's followed flag in step and logs a back-end event. setChannel must supply the channel
 * before a click.
 */
package com.star.yytv.ui.lsn;

import android.view.View;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.R;
import com.star.yytv.common.YyTvLogger;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Channel;

public class ForeFollowChannelLsn implements View.OnClickListener{
	private ChannelNodeInfo channel;
	private ForeChannelActivity mActivity;
	
	public ForeFollowChannelLsn(ForeChannelActivity activity){
		mActivity = activity;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
		case R.id.forechannel_followchannel:				
			// A cancel clears the followed flag; only a successful follow sets it.
			if(mActivity.isFollowed()){
				YyTvActivityManager.getInstance().CancelFollowChannel(mActivity, channel);
				mActivity.setFollowed(false);
			}else{
				if(YyTvActivityManager.getInstance().followChannel(mActivity, channel))
					mActivity.setFollowed(true);
			}
			// The event is logged on every press of this button, whether the follow succeeded or
			// not.
			YyTvLogger.BackLog(mActivity.getApplicationContext(),
					1320,
					1010);
			break;
		default:
			break;
		}
		
	}
	/**
	 * The stored ChannelNodeInfo is returned under its Channel type.
	 */
	public Channel getChannel() {
		return channel;
	}
	public void setChannel(ChannelNodeInfo channel) {
		this.channel = channel;
	}

}
