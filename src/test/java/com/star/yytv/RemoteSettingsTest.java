package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.star.yytv.common.ControllerUtil;
import com.star.yytv.controller.bt.BlindPairActivity;
import com.star.yytv.controller.bt.RoomConfiguration;
import com.star.yytv.controller.setting.AdvancedSettingActivity;
import com.star.yytv.controller.setting.BluetoothSettingData;
import com.star.yytv.controller.setting.ChannelActivity;
import com.star.yytv.controller.setting.GivebackActivity;
import com.star.yytv.controller.setting.PrefOperActivity;
import com.star.yytv.controller.setting.ProvPrefActivity;
import com.star.yytv.controller.setting.SettingActivity;
import com.star.yytv.model.NetWorkManager;
import com.star.yytv.model.db.ControllerChannelInfo;
import com.star.yytv.model.db.ControllerChannelInfoHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import box.NrcBox;
import server.GuideApi;
import server.NrcApi;

/** The remote-control settings: operator, channel numbers, advanced settings, the hub, feedback. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

	@After
	public void tearDown() throws Exception {
		Remote.tearDown();
	}

	/**
	 * Counts child views, which are the rows laid out on screen rather than adapter items, so it
	 * turns true only after a layout pass shows exactly n rows.
	 */
	private static Callable<Boolean> rows(final Activity a, final int list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(list)).getChildCount() == n;
			}
		};
	}

	/**
	 * Looks up the most recent popup on each call, so after a new popup opens a test must call it
	 * again to reach that one.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * The helper is opened and closed around one read. Each number is its three stored parts
	 * joined as text, so 0, 0 and 2 give "002", and the TreeMap orders names so toString is
	 * stable.
	 */
	private static Map<String, String> channelNumbers() {
		ControllerChannelInfoHelper db = ControllerChannelInfoHelper.getInstance(RuntimeEnvironment.getApplication());
		db.open();
		ArrayList<ControllerChannelInfo> all = db.getAllChannelInfo();
		db.close();
		Map<String, String> numbers = new TreeMap<String, String>();
		for (ControllerChannelInfo c : all) {
			numbers.put(c.getName_s(), "" + c.getChhid() + c.getChdid() + c.getChlid());
		}
		return numbers;
	}

	@Test
	public void aNewPrefectureAndOperatorReloadTheChannelCatalogue() throws Exception {
		Remote.freshBox();
		SettingActivity settings = Remote.settings();
		// Row 1 of the settings list opens PrefOperActivity for the stored prefecture, 上海.
		Remote.tapRow(settings, R.id.ctrl_mainlist, 1);
		PrefOperActivity oper = AppHost.follow(settings);
		Remote.until("上海's operators", rows(oper, R.id.ctrl_operator_list, 3));
		assertFalse(ShadowToast.showedToast(NetWorkManager.networkError));
		// Row 0 of the selected-prefecture list opens ProvPrefActivity.
		Remote.tapRow(oper, R.id.ctrl_selectedpref_list, 0);
		ProvPrefActivity area = AppHost.follow(oper);
		Remote.until("the provinces", rows(area, R.id.ctrl_mainlist, 2));
		Remote.tapRow(area, R.id.ctrl_mainlist, 1);
		assertEquals("选择浙江的地区", Remote.text(area, R.id.ctrl_subtitle));
		Remote.until("浙江's prefectures", rows(area, R.id.ctrl_otherlist, 2));
		Remote.tapRow(area, R.id.ctrl_otherlist, 0);
		// Choosing a prefecture finishes ProvPrefActivity at once; its result is then passed to
		// oper as the answer to the request oper started.
		assertTrue(area.isFinishing());
		shadowOf(oper).receiveResult(shadowOf(oper).getNextStartedActivityForResult().intent,
				shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// Once the new operators are loaded, and until the main thread shows them, a layout of the
		// list still finds 上海's three rows.
		Handler handler = ReflectionHelpers.getField(oper, "handler");
		// Polls every 20 ms for message 1111 on the activity's handler and gives up after 10 s,
		// leaving the wait below to decide.
		for (long end = System.currentTimeMillis() + 10000; !handler.hasMessages(1111) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// Laying out the list by reflection before message 1111 is handled reproduces that state;
		// the wait below then needs the handler's update to bring the list to two rows.
		ReflectionHelpers.callInstanceMethod(oper.findViewById(R.id.ctrl_operator_list), "layoutChildren");
		Remote.until("杭州's operators", rows(oper, R.id.ctrl_operator_list, 2));
		Remote.tapRow(oper, R.id.ctrl_operator_list, 0);
		// ctrl_ok saves the first 杭州 operator and finishes the activity.
		oper.findViewById(R.id.ctrl_ok).performClick();
		Remote.until("the operator saved", Remote.finishing(oper));
		BluetoothSettingData setting = new BluetoothSettingData(oper);
		assertEquals("浙江 杭州 西湖有线", setting.getProvince() + " " + setting.getPrefecture() + " " + setting.getTvOperator());
		// Saving the operator replaced the channel catalogue with that operator's numbers.
		assertEquals("{CCTV-1=002, 东方卫视=015, 浙江卫视=001}", channelNumbers().toString());
		assertTrue(ControllerUtil.getChannelInfoUpdateStatus());
		// Handing oper's result to settings lets it refresh; after AppHost.pass(0), row 1 shows
		// the new operator's name.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
				shadowOf(oper).getResultCode(), shadowOf(oper).getResultIntent());
		AppHost.pass(0);
		assertEquals("西湖有线", ((TextView) ((ListView) settings.findViewById(R.id.ctrl_mainlist)).getChildAt(1)
				.findViewById(R.id.ctrl_list_mid_info)).getText().toString());
	}

	@Test
	public void withNoOperatorStoredThePrefecturesOperatorsAreListed() throws Exception {
		Remote.freshBox();
		SettingActivity settings = Remote.settings();
		// With an empty stored operator, the list must still fill with 上海's three operators and
		// show no network-error toast.
		new BluetoothSettingData(settings).setTvOperator("");
		Remote.tapRow(settings, R.id.ctrl_mainlist, 1);
		PrefOperActivity oper = AppHost.follow(settings);
		Remote.until("上海's operators", rows(oper, R.id.ctrl_operator_list, 3));
		assertFalse(ShadowToast.showedToast(NetWorkManager.networkError));
	}

	@Test
	public void aChannelsNumberIsChangedWithThreeDigits() throws Exception {
		Remote.freshBox();
		SettingActivity settings = Remote.settings();
		// The catalogue is loaded first, so ChannelActivity finds its nine channels.
		ControllerUtil.getChannelInfo(settings);
		Remote.tapRow(settings, R.id.ctrl_mainlist, 2);
		final ChannelActivity channels = AppHost.follow(settings);
		Remote.until("the channels", new Callable<Boolean>() {
			public Boolean call() {
				return Remote.text(channels, R.id.ctrl_subtitle).equals("全部9个频道");
			}
		});
		AppHost.pass(0);
		// Child 2 is the third row, CCTV-13, stored as 013.
		View row = ((ListView) channels.findViewById(R.id.ctrl_mainlist)).getChildAt(2);
		assertEquals("013", ((TextView) row.findViewById(R.id.ctrl_channel_chid)).getText().toString());
		row.findViewById(R.id.ctrl_channel_chid).performClick();
		View keypad = popup();
		// Three deletions clear the three digits. Entering 2 then 1 gives only two digits and is
		// refused with a toast, while adding 5 makes 215, which is saved and shown.
		for (int i = 0; i < 3; i++) {
			keypad.findViewById(R.id.ctrl_channel_del).performClick();
		}
		keypad.findViewById(R.id.ctrl_channel_num2).performClick();
		keypad.findViewById(R.id.ctrl_channel_num1).performClick();
		keypad.findViewById(R.id.ctrl_channel_ok).performClick();
		assertTrue(ShadowToast.showedToast("频道号需要输入三位数字。"));
		keypad.findViewById(R.id.ctrl_channel_num5).performClick();
		keypad.findViewById(R.id.ctrl_channel_ok).performClick();
		AppHost.pass(0);
		assertEquals("215", channelNumbers().get("CCTV-13"));
		assertEquals("215", ((TextView) ((ListView) channels.findViewById(R.id.ctrl_mainlist)).getChildAt(2)
				.findViewById(R.id.ctrl_channel_chid)).getText().toString());
	}

	@Test
	public void theBoxNameAndPinTheComboDelayAndAResetOfThePairing() throws Exception {
		NrcBox box = Remote.pairedRoom();
		SettingActivity settings = Remote.settings();
		Remote.waitReady();
		// Row 4 opens AdvancedSettingActivity; its rows 0, 2 and 1 are the name and PIN popup, the
		// combo delay and the pairing reset.
		Remote.tapRow(settings, R.id.ctrl_mainlist, 4);
		AdvancedSettingActivity advanced = AppHost.follow(settings);
		AppHost.pass(0);
		Remote.tapRow(advanced, R.id.ctrl_mainlist, 0);
		View pop = popup();
		// The name field shows the box's own name, HC-07 by default.
		assertEquals("HC-07", ((EditText) pop.findViewById(R.id.ctrl_advance_poptxt1)).getText().toString());
		((EditText) pop.findViewById(R.id.ctrl_advance_poptxt2)).setText("4321");
		pop.findViewById(R.id.ctrl_advance_popok).performClick();
		assertEquals("4321", new BluetoothSettingData(advanced).getBTDevicePasswd());

		Remote.tapRow(advanced, R.id.ctrl_mainlist, 2);
		((SeekBar) popup().findViewById(R.id.ctrl_seekbar)).setProgress(5);
		assertEquals("5", ((TextView) popup().findViewById(R.id.ctrl_advance_timer)).getText().toString());
		popup().findViewById(R.id.ctrl_advance_popok).performClick();
		assertEquals(5, box.comboDelay);
		Remote.tapRow(advanced, R.id.ctrl_mainlist, 2);
		// Reopening the popup shows the stored 5; cancel closes it.
		assertEquals(5, ((SeekBar) popup().findViewById(R.id.ctrl_seekbar)).getProgress());
		popup().findViewById(R.id.ctrl_advance_popcancel).performClick();

		Remote.tapRow(advanced, R.id.ctrl_mainlist, 1);
		// The reset removes the rooms key from yytv_room_conf and clears the current room. The box
		// link goes down later, so it is polled.
		assertTrue(ShadowToast.showedToast("配对状态已经重置。"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("yytv_room_conf", Context.MODE_PRIVATE).contains("rooms"));
		assertNull(RoomConfiguration.getCurrentRoom());
		Remote.until("the box link to drop", new Callable<Boolean>() {
			public Boolean call() {
				return !Remote.link().isConnected();
			}
		});
		// After the reset, the control panel's shutdown button opens YytvBuyActivity.
		MainActivity.getInstance().btnLaunchCtrlPanel.performClick();
		ControlpanelActivity panel = AppHost.follow(MainActivity.getInstance());
		panel.findViewById(R.id.shutdown).performClick();
		assertEquals(YytvBuyActivity.class.getName(),
				shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHubOpensEachSettingAndFeedbackIsSent() throws Exception {
		Remote.freshBox();
		MainActivity main = AppHost.launch();
		// The third tab, radio_button3, holds the entries to these settings and to feedback.
		Activity self = AppHost.openTab(main, R.id.radio_button3);
		self.findViewById(R.id.selfinfo_jingling).performClick();
		SettingActivity settings = AppHost.follow(self);
		Remote.until("the settings rows", rows(settings, R.id.ctrl_mainlist, 5));
		// Rows 0 and 3 both open BlindPairActivity. Each tap is checked against the next started
		// activity, which Robolectric also takes off its queue.
		Class<?>[] opens = { BlindPairActivity.class, PrefOperActivity.class, ChannelActivity.class,
				BlindPairActivity.class, AdvancedSettingActivity.class };
		for (int i = 0; i < opens.length; i++) {
			Remote.tapRow(settings, R.id.ctrl_mainlist, i);
			assertEquals(opens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}

		self.findViewById(R.id.selfinfo_giveback).performClick();
		GivebackActivity feedback = AppHost.follow(self);
		feedback.findViewById(R.id.giveback_btn).performClick();
		// An empty text is refused with a toast before anything is sent.
		assertTrue(ShadowToast.showedToast("请输入您的意见或建议！"));
		((EditText) feedback.findViewById(R.id.giveback_txt)).setText("换台很方便");
		// The tap returns while the server holds its reply.
		CountDownLatch reply = AppHost.holdReplies(GuideApi.NRC, "/beta/app/addUserFallback.php");
		feedback.findViewById(R.id.giveback_btn).performClick();
		// Releasing the latch after the tap lets the held reply through, and the wait below covers
		// it arriving later.
		reply.countDown();
		Remote.until("the feedback sent", Remote.finishing(feedback));
		assertTrue(ShadowToast.showedToast("谢谢您的意见，我们会及时反馈。"));
		assertEquals("换台很方便", NrcApi.feedbacks.get(NrcApi.feedbacks.size() - 1).get("description"));
	}
}
