/*
 * Adapter for a feed of users' programme activity, where each UserProgramInfo's user state marks a
 * booking or a programme being watched. getView inflates or reuses a row holder, and setViews
 * fills it with the name, the portrait through the shared AsyncImageLoader, the start time, the
 * action text and at most one of the sign, book and cancel buttons. Which button appears depends
 * on the state and on whether YyTvDataManager.isSelf says the entry is the signed-in user's. The
 * caller's list is changed in place, with new entries inserted at the top, and the view is never
 * notified.
 */
package com.star.yytv.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.weibo.AsyncImageLoader;
import com.star.weibo.Msg;
import com.star.weibo4j.model.User;
import com.star.yytv.R;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.ui.listview.MyConcernOnlineItem;
import com.star.yytv.ui.lsn.TvUserViewLsn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConcernOnlineListAdapter extends BaseAdapter {
  private Msg mActivity = null;
  private List<UserProgramInfo> userProgramInfos = null;
  private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
  /**
   * Holds only the user of the entry bound last; each setViews call overwrites it.
   */
  private User user = null;

  public ConcernOnlineListAdapter(Msg channelManageActivity, List<UserProgramInfo> userProgramInfos) {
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
    return userProgramInfos.get(position).getId();
  }

  @SuppressLint("SimpleDateFormat")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Only a new row is inflated and tagged; the holder is then read back from the tag in both
    // cases.
    if (convertView == null) {
      // 第一次初始化
      MyConcernOnlineItem item = new MyConcernOnlineItem();
      convertView = View.inflate(mActivity, R.layout.onlinetvview, null);
      item.userNameView = (TextView) convertView.findViewById(R.id.tvuserview_username);
      item.userActView = (TextView) convertView.findViewById(R.id.tvuserview_pad1);
      item.userSignBtn = (Button) convertView.findViewById(R.id.onlinetvview_sign);
      item.userBookBtn = (Button) convertView.findViewById(R.id.onlinetvview_book);
      item.userCancelBtn = (Button) convertView.findViewById(R.id.onlinetvview_cancel);

      item.channelNameView = (TextView) convertView.findViewById(R.id.tvuserview_channelname);
      item.progNameView = (TextView) convertView.findViewById(R.id.tvuserview_programname);
      item.userIcon = (ImageView) convertView.findViewById(R.id.tvuserview_usericon);
      item.progTimeView = (TextView) convertView.findViewById(R.id.tvuserview_programtime);
      convertView.setTag(item);
    }

    MyConcernOnlineItem item = (MyConcernOnlineItem) convertView.getTag();

    UserProgramInfo userProgramInfo = userProgramInfos.get(position);
    setViews(item, userProgramInfo);

    return convertView;
  }

  @SuppressLint("SimpleDateFormat")
  private void setViews(MyConcernOnlineItem item, UserProgramInfo userProgramInfo) {
    item.userNameView.setText(userProgramInfo.getUserName());
    // Every bind first hides all three buttons, so a recycled row never keeps its previous entry's
    // button; the switch below shows at most one again.
    item.userSignBtn.setVisibility(View.GONE);
    item.userBookBtn.setVisibility(View.GONE);
    item.userCancelBtn.setVisibility(View.GONE);

    user = userProgramInfo.getUserById();
    if (user != null) // null without a bound microblog account or after a failed call
    asyncImageLoader.loadPortrait(Long.parseLong(user.getId()), user.getProfileImageUrl(),
        item.userIcon);
    else
      item.userIcon.setImageDrawable(null);

    SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmm");
    try {
      // The yyMMddHHmm value is shown with a four-digit year. If parsing fails, the time text is
      // cleared.
      Date beginDT = df2.parse(String.valueOf(userProgramInfo.getDatetime()));
      SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      String beginTime = df1.format(beginDT);
      item.progTimeView.setText(beginTime);
    } catch (Exception ex) {
      item.progTimeView.setText("");
      ex.printStackTrace();
    }
    // 当前用户的状态
    int userState = userProgramInfo.getUserState();
    // 1代表预约,2代表正在看
    switch (userState) {
      // A state other than 1 or 2 matches neither case, so the action, channel and programme texts
      // keep whatever the recycled row last showed and every button stays hidden.
      case 1:
        item.userActView.setText("预约了");
        item.channelNameView.setText(userProgramInfo.getChannel_name());
        item.progNameView.setText(userProgramInfo.getProgram_name());
        // 判断预约的节目是否是自己,如果是自己显示删除预约
        if (YyTvDataManager.getInstance().isSelf(userProgramInfo.getUserId())) {
          // The user's own entries replace the name set at the top of setViews with "我".
          item.userNameView.setText("我");
          item.userCancelBtn.setVisibility(View.VISIBLE);
        } else {
          item.userBookBtn.setVisibility(View.VISIBLE);
        }
        break;
      case 2:
        item.userActView.setText("正在看");
        item.channelNameView.setText(userProgramInfo.getChannel_name());
        item.progNameView.setText(userProgramInfo.getProgram_name());
        // 自己不显示按钮,其他用户显示签到按钮
        if (YyTvDataManager.getInstance().isSelf(userProgramInfo.getUserId())) {
          item.userNameView.setText("我");
        } else {
          item.userSignBtn.setVisibility(View.VISIBLE);
        }
        break;
    }

    // One listener bound to this entry is shared by the icon, the three buttons, the channel name
    // and the programme name. A new one per bind keeps recycled rows tied to the right entry.
    TvUserViewLsn tvUserViewLsn = new TvUserViewLsn(mActivity, userProgramInfo);
    item.userIcon.setOnClickListener(tvUserViewLsn);
    item.userSignBtn.setOnClickListener(tvUserViewLsn);
    item.userBookBtn.setOnClickListener(tvUserViewLsn);
    item.userCancelBtn.setOnClickListener(tvUserViewLsn);
    item.progNameView.setOnClickListener(tvUserViewLsn);
    item.channelNameView.setOnClickListener(tvUserViewLsn);
  }

  public void addItem(UserProgramInfo s) {
    // Each entry goes to index 0, so addAllItem reverses its input: adding a, b, c leaves c, b, a
    // at the top.
    userProgramInfos.add(0, s);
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
      // Removes only the first entry with the same user booking id; an id that is not present
      // changes nothing.
      if (userProgramInfo.getUserBookId() == userProgramInfos.get(i).getUserBookId()) {
        userProgramInfos.remove(i);
        break;
      }
    }
  }

  /**
   * Removes every watching entry that belongs to the signed-in user and keeps bookings and other
   * users' entries.
   */
  public void deleteSelfWatch() {
    for (int i = 0; i < userProgramInfos.size(); i++) {
      if (2 == userProgramInfos.get(i).getUserState()) {
        // 是自己
        if (YyTvDataManager.getInstance().isSelf(userProgramInfos.get(i).getUserId())) {
          userProgramInfos.remove(i);
          // Stepping back rechecks the index the next entry has shifted into; without it, the
          // second of two adjacent own entries would be skipped.
          i--;
        }
      }
    }
  }
}
