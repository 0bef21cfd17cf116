/*
 * Adapter for one channel's programme schedule shown in ForeChannelActivity, refilled as a whole
 * by addItems. Each row shows the start time as HH:mm, the programme name and a book button. The
 * button is visible only for programmes more than five minutes away, and its image shows whether
 * YyTvBookProgManager already holds the programme. Each bind attaches a new
 * ForeChannelProgramBookBtnLsn that carries the row's schedule converted to a UserProgramInfo.
 */
package com.star.yytv.ui.adapter;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.yytv.ForeChannelActivity;
import com.star.yytv.R;
import com.star.yytv.common.yytvConvertUtil;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.listview.ForeProgItem;
import com.star.yytv.ui.lsn.ForeChannelProgramBookBtnLsn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForeProgListViewAdapter extends BaseAdapter {
  private ForeChannelActivity mActivity = null;
  /**
   * Created with the adapter and changed only by addItems, so it is never null.
   */
  private List<Schedule> schedulePrograms = new ArrayList<Schedule>();

  public ForeProgListViewAdapter(ForeChannelActivity activity, ChannelNodeInfo channelNodeInfo) {
    this.mActivity = activity;
  }

  @Override
  public int getCount() {
    return schedulePrograms.size();
  }

  @Override
  public Object getItem(int arg0) {
    return schedulePrograms.get(arg0);
  }

  @Override
  public long getItemId(int arg0) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup arg2) {
    ForeProgItem item = null;
    // Same view-holder scheme: a new row is inflated and tagged with its child views, and a
    // recycled row reads them back.
    if (convertView == null) {
      // 第一次初始化
      convertView = View.inflate(mActivity, R.layout.forechannel_programitem, null);
      item = getItemViews(convertView);
      convertView.setTag(item);
    } else {
      // 不是第一次
      item = (ForeProgItem) convertView.getTag();
    }

    Schedule scheduleProg = schedulePrograms.get(position);
    setItemViews(item, scheduleProg);
    setItemListeners(item, scheduleProg);

    return convertView;
  }

  private ForeProgItem getItemViews(View convertView) {
    ForeProgItem item = new ForeProgItem();
    item.programTime = (TextView) convertView.findViewById(R.id.forechannel_programview_time);
    item.programName = (TextView) convertView.findViewById(R.id.forechannel_programview_programname);
    item.bookBtn = (ImageView) convertView.findViewById(R.id.forechannel_programview_programbook);
    return item;
  }

  @SuppressLint("SimpleDateFormat")
  private void setItemViews(ForeProgItem item, Schedule scheduleProg) {
    // Any exception, including a datetime that won't parse, blanks the row and hides its book button.
    try {
      // A null schedule skips the whole block, so the recycled row keeps its previous text,
      // visibility and image.
      if (scheduleProg != null) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");
        Date beginDT = df2.parse(String.valueOf(scheduleProg.getDatetime()));

        String beginTime = df.format(beginDT.getTime());
        item.programTime.setText(beginTime);
        item.programName.setText(scheduleProg.getProgram_name());
        Date d = df2.parse(String.valueOf(scheduleProg.getDatetime()));
        // Booking is offered only when the start is more than 5 * 60 * 1000 = 300000 ms away; a
        // programme starting in four minutes gets an invisible button, which still keeps its
        // layout space.
        if (d.getTime() > (new Date().getTime() + 5 * 60 * 1000)) {
          item.bookBtn.setVisibility(View.VISIBLE);
        } else {
          item.bookBtn.setVisibility(View.INVISIBLE);
        }

        UserProgramInfo userProgramInfo = yytvConvertUtil.toProgramInfo(scheduleProg);
        // Booked state is judged on the converted UserProgramInfo, so it depends on how
        // hasUserProgramInfo compares entries.
        if (YyTvBookProgManager.getInstance().hasUserProgramInfo(userProgramInfo)) {
          item.bookBtn.setImageResource(R.drawable.red_button1);
        } else {
          item.bookBtn.setImageResource(R.drawable.green_button1);
        }
      }
    } catch (Exception e) {
      item.programTime.setText("");
      item.programName.setText("");
      item.bookBtn.setVisibility(View.INVISIBLE);
    }
  }

  private void setItemListeners(ForeProgItem item, Schedule scheduleProg) {
    // A new listener on each bind keeps a recycled row's button tied to the schedule now shown;
    // the conversion runs again here, separately from setItemViews.
    ForeChannelProgramBookBtnLsn foreChannelProgramBookBtnLsn = new ForeChannelProgramBookBtnLsn(
        mActivity);
    foreChannelProgramBookBtnLsn.setUserProgramInfo(yytvConvertUtil.toProgramInfo(scheduleProg));
    item.bookBtn.setOnClickListener(foreChannelProgramBookBtnLsn);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    // A null observer is ignored here; passed on, it would make the base adapter's observable
    // throw.
    if (observer != null) {
      super.unregisterDataSetObserver(observer);
    }
  }

  public void addItems(List<Schedule> objects) {
    // Replaces the list instead of appending to it; the list view shows the change only after the
    // caller calls notifyDataSetChanged.
    schedulePrograms.clear();
    schedulePrograms.addAll(objects);
  }
}
