/*
 * Covers the profile tab: counts and portrait, the rows that open other screens, following the
 * official account, sharing, signing out, the shake toggle, and the back buttons of the rules and
 * tasks screens. profile opens the tab and waits until the user name shows, which marks the
 * profile as loaded, and startedClass reads the next activity started from a screen. Sign-out is
 * checked against the server tokens, the "yytvpasswordFile" preferences, the at-me cache and the
 * other tabs' login panels.
 */
package com.star.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.star.weibo.db.CommentDBAdapter;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.model.Status;
import com.star.weibo4j.model.User;
import com.star.yytv.AppHost;
import com.star.yytv.ControlpanelActivity;
import com.star.yytv.MainActivity;
import com.star.yytv.R;
import com.star.yytv.YytvGuide;
import com.star.yytv.controller.setting.GivebackActivity;
import com.star.yytv.controller.setting.PrefOperActivity;
import com.star.yytv.controller.setting.SettingActivity;
import com.star.yytv.model.OAuthInfoManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.WeiboApi;

/** The 我的摇摇 tab, and its rules and tasks screens. */
@RunWith(RobolectricTestRunner.class)
public class SelfInfoTest {

	/**
	 * Reads a TextView's text by id; a ClassCastException results if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * radio_button3 is the profile tab. The loop waits up to 10000 ms for the user name, so every
	 * later check runs on a loaded profile.
	 */
	private static SelfInfo profile(MainActivity main) {
		final SelfInfo self = (SelfInfo) AppHost.openTab(main, R.id.radio_button3);
		AppHost.idleUntil("the profile", new Callable<Boolean>() {
			public Boolean call() {
				return text(self, R.id.selfinfo_userName).equals("李华");
			}
		}, 10000);
		return self;
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call sees the next
	 * activity started.
	 */
	private static String startedClass(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void profileShowsPortraitAndCountsAndRefreshes() throws Exception {
		final SelfInfo self = profile(WeiboHost.launchSignedIn("李华", "lihua1002"));
		// Following, statuses and fans read 2, 3 and 3 for account 1002.
		assertEquals("2 3 3", text(self, R.id.selfinfo_guanzhu) + " " + text(self, R.id.selfinfo_weibo) + " "
				+ text(self, R.id.selfinfo_fans));
		final ImageView icon = (ImageView) self.findViewById(R.id.selfinfo_userIcon);
		AppHost.idleUntil("the portrait", new Callable<Boolean>() {
			public Boolean call() {
				return icon.getDrawable() instanceof BitmapDrawable;
			}
		}, 10000);
		// The portrait is decoded asynchronously into a BitmapDrawable that is 50 pixels wide.
		assertEquals(50, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		WeiboApi.post(1002, "又一条");
		// After a new post, a refresh takes the status count from 3 to 4.
		self.findViewById(R.id.tvtitlebar_refresh).performClick();
		AppHost.idleUntil("the new count", new Callable<Boolean>() {
			public Boolean call() {
				return text(self, R.id.selfinfo_weibo).equals("4");
			}
		}, 10000);
	}

	@Test
	public void countsOpenFollowingsStatusesAndFans() throws Exception {
		SelfInfo self = profile(WeiboHost.launchSignedIn("李华", "lihua1002"));
		self.findViewById(R.id.selfinfo_attentionLayout).performClick();
		UserList followings = AppHost.follow(self);
		XListView list = WeiboHost.list(followings, R.id.attentioner_listView);
		WeiboHost.waitItems(list, 2);
		assertEquals("张伟", WeiboHost.<User>item(list, 0).getScreenName());
		// Position 2 opens UserInfo for the second account followed, which the screen name passed
		// in the intent shows.
		list.performItemClick(null, 2, 0);
		assertEquals("王芳", AppHost.follow(followings).getIntent().getStringExtra(UserInfo.SCREEN_NAME));

		self.findViewById(R.id.selfinfo_weiboLayout).performClick();
		list = WeiboHost.list(AppHost.follow(self), R.id.weibolist_weiboList);
		WeiboHost.waitItems(list, 3);
		assertEquals("李华", WeiboHost.<Status>item(list, 2).getUser().getScreenName());

		// Fans come in pages of 20.
		for (int i = 0; i < 21; i++) {
			// Adds 21 pairs of 1001 following 1002 to the 3 fans already there, making 24. The
			// first page holds 20, and loading more brings the last 4, so index 23 is one of the
			// original fans.
			WeiboApi.follows.add(new long[] { 1001, 1002 });
		}
		self.findViewById(R.id.selfinfo_fansLayout).performClick();
		list = WeiboHost.list(AppHost.follow(self), R.id.attentioner_listView);
		WeiboHost.waitItems(list, 20);
		WeiboHost.more(list);
		WeiboHost.waitItems(list, 24);
		assertEquals("王芳", WeiboHost.<User>item(list, 23).getScreenName());
	}

	@Test
	public void followsTheOfficialAccountOnceAndSendsTheSignedOutToHome() throws Exception {
		SelfInfo self = profile(WeiboHost.launchSignedIn("李华", "lihua1002"));
		self.findViewById(R.id.selfinfo_at).performClick();
		// The first click follows 1001; the second sees the existing follow and only thanks the
		// user.
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1001, WeiboApi.follows.get(WeiboApi.follows.size() - 1)[1]);
		self.findViewById(R.id.selfinfo_at).performClick();
		assertEquals("您已经关注示例频道，谢谢！", ShadowToast.getTextOfLatestToast());

		MainActivity main = WeiboHost.launchSignedOut();
		self = (SelfInfo) AppHost.openTab(main, R.id.radio_button3);
		// Signed out, the same row switches the main radio group to the home tab instead of
		// following.
		self.findViewById(R.id.selfinfo_at).performClick();
		assertEquals(R.id.radio_button2, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		self.findViewById(R.id.selfinfo_attentionLayout).performClick();
		// Rows that need an account show a toast while signed out.
		assertEquals("请先登陆微博账户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensTheComposerWithARecommendation() throws Exception {
		SelfInfo self = profile(WeiboHost.launchSignedIn("李华", "lihua1002"));
		self.findViewById(R.id.selfinfo_friends).performClick();
		final WeiboUpdater composer = AppHost.follow(self);
		// The composer opens with a recommendation already filled in, and sending it stores that
		// text unchanged as the server's last status.
		String text = ((EditText) composer.findViewById(R.id.weiboUpdater_edit)).getText().toString();
		assertTrue(text.startsWith("推荐一个看电视的好帮手"));
		composer.findViewById(R.id.weiboUpdater_title_send).performClick();
		AppHost.idleUntil("the post", new Callable<Boolean>() {
			public Boolean call() {
				return composer.isFinishing();
			}
		}, 10000);
		assertEquals(text, WeiboApi.statuses.get(WeiboApi.statuses.size() - 1).getString("text"));
	}

	@Test
	public void signOutEndsTheSessionAndShowsTheLoginPanels() throws Exception {
		MainActivity main = WeiboHost.launchSignedIn("李华", "lihua1002");
		Msg msg = (Msg) AppHost.openTab(main, R.id.radio_button1);
		// The messages and home lists are loaded first, so there is a cache to clear and tabs
		// whose login panels can be checked after sign-out.
		WeiboHost.waitItems((XListView) ReflectionHelpers.getField(msg, "atList"), 3);
		Home home = (Home) AppHost.openTab(main, R.id.radio_button2);
		WeiboHost.waitItems(WeiboHost.list(home, R.id.home_weiboList), 6);
		SelfInfo self = profile(main);

		// A failed end of session keeps the sign-in.
		String token = WeiboApi.tokens.keySet().iterator().next();
		WeiboApi.tokens.clear();
		self.findViewById(R.id.weibo_login_on).performClick();
		// pop_item1 in the dialog confirms the sign-out.
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_item1).performClick();
		assertEquals("请重新尝试。", ShadowToast.getTextOfLatestToast());
		assertTrue(OAuthInfoManager.getInstance().tokenIsReady());

		// With the token mapped to 1002 again, the second attempt succeeds.
		WeiboApi.tokens.put(token, 1002L);
		self.findViewById(R.id.weibo_login_on).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_item1).performClick();
		assertEquals("微博账户已退出。", ShadowToast.getTextOfLatestToast());
		assertTrue(WeiboApi.tokens.isEmpty());
		assertFalse(OAuthInfoManager.getInstance().tokenIsReady());
		// The saved token is blanked to an empty string rather than removed, and the at-me cache
		// for 1002 is empty.
		assertEquals("", RuntimeEnvironment.getApplication()
				.getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE).getString("token", null));
		assertEquals(0, new CommentDBAdapter(self).open().load("1002", CommentDBAdapter.KIND_ATME).size());
		assertEquals("请登陆微博账户", text(self, R.id.weibo_login_on));
		assertEquals(View.GONE, self.findViewById(R.id.weibo_top).getVisibility());
		// The other tabs only show their login panels again after they are resumed.
		WeiboHost.resume(msg);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.login_layout_2).getVisibility());
		WeiboHost.resume(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_layout_1).getVisibility());
		self.findViewById(R.id.weibo_login_on).performClick();
		assertEquals(com.star.yytv.SplashActivity.class.getName(), startedClass(self));
	}

	@Test
	public void rowsOpenTheirScreensAndTogglesAreKept() throws Exception {
		MainActivity main = WeiboHost.launchSignedOut();
		// An accelerometer is registered with the shadow SensorManager so that SelfInfo's shake
		// listener has a sensor to attach to.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		SelfInfo self = (SelfInfo) AppHost.openTab(main, R.id.radio_button3);
		// rows and screens are paired by index: each row click must start the class at the same
		// index.
		int[] rows = { R.id.selfinfo_setoper, R.id.selfinfo_jingling, R.id.selfinfo_giveback, R.id.selfinfo_about,
			R.id.selfinfo_guide };
		Class<?>[] screens = { PrefOperActivity.class, SettingActivity.class, GivebackActivity.class, SelfAbout.class,
			YytvGuide.class };
		for (int i = 0; i < rows.length; i++) {
			self.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), startedClass(self));
		}
		self.findViewById(R.id.selfinfo_buy).performClick();
		Intent buy = shadowOf(self).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		// The buy row opens a VIEW intent on a fixed address.
		assertEquals("http://www.vendor.example:8080/beta/book.php?a=i", buy.getDataString());

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 0, 0 }).build());
		AppHost.pass(300);
		assertEquals(ControlpanelActivity.class.getName(), startedClass(self));
		((CheckBox) self.findViewById(R.id.isShakeTo)).setChecked(false);
		((CheckBox) self.findViewById(R.id.isVibrate)).setChecked(false);
		// Unticking the toggles removes the shake listener from the sensor manager.
		assertFalse(shadowOf(sensors).hasListener((android.hardware.SensorEventListener)
				ReflectionHelpers.getField(self, "mShakeListener")));
		// A fresh SelfInfo reads both toggles back unticked, so the settings are saved and not
		// just held by the old view.
		SelfInfo again = (SelfInfo) AppHost.openTab(main, R.id.radio_button3);
		assertFalse(((CheckBox) again.findViewById(R.id.isShakeTo)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.isVibrate)).isChecked());
	}

	@Test
	public void rulesAndTasksOpenAndGoBack() {
		SelfRules rules = Robolectric.buildActivity(SelfRules.class).setup().get();
		assertEquals("积分规则", text(rules, R.id.titlebar_name));
		rules.findViewById(R.id.titlebar_back).performClick();
		assertTrue(rules.isFinishing());
		SelfTask tasks = Robolectric.buildActivity(SelfTask.class).setup().get();
		// SelfTask's back button is reached by walking the view tree: the first child of the first
		// child of the content view, then that bar's first child. Any change to the layout's
		// nesting breaks this lookup.
		ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) tasks.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		bar.getChildAt(0).performClick();
		assertTrue(tasks.isFinishing());
	}
}
