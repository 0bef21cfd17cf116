/*
 * List adapter for the current user's booked programmes, backed by a caller-supplied list that it
 * edits in place. Each row shows the channel, the programme name and the start time reformatted
 * from yyMMddHHmm. Its cancel button gets a MyConcernCanelBookBtnLsn bound to that entry, and
 * tapping the row opens the programme through YyTvActivityManager.viewCurProg. addItem,
 * addAllItem, clearAllItem and delete change only the list and never notify the view, so callers
 * must call notifyDataSetChanged.
 */
package com.star.yytv.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.star.weibo.Msg;
import com.star.yytv.R;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.listview.MyConcernBookItem;
import com.star.yytv.ui.lsn.MyConcernCanelBookBtnLsn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConcernBookListAdapter extends BaseAdapter {
  private Msg mActivity = null;
  private List<UserProgramInfo> userProgramInfos = null;

  public ConcernBookListAdapter(Msg channelManageActivity, List<UserProgramInfo> userProgramInfos) {
    this.mActivity = channelManageActivity;
    this.userProgramInfos = userProgramInfos;
  }

  @Override
  public int getCount() {
    return userProgramInfos.size();
  }

  @Override
  public Object getItem(int position) {
    return userProgramInfos.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row ids come from the entry's own getId rather than from its position.
    return userProgramInfos.get(position).getId();
  }

  @SuppressLint("SimpleDateFormat")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // View-holder scheme: a newly inflated row stores its child views in its tag, so a recycled
    // row skips findViewById.
    MyConcernBookItem item = null;
    if (convertView == null) {
      // 第一次初始化
      item = new MyConcernBookItem();
      convertView = View.inflate(mActivity, R.layout.myconcern_bookedprogramitem, null);
      item.channelName = (TextView) convertView.findViewById(R.id.bookprogramview_channelname);
      item.programName = (TextView) convertView.findViewById(R.id.bookprogramview_programname);
      item.programTime = (TextView) convertView.findViewById(R.id.bookprogramview_time);
      item.cancelBtn = (Button) convertView.findViewById(R.id.bookprogramview_cancel);
      convertView.setTag(item);
    } else {
      // 不是第一次
      item = (MyConcernBookItem) convertView.getTag();
    }

    final UserProgramInfo userProgramInfo = userProgramInfos.get(position);
    SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
    item.programName.setText(userProgramInfo.getProgram_name());
    item.channelName.setText(userProgramInfo.getChannel_name());
    SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");
    Date beginDT = null;
    try {
      // The datetime is turned into a string and read as yyMMddHHmm, then shown as yy-MM-dd HH:mm;
      // if parsing throws, beginDT stays null and the time text is blank.
      beginDT = df2.parse(String.valueOf(userProgramInfo.getDatetime()));
    } catch (Exception e) {
    }
    String beginTime = beginDT == null ? "" : df.format(beginDT);
    item.programTime.setText(beginTime);
    long l = beginDT == null ? 0 : beginDT.getTime() - new Date().getTime();
    // A new listener on each bind ties a recycled row's cancel button to the entry now shown, not
    // to the one the row held before.
    MyConcernCanelBookBtnLsn myConcernCanelBookBtnLsn = new MyConcernCanelBookBtnLsn(mActivity, this);
    myConcernCanelBookBtnLsn.setUserProgramInfo(userProgramInfo);
    item.cancelBtn.setOnClickListener(myConcernCanelBookBtnLsn);

    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The channel record is built from the booking's own channel fields, with the booking as
        // its current schedule, instead of being looked up.
        ChannelNodeInfo channelNodeInfo = new ChannelNodeInfo();
        channelNodeInfo.setCurSchedule(userProgramInfo);
        channelNodeInfo.setId(userProgramInfo.getChannel_id());
        channelNodeInfo.setName(userProgramInfo.getChannel_name());
        channelNodeInfo.setName_s(userProgramInfo.getChannel_name_short());
        YyTvActivityManager.getInstance().viewCurProg(mActivity, channelNodeInfo);
      }
    });

    return convertView;
  }

  public void addItem(UserProgramInfo s) {
    userProgramInfos.add(s);
  }

  public void addAllItem(List<UserProgramInfo> objects) {
    for (int i = 0; i < objects.size(); i++) {
      addItem(objects.get(i));
    }
  }

  public void clearAllItem() {
    userProgramInfos.clear();
  }

  public void delete(UserProgramInfo userProgramInfo) {
    for (int i = 0; i < userProgramInfos.size(); i++) {
      // Matches on user booking id; only the first match is removed, and an id that is not present
      // leaves the list unchanged.
      if (userProgramInfo.getUserBookId() == userProgramInfos.get(i).getUserBookId()) {
        userProgramInfos.remove(i);
        break;
      }
    }
  }
}
