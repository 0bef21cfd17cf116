/*
 * Binds a list of booked programs to rows of the notification screen, each showing program name,
 * channel name and start time with two buttons. A row's sign button is red when the booking's
 * channel is the one being watched; tapping it switches to that channel after a Weibo binding
 * check and then refreshes the owning activity. The cancel button removes the booking from the
 * list by booking id, redraws, and then marks it complete in both the DAO and the booking manager.
 * The list is held by reference, so the add, clear and delete helpers change the caller's list and
 * do not redraw on their own.
 */
package com.star.yytv.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.yytv.ProgNaviActivity;
import com.star.yytv.R;
import com.star.yytv.model.ChannelManager;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.model.dao.UserBookProgramDao;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.notify.NotifyInfoActivity;
import com.star.yytv.ui.listview.NotifyBookItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NofifyBookListAdapter extends BaseAdapter{

	private NotifyInfoActivity mActivity = null;
	private List<UserProgramInfo> userProgramInfos = null;
	
	public NofifyBookListAdapter(
			NotifyInfoActivity context, List<UserProgramInfo> userProgramInfos) {
		mActivity = context;
		this.userProgramInfos = userProgramInfos;
	}

	@Override
	public int getCount() {
		return this.userProgramInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.userProgramInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.userProgramInfos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating and resolving child views happens only for fresh rows; recycled rows reuse the
		// holder kept in the view's tag.
		if (convertView == null) {
			NotifyBookItem item = new NotifyBookItem();
			convertView = View.inflate(mActivity, R.layout.notifyinfo_bookedprogramitem, null);
			
			item.channelName = (TextView) convertView.findViewById(R.id.notifyinfo_bookprogramview_channelname);
			item.programName = (TextView) convertView.findViewById(R.id.notifyinfo_bookprogramview_programname);
			item.programTime = (TextView) convertView.findViewById(R.id.notifyinfo_bookprogramview_time);
			item.signBtn = (ImageView) convertView.findViewById(R.id.notifyinfo_sign);
			item.cancelBookBtn = (ImageView) convertView.findViewById(R.id.notifyinfo_cancel_book);

			convertView.setTag(item);
		}
		NotifyBookItem item = (NotifyBookItem)convertView.getTag();
		final UserProgramInfo userProgramInfo = this.userProgramInfos.get(position);
		
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
		item.programName.setText(userProgramInfo.getProgram_name());
		item.channelName.setText(userProgramInfo.getChannel_name());
		// getDatetime is printed as digits and read as yyMMddHHmm, two digits each for year,
		// month, day, hour and minute, then reprinted by df as yy-MM-dd HH:mm; a value that
		// doesn't parse leaves beginDT null.
		SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");  
    	Date beginDT = null;
    	try {
    		beginDT = df2.parse(String.valueOf(userProgramInfo.getDatetime()));
    	}catch(Exception ex) {
    		
    	}
    	// On a parse failure the raw number is shown unchanged, so the row still gets some time
    	// text.
    	String beginTime = beginDT != null ? df.format(beginDT) : String.valueOf(userProgramInfo.getDatetime());
		item.programTime.setText(beginTime);
		// Only a positive channel id can match the watched channel, so a zero or negative id
		// always gets the green button.
		if(userProgramInfo.getChannel_id()>0 
				&& userProgramInfo.getChannel_id() == YyTvWatchProgManager.getInstance().getWatchChannelId()) {
			item.signBtn.setImageResource(R.drawable.red_button);
		}else {
			item.signBtn.setImageResource(R.drawable.green_button);
		}
		// Listeners are rebuilt on every bind so a recycled row acts on the booking it now shows,
		// not the one it was inflated for.
		item.signBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignProgram(userProgramInfo);
				mActivity.validateUI();
			}
		});
		item.cancelBookBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The row leaves the list and the view redraws before the booking is marked
				// complete in storage and in the manager.
				delete(userProgramInfo);
				notifyDataSetChanged();
				UserBookProgramDao userBookProgDao = new UserBookProgramDao();
				userBookProgDao.doCompleteBookProgram(userProgramInfo);
				YyTvBookProgManager.getInstance().completeUserProgramInfo(userProgramInfo);
			}
		});
		
		return convertView;
	}
	
	private void SignProgram(UserProgramInfo userProgramInfo) {
		// Nothing happens unless the binding call returns true; then the channel is looked up by
		// the booking's channel id, switched to, and the navigation screen's current tab is
		// redrawn.
		if( OAuthInfoManager.getInstance().doBindSinaWeiboUser(mActivity) ) {
			ChannelNodeInfo channelNodeInfo = ChannelManager.getInstance().getChannelNodeInfo(
					mActivity, userProgramInfo.getChannel_id());
			YyTvActivityManager.getInstance().SwitchChannelFromWeibo(mActivity, channelNodeInfo);
			ProgNaviActivity.getInstance().validateUI(ProgNaviActivity.getInstance().getCurTabIndex());
		}
	}
	/**
	 * 添加
	 */
	public void addItem(UserProgramInfo s){
		this.userProgramInfos.add(s);
		
	}
	
	/**
	 * Appends in order through addItem without redrawing; callers call notifyDataSetChanged
	 * afterwards.
	 */
	public void addAllItem(List<UserProgramInfo> objects){
		for(int i=0; i<objects.size(); i++){
			addItem(objects.get(i));
		}
	}
	
	/**
	 * 清除
	 */
	public void clearAllItem(){
		this.userProgramInfos.clear();
	}
	
	/**
	 * Removes only the first entry whose booking id equals the argument's; with no match the list
	 * is left unchanged.
	 */
	public void delete(UserProgramInfo userProgramInfo){
		for(int i =0;i<this.userProgramInfos.size();i++){
			if(userProgramInfo.getUserBookId() == this.userProgramInfos.get(i).getUserBookId()){
				this.userProgramInfos.remove(i);
				break;
			}
		}
	}
}
