/*
 * Drives the booking reminder without waiting for real time: tick adds bookings to
 * YyTvBookProgManager and runs one ProgNaviTimerTask pass by hand, then idles the main looper so
 * the broadcasts and starts it causes happen. reminders and startsOf drain the application's queue
 * of started activities, so each call sees only starts since the previous one. SecondActivity is
 * then built from a captured reminder intent, and its notification's saved intent builds
 * NotifyInfoActivity.
 */
package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.model.dao.UserBookProgramDao;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.notify.NotifyInfoActivity;
import com.star.yytv.notify.SecondActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GuideApi;

/** The booking reminder: the timer, MyReceiver, SecondActivity, the notification, NotifyInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuideReminderTest {

	/** A booking of 体育世界 on CCTV-5 that starts the given minutes from now. */
	static UserProgramInfo booking(int minutes) {
		return booking(minutes, 2);
	}

	/**
	 * Every booking made here has programme 303 and length 90; only the start time and channel
	 * vary.
	 */
	static UserProgramInfo booking(int minutes, int channelId) {
		UserProgramInfo info = new UserProgramInfo();
		info.setChannel_id(channelId);
		info.setChannel_name("CCTV-5 体育");
		info.setProgram_id(303);
		info.setProgram_type((short) 3);
		info.setProgram_name("体育世界");
		info.setLength(90);
		// The start time is a yyMMddHHmm number: for 3 minutes from 10:58 its last four digits are
		// 1101.
		info.setDatetime(Long.parseLong(new SimpleDateFormat("yyMMddHHmm")
				.format(new Date(System.currentTimeMillis() + minutes * 60000L))));
		return info;
	}

	/**
	 * Adds the bookings to the app and runs one tick of the guide's minute timer at once, then the
	 * broadcasts and starts it causes. (Timers of earlier tests' guides tick too: nothing may run
	 * between the adding and this tick.)
	 */
	static void tick(ProgNaviActivity guide, UserProgramInfo... bookings) {
		// Idled first so anything already posted, such as other timers' ticks, runs before the
		// bookings are added.
		shadowOf(Looper.getMainLooper()).idle();
		for (UserProgramInfo info : bookings) {
			YyTvBookProgManager.getInstance().addUserProgramInfo(info);
		}
		// One timer pass run directly; the idle after it delivers what it posted.
		new ProgNaviTimerTask(guide, new Handler()).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reminders (SecondActivity) started since the last call. */
	static List<Intent> reminders() {
		List<Intent> found = new ArrayList<Intent>();
		Intent intent;
		// Each call empties the queue and drops starts of other activities, so those can't be
		// counted later.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (String.valueOf(intent.getComponent()).endsWith(".SecondActivity}")) {
				found.add(intent);
			}
		}
		return found;
	}

	static List<Intent> startsOf(String className) {
		List<Intent> found = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (String.valueOf(intent.getComponent()).endsWith("." + className + "}")) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void remindsOfABookingThatStartsWithinFiveMinutes() throws Exception {
		ProgNaviActivity guide = GuideHost.launchGuide();
		// Drains the reminders that seed bookings may have sent during the launch.
		reminders();
		// Booked as the schedule's book button does: on the server, then in the app.
		UserProgramInfo info = booking(3);
		// The id the server returns is kept so the later cancel can be awaited on the server by
		// that id.
		info.setUserBookId(new UserBookProgramDao().doBookProgram(info));
		tick(guide, info);
		List<Intent> sent = reminders();
		assertEquals(1, sent.size());
		// A second tick sends nothing, so a booking is reminded once.
		tick(guide);
		assertEquals(0, reminders().size());

		// SecondActivity: vibrates, switches to the channel (no box: the buy page), posts the notification.
		SecondActivity second = Robolectric.buildActivity(SecondActivity.class, sent.get(0)).setup().get();
		// Building it runs the whole reminder at setup: it is already finishing, has started the
		// buy page once and made channel 2 the watched one.
		assertTrue(second.isFinishing());
		assertEquals(1, startsOf("YytvBuyActivity").size());
		assertEquals(2, YyTvWatchProgManager.getInstance().getWatchChannelId());
		AppHost.pass(200);
		// The server must get a watch record naming the programme channel 2 airs now.
		GuideHost.waitRecord(GuideApi.watches, true, "user_id", "1", "channel_id", "2", "program_id",
				GuideApi.slot(GuideApi.channel(2), System.currentTimeMillis(), 0).getString("program_id"));
		NotificationManager nm = (NotificationManager) guide.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("通告栏", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("预约了:体育世界", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("CCTV-5 体育:体育世界", n.tickerText.toString());
		assertEquals(R.drawable.selfinfo_rules, n.icon);

		// Tapping it: the list with sign and cancel, and the auto-switch checkbox.
		NotifyInfoActivity notify = Robolectric.buildActivity(NotifyInfoActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		ListView list = (ListView) notify.findViewById(R.id.notifyinfo_bookprog_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("CCTV-5 体育", GuideHost.text(row, R.id.notifyinfo_bookprogramview_channelname));
		assertEquals("体育世界", GuideHost.text(row, R.id.notifyinfo_bookprogramview_programname));
		// The row shows the start time reparsed into yy-MM-dd HH:mm.
		assertEquals(new SimpleDateFormat("yy-MM-dd HH:mm").format(new SimpleDateFormat("yyMMddHHmm")
				.parse(String.valueOf(info.getDatetime()))), GuideHost.text(row, R.id.notifyinfo_bookprogramview_time));
		assertEquals(R.drawable.red_button, shadowOf(((ImageView) row.findViewById(R.id.notifyinfo_sign))
				.getDrawable()).getCreatedFromResId());
		CheckBox auto = (CheckBox) notify.findViewById(R.id.notifyinfo_autoswitch);
		assertTrue(auto.isChecked());
		auto.setChecked(false);
		// Unchecking stores the string false under yytvautoswitch, the pref the second test sets
		// by hand.
		assertEquals("false", notify.getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE)
				.getString("yytvautoswitch", ""));

		row.findViewById(R.id.notifyinfo_sign).performClick();
		// startsOf emptied the queue above, so this one start comes from the sign tap.
		assertEquals(1, startsOf("YytvBuyActivity").size());
		row.findViewById(R.id.notifyinfo_cancel_book).performClick();
		// Cancelling removes the row at once; the server delete and the manager's removal are
		// checked after.
		assertEquals(0, list.getAdapter().getCount());
		GuideHost.waitRecord(GuideApi.books, false, "id", String.valueOf(info.getUserBookId()));
		assertFalse(YyTvBookProgManager.getInstance().hasUserProgramInfo(info));
	}

	@Test
	public void remindsOnlyWithinFiveMinutesAndSwitchesOnlyWhenAllowed() throws Exception {
		ProgNaviActivity guide = GuideHost.launchGuide();
		// Cleared so the seed bookings can't add reminders to this tick.
		YyTvBookProgManager.getInstance().reset();
		// Auto-switch turned off: the notification, but no switch.
		guide.getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE).edit()
				.putString("yytvautoswitch", "false").commit();
		reminders();
		// On channel 3: one started a minute ago, one starts in 2 minutes, one in 8; only the
		// 2-minute one is inside the 5-minute window.
		UserProgramInfo past = booking(-1, 3), soon = booking(2, 3), later = booking(8, 3);
		tick(guide, past, soon, later);
		List<Intent> sent = reminders();
		assertEquals(1, sent.size());
		assertEquals(soon, ((List<?>) sent.get(0).getSerializableExtra("programid")).get(0));
		// The tick drops the booking already started, keeps the later one for a future tick and
		// keeps the reminded one.
		assertFalse(YyTvBookProgManager.getInstance().hasUserProgramInfo(past));
		assertTrue(YyTvBookProgManager.getInstance().hasUserProgramInfo(later));
		assertTrue(YyTvBookProgManager.getInstance().hasUserProgramInfo(soon));
		Robolectric.buildActivity(SecondActivity.class, sent.get(0)).setup();
		// With autoswitch false no buy page starts and the watched channel stays -1, but the
		// notification is still posted.
		assertEquals(0, startsOf("YytvBuyActivity").size());
		assertEquals(-1, YyTvWatchProgManager.getInstance().getWatchChannelId());
		NotificationManager nm = (NotificationManager) guide.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("预约了:体育世界", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
