/*
 * Opens ProgDetailActivity by tapping a row in tomorrow's schedule of CCTV-1 and checks it against
 * GuideApi's details for programme 201. The helpers build on each other: tomorrow opens the
 * schedule and waits for 24 rows, rowOf finds the programme's row, and openDetail taps it and
 * waits until the description has loaded. The tests then like, dislike, book and watch, delete and
 * refresh comments, and open the lists of users who booked or watched. They read server state back
 * from the GuideApi and AppApi lists, and use waitRecord to wait for a record to appear or go
 * away. One test holds back AsyncTasks to press buttons before the details arrive.
 */
package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.star.yytv.model.YyTvWatchProgManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.AppApi;
import server.GuideApi;

/** Programme detail: counts, description, image, like/dislike, booking, watching; comments; user lists. */
@RunWith(RobolectricTestRunner.class)
public class GuideDetailTest {

	/** Tomorrow's schedule of CCTV-1, opened from the guide's pop-up (往后预览). */
	static ListView tomorrow(ForeChannelActivity[] fore) throws Exception {
		// The one-element array hands the schedule activity back to the caller along with the
		// list.
		fore[0] = GuideScheduleTest.openSchedule();
		((ViewPager) fore[0].findViewById(R.id.fore_pager)).setCurrentItem(1);
		// Page 1 of the schedule pager is tomorrow.
		ListView list = fore[0].getActiveListView(1);
		GuideScheduleTest.waitRows(list, 24);
		return list;
	}

	/** The last row of the programme (a seed booking may hold an earlier one). */
	static int rowOf(ListView list, String programName) {
		// Scans from the bottom so that the last match wins, the same one opened() picks.
		for (int i = GuideHost.rows(list) - 1; ; i--) {
			if (GuideHost.text(GuideHost.row(list, i), R.id.forechannel_programview_programname).equals(programName)) {
				return i;
			}
		}
	}

	/** The detail of tomorrow's last 江城往事 on CCTV-1, opened by tapping its schedule row. */
	static ProgDetailActivity openDetail() throws Exception {
		ForeChannelActivity[] fore = new ForeChannelActivity[1];
		ListView list = tomorrow(fore);
		GuideHost.tap(list, rowOf(list, "江城往事"));
		// Builds the activity that the schedule started for the tapped row.
		final ProgDetailActivity detail = GuideHost.follow(fore[0]);
		AppHost.idleUntil("the details", new Callable<Boolean>() {
			public Boolean call() {
				// 无内容 is the placeholder text shown until the details arrive.
				return !text(detail, R.id.prog_introduce_programcontent).equals("无内容");
			}
		}, 10000);
		return detail;
	}

	static String text(ProgDetailActivity detail, int id) {
		// Searching the decor view finds views anywhere in the window.
		return GuideHost.text(detail.getWindow().getDecorView(), id);
	}

	/** The yyMMddHHmm start of tomorrow's last 江城往事 on CCTV-1. */
	static String opened() throws Exception {
		String datetime = null;
		// The loop keeps overwriting datetime, so it ends with the last 江城往事 of the day; it stays
		// null if there is none.
		for (JSONObject s : GuideScheduleTest.serverDay(1)) {
			if (s.getString("program_name").equals("江城往事")) {
				datetime = s.getString("datetime");
			}
		}
		return datetime;
	}

	static JSONObject serverDetails() throws Exception {
		// Fetched again on each call, so it shows counts after the test's own clicks.
		return GuideApi.details(GuideApi.program(201));
	}

