package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.star.weibo.Home;
import com.star.weibo.Msg;
import com.star.weibo.SelfInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start path: launcher, intro pages on first use, Front, the main tabs; leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstUseShowsTheIntroAndEndsInTheFourTabs() {
		MainActivity main = AppHost.launch();
		assertTrue(AppHost.openTab(main, R.id.radio_button0) instanceof ProgNaviActivity);
		assertTrue(AppHost.openTab(main, R.id.radio_button1) instanceof Msg);
		assertTrue(AppHost.openTab(main, R.id.radio_button2) instanceof Home);
		assertTrue(AppHost.openTab(main, R.id.radio_button3) instanceof SelfInfo);
		assertTrue(RuntimeEnvironment.getApplication()
				.getSharedPreferences("what_is_new_pre_name", Context.MODE_PRIVATE)
				.contains("isFirstUse"));
	}

	@Test
	public void laterStartGoesStraightToFront() {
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
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.pop_txt)).getText().toString());
		assertTrue(!main.isFinishing());
		dialog.findViewById(R.id.pop_item1).performClick();
		assertTrue(main.isFinishing());
	}
}
