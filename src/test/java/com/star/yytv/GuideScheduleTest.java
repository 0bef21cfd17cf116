package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.adapter.ForeProgListViewAdapter;
import com.star.yytv.ui.listview.ForeProgListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GuideApi;

/** A channel's schedule for three days; booking and cancelling from it. */
@RunWith(RobolectricTestRunner.class)
public class GuideScheduleTest {

	/** The schedule of CCTV-1 as the app opens it: pop-up of the first CCTV row, 往后预览. */
	static ForeChannelActivity openSchedule() throws Exception {
		// Taps row 0 of the guide's first page, then the pop-up's next button; follow hands back
		// the schedule screen the guide opened.
		ProgNaviActivity guide = GuideHost.launchGuide();
		GuideHost.tap(GuideHost.page(guide, 0), 0);
		GuideHost.clickInDialog(R.id.programnavi_pop_next);
		return GuideHost.follow(guide);
	}

	static ForeProgListView day(ForeChannelActivity fore, int i) {
		// Index 0 is today, 1 tomorrow and 2 the day after, matching the offsets given to
		// serverDay.
		return fore.getActiveListView(i);
	}

	/** The server's programmes of CCTV-1 on today + offset that start after now. */
	static List<JSONObject> serverDay(int offset) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		long day = GuideApi.dayStart(c.getTimeInMillis());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int k = 0; k < 24; k++) {
			JSONObject s = GuideApi.schedule(GuideApi.channel(1), day, k);
			// Every hour is requested, but only hours whose start lies after now are kept. At
			// 14:30 today, slot 14 starts at 14:00 and is dropped, so slots 15 to 23 give 9 rows;
			// tomorrow and the day after keep all 24.
			if (day + k * 3600000L > System.currentTimeMillis()) {
				out.add(s);
			}
		}
		return out;
	}

	static void waitRows(final ListView list, final int n) {
		AppHost.idleUntil(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so a list showing more rows than expected also
				// keeps waiting until the 10000 limit.
				return GuideHost.rows(list) == n;
			}
		}, 10000);
	}

	@Test
	public void showsTodayTomorrowAndTheDayAfterWithDayLabelsAndPullToRefresh() throws Exception {
		ForeChannelActivity fore = openSchedule();
		String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		assertEquals("CCTV-1 综合", GuideHost.text(fore.getWindow().getDecorView(), R.id.channel_change_channelname));
		assertEquals("今天", GuideHost.text(fore.getWindow().getDecorView(), R.id.forechannel_first_date));
		c.add(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 for Sunday, hence the minus one: a Monday gives 2 and so
		// week[1], 星期一.
		assertEquals(week[c.get(Calendar.DAY_OF_WEEK) - 1], GuideHost.text(fore.getWindow().getDecorView(), R.id.forechannel_second_date));
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(week[c.get(Calendar.DAY_OF_WEEK) - 1], GuideHost.text(fore.getWindow().getDecorView(), R.id.forechannel_third_date));

		// Today: only what is still to come; the book icon only more than 5 minutes ahead.
		List<JSONObject> today = serverDay(0);
		waitRows(day(fore, 0), today.size());
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm");
		for (int i = 0; i < today.size(); i++) {
			View row = GuideHost.row(day(fore, 0), i);
			String time = today.get(i).getString("time");
			// The four-digit time shows with a colon after the hour: 1905 becomes 19:05.
			assertEquals(time.substring(0, 2) + ":" + time.substring(2), GuideHost.text(row, R.id.forechannel_programview_time));
			assertEquals(today.get(i).getString("program_name"), GuideHost.text(row, R.id.forechannel_programview_programname));
			// 300000 ms is five minutes, so a programme starting in four minutes is still listed
			// but shows no book icon.
			boolean bookable = df.parse(today.get(i).getString("datetime")).getTime() > System.currentTimeMillis() + 300000;
			assertEquals(bookable ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.forechannel_programview_programbook).getVisibility());
		}

		((ViewPager) fore.findViewById(R.id.fore_pager)).setCurrentItem(1);
		waitRows(day(fore, 1), 24);
		assertEquals(serverDay(1).get(23).getString("program_name"),
				GuideHost.text(GuideHost.row(day(fore, 1), 23), R.id.forechannel_programview_programname));
		// Tomorrow's label turns red once its page is the current one.
		assertEquals(Color.RED, ((TextView) fore.findViewById(R.id.forechannel_second_date)).getCurrentTextColor());

		fore.findViewById(R.id.forechannel_third_date).performClick();
		waitRows(day(fore, 2), 24);
		assertEquals(serverDay(2).get(0).getString("program_name"),
				GuideHost.text(GuideHost.row(day(fore, 2), 0), R.id.forechannel_programview_programname));

		// Pull down the day after: it loads again.
		((ForeProgListViewAdapter) ((HeaderViewListAdapter) day(fore, 2).getAdapter()).getWrappedAdapter())
				.addItems(new ArrayList<Schedule>());
		// After the adapter has been handed an empty list, pullDown triggers the refresh and the
		// wait expects the full 24 rows again.
		GuideHost.pullDown(day(fore, 2));
		waitRows(day(fore, 2), 24);
	}

	static int iconOf(ListView list, int i) {
		ImageView icon = (ImageView) GuideHost.row(list, i).findViewById(R.id.forechannel_programview_programbook);
		// Robolectric records which resource a drawable was created from, so the booked and
		// unbooked icons are told apart by id.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void booksAndCancelsFromTheSchedule() throws Exception {
		ForeChannelActivity fore = openSchedule();
		((ViewPager) fore.findViewById(R.id.fore_pager)).setCurrentItem(1);
		ListView tomorrow = day(fore, 1);
		waitRows(tomorrow, 24);
		// No slot tomorrow is dropped, so index 20 is the 21st hour slot and lines up with row 20.
		JSONObject prog = serverDay(1).get(20);
		assertEquals(R.drawable.green_button1, iconOf(tomorrow, 20));

		GuideHost.row(tomorrow, 20).findViewById(R.id.forechannel_programview_programbook).performClick();
		assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
		// Polls GuideApi.books until a record with user 1 and this programme's datetime exists;
		// the call after the cancel waits for it to be gone.
		JSONObject book = GuideHost.waitRecord(GuideApi.books, true, "user_id", "1", "datetime", prog.getString("datetime"));
		assertEquals(prog.getString("program_id"), book.getString("program_id"));
		assertEquals("1", book.getString("channel_id"));
		assertEquals("摇摇用户", book.getString("user_name"));
		// Once booked, the icon switches from the green to the red drawable, and it switches back
		// after the cancel.
		assertEquals(R.drawable.red_button1, iconOf(tomorrow, 20));

		GuideHost.row(tomorrow, 20).findViewById(R.id.forechannel_programview_programbook).performClick();
		assertEquals("取消预约成功！", ShadowToast.getTextOfLatestToast());
		GuideHost.waitRecord(GuideApi.books, false, "user_id", "1", "datetime", prog.getString("datetime"));
		assertEquals(R.drawable.green_button1, iconOf(tomorrow, 20));
	}
}
