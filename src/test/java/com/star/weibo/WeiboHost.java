package com.star.weibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.star.weibo.buf.WeiboBuffer;
import com.star.weibo.xlist.XListView;
import com.star.weibo4j.Weibo;
import com.star.weibo4j.model.AccessToken;
import com.star.yytv.AppHost;
import com.star.yytv.MainActivity;
import com.star.yytv.R;
import com.star.yytv.SplashActivity;
import com.star.yytv.model.OAuthInfoManager;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.UserApi;
import server.WeiboApi;

/** The host's part for the microblog tests, and a fresh state for each test. */
public class WeiboHost {

	/** Stand-ins started and back at their seed; signed out, also for the next start; no cached lists. */
	public static void fresh() throws Exception {
		AppHost.settle();
		AppHost.startStandIns();
		RuntimeEnvironment.getApplication().getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE).edit()
				.clear().commit();
		WeiboApi.reset();
		UserApi.reset();
		OAuthInfoManager.getInstance().setToken(null);
		WeiboBuffer.weiboDBAdapter = null;
		WeiboBuffer.isAttentionYYTV = false;
	}

	/** A start while signed out, its loading done. */
	public static MainActivity launchSignedOut() throws Exception {
		fresh();
		MainActivity main = AppHost.launch();
		AppHost.settle();
		return main;
	}

	/** A start after an earlier sign-in: the prefs hold the token, the start restores it. */
	public static MainActivity launchSignedIn(String name, String password) throws Exception {
		fresh();
		AccessToken token = new Weibo().getAccessToken(name, password);
		RuntimeEnvironment.getApplication().getSharedPreferences("yytvpasswordFile", Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken()).putString("weiboUserId", token.getUid()).commit();
		MainActivity main = AppHost.launch();
		AppHost.idleUntil("the start to restore the sign-in", new Callable<Boolean>() {
			public Boolean call() {
				return OAuthInfoManager.getInstance().getYytvUserId() > 0;
			}
		}, 10000);
		AppHost.settle();
		return main;
	}

	/** Signs in on the SplashActivity that `from` started; `from` is resumed after it. */
	public static SplashActivity signIn(Activity from, String name, String password) {
		final SplashActivity splash = AppHost.follow(from);
		((EditText) splash.findViewById(R.id.splash_name)).setText(name);
		((EditText) splash.findViewById(R.id.splash_password)).setText(password);
		ShadowToast.reset();
		splash.findViewById(R.id.splash_login).performClick();
		AppHost.idleUntil("the sign-in", new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing()
						|| String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败");
			}
		}, 10000);
		if (splash.isFinishing()) {
			resume(from);
		}
		return splash;
	}

	/** The activity comes to the front again (the tab host or the platform resumes it). */
	public static void resume(Activity activity) {
		new Instrumentation().callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity `from` started for a result, with its caller set as the platform would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T followForResult(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity();
		ActivityController<T> c = Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		shadowOf(c.get()).setCallingActivity(from.getComponentName());
		return c.setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	public static void returnResult(Activity from, Activity started) {
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The XListView a screen adds to the container. */
	public static XListView list(Activity activity, int containerId) {
		return (XListView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
	}

	/** Waits until the list holds n items (its header and footer not counted). */
	public static void waitItems(final ListView list, final int n) {
		AppHost.idleUntil("a list of " + n, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - 2 == n;
			}
		}, 10000);
	}

	/** The item at index (header not counted). */
	@SuppressWarnings("unchecked")
	public static <T> T item(ListView list, int index) {
		return (T) list.getAdapter().getItem(index + 1);
	}

	/** Pulls the list down from its top and lets go, as a finger would. */
	public static void pull(XListView list) {
		layout(list);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Taps the "more" footer. */
	public static void more(XListView list) {
		layout(list);
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	private static void layout(View list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 700);
	}
}
