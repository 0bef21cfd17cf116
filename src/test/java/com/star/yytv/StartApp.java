package com.star.yytv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host launches the app as a user on first use would, opens the
 * four tabs and writes a PNG of each screen to target/screens/. Run on its own:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.startStandIns();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.idleUntil("the intro pages", new Callable<Boolean>() {
			public Boolean call() {
				return login.findViewById(R.id.view_pager) != null;
			}
		}, 5000);
		screen(login, "1-LoginActivity-intro");
		((ViewPager) login.findViewById(R.id.view_pager)).setCurrentItem(3);
		AppHost.pass(1000);
		screen(login, "1-LoginActivity-intro-page4");
		login.findViewById(R.id.gotoFront).performClick();
		Front front = AppHost.follow(login);
		screen(front, "2-Front");
		Thread.setDefaultUncaughtExceptionHandler(null);
		AppHost.settle();
		AppHost.pass(3000);
		MainActivity main = AppHost.follow(front);
		final ProgNaviActivity guide = (ProgNaviActivity) AppHost.openTab(main, R.id.radio_button0);
		AppHost.idleUntil("the guide's now/next programmes", new Callable<Boolean>() {
			public Boolean call() {
				return firstProgramme(guide) != null;
			}
		}, 20000);
		screen(main, "3-MainActivity");
		screen(guide, "4-MainActivity-tab-ProgNaviActivity");
		int[] tabs = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		for (int i = 0; i < tabs.length; i++) {
			Activity tab = AppHost.openTab(main, tabs[i]);
			AppHost.pass(1000);
			// Files are numbered 5 to 7, each followed by its tab's class name.
			screen(tab, (5 + i) + "-MainActivity-tab-" + tab.getClass().getSimpleName());
		}
		String row = firstProgramme(guide);
		System.out.println("MainActivity shows the guide: " + row);
		assertTrue(row.length() > 0);
	}

	/** "channel: current programme" of the guide's first row with one, or null. */
	private static String firstProgramme(Activity guide) {
		// findViewById returns the first matching view, so this reads the first row; it is null
		// while the list has no rows.
		View row = guide.findViewById(R.id.programnaviitem_curprogramname);
		if (row == null) {
			return null;
		}
		String cur = ((TextView) row).getText().toString();
		// An empty name or the placeholder "暂无节目" counts as no programme, so the wait keeps going.
		if (cur.length() == 0 || cur.equals("暂无节目")) {
			return null;
		}
		return ((TextView) guide.findViewById(R.id.programnaviitem_channelname)).getText() + ": " + cur;
	}

	/**
	 * Measures and lays out the window at exactly 480 by 800 so the view and the bitmap agree in
	 * size. The directory is created if absent, and a file of the same name is overwritten.
	 */
	private static void screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + activity.getClass().getName() + " -> target/screens/" + name + ".png");
	}
}
