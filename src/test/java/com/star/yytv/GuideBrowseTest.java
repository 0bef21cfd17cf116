package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.star.yytv.common.MyPreferences;
import com.star.yytv.model.YyTvDataManager;
import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.listview.ProgNaviListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.GuideApi;

/** The programme guide: categories, refresh, the channel pop-up, follows, the guide overlay. */
@RunWith(RobolectricTestRunner.class)
public class GuideBrowseTest {

	/** What the server says plays now on the channel. */
	static String nowOn(int channelId) throws Exception {
		// Offset 0 picks the slot airing at the wall-clock time of this call; the follows check
		// asks for offset 1 to get the programme after it.
		return GuideApi.slot(GuideApi.channel(channelId), System.currentTimeMillis(), 0).getString("program_name");
	}

	@Test
	public void browsesTheFourCategoriesByLabelAndBySwiping() throws Exception {
		// Page 0 is read here without waitRows, so its rows must already be loaded when
		// launchGuide returns; the other pages are waited for after they are selected.
		ProgNaviActivity guide = GuideHost.launchGuide();
		ProgNaviListView cctv = GuideHost.page(guide, 0);
		// The seed data has three CCTV channels, and row 0 is channel 1.
		assertEquals(3, GuideHost.rows(cctv));
		assertEquals("CCTV-1", GuideHost.text(GuideHost.row(cctv, 0), R.id.programnaviitem_channelname));
		assertEquals(nowOn(1), GuideHost.text(GuideHost.row(cctv, 0), R.id.programnaviitem_curprogramname));

		// Clicking the label selects page 1, which loads its own rows, hence the wait that
		// follows.
		guide.findViewById(R.id.programnavi_activity_SATE).performClick();
		ProgNaviListView sate = GuideHost.page(guide, 1);
		GuideHost.waitRows(sate);
		// Channel id 4 is 东方卫视, the same id the last test pairs with that name.
		assertEquals("东方卫视", GuideHost.text(GuideHost.row(sate, 0), R.id.programnaviitem_channelname));
		assertEquals(nowOn(4), GuideHost.text(GuideHost.row(sate, 0), R.id.programnaviitem_curprogramname));
		// The label of the selected category turns red.
		assertEquals(Color.RED, ((TextView) guide.findViewById(R.id.programnavi_activity_SATE)).getCurrentTextColor());

		((ViewPager) guide.findViewById(R.id.prog_pager)).setCurrentItem(2);
		ProgNaviListView local = GuideHost.page(guide, 2);
		GuideHost.waitRows(local);
		assertEquals(3, GuideHost.rows(local));
		assertEquals(Color.RED, ((TextView) guide.findViewById(R.id.programnavi_activity_LOCAL)).getCurrentTextColor());

		guide.findViewById(R.id.programnavi_activity_follow).performClick();
		ProgNaviListView follows = GuideHost.page(guide, 3);
		GuideHost.waitRows(follows);
		// The follows page holds the two seed follows of user 1.
		assertEquals(2, GuideHost.rows(follows));
		assertEquals("新闻综合", GuideHost.text(GuideHost.row(follows, 0), R.id.programnaviitem_channelname));
		// Offset 1 is the slot after the one airing now, which the row shows as its next
		// programme.
		JSONObject next = GuideApi.slot(GuideApi.channel(7), System.currentTimeMillis(), 1);
		assertEquals(next.getString("program_name"), GuideHost.text(GuideHost.row(follows, 0), R.id.programnaviitem_nextprogramname));
		// The slot's time field is four digits split as HH and mm, so "2130" is shown as
		// 下一节目：21:30.
		assertEquals("下一节目：" + next.getString("time").substring(0, 2) + ":" + next.getString("time").substring(2),
				GuideHost.text(GuideHost.row(follows, 0), R.id.programnaviitem_nexttime));
	}

