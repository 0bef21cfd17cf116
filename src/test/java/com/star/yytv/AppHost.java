package com.star.yytv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.StubServer;

/**
 * The host's part under Robolectric: starts the stand-ins, launches the app from its launcher,
 * builds each activity the app starts, and starts the activity of the current tab, as the
 * platform's ActivityManager and LocalActivityManager would.
 */
public class AppHost {

	public static void startStandIns() {
		server.StubServer.start();
	}

	/**
	 * Waits for the threads a start leaves (the start's loading, the friendships from followers),
	 * so that they change no later state.
	 */
	public static void settle() {
		try {
			// Twice: the start's thread starts the friendships' thread.
			for (int round = 0; round < 2; round++) {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					String name = t.getClass().getName();
					if (name.endsWith("FrontTimerHandler$DemoThread") || name.endsWith("UserRelationManager$BuildThread")) {
						t.join(10000);
					}
				}
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper, and the app's own threads, until the condition holds. */
	public static void idleUntil(String what, Callable<Boolean> condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Holds the stand-in server's replies on host and path, as a slow network would, until the
	 * returned latch is opened. A reply still held after 5 s fails with 503.
	 */
	public static CountDownLatch holdReplies(String host, String path) {
		final StubServer.Handler real = ReflectionHelpers.callStaticMethod(StubServer.class, "find",
				ClassParameter.from(String.class, host), ClassParameter.from(String.class, path));
		final CountDownLatch open = new CountDownLatch(1);
		StubServer.route(host, path, new StubServer.Handler() {
			public StubServer.Reply handle(StubServer.Request req) throws Exception {
				return open.await(5, TimeUnit.SECONDS) ? real.handle(req) : StubServer.text(503, "held");
			}
		});
		return open;
	}

	/** Lets delayed messages of the main looper run, as that much time passing would. */
	public static void pass(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Builds the activity that `from` started last, as the platform would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** From the launcher to MainActivity; on first use through the four intro pages. */
	public static MainActivity launch() {
		// The tests share one process: the last start's user timer would go on running, and its
		// BackTask could bind the shared AppExceptionHelper or UserActivityHelper to that test's files.
		if (MainActivity.getInstance() != null) {
			ReflectionHelpers.<Timer>getField(MainActivity.getInstance(), "userTimer").cancel();
		}
		startStandIns();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idleUntil("LoginActivity to decide", new Callable<Boolean>() {
			public Boolean call() {
				return login.findViewById(R.id.view_pager) != null || login.isFinishing();
			}
		}, 5000);
		if (!login.isFinishing()) {
			((ViewPager) login.findViewById(R.id.view_pager)).setCurrentItem(3);
			pass(1000);
			login.findViewById(R.id.gotoFront).performClick();
		}
		Front front = follow(login);
		// Front's crash handler would end the test JVM on any stray thread error.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Front's pause gives its loading the time it needs before MainActivity opens.
		settle();
		pass(3000);
		return follow(front);
	}

	/** Checks the tab's radio button and starts the tab's activity in the tab host. */
	public static Activity openTab(MainActivity main, int radioId) {
		((RadioGroup) main.findViewById(R.id.main_radio)).check(radioId);
		shadowOf(Looper.getMainLooper()).idle();
		TabHost tabHost = main.getTabHost();
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		Activity tab;
		try {
			tab = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		shadowOf(main).setCurrentActivity(tab);
		return tab;
	}
}
