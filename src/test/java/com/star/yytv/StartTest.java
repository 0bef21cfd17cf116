/*
 * Drives the start path with Robolectric in four tests. A first launch reaches the four tabs, and
 * a later start skips the intro through the isFirstUse preference. The back key brings up the exit
 * dialog, and an update goes from prompt to download service to installer intent. The update test
 * changes AppApi.versionCode and restores it in a finally block so other tests see the default.
 */
package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.star.weibo.Home;
import com.star.weibo.Msg;
import com.star.weibo.SelfInfo;
import com.star.yytv.controller.update.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppApi;

/** The start path: launcher, intro pages on first use, Front, the main tabs; the update; leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstUseShowsTheIntroAndEndsInTheFourTabs() {
		MainActivity main = AppHost.launch();
		assertTrue(AppHost.openTab(main, R.id.radio_button0) instanceof ProgNaviActivity);
		assertTrue(AppHost.openTab(main, R.id.radio_button1) instanceof Msg);
		assertTrue(AppHost.openTab(main, R.id.radio_button2) instanceof Home);
		assertTrue(AppHost.openTab(main, R.id.radio_button3) instanceof SelfInfo);
		// Going through the intro leaves the isFirstUse key in what_is_new_pre_name.
		assertTrue(RuntimeEnvironment.getApplication()
				.getSharedPreferences("what_is_new_pre_name", Context.MODE_PRIVATE)
				.contains("isFirstUse"));
	}

	@Test
	public void laterStartGoesStraightToFront() {
		// commit writes at once, so LoginActivity reads false when it starts and goes to Front
		// without the intro pages.
		RuntimeEnvironment.getApplication().getSharedPreferences("what_is_new_pre_name", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstUse", false).commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.idleUntil("LoginActivity to go on", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}, 5000);
		assertEquals(Front.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity main = AppHost.launch();
		// The back key is consumed, returning true, and only opens the confirm dialog; the
		// activity finishes after pop_item1 is clicked.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.pop_txt)).getText().toString());
		assertTrue(!main.isFinishing());
		dialog.findViewById(R.id.pop_item1).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		AppHost.startStandIns();
		// A server version of 2 makes the app prompt for the update.
		AppApi.versionCode = 2;
		try {
			MainActivity main = AppHost.launch();
			AppHost.idleUntil("the update prompt", new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					return d != null && "新版本更新提示！".equals(((TextView) d.findViewById(R.id.pop_txt)).getText().toString());
				}
			}, 5000);
			ShadowDialog.getLatestDialog().findViewById(R.id.pop_item1).performClick();
			// The service is only recorded as started, so it is built and run by hand with that
			// same intent.
			Intent start = shadowOf(main).getNextStartedService();
			assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
			Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
			final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			AppHost.idleUntil("the installer", new Callable<Boolean>() {
				public Boolean call() {
					return app.peekNextStartedActivity() != null;
				}
			}, 5000);
			assertTrue(ShadowToast.showedToast("新版本下载完成"));
			Intent install = app.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer is started from the service rather than an activity, which needs
			// FLAG_ACTIVITY_NEW_TASK.
			assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			File file = new File(install.getData().getPath());
			assertEquals("stand-in package, versioncode 2", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} finally {
			AppApi.reset();
		}
	}
}