	/** Makes a row show an old programme, as if time had passed since it loaded. */
	static void makeStale(ProgNaviListView list) {
		// Adapter position 0 is the list header, so position 1 is the node behind GuideHost row 0,
		// channel 1.
		ChannelNodeInfo node = (ChannelNodeInfo) list.getAdapter().getItem(1);
		Schedule old = new Schedule();
		old.setProgram_name("旧节目");
		// A fixed datetime, with a name that never comes from the server, so the test can tell
		// when the row has been reloaded.
		old.setDatetime(1001010000L);
		node.setCurSchedule(old);
		// Setting the next schedule to the old one as well puts its start in the past, which is
		// the case that makes the timer's third tick reload the channel.
		node.setNextSchedule(old);
	}

	static void waitFresh(final ProgNaviListView list) throws Exception {
		// The expected name is fetched once, before waiting, and the wait lasts up to 10 s.
		final String now = nowOn(1);
		AppHost.idleUntil("the row to show " + now, new Callable<Boolean>() {
			public Boolean call() {
				return GuideHost.text(GuideHost.row(list, 0), R.id.programnaviitem_curprogramname).equals(now);
			}
		}, 10000);
	}

	@Test
	public void refreshesByTitleButtonPullDownAndTheMinuteTimer() throws Exception {
		ProgNaviActivity guide = GuideHost.launchGuide();
		ProgNaviListView cctv = GuideHost.page(guide, 0);
		makeStale(cctv);
		guide.findViewById(R.id.tvtitlebar_refresh).performClick();
		waitFresh(cctv);

		makeStale(cctv);
		// After a pull, the row must reload and the header must fold back to height 0.
		GuideHost.pullDown(cctv);
		waitFresh(cctv);
		assertEquals(0, cctv.findViewById(R.id.xlistview_header_content).getLayoutParams().height);

		// Each tick checks the bookings; every third tick reloads the channels whose next programme began.
		makeStale(cctv);
		// The task is built directly on a main-thread Handler, so the test counts the ticks itself
		// instead of waiting on a real timer.
		ProgNaviTimerTask timer = new ProgNaviTimerTask(guide, new Handler());
		timer.run();
		// Two ticks only check the bookings, so nothing is reloaded yet.
		timer.run();
		AppHost.pass(1000);
		// The sleep gives any background thread started by the ticks time to post, and the second
		// pass runs what it posted, so an early reload would show up.
		Thread.sleep(300);
		AppHost.pass(1000);
		assertEquals("旧节目", GuideHost.text(GuideHost.row(cctv, 0), R.id.programnaviitem_curprogramname));
		// The third tick reloads channels whose next programme has begun.
		timer.run();
		waitFresh(cctv);
	}

