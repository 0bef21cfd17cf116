/*
 * Exercises the series pages: openPlots launches the signed-in guide, swaps a series in as the
 * first CCTV row's current programme and follows its pop-up to ProgPlotsActivity. The tests then
 * poll views with waitText or idleUntil, since episode data and images arrive asynchronously, and
 * step a ProgPlotOneActivity through next, previous, play and back.
 */
package com.star.yytv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.star.yytv.model.entity.ChannelNodeInfo;
import com.star.yytv.model.net.Schedule;
import com.star.yytv.ui.listview.ProgNaviListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A series' episodes and one episode with previous, next and play (NRC plots endpoints). */
@RunWith(RobolectricTestRunner.class)
public class GuidePlotsTest {

	/** The guide's first row now plays the series; its pop-up's 查看剧情 opens the episodes. */
	static ProgPlotsActivity openPlots(int programId, String name) throws Exception {
		ProgNaviActivity guide = GuideHost.launchGuide();
		ProgNaviListView cctv = GuideHost.page(guide, 0);
		Schedule series = new Schedule();
		series.setProgram_id(programId);
		series.setProgram_type((short) 2);
		series.setProgram_name(name);
		((ChannelNodeInfo) cctv.getAdapter().getItem(1)).setCurSchedule(series);
		GuideHost.tap(cctv, 0);
		GuideHost.clickInDialog(R.id.programnavi_pop_plots);
		return GuideHost.follow(guide);
	}

	static String text(android.app.Activity a, int id) {
		return GuideHost.text(a.getWindow().getDecorView(), id);
	}

	static void waitText(final android.app.Activity a, final int id, final String value) {
		// Waits up to 10 s for the exact text, since it is set only after the data loads.
		AppHost.idleUntil("\"" + value + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(value);
			}
		}, 10000);
	}

	@Test
	public void showsTheEpisodesAndStepsThroughThem() throws Exception {
		final ProgPlotsActivity plots = openPlots(201, "江城往事");
		assertEquals("分集剧情", text(plots, R.id.titlebar_name));
		// Series 201 has five episodes, so the count label and the grid both show 5.
		waitText(plots, R.id.plots_programNum, "共5集");
		GridView grid = (GridView) plots.findViewById(R.id.plots_programGrid);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("第5集", GuideHost.text(grid.getAdapter().getView(4, null, grid), R.id.plots_item_serie));
		((RadioButton) plots.findViewById(R.id.plots_intruduce_radio)).setChecked(true);
		assertEquals(View.VISIBLE, plots.findViewById(R.id.plots_intruduce_layout).getVisibility());
		waitText(plots, R.id.plots_introduce_progcontent, "三户人家在江城老街的三十年悲欢。");
		AppHost.idleUntil("the series image", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) plots.findViewById(R.id.plots_introduce_photo)).getDrawable() != null;
			}
		}, 10000);

		// Grid position 2 is episode 3; clicking it turns its label red and starts the
		// single-episode page.
		View item = grid.getAdapter().getView(2, null, grid);
		grid.performItemClick(item, 2, 0);
		assertEquals(plots.getResources().getColor(R.color.clicked_red),
				((TextView) item.findViewById(R.id.plots_item_serie)).getCurrentTextColor());
		final ProgPlotOneActivity one = GuideHost.follow(plots);
		assertEquals("第3集", text(one, R.id.plot_one_programNum));
		// Episode 3 has no description or play address: a placeholder text, and a toast instead of
		// a start.
		waitText(one, R.id.plot_one_programcontent, "本集介绍暂时为空");
		one.findViewById(R.id.plot_one_play).performClick();
		assertEquals("暂无播放地址", ShadowToast.getTextOfLatestToast());

		one.findViewById(R.id.plot_one_next).performClick();
		waitText(one, R.id.plot_one_programcontent, "阿明离家南下，留下一封没寄出的信。");
		assertEquals("第4集", text(one, R.id.plot_one_programNum));
		one.findViewById(R.id.plot_one_next).performClick();
		waitText(one, R.id.plot_one_programcontent, "多年后三人在码头重逢。");
		// Episode 5 is the last, so its next button is hidden.
		assertEquals(View.GONE, one.findViewById(R.id.plot_one_next).getVisibility());
		AppHost.idleUntil("the episode image", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) one.findViewById(R.id.plot_one_photo)).getDrawable() != null;
			}
		}, 10000);
		// Episode 5 has an address, so play starts an ACTION_VIEW intent with a video MIME type.
		one.findViewById(R.id.plot_one_play).performClick();
		Intent play = GuideHost.nextStarted(one);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.tvsite.example:8080/video/201-5.mp4", play.getDataString());
		assertEquals("video/*", play.getType());

		one.findViewById(R.id.plot_one_last).performClick();
		waitText(one, R.id.plot_one_programNum, "第4集");
		waitText(one, R.id.plot_one_programcontent, "阿明离家南下，留下一封没寄出的信。");
		one.findViewById(R.id.plot_one_first).performClick();
		assertEquals(true, one.isFinishing());
		// Closing the page leaves grid item 5, the last episode shown, marked red, though only
		// item 3 was clicked in the grid.
		assertEquals(plots.getResources().getColor(R.color.clicked_red), ((TextView) grid.getAdapter()
				.getView(4, null, grid).findViewById(R.id.plots_item_serie)).getCurrentTextColor());
	}

	@Test
	public void aSeriesWithoutEpisodesOrWithoutEpisodeData() throws Exception {
		// Series 203 has no episodes: a message replaces the grid, which is hidden.
		ProgPlotsActivity plots = openPlots(203, "海上来信");
		waitText(plots, R.id.plots_introduce_noplots, "暂无分集信息");
		assertEquals(View.GONE, plots.findViewById(R.id.plots_programGrid).getVisibility());

		// No episode data (status 6): the grid keeps its two default items, which open nothing,
		// and the miss is recorded as usage (function 1900) and uploaded.
		plots = openPlots(204, "城南旧梦");
		// Series 204 has no episode data; the wait ends only once the 1900 record with this id and
		// name is uploaded.
		GuideHost.uploaded("1900", "id=204, name=城南旧梦");
		// The count label keeps a blank where the number would go.
		assertEquals("共  集", text(plots, R.id.plots_programNum));
		GridView grid = (GridView) plots.findViewById(R.id.plots_programGrid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// A default item opens nothing, so no activity was started.
		assertEquals(null, GuideHost.nextStarted(plots));
	}
}
