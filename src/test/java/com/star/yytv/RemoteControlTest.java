package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.star.yytv.controller.bt.RoomConfiguration;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import box.NrcBox;

/** Using the remote control through a box paired on an earlier run. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

	@After
	public void tearDown() throws Exception {
		Remote.tearDown();
	}

	/**
	 * The button's background shows the link state: tvtitlebar_controlpanel while connected, and
	 * controlpanel_notconnected once the link is lost or when no box is paired.
	 */
	private static int background(MainActivity main) {
		return shadowOf(main.btnLaunchCtrlPanel.getBackground()).getCreatedFromResId();
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// showedToast looks at every toast shown in the test so far, not just the latest,
				// so an earlier toast also satisfies it.
				return ShadowToast.showedToast(text);
			}
		};
	}

	@Test
	public void startReconnectsTheLastRoomsBoxAndTheButtonShowsItsState() throws Exception {
		NrcBox box = Remote.pairedRoom();
		MainActivity main = AppHost.launch();
		Remote.until("the connected toast", toast("接摇摇精灵已连接成功"));
		assertTrue(ShadowToast.showedToast("开始连接摇摇精灵"));
		assertEquals(R.drawable.tvtitlebar_controlpanel, background(main));
		// The first request the box got on reconnect carries opcode 0x7000.
		assertEquals(0x7000, box.requests.get(0)[1]);
		box.powerOff();
		Remote.until("the lost toast", toast("与接摇摇精灵的连接已丢失"));
		assertEquals(R.drawable.controlpanel_notconnected, background(main));
	}

	@Test
	public void thePanelsPagesSendTheirKeysAndBackClosesIt() throws Exception {
		NrcBox box = Remote.pairedRoom();
		MainActivity main = AppHost.launch();
		Remote.waitReady();
		main.btnLaunchCtrlPanel.performClick();
		ControlpanelActivity panel = AppHost.follow(main);
		ViewPager pages = (ViewPager) panel.findViewById(R.id.panel_pages);
		// The panel opens on its middle page, and each arrow's effect on the page is pinned right
		// after it.
		assertEquals(1, pages.getCurrentItem());
		panel.findViewById(R.id.shutdown).performClick();
		panel.findViewById(R.id.vol_up).performClick();
		panel.findViewById(R.id.controlpanel_left).performClick();
		assertEquals(0, pages.getCurrentItem());
		panel.findViewById(R.id.num5).performClick();
		panel.findViewById(R.id.numpanel_right).performClick();
		panel.findViewById(R.id.controlpanel_right).performClick();
		assertEquals(2, pages.getCurrentItem());
		panel.findViewById(R.id.menu_ok).performClick();
		panel.findViewById(R.id.menu_quit).performClick();
		panel.findViewById(R.id.menupanel_left).performClick();
		assertEquals(1, pages.getCurrentItem());
		// Five key buttons were clicked and five entries arrived in click order, so the page
		// arrows send nothing to the box.
		assertEquals("[1/2: 1 2 29, 1/2: 1 2 26, 1/2: 1 2 5, 1/2: 1 2 20, 1/2: 1 2 21]", box.sent.toString());

		box.failNext(0x7310, 6);
		panel.findViewById(R.id.mute).performClick();
		assertTrue(ShadowToast.showedToast("与摇摇精灵通讯错误, 请稍候再尝试"));
		panel.findViewById(R.id.mute).performClick();
		assertEquals("1/2: 1 2 23", box.sent.get(5).toString());

		// A back key sent through the panel's root layout finishes the panel.
		panel.findViewById(R.id.mainLayout).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(panel.isFinishing());
	}

	@Test
	public void phoneVolumeKeysTurnTheTvVolume() throws Exception {
		NrcBox box = Remote.pairedRoom();
		MainActivity main = AppHost.launch();
		Remote.waitReady();
		// One press, down and up, turns the volume one step.
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN }) {
			assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
		}
		// Two presses give exactly two entries: 1 2 26 for volume up and 1 2 27 for volume down.
		assertEquals("[1/2: 1 2 26, 1/2: 1 2 27]", box.sent.toString());
	}

	@Test
	public void withoutAPairedBoxAKeyOpensTheBuyScreen() throws Exception {
		Remote.freshBox();
		MainActivity main = AppHost.launch();
		assertEquals(R.drawable.controlpanel_notconnected, background(main));
		main.btnLaunchCtrlPanel.performClick();
		ControlpanelActivity panel = AppHost.follow(main);
		panel.findViewById(R.id.shutdown).performClick();
		assertEquals(YytvBuyActivity.class.getName(),
				shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		assertTrue(panel.isFinishing());
		assertEquals(View.VISIBLE, main.btnLaunchCtrlPanel.getVisibility());
	}

	@Test
	public void shakingTheGuideMsgOrSelfInfoOpensThePanelAndAShakeClosesIt() throws Exception {
		Remote.freshBox();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added to the shadow sensor manager so the app's listener has a
		// sensor to register on.
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = AppHost.launch();
		int[] tabs = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button3 };
		for (int i = 0; i < tabs.length; i++) {
			Activity tab = AppHost.openTab(main, tabs[i]);
			shake(sensors, accelerometer);
			assertEquals(ControlpanelActivity.class.getName(),
					shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		}
		main.btnLaunchCtrlPanel.performClick();
		ControlpanelActivity panel = AppHost.follow(main);
		shake(sensors, accelerometer);
		assertTrue(panel.isFinishing());
	}

	private static void shake(SensorManager sensors, Sensor accelerometer) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 30f, 0f, 9.8f }).build());
		AppHost.pass(300);
	}

	@Test
	public void signingAChannelInTheGuideSwitchesTheTvToIt() throws Exception {
		final NrcBox box = Remote.pairedRoom();
		MainActivity main = AppHost.launch();
		Remote.waitReady();
		final Activity guide = AppHost.openTab(main, R.id.radio_button0);
		Remote.until("the guide's channels", new Callable<Boolean>() {
			public Boolean call() {
				return row(guide.getWindow().getDecorView(), "CCTV-13") != null;
			}
		});
		row(guide.getWindow().getDecorView(), "CCTV-1").findViewById(R.id.programnaviitem_sign_framelayout).performClick();
		// Waits for the entries and for the box status to be back to 0 before the next channel is
		// tapped.
		Remote.until("channel 1 and ok", sent(box, 2));
		row(guide.getWindow().getDecorView(), "CCTV-13").findViewById(R.id.programnaviitem_sign_framelayout).performClick();
		Remote.until("channel 13 and ok", sent(box, 5));
		// CCTV-1 gives 1 2 1 and 1 2 20, and CCTV-13 gives 1 2 1, 1 2 3 and 1 2 20. That is one
		// entry per digit of the channel number, then the same 1 2 20 the panel's ok button sends.
		assertEquals("[1/2: 1 2 1, 1/2: 1 2 20, 1/2: 1 2 1, 1/2: 1 2 3, 1/2: 1 2 20]", box.sent.toString());
		String opcodes = "";
		for (long[] r : box.requests) {
			// Builds the hex opcode of each request in order, with a space after each one.
			opcodes += Long.toHexString(r[1]) + " ";
		}
		assertEquals("7000 7300 7310 7310 7313 7310 ", opcodes);
	}

	private static Callable<Boolean> sent(final NrcBox box, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return box.sent.size() >= n && RoomConfiguration.getCurrentRoom().getBox().getStatus() == 0;
			}
		};
	}

	/** The guide row showing that channel. */
	private static View row(View v, String channel) {
		// Depth-first search of the view tree, where an exact text match keeps CCTV-1 from
		// matching CCTV-13. From the matching name, it climbs the parents until a view holds the
		// sign frame layout, and that view is taken as the row.
		if (v.getId() == R.id.programnaviitem_channelname && ((TextView) v).getText().toString().equals(channel)) {
			while (v.findViewById(R.id.programnaviitem_sign_framelayout) == null) {
				v = (View) v.getParent();
			}
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = row(((ViewGroup) v).getChildAt(i), channel);
			if (found != null) {
				return found;
			}
		}
		// Returns null when no name view in this subtree matches.
		return null;
	}
}
