/*
 * Feeds the program navigation list: one row per channel with its icon, name, current and next
 * program, and a sign button that is red when the channel is the one being watched. addItem keeps
 * ids unique by replacing an existing entry in place and otherwise appending, so reloads keep row
 * order. beginId and hasMoreRec hold paging state the caller reads and writes, and reset clears
 * them together with the list. List access is synchronized on the adapter, and none of the
 * mutators call notifyDataSetChanged.
 */
package com.star.yytv.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.weibo.AsyncImageLoader;
import com.star.yytv.ProgNaviActivity;
import com.star.yytv.R;
import com.star.yytv.common.ControllerUtil;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.listview.ProgNaviListItem;
import com.star.yytv.ui.lsn.ProgNaviSignLsn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgNaviListAdapter extends BaseAdapter{
	/**
	 * Starts as an empty list so getCount works before any data arrives; setSchedulePrograms can
	 * swap in the caller's list.
	 */
	private List<ChannelNodeInfo> channelNodeInfos = new ArrayList<ChannelNodeInfo>();
	private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
	/**
	 * Paging cursor kept for the caller; the adapter itself only resets it to 0.
	 */
	private int beginId = 0;
	private boolean hasMoreRec = true;

	private ProgNaviActivity mActivity;

	public ProgNaviListAdapter(ProgNaviActivity activity) {
		mActivity = activity;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if(observer!=null)
			super.unregisterDataSetObserver(observer);
	}

	public synchronized int getCount() {
		return channelNodeInfos.size();
	}

	public synchronized Object getItem(int position) {
		// Positions past the end return null instead of throwing; a negative position still throws
		// from the list.
		return (position < channelNodeInfos.size()) ? channelNodeInfos.get(position) : null;
	}

	public synchronized long getItemId(int position) {
		return channelNodeInfos.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ProgNaviListItem item = new ProgNaviListItem();
			convertView = View.inflate(mActivity, R.layout.programnavi_programitem, null);

			item.channelName = (TextView) convertView.findViewById(R.id.programnaviitem_channelname);
			item.curprogramName = (TextView) convertView.findViewById(R.id.programnaviitem_curprogramname);
			item.nexttime = (TextView) convertView.findViewById(R.id.programnaviitem_nexttime);
			item.nextprogramName = (TextView) convertView.findViewById(R.id.programnaviitem_nextprogramname);
			item.programsign = (ImageView) convertView.findViewById(R.id.programnaviitem_programsign);
			item.channleImage = (ImageView) convertView.findViewById(R.id.programnaviitem_channelimage);
			item.signframelayout = (FrameLayout) convertView.findViewById(R.id.programnaviitem_sign_framelayout);

			convertView.setTag(item);
		}
		ProgNaviListItem item = (ProgNaviListItem)convertView.getTag();

		ChannelNodeInfo channelNodeInfo = channelNodeInfos.get(position);
		String imagePath = channelNodeInfo.getProfile_image_path();
		// The icon is set only when the path is non-empty; otherwise it is cleared.
		if(imagePath!=null&&imagePath.length()>0){
			item.channleImage.setImageBitmap(ControllerUtil.openChannelIcon(imagePath));
		}else {
			item.channleImage.setImageBitmap(null);
		}
		
		
		// 频道名称
		item.channelName.setText(channelNodeInfo.getName_s());

		// 当前节目
		SimpleDateFormat df = new SimpleDateFormat("HH:mm"); //设置日期格式  
    	SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");  
    	Date beginDT = null;
    	
		Schedule scheduleProgram = channelNodeInfo.getCurSchedule();
		// Without a current schedule the row shows a fixed placeholder text.
		if( scheduleProgram != null ) {
			String curProgramName = scheduleProgram.getProgram_name();
			scheduleProgram.getProgram_id();
			item.curprogramName.setText(curProgramName);
		}else {
			item.curprogramName.setText("暂无节目");
		}
		
		Schedule nextScheduleProgram = channelNodeInfo.getNextSchedule();
		if ( nextScheduleProgram != null) {
			item.nextprogramName.setText(nextScheduleProgram.getProgram_name());
			try {
				// The next program's datetime is read as yyMMddHHmm and only its hour and minute
				// are shown after a fixed label; if parsing fails the exception is swallowed and
				// nexttime keeps whatever text it had.
				beginDT = df2.parse(String.valueOf(nextScheduleProgram.getDatetime()));
				String beginTime = df.format(beginDT.getTime());
				item.nexttime.setText("下一节目：" + beginTime);
			}catch(Exception ex){}
		}else {
			// With no next schedule the time line is blanked so a recycled row loses its old text.
			item.nextprogramName.setText("暂无节目");
			item.nexttime.setText("");
		}
		
		// A new listener tied to this row's channel is attached on every bind, so recycled rows
		// act on the channel they now show.
		ProgNaviSignLsn programNaviProgramViewLsn = new ProgNaviSignLsn(mActivity);
		programNaviProgramViewLsn.setChannel(channelNodeInfo);
		item.signframelayout.setOnClickListener(programNaviProgramViewLsn);

		// As with bookings, only a positive id can match the watched channel id; zero or negative
		// ids stay green.
		if(channelNodeInfo.getId()>0 
				&& channelNodeInfo.getId() == YyTvWatchProgManager.getInstance().getWatchChannelId()) {
			item.programsign.setImageResource(R.drawable.red_button);
		}else {
			item.programsign.setImageResource(R.drawable.green_button);
		}
		
		return convertView;
	}

	/**
	 * 添加
	 */
	public synchronized void addItem(ChannelNodeInfo s){
		// Example: with ids [3, 7], adding a channel with id 7 replaces the stored object at index
		// 1, leaving [3, 7]; adding id 9 appends, giving [3, 7, 9].
		boolean isExist = false;
		for(int i =0;i<this.channelNodeInfos.size();i++){
			if(s.getId() == this.channelNodeInfos.get(i).getId()){
				this.channelNodeInfos.remove(i);
				this.channelNodeInfos.add(i, s);
				isExist = true;
				break;
			}
		}
		if(!isExist)
			this.channelNodeInfos.add(s);
	}


	public synchronized boolean isExist(ChannelNodeInfo s){
		// Besides returning the flag, a match also replaces the stored entry with s at the same
		// index, as addItem does, but a miss never appends.
		boolean isExist = false;
		for(int i =0;i<this.channelNodeInfos.size();i++){
			if(s.getId() == this.channelNodeInfos.get(i).getId()){
				this.channelNodeInfos.remove(i);
				this.channelNodeInfos.add(i, s);
				isExist = true;
				break;
			}
		}
		return isExist;	
	}
	public synchronized int getPosition(ChannelNodeInfo s){
		// Returns -1 when no entry has s's id.
		int retPostion = -1;
		for(int i =0;i<this.channelNodeInfos.size();i++){
			if(s.getId() == this.channelNodeInfos.get(i).getId()){
				retPostion = i; break;
			}
		}
		return retPostion;	
	}
	public synchronized void addAllItem(List<ChannelNodeInfo> objects){
		// A null list is ignored; duplicate ids within objects end up as one row holding the last
		// object's data at the first one's position.
		if(null != objects)
			for(int i=0; i<objects.size(); i++){
				addItem(objects.get(i));
			}
	}

	/**
	 * 清除
	 */
	public synchronized void  clearAllItem(){
		this.channelNodeInfos.clear();
	}

	public synchronized boolean removeItem(ChannelNodeInfo channelNodeInfo) {
		// Removes only the first match by id and reports whether one was found.
		boolean isExist = false;
		for(int i =0;i<this.channelNodeInfos.size();i++){
			if(channelNodeInfo.getId() == this.channelNodeInfos.get(i).getId()){
				this.channelNodeInfos.remove(i);
				isExist = true;
				break;
			}
		}
		return isExist;
	}
    
	
    public int getBeginId() {
		return beginId;
	}
    
	public void setBeginId(int beginId) {
		this.beginId = beginId;
	}
	
	public boolean isHasMoreRec() {
		return hasMoreRec;
	}
	
	public void setHasMoreRec(boolean hasMoreRec) {
		this.hasMoreRec = hasMoreRec;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it skip the adapter's lock.
	 */
	public List<ChannelNodeInfo> getChannelNodeInfos() {
		return channelNodeInfos;
	}
	
	public synchronized void setSchedulePrograms(List<ChannelNodeInfo> schedulePrograms) {
		// Replaces the backing list by reference, so later mutators change the caller's list.
		this.channelNodeInfos = schedulePrograms;
	}
	
	public  synchronized void reset() {
		// Resets paging and empties the list in one locked step.
		beginId = 0;
		hasMoreRec = true;
		channelNodeInfos.clear();
	}

}