	@Test
	public void showsDetailsLikesBooksAndWatches() throws Exception {
		final ProgDetailActivity detail = openDetail();
		assertEquals("江城往事", text(detail, R.id.columnintroduce_name));
		assertEquals("三户人家在江城老街的三十年悲欢。", text(detail, R.id.prog_introduce_programcontent));
		assertEquals(serverDetails().getString("num_booking"), text(detail, R.id.columnintroduce_userinfo_book));
		assertEquals(serverDetails().getString("num_watching"), text(detail, R.id.columnintroduce_userinfo_watch));
		// The seed details hold 61 likes and 4 dislikes.
		assertEquals("61", text(detail, R.id.good_txt));
		assertEquals("4", text(detail, R.id.bad_txt));
		assertEquals("预约", text(detail, R.id.columnintroduce_book));
		AppHost.idleUntil("the programme image", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.prog_introduce_photo)).getDrawable() != null;
			}
		}, 10000);

		detail.findViewById(R.id.columnintroduce_good).performClick();
		AppHost.pass(200);
		assertEquals("62", text(detail, R.id.good_txt));
		// A second like is refused with a toast, and the count stays 62.
		detail.findViewById(R.id.columnintroduce_good).performClick();
		assertEquals("已经顶过!", ShadowToast.getTextOfLatestToast());
		// A dislike is still accepted after a like.
		detail.findViewById(R.id.columnintroduce_bad).performClick();
		AppHost.pass(200);
		assertEquals("5", text(detail, R.id.bad_txt));
		assertEquals("62", serverDetails().getString("like"));
		assertEquals("5", serverDetails().getString("dislike"));

		// The booking count is taken from the server before booking, and the screen must show it
		// plus one.
		int booked = serverDetails().getInt("num_booking");
		detail.findViewById(R.id.columnintroduce_book).performClick();
		AppHost.pass(200);
		assertEquals("取消预约", text(detail, R.id.columnintroduce_book));
		assertEquals(String.valueOf(booked + 1), text(detail, R.id.columnintroduce_userinfo_book));
		// The booking is keyed by programme and start time, so it needs the datetime from
		// opened().
		GuideHost.waitRecord(GuideApi.books, true, "user_id", "1", "program_id", "201", "datetime", opened());
		// A second press cancels the booking and removes the record.
		detail.findViewById(R.id.columnintroduce_book).performClick();
		AppHost.pass(200);
		assertEquals("预约", text(detail, R.id.columnintroduce_book));
		GuideHost.waitRecord(GuideApi.books, false, "user_id", "1", "program_id", "201", "datetime", opened());

		// Watch this programme's channel: no box, so the buy page; the channel counts as watched,
		// with a watch record of what plays on it now.
		int watching = Integer.parseInt(text(detail, R.id.columnintroduce_userinfo_watch));
		detail.findViewById(R.id.columnintroduce_follow).performClick();
		AppHost.pass(200);
		// The buy page is started from ProgNaviActivity, not from the detail screen.
		assertEquals(YytvBuyActivity.class.getName(), GuideHost.nextStarted(ProgNaviActivity.getInstance()).getComponent().getClassName());
		assertEquals(1, YyTvWatchProgManager.getInstance().getWatchChannelId());
		// The watch names the programme airing on channel 1 now, not programme 201.
		GuideHost.waitRecord(GuideApi.watches, true, "user_id", "1", "channel_id", "1", "program_id",
				GuideApi.slot(GuideApi.channel(1), System.currentTimeMillis(), 0).getString("program_id"));
		assertEquals(String.valueOf(watching + 1), text(detail, R.id.columnintroduce_userinfo_watch));
	}

	@Test
	public void likeAndDislikeBeforeTheDetailsLoad() throws Exception {
		ForeChannelActivity[] fore = new ForeChannelActivity[1];
		ListView list = tomorrow(fore);
		final List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask is queued in held instead of being run, so the details cannot load yet.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				held.add(r);
			}
		});
		try {
			GuideHost.tap(list, rowOf(list, "江城往事"));
			ProgDetailActivity detail = GuideHost.follow(fore[0]);
			detail.findViewById(R.id.columnintroduce_good).performClick();
			detail.findViewById(R.id.columnintroduce_bad).performClick();
			AppHost.pass(200);
			// Before the details arrive the count shows 0, and the early clicks leave it there.
			assertEquals("0", text(detail, R.id.good_txt));
			// The first queued task loads the details; it runs on the test thread, and idling the
			// main looper then delivers its result.
			held.get(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("61", text(detail, R.id.good_txt));
			// The server's count is still the seed value, so the early like never reached it.
			assertEquals("61", serverDetails().getString("like"));
		} finally {
			// Restores the normal executor even when an assertion fails, because later tests share
			// the process.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void longPressOnAScheduleRowOpensThatProgramme() throws Exception {
		ForeChannelActivity[] fore = new ForeChannelActivity[1];
		ListView list = tomorrow(fore);
		int i = 0;
		// Finds the row index of 天气预报 in tomorrow's list.
		while (!GuideHost.text(GuideHost.row(list, i), R.id.forechannel_programview_programname).equals("天气预报")) {
			i++;
		}
		// Child i + 1 skips the header view, so this is the row on screen.
		View row = list.getChildAt(i + 1);
		// The listener is given the adapter position, which counts the header.
		list.getOnItemLongClickListener().onItemLongClick(list, row, i + 1, 0);
		list.showContextMenuForChild(row);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the context menu opens the programme's detail.
		menu.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ProgDetailActivity detail = GuideHost.follow(fore[0]);
		assertEquals("天气预报", text(detail, R.id.columnintroduce_name));
	}

	@Test
	public void readsRefreshesAndDeletesOwnComments() throws Exception {
		final ProgDetailActivity detail = openDetail();
		((RadioButton) detail.findViewById(R.id.prog_commentlist_layout)).setChecked(true);
		final ListView comments = (ListView) detail.findViewById(R.id.progcomment_list);
		assertEquals(View.VISIBLE, comments.getVisibility());
		// The comment list has no header, so the adapter count is the number of comments: three
		// seed comments here.
		assertEquals(3, comments.getAdapter().getCount());
		View mine = null;
		for (int i = 0; i < 3; i++) {
			View row = comments.getAdapter().getView(i, null, comments);
			// A delete button is shown only on the user's own comment, picked out by the nickname
			// 摇摇用户.
			boolean own = GuideHost.text(row, R.id.progcomment_username).equals("摇摇用户");
			assertEquals(own ? View.VISIBLE : View.GONE, row.findViewById(R.id.progcomment_del).getVisibility());
			if (own) {
				mine = row;
				assertEquals("今晚继续追！", GuideHost.text(row, R.id.progcomment_comment1));
			}
		}
		mine.findViewById(R.id.progcomment_del).performClick();
		// The deleted comment leaves the adapter at once, and the server's list loses id 3.
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals(null, GuideHost.find(AppApi.comments, "id", "3"));

		// A comment from another user is added straight to the server, with comment_time in
		// seconds.
		AppApi.comments.add(new JSONObject().put("id", "50").put("user_id", "2").put("nickname", "电视迷")
				.put("program_id", "201").put("program_type", "2").put("program_name", "江城往事")
				.put("comment_time", String.valueOf(System.currentTimeMillis() / 1000)).put("comment", "新评论"));
		detail.findViewById(R.id.columnintroduce_refresh).performClick();
		// The refresh must fetch it, bringing the count back to three.
		AppHost.idleUntil("the new comment", new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter().getCount() == 3;
			}
		}, 10000);
	}

	@Test
	public void listsTheUsersWhoBookedOrWatched() throws Exception {
		ProgDetailActivity detail = openDetail();
		// Booking first puts the user into the booked list.
		detail.findViewById(R.id.columnintroduce_book).performClick();
		AppHost.pass(200);
		GuideHost.waitRecord(GuideApi.books, true, "user_id", "1", "program_id", "201", "datetime", opened());
		detail.findViewById(R.id.prog_userinfo_book_layout).performClick();
		final YyUserListActivity booked = GuideHost.follow(detail);
		assertEquals("预约", GuideHost.text(booked.getWindow().getDecorView(), R.id.titlebar_name));
		waitUser(booked, "摇摇用户");

		// A finished watch by another user is added straight to the server list.
		GuideApi.watches.add(new JSONObject().put("id", "60").put("user_id", "2").put("user_name", "电视迷")
				.put("program_type", "2").put("program_id", "201").put("program_name", "江城往事")
				.put("datetime", "2001010000").put("stayminutes", "10").put("channel_id", "6").put("status", "1"));
		detail.findViewById(R.id.prog_userinfo_watch_layout).performClick();
		YyUserListActivity watched = GuideHost.follow(detail);
		assertEquals("观看", GuideHost.text(watched.getWindow().getDecorView(), R.id.titlebar_name));
		waitUser(watched, "电视迷");
	}

	static void waitUser(final YyUserListActivity list, final String name) {
		final ListView users = (ListView) list.findViewById(R.id.yyattentioner_listView);
		AppHost.idleUntil("the user " + name, new Callable<Boolean>() {
			public Boolean call() {
				// Each row is built with getView, so the check works without laying out the list;
				// the wait lasts up to 10 s.
				for (int i = 0; i < users.getAdapter().getCount(); i++) {
					if (GuideHost.text(users.getAdapter().getView(i, null, users), R.id.useritem_name).equals(name)) {
						return true;
					}
				}
				return false;
			}
		}, 10000);
	}
}
