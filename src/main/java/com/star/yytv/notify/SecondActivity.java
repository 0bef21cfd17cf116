/*
 * Windowless activity that turns the booked programmes in the "programid" extra into a single
 * status-bar notification and then finishes at once. With a non-empty list it vibrates once and,
 * unless the "yytvautoswitch" preference edited in NotifyInfoActivity says "false", switches the
 * TV to the last entry's channel. Tapping the notification opens NotifyInfoActivity with the same
 * list.
 */
package com.star.yytv.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.star.yytv.ProgNaviActivity;
import com.star.yytv.R;
import com.star.yytv.model.ChannelManager;
import com.star.yytv.model.YyTvActivityManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.entity.UserProgramInfo;

import java.util.ArrayList;

public class SecondActivity extends Activity {
	/**
	 * Fixed notification id: the cancel and the notify both use it, so each reminder replaces the
	 * previous one instead of stacking.
	 */
	private static final int ID = 1;
	private Notification notification = null;
	private NotificationManager mNotification = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		String service = NOTIFICATION_SERVICE;
		@SuppressWarnings("unchecked")
		ArrayList<UserProgramInfo> userProgramInfos = (ArrayList<UserProgramInfo>) getIntent()
				.getSerializableExtra("programid");

		mNotification = (NotificationManager) getSystemService(service);
		notification = new Notification();

		mNotification.cancel(ID);
		notification.icon = R.drawable.selfinfo_rules;

		String tickerText = "预约节目提醒";
		String title = "暂无预约节目需要提醒";
		
		// A null or empty list keeps the default ticker and title and skips vibration and
		// switching, but a notification is still posted.
		if (userProgramInfos != null && userProgramInfos.size() > 0) {
      // The ticker and the switch target come from the last entry, while the title names the
      // first; with a single entry they are the same.
      UserProgramInfo userProgramInfo = userProgramInfos.get(userProgramInfos.size() - 1);
      tickerText = new StringBuilder(String.valueOf(userProgramInfo.getChannel_name())).append(":")
              .append(userProgramInfo.getProgram_name()).toString();
		  title = "预约了:" + userProgramInfos.get(0).getProgram_name();
		  
		  // vibrating
		  Vibrator vib = (Vibrator) getApplicationContext().getSystemService(
              Activity.VIBRATOR_SERVICE);
		  // Pattern: wait 300 ms, then vibrate 200 ms; repeat index -1 plays it once.
		  vib.vibrate(new long[] { 300, 200 }, -1);
		  
		  autoSwitchChannel(userProgramInfo);
	  }

		long when = System.currentTimeMillis();

		notification.icon = R.drawable.selfinfo_rules;
		notification.tickerText = tickerText;
		notification.when = when;

		Intent intent = new Intent(SecondActivity.this, NotifyInfoActivity.class);
		intent.putExtra("programid", userProgramInfos);
		// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an existing pending
		// intent, so the notification opens the newest list.
		PendingIntent pi = PendingIntent.getActivity(SecondActivity.this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The builder creates a new notification; only the icon set on the earlier object carries
		// over into it.
		notification = new Notification.Builder(SecondActivity.this).setSmallIcon(notification.icon).setTicker(tickerText).setWhen(when).setContentTitle("通告栏").setContentText(title).setContentIntent(pi).build();

		mNotification.notify(ID, notification);
		finish();
	}
	
	private void autoSwitchChannel(UserProgramInfo userProgramInfo) {
    SharedPreferences sp = this.getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE);
    String autoPreferences = sp.getString("yytvautoswitch", "");
    // Only a stored "false" disables switching, so a missing key still switches.
    if (!autoPreferences.equalsIgnoreCase("false")) {
      ChannelManager channelManager = ChannelManager.getInstance();
      ChannelNodeInfo channelNodeInfo = channelManager.getChannelNodeInfo(ProgNaviActivity.getInstance(), userProgramInfo.getChannel_id());
      // 切换到预约的节目
      YyTvActivityManager.getInstance().SwitchChannelFromWeibo(ProgNaviActivity.getInstance(), channelNodeInfo);
    }
  }
}