	@Test
	public void popupShowsItemsByProgrammeTypeAndSignsIn() throws Exception {
		ProgNaviActivity guide = GuideHost.launchGuide();
		// Only the three category pages are checked, not the follows page.
		for (int page = 0; page < 3; page++) {
			ProgNaviListView list = GuideHost.page(guide, page);
			((ViewPager) guide.findViewById(R.id.prog_pager)).setCurrentItem(page);
			GuideHost.waitRows(list);
			for (int i = 0; i < GuideHost.rows(list); i++) {
				ChannelNodeInfo node = (ChannelNodeInfo) list.getAdapter().getItem(i + 1);
				// The type is read before tapping, because it decides whether the popup shows
				// plots.
				int type = node.getCurSchedule().getProgram_type();
				GuideHost.tap(list, i);
				Dialog pop = ShadowDialog.getLatestDialog();
				assertEquals(node.getName(), ((TextView) pop.findViewById(R.id.pop_txt)).getText().toString());
				assertEquals(View.VISIBLE, pop.findViewById(R.id.programnavi_pop_detail).getVisibility());
				// Plots are shown only for programme type 2.
				assertEquals(type == 2 ? View.VISIBLE : View.GONE, pop.findViewById(R.id.programnavi_pop_plots).getVisibility());
				// Cancelling the dialog keeps the next tap's dialog the latest one.
				pop.cancel();
			}
		}
		// A channel with no programme now: neither detail nor plots.
		ProgNaviListView cctv = GuideHost.page(guide, 0);
		((ViewPager) guide.findViewById(R.id.prog_pager)).setCurrentItem(0);
		((ChannelNodeInfo) cctv.getAdapter().getItem(3)).setCurSchedule(null);
		// Adapter position 3, emptied above, is row 2 because of the header offset.
		GuideHost.tap(cctv, 2);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.programnavi_pop_detail).getVisibility());
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.programnavi_pop_plots).getVisibility());
		ShadowDialog.getLatestDialog().cancel();

		// Sign in to CCTV-1 from the pop-up: no box, so the buy page; the dot turns red; a watch record.
		JSONObject now1 = GuideApi.slot(GuideApi.channel(1), System.currentTimeMillis(), 0);
		GuideHost.tap(cctv, 0);
		GuideHost.clickInDialog(R.id.programnavi_pop_checkin);
		// The started intent is read from the guide, not the popup.
		assertEquals(YytvBuyActivity.class.getName(), GuideHost.nextStarted(guide).getComponent().getClassName());
		ImageView dot = (ImageView) GuideHost.row(cctv, 0).findViewById(R.id.programnaviitem_programsign);
		// After signing in, the row's dot is drawn from red_button.
		assertEquals(R.drawable.red_button, shadowOf(dot.getDrawable()).getCreatedFromResId());
		// Lets the delayed post that sends the watch record run.
		AppHost.pass(200);
		// The watch must name the programme airing on channel 1 when the tap happened.
		JSONObject watch = GuideHost.waitRecord(GuideApi.watches, true, "user_id", "1", "channel_id", "1",
				"program_id", now1.getString("program_id"));
		// Status "0" marks the watch still open.
		assertEquals("0", watch.getString("status"));

		// Then the row's own sign button on CCTV-5: the first watch is completed, a new one posted.
		GuideHost.row(cctv, 1).findViewById(R.id.programnaviitem_sign_framelayout).performClick();
		AppHost.pass(200);
		// Signing in to channel 2 posts a second watch and closes the first one.
		GuideHost.waitRecord(GuideApi.watches, true, "user_id", "1", "channel_id", "2");
		// The first record keeps its id; only its status moves to "1".
		GuideHost.waitRecord(GuideApi.watches, true, "id", watch.getString("id"), "status", "1");
		// CCTV-1's dot goes back to green once the sign-in has moved to another channel.
		assertEquals(R.drawable.green_button, shadowOf(((ImageView) GuideHost.row(cctv, 0)
				.findViewById(R.id.programnaviitem_programsign)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void followsAndUnfollowsFromThePopupAndTheSchedule() throws Exception {
		ProgNaviActivity guide = GuideHost.launchGuide();
		ProgNaviListView cctv = GuideHost.page(guide, 0);
		ProgNaviListView follows = GuideHost.page(guide, 3);
		GuideHost.tap(cctv, 0);
		// The popup's label shows the follow state: 收藏频道 before the follow, 取消收藏 after it.
		assertEquals("收藏频道", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.programnavi_pop_fav)).getText());
		GuideHost.clickInDialog(R.id.programnavi_pop_fav);
		GuideHost.waitRecord(GuideApi.follows, true, "user_id", "1", "channel_id", "1");
		// The follow page, not visited before: the two seed follows and CCTV-1.
		guide.findViewById(R.id.programnavi_activity_follow).performClick();
		GuideHost.waitRows(follows);
		// Two seed follows plus CCTV-1, loaded on the first visit to the page.
		assertEquals(3, GuideHost.rows(follows));
		// Going back to the CCTV page so that the next tap lands on a visible row.
		guide.findViewById(R.id.programnavi_activity_CCTV).performClick();

		GuideHost.tap(cctv, 0);
		assertEquals("取消收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.programnavi_pop_fav)).getText());
		GuideHost.clickInDialog(R.id.programnavi_pop_fav);
		// With false, waitRecord waits until no record matches.
		GuideHost.waitRecord(GuideApi.follows, false, "user_id", "1", "channel_id", "1");
		// The already loaded follows page drops the channel without another wait.
		assertEquals(2, GuideHost.rows(follows));

		// The schedule of a followed channel: unfollow, then follow again, from its button.
		guide.findViewById(R.id.programnavi_activity_SATE).performClick();
		ProgNaviListView sate = GuideHost.page(guide, 1);
		GuideHost.waitRows(sate);
		GuideHost.tap(sate, 0);
		GuideHost.clickInDialog(R.id.programnavi_pop_next);
		// pop_next on row 0 of the SATE page opens the schedule of channel 4, which is a seed
		// follow.
		ForeChannelActivity fore = GuideHost.follow(guide);
		Button fav = (Button) fore.findViewById(R.id.forechannel_followchannel);
		// The follow button's background shows that the channel is followed.
		assertEquals(R.drawable.title_fav_selected, shadowOf(fav.getBackground()).getCreatedFromResId());
		fav.performClick();
		GuideHost.waitRecord(GuideApi.follows, false, "user_id", "1", "channel_id", "4");
		assertEquals(R.drawable.title_fav, shadowOf(fav.getBackground()).getCreatedFromResId());
		// The follows page loses channel 4 at once, leaving one follow.
		assertEquals(1, GuideHost.rows(follows));
		fav.performClick();
		GuideHost.waitRecord(GuideApi.follows, true, "user_id", "1", "channel_id", "4");
		assertEquals(R.drawable.title_fav_selected, shadowOf(fav.getBackground()).getCreatedFromResId());
		// After the channel is followed again, the schedule is closed and the follows page
		// reopened to check the count.
		fore.finish();
		guide.findViewById(R.id.programnavi_activity_follow).performClick();
		GuideHost.waitRows(follows);
		assertEquals(2, GuideHost.rows(follows));
	}

	@Test
	public void showsTheGuideOverlayOnce() throws Exception {
		ProgNaviActivity guide = GuideHost.launchGuide();
		ViewGroup content = (ViewGroup) guide.findViewById(android.R.id.content);
		// The overlay is added as the last child of the content view.
		View overlay = content.getChildAt(content.getChildCount() - 1);
		assertEquals(R.drawable.guide_img1, shadowOf(((ImageView) overlay).getDrawable()).getCreatedFromResId());
		overlay.performClick();
		// A click removes it, leaving only the layout.
		assertEquals(1, content.getChildCount());
		// The guided flag is saved per activity class name.
		assertTrue(MyPreferences.activityIsGuided(guide, ProgNaviActivity.class.getName()));

		// A refresh, with time and threads run as in the timer test, must not bring the overlay
		// back.
		guide.findViewById(R.id.tvtitlebar_refresh).performClick();
		AppHost.pass(1000);
		Thread.sleep(300);
		AppHost.pass(1000);
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void loadsNowAndNextForCctvNamesShorterThanSevenCharacters() throws Exception {
		AppHost.startStandIns();
		// Names of different length and form, two of them shorter than seven characters, each
		// paired with its channel id.
		String[] names = { "CCTV-13 新闻", "CCTV-1", "东方卫视", "CCTV5" };
		int[] ids = { 3, 1, 4, 2 };
		List<Channel> channels = new ArrayList<Channel>();
		for (int i = 0; i < names.length; i++) {
			Channel c = new Channel();
			c.setId(ids[i]);
			c.setName(names[i]);
			channels.add(c);
		}
		// Called on the test thread, so it must return nodes whose current schedules are already
		// filled.
		List<ChannelNodeInfo> nodes = YyTvDataManager.getInstance().getPlayingChannelNodeInfos(channels);
		// One node per channel: none are dropped.
		assertEquals(4, nodes.size());
		for (ChannelNodeInfo node : nodes) {
			// Each node is checked against the server by its own id, so their order does not
			// matter.
			assertEquals(nowOn(node.getId()), node.getCurSchedule().getProgram_name());
		}
	}
}
