/*
 * Checks that guide actions and a crash report reach the server's AppApi lists only after
 * UserTimerTask uploads them. Each test launches the signed-in guide through GuideHost, acts, then
 * polls: each failed check runs one upload and sleeps 200 ms.
 */
package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.star.yytv.model.db.AppExceptionParam;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppApi;

/** Usage records of the guide's actions and crash reports: stored locally, uploaded by UserTimerTask. */
@RunWith(RobolectricTestRunner.class)
public class GuideLogTest {

	@Test
	public void recordsEachActionAndUploadsIt() throws Exception {
		// Cleared first so only records made in this test can satisfy the later uploaded lookups.
		AppApi.clickTracks.clear();
		ProgNaviActivity guide = GuideHost.launchGuide();
		((ViewPager) guide.findViewById(R.id.prog_pager)).setCurrentItem(1);
		// Row 0 of the satellite page, tapped after the swipe, opens the current-programme pop-up.
		GuideHost.tap(GuideHost.page(guide, 1), 0);
		GuideHost.clickInDialog(R.id.programnavi_pop_checkin);
		GuideHost.tap(GuideHost.page(guide, 1), 0);
		GuideHost.clickInDialog(R.id.programnavi_pop_next);
		GuideHost.follow(guide);

		// Function 10 is the online record sent at start; its localid is 0, unlike the action
		// records.
		Map<String, String> online = GuideHost.uploaded("10", null);
		assertEquals("APP在线", online.get("functionname"));
		assertEquals("0", online.get("localid"));
		String[][] actions = { { "1110", "节目指南左右滑屏" }, { "1120", "当前节目弹出窗口" }, { "1420", "弹出窗口换台" },
				{ "1300", "进入节目预告" } };
		for (String[] action : actions) {
			Map<String, String> t = GuideHost.uploaded(action[0], null);
			assertEquals(action[1], t.get("functionname"));
			assertEquals("摇摇用户", t.get("username"));
			// localid is read as epoch seconds and must fall within the last 600 s, ten minutes.
			assertTrue(Long.parseLong(t.get("localid")) > System.currentTimeMillis() / 1000 - 600);
		}
	}

	@Test
	public void uploadsACrashReport() throws Exception {
		GuideHost.launchGuide();
		AppApi.appExceptions.clear();
		AppExceptionParam crash = new AppExceptionParam();
		crash.exception = "java.lang.IllegalStateException: 测试\r\n\tat com.star.yytv.Front.onCreate(Front.java:1)";
		// Code 1040 saves the crash on BackTask's own thread; join waits so the local record
		// exists before any upload runs.
		BackTask save = new BackTask(RuntimeEnvironment.getApplication(), 1040, crash);
		save.start();
		save.join();
		AppHost.idleUntil("the crash report", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (AppApi.appExceptions.size() > 0) {
					return true;
				}
				new UserTimerTask(RuntimeEnvironment.getApplication()).run();
				Thread.sleep(200);
				return false;
			}
		}, 10000);
		Map<String, String> report = AppApi.appExceptions.get(0);
		assertEquals(crash.exception, report.get("exception"));
		assertTrue(report.get("env").endsWith("用户:摇摇用户"));
		assertTrue(Long.parseLong(report.get("datetime")) > System.currentTimeMillis() - 60000);
		// Uploaded once: the local record is gone.
		Thread.sleep(300);
		// A further upload after the first must not resend the report, so the list stays at one.
		new UserTimerTask(RuntimeEnvironment.getApplication()).run();
		Thread.sleep(500);
		assertEquals(1, AppApi.appExceptions.size());
	}
}
