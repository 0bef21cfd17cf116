package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.star.weibo.Msg;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.ui.listview.ConcernBookTVListView;
import com.star.yytv.ui.listview.ConcernOnlineTVListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GuideApi;

/** The 信息 tab's friends' TV activity (page 3) and my bookings (page 4). */
@RunWith(RobolectricTestRunner.class)
public class GuideMsgTest {

	static <T extends ListView> T page(Msg msg, Class<T> type) {
		ViewGroup pager = (ViewGroup) msg.findViewById(R.id.msg_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (type.isInstance(pager.getChildAt(i))) {
				return type.cast(pager.getChildAt(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static void waitRows(final ListView list, final int n) {
		AppHost.idleUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return GuideHost.rows(list) == n;
			}
		}, 10000);
	}

	/** The index of the first row whose user, state and programme texts are these. */
	static int rowOf(ListView list, String user, String state) {
		for (int i = 0; i < GuideHost.rows(list); i++) {
			View row = GuideHost.row(list, i);
			if (GuideHost.text(row, R.id.tvuserview_username).equals(user) && GuideHost.text(row, R.id.tvuserview_pad1).equals(state)) {
				return i;
			}
		}
		return -1;
	}

	/** A booking of the user on the server for a programme that started the given minutes ago. */
	static void pastBooking(String userId, int minutesAgo) throws Exception {
		JSONObject s = GuideApi.slot(GuideApi.channel(8), System.currentTimeMillis() - minutesAgo * 60000L, 0);
		s.put("datetime", new java.text.SimpleDateFormat("yyMMddHHmm").format(new java.util.Date(
				System.currentTimeMillis() - minutesAgo * 60000L)));
		GuideApi.books.add(s.put("id", "9" + minutesAgo).put("user_id", userId).put("user_name", "电视迷")
				.put("issingleten", "1").put("onlyfirstplay", "0").put("description", ""));
	}

	@Test
	public void showsFriendsWatchingAndBookingAndActsOnThem() throws Exception {
		GuideHost.launchGuide();
		// A friend's booking that began 2 hours ago is left out, one of 30 minutes ago is shown.
		pastBooking("2", 120);
		pastBooking("2", 30);
		Msg msg = (Msg) AppHost.openTab(GuideHost.main, R.id.radio_button1);
		msg.findViewById(R.id.msg_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ConcernOnlineTVListView list = page(msg, ConcernOnlineTVListView.class);
		// 电视迷 watches 湖南卫视 (20 minutes ago; the one of 400 minutes ago is too old) and booked three.
		waitRows(list, 4);
		View watching = GuideHost.row(list, rowOf(list, "电视迷", "正在看"));
		JSONObject w = GuideApi.slot(GuideApi.channel(6), System.currentTimeMillis() - 20 * 60000L, 0);
		assertEquals("湖南卫视", GuideHost.text(watching, R.id.tvuserview_channelname));
		assertEquals(w.getString("program_name"), GuideHost.text(watching, R.id.tvuserview_programname));
		assertEquals(View.VISIBLE, watching.findViewById(R.id.onlinetvview_sign).getVisibility());
		assertEquals(View.GONE, watching.findViewById(R.id.onlinetvview_book).getVisibility());

		// Book what the friend booked: the server gets my booking, a row of mine comes first.
		int i = rowOf(list, "电视迷", "预约了");
		View booked = GuideHost.row(list, i);
		String programme = GuideHost.text(booked, R.id.tvuserview_programname);
		booked.findViewById(R.id.onlinetvview_book).performClick();
		AppHost.pass(200);
		// The stand-in numbers posted records from 101 on.
		JSONObject mine = GuideHost.waitRecord(GuideApi.books, true, "user_id", "1", "program_name", programme, "id", "101");
		waitRows(list, 5);
		View me = GuideHost.row(list, 0);
		assertEquals("我", GuideHost.text(me, R.id.tvuserview_username));
		assertEquals(View.VISIBLE, me.findViewById(R.id.onlinetvview_cancel).getVisibility());

		// Cancel it, after the confirmation.
		me.findViewById(R.id.onlinetvview_cancel).performClick();
		GuideHost.clickInDialog(R.id.pop_item1);
		AppHost.pass(200);
		GuideHost.waitRecord(GuideApi.books, false, "id", mine.getString("id"));
		waitRows(list, 4);

		// Sign in to the friend's channel: the buy page (no box), my watch record, my row.
		watching = GuideHost.row(list, rowOf(list, "电视迷", "正在看"));
		watching.findViewById(R.id.onlinetvview_sign).performClick();
		AppHost.pass(300);
		assertEquals(YytvBuyActivity.class.getName(), GuideHost.nextStarted(msg).getComponent().getClassName());
		GuideHost.waitRecord(GuideApi.watches, true, "user_id", "1", "channel_id", "6");
		assertEquals(6, YyTvWatchProgManager.getInstance().getWatchChannelId());
		assertEquals("正在看", GuideHost.text(GuideHost.row(list, rowOf(list, "我", "正在看")), R.id.tvuserview_pad1));

		// The channel name opens its schedule, the programme name its detail.
		booked = GuideHost.row(list, rowOf(list, "电视迷", "预约了"));
		booked.findViewById(R.id.tvuserview_channelname).performClick();
		ForeChannelActivity fore = GuideHost.follow(msg);
		assertEquals(GuideHost.text(booked, R.id.tvuserview_channelname),
				GuideHost.text(fore.getWindow().getDecorView(), R.id.channel_change_channelname));
		booked.findViewById(R.id.tvuserview_programname).performClick();
		ProgDetailActivity detail = GuideHost.follow(msg);
		waitDetail(detail, GuideHost.text(booked, R.id.tvuserview_programname));
	}

	/** The detail shows the programme with the server's counts (it is booked, so at least one booking). */
	static void waitDetail(final ProgDetailActivity detail, String programme) throws Exception {
		assertEquals(programme, GuideHost.text(detail.getWindow().getDecorView(), R.id.columnintroduce_name));
		JSONObject p = null;
		for (JSONObject q : GuideApi.programs) {
			if (q.getString("name").equals(programme)) {
				p = q;
			}
		}
		final String books = GuideApi.details(p).getString("num_booking");
		assertEquals(true, Integer.parseInt(books) > 0);
		AppHost.idleUntil("the booking count " + books, new Callable<Boolean>() {
			public Boolean call() {
				return GuideHost.text(detail.getWindow().getDecorView(), R.id.columnintroduce_userinfo_book).equals(books);
			}
		}, 10000);
	}

	@Test
	public void showsAndCancelsMyBookings() throws Exception {
		GuideHost.launchGuide();
		pastBooking("1", 30);
		Msg msg = (Msg) AppHost.openTab(GuideHost.main, R.id.radio_button1);
		msg.findViewById(R.id.msg_selfbooktv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the two bookings still to come.
		ConcernBookTVListView list = page(msg, ConcernBookTVListView.class);
		waitRows(list, 2);
		JSONObject book = GuideHost.find(GuideApi.books, "id", "1");
		int i = GuideHost.text(GuideHost.row(list, 0), R.id.bookprogramview_programname).equals(book.getString("program_name")) ? 0 : 1;
		View row = GuideHost.row(list, i);
		assertEquals("浙江卫视", GuideHost.text(row, R.id.bookprogramview_channelname));
		String dt = book.getString("datetime");
		assertEquals(dt.substring(0, 2) + "-" + dt.substring(2, 4) + "-" + dt.substring(4, 6) + " " + dt.substring(6, 8) + ":"
				+ dt.substring(8), GuideHost.text(row, R.id.bookprogramview_time));

		row.performClick();
		waitDetail(GuideHost.<ProgDetailActivity>follow(msg), book.getString("program_name"));

		row.findViewById(R.id.bookprogramview_cancel).performClick();
		GuideHost.clickInDialog(R.id.pop_item1);
		AppHost.pass(200);
		GuideHost.waitRecord(GuideApi.books, false, "id", "1");
		waitRows(list, 1);
	}

	@Test
	public void signedOutThePagesAskForTheSignIn() throws Exception {
		GuideHost.fresh();
		MainActivity main = AppHost.launch();
		AppHost.settle();
		Msg msg = (Msg) AppHost.openTab(main, R.id.radio_button1);
		msg.findViewById(R.id.msg_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(), GuideHost.nextStarted(msg).getComponent().getClassName());
		assertEquals(0, GuideHost.rows(page(msg, ConcernOnlineTVListView.class)));
		msg.findViewById(R.id.msg_selfbooktv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(), GuideHost.nextStarted(msg).getComponent().getClassName());
	}
}
