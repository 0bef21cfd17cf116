package com.star.yytv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.YyTvBookProgManager;
import com.star.yytv.model.YyTvFollowChannelManager;
import com.star.yytv.model.YyTvWatchProgManager;
import com.star.yytv.ui.listview.ProgNaviListView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppApi;
import server.GuideApi;
import server.UserApi;

/** The host's part for the guide tests: a fresh state, a signed-in start, rows and dialogs. */
public class GuideHost {
	/** The signed-in yytv user of the seed (摇摇用户); user 2 (电视迷) is a friend. */
	public static final int USER = 1;
	/** The MainActivity of the last launchGuide. */
	public static MainActivity main;

	/** Stand-ins at their seed, no bookings, follows or watched channel held by the app. */
	public static void fresh() throws Exception {
		AppHost.settle();
		AppHost.startStandIns();
		GuideApi.reset();
		AppApi.reset();
		UserApi.reset();
		YyTvBookProgManager.getInstance().reset();
		YyTvFollowChannelManager.getInstance().reset();
		YyTvWatchProgManager.getInstance().setWatchingChannelId(-1);
		YyTvWatchProgManager.getInstance().setWatchingChannelNodeInfo(null);
	}

	/** The prefs a sign-in leaves (SplashActivity, UserLoginMan): token, microblog user, bound yytv user. */
	public static void signIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE).edit()
				.putString("token", "guide-token").putString("weiboUserId", "2001")
				.putString("yytvUserId", String.valueOf(USER)).putString("yytvNickName", "摇摇用户").commit();
	}

	/** A signed-in start, its loading done, on the guide tab with the CCTV rows loaded. */
	public static ProgNaviActivity launchGuide() throws Exception {
		fresh();
		signIn();
		main = AppHost.launch();
		AppHost.settle();
		if (OAuthInfoManager.getInstance().getYytvUserId() != USER) {
			throw new AssertionError("the start restored no sign-in");
		}
		ProgNaviActivity guide = (ProgNaviActivity) AppHost.openTab(main, R.id.radio_button0);
		waitRows(page(guide, 0));
		return guide;
	}

	/**
	 * The next activity `from` started, past the reminders (SecondActivity) that a seed booking
	 * starting within 5 minutes may have sent meanwhile.
	 */
	public static Intent nextStarted(Activity from) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && String.valueOf(intent.getComponent()).endsWith(".SecondActivity}"));
		return intent;
	}

	/** Builds the activity that `from` started last (reminders skipped), as the platform would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = nextStarted(from);
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Page i of the guide (0 CCTV, 1 satellite, 2 local, 3 my follows). */
	public static ProgNaviListView page(ProgNaviActivity guide, int i) throws Exception {
		String[] names = { "cctvListView", "sateListView", "localListView", "followListView" };
		java.lang.reflect.Field f = ProgNaviActivity.class.getDeclaredField(names[i]);
		f.setAccessible(true);
		return (ProgNaviListView) f.get(guide);
	}

	/** Waits until the list has rows, all with now/next loaded. */
	public static void waitRows(final ListView list) {
		AppHost.idleUntil("rows with programmes", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				return a.getCount() > 2 && text(row(list, 0), R.id.programnaviitem_curprogramname).length() > 0
						&& !text(row(list, 0), R.id.programnaviitem_curprogramname).equals("暂无节目");
			}
		}, 20000);
	}

	/** Row i (header not counted) as the list shows it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Rows of the list, header and footer not counted. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps row i (header not counted) and runs what the tap posts. */
	public static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view of the latest dialog and runs what the click posts. */
	public static Dialog clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Runs the usage upload (UserTimerTask, as MainActivity's timer does every 2 minutes) until
	 * the server got a usage record of the function with the info (null: any).
	 */
	public static Map<String, String> uploaded(final String functionId, final String info) throws Exception {
		final Map<String, String>[] found = new Map[1];
		AppHost.idleUntil("the usage record " + functionId, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				synchronized (AppApi.clickTracks) {
					for (Map<String, String> t : AppApi.clickTracks) {
						if (t.get("functionid").equals(functionId) && (info == null || info.equals(t.get("info")))) {
							found[0] = t;
							return true;
						}
					}
				}
				new UserTimerTask(RuntimeEnvironment.getApplication()).run();
				Thread.sleep(200);
				return false;
			}
		}, 20000);
		return found[0];
	}

	/** Pulls the list's header down past its height and lets go. */
	public static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The server's record (a copy) with these values, or null. */
	public static JSONObject find(java.util.List<JSONObject> records, String... keyValues) throws Exception {
		synchronized (records) {
			for (JSONObject r : records) {
				boolean match = true;
				for (int i = 0; i < keyValues.length; i += 2) {
					match &= r.optString(keyValues[i]).equals(keyValues[i + 1]);
				}
				if (match) {
					return new JSONObject(r.toString());
				}
			}
		}
		return null;
	}

	/** Waits until the server holds (or no longer holds) a record with these values. */
	public static JSONObject waitRecord(final java.util.List<JSONObject> records, final boolean present,
			final String... keyValues) throws Exception {
		AppHost.idleUntil((present ? "" : "no ") + "record " + java.util.Arrays.toString(keyValues),
				new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return (find(records, keyValues) != null) == present;
					}
				}, 10000);
		return find(records, keyValues);
	}
}
