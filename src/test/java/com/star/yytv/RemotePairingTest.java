package com.star.yytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.star.yytv.controller.bt.BlindPairActivity;
import com.star.yytv.controller.bt.ManualLearnActivity;
import com.star.yytv.controller.bt.RoomConfiguration;
import com.star.yytv.controller.setting.BluetoothSettingData;
import com.star.yytv.controller.setting.BrandModelActivity;
import com.star.yytv.controller.setting.ModelActivity;
import com.star.yytv.controller.setting.SettingActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import box.NrcBox;
import server.NrcApi;

/** Finding and pairing the box, and pairing, picking or learning the set-top box's remote. */
@RunWith(RobolectricTestRunner.class)
public class RemotePairingTest {

	@After
	public void tearDown() throws Exception {
		Remote.tearDown();
	}

	private static Callable<Boolean> shows(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Uses startsWith because the shown text may run on after the expected prompt.
				return Remote.text(a, id).startsWith(text);
			}
		};
	}

	/** The pairing screen as the settings open it, for the room saved with a connected box. */
	private static BlindPairActivity pairingScreen() {
		// The operator is set before the settings open, so the pairing flows work from that
		// operator's lists.
		new BluetoothSettingData(RuntimeEnvironment.getApplication()).setTvOperator("浦江有线");
		SettingActivity settings = Remote.settings();
		Remote.waitReady();
		// Row 3 of the settings list opens the pairing screen; the wrong-PIN test shows that row 0
		// opens it too.
		Remote.tapRow(settings, R.id.ctrl_mainlist, 3);
		BlindPairActivity pair = AppHost.follow(settings);
		// The saved box is already connected when the screen opens.
		assertEquals("已经连接到摇摇精灵", Remote.text(pair, R.id.ctrl_pairremoter_blindresult));
		return pair;
	}

	/** Hands the result of a screen the pairing screen started back to it. */
	private static void returnTo(BlindPairActivity pair, Activity child) {
		ShadowActivity done = shadowOf(child);
		// Pairs the child's result code and intent with the intent the pairing screen started for
		// a result.
		shadowOf(pair).receiveResult(shadowOf(pair).getNextStartedActivityForResult().intent,
				done.getResultCode(), done.getResultIntent());
	}

	private static JSONObject savedDevice() throws Exception {
		return Remote.savedRoom().getJSONArray("devices").getJSONObject(0);
	}

	@Test
	public void theBoxIsFoundPairedWithItsPinAndConnected() throws Exception {
		NrcBox box = Remote.freshBox();
		SettingActivity settings = Remote.settings();
		Remote.tapRow(settings, R.id.ctrl_mainlist, 3);
		BlindPairActivity pair = AppHost.follow(settings);
		assertEquals("连接摇摇精灵", Remote.text(pair, R.id.ctrl_pairremoter_blindpairstart));
		pair.findViewById(R.id.ctrl_pairremoter_blindpairstart).performClick();
		assertEquals("正在搜索摇摇精灵（请确认摇摇精灵已经通电）",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yyProgressingMsg)).getText().toString());
		Remote.until("the box connected", shows(pair, R.id.ctrl_pairremoter_blindresult, "已经连接到摇摇精灵"));
		assertEquals("开始配对", Remote.text(pair, R.id.ctrl_pairremoter_blindpairstart));
		// 12 is Android's BOND_BONDED, the same state that pairedRoom sets directly.
		assertEquals(12, box.bondState);
		assertEquals(NrcBox.ADDRESS, Remote.savedRoom().getJSONObject("box").getString("address"));
		assertEquals("客厅", RoomConfiguration.getCurrentRoom().getRoomName());
		assertTrue(RoomConfiguration.getCurrentRoom().isBoxReady());
	}

	@Test
	public void aBoxWithAnotherPinIsNotPairedNorConnected() throws Exception {
		NrcBox box = Remote.freshBox();
		box.pin = "9876";
		SettingActivity settings = Remote.settings();
		Remote.tapRow(settings, R.id.ctrl_mainlist, 0);
		BlindPairActivity pair = AppHost.follow(settings);
		pair.findViewById(R.id.ctrl_pairremoter_blindpairstart).performClick();
		Remote.until("the search to end", shows(pair, R.id.ctrl_pairremoter_blindresult, "无法连接摇摇精灵"));
		assertEquals("重新连接摇摇精灵", Remote.text(pair, R.id.ctrl_pairremoter_blindpairstart));
		// The failure text is drawn fully opaque.
		assertEquals(0xFF, Color.alpha(((TextView) pair.findViewById(R.id.ctrl_pairremoter_blindresult)).getCurrentTextColor()));
		assertTrue(box.bondState != 12);
		// A box that fails the PIN gets no requests at all.
		assertTrue(box.requests.isEmpty());
		pair.findViewById(R.id.ctrl_back).performClick();
		Remote.until("back to close the screen", Remote.finishing(pair));
	}

	@Test
	public void blindPairingTriesTheOperatorsCodeSetsUntilTheUserSeesTheVolume() throws Exception {
		NrcBox box = Remote.pairedRoom(false);
		BlindPairActivity pair = pairingScreen();
		pair.findViewById(R.id.ctrl_pairremoter_blindpairstart).performClick();
		// Once pairing runs, the start button becomes the end button.
		assertEquals("结束配对", Remote.text(pair, R.id.ctrl_pairremoter_blindpairstart));
		Remote.until("the second code set", shows(pair, R.id.ctrl_pairremoter_blindresult, "第2组数据发送成功，电视机是否显示音量增信号？"));
		// The click after the code set 2 prompt leads to the yes and no buttons; clicking yes then
		// saves the pairing and closes the screen.
		pair.findViewById(R.id.ctrl_pairremoter_blindpairstart).performClick();
		Remote.until("the confirmation", shows(pair, R.id.ctrl_pairremoter_blindpairstart, "有音量增信号"));
		assertEquals("没有音量增信号", Remote.text(pair, R.id.ctrl_pairremoter_blindpairend));
		pair.findViewById(R.id.ctrl_pairremoter_blindpairstart).performClick();
		Remote.until("the pairing saved", Remote.finishing(pair));
		// The box got one 3/33 entry and then 1 2 26 twice, the value the model test finds saved
		// as vol+.
		assertEquals("[3/33: 2 33 90 165, 1/2: 1 2 26, 1/2: 1 2 26]", box.sent.toString());
		assertEquals("1/2: 0123a00f0230069a", box.currentProtocol);
		assertEquals("[1/2: 0123a00f0230069a]", box.protocols.toString());
		JSONObject device = savedDevice();
		// The protocol body sent to the box in lower case is saved in upper case.
		assertEquals("0123A00F0230069A", device.getJSONObject("protocol").getString("body"));
		// The saved power key is 1 2 29, the entry the panel's shutdown button sends.
		assertEquals("1 2 29", device.getJSONObject("codeset").getString("power"));
		assertEquals("B600", new BluetoothSettingData(pair).getModel());
		assertTrue(RoomConfiguration.getCurrentRoom().isBoxReady());
	}

	@Test
	public void theModelIsPickedByBrandOrFromTheOperatorsListAndSaved() throws Exception {
		Remote.pairedRoom(false);
		BlindPairActivity pair = pairingScreen();
		pair.findViewById(R.id.ctrl_manualselect).performClick();
		final ModelActivity models = AppHost.follow(pair);
		// The operator's list shows three set-top boxes before any brand is picked.
		Remote.until("the operator's set-top boxes", rows(models, R.id.ctrl_mainlist, 3));
		models.findViewById(R.id.ctrl_stbmore).performClick();
		final BrandModelActivity brands = AppHost.follow(models);
		Remote.until("the brands", rows(brands, R.id.ctrl_mainlist, 3));
		Remote.tapRow(brands, R.id.ctrl_mainlist, 0);
		// Tapping brand 0 puts the brand's name in the subtitle and fills the second list with its
		// models.
		assertEquals("选择华为相关的遥控器型号", Remote.text(brands, R.id.ctrl_subtitle));
		Remote.until("the brand's models", rows(brands, R.id.ctrl_otherlist, 2));
		Remote.tapRow(brands, R.id.ctrl_otherlist, 1);
		assertTrue(brands.isFinishing());
		// The brand screen's result goes back to the model screen by hand, and the model list
		// grows from 3 to 4.
		shadowOf(models).receiveResult(shadowOf(models).getNextStartedActivityForResult().intent,
				shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		assertEquals(4, ((ListView) models.findViewById(R.id.ctrl_mainlist)).getAdapter().getCount());
		Remote.tapRow(models, R.id.ctrl_mainlist, 2);
		// Row 2 and then row 1 are tapped; the values checked below are what ok saves.
		Remote.tapRow(models, R.id.ctrl_mainlist, 1);
		models.findViewById(R.id.ctrl_ok).performClick();
		returnTo(pair, models);
		Remote.until("the model saved", Remote.finishing(pair));
		BluetoothSettingData setting = new BluetoothSettingData(pair);
		assertEquals("华为 B600 STB", setting.getBrand() + " " + setting.getModel() + " " + setting.getRCType());
		JSONObject device = savedDevice();
		// The device saved for the room carries protocol 1, the same body as blind pairing, and
		// vol+ as 1 2 26.
		assertEquals(1, device.getJSONObject("protocol").getInt("id"));
		assertEquals("0123A00F0230069A", device.getJSONObject("protocol").getString("body"));
		assertEquals("1 2 26", device.getJSONObject("codeset").getString("vol+"));
	}

	@Test
	public void aModelAddedByBrandDropsTheIdsOfTheRowTappedBefore() throws Exception {
		Remote.pairedRoom(false);
		BlindPairActivity pair = pairingScreen();
		pair.findViewById(R.id.ctrl_manualselect).performClick();
		ModelActivity models = AppHost.follow(pair);
		Remote.until("the operator's set-top boxes", rows(models, R.id.ctrl_mainlist, 3));
		// Row 1 is tapped before the brand's model is added, so its ids are what the result must
		// not carry.
		Remote.tapRow(models, R.id.ctrl_mainlist, 1);
		models.findViewById(R.id.ctrl_stbmore).performClick();
		BrandModelActivity brands = AppHost.follow(models);
		Remote.until("the brands", rows(brands, R.id.ctrl_mainlist, 3));
		Remote.tapRow(brands, R.id.ctrl_mainlist, 0);
		Remote.until("the brand's models", rows(brands, R.id.ctrl_otherlist, 2));
		Remote.tapRow(brands, R.id.ctrl_otherlist, 1);
		shadowOf(models).receiveResult(shadowOf(models).getNextStartedActivityForResult().intent,
				shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		models.findViewById(R.id.ctrl_ok).performClick();
		Intent result = shadowOf(models).getResultIntent();
		assertEquals("E900", result.getStringExtra("model"));
		// Using -1 as the default tells an absent extra from a 0, so both ids are present and
		// equal 0.
		assertEquals(0, result.getLongExtra("protocolId", -1));
		assertEquals(0, result.getLongExtra("codesetId", -1));
	}

	private static Callable<Boolean> rows(final Activity a, final int list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Requires at least n rows, unlike the exact count in GuideScheduleTest.
				return ((ListView) a.findViewById(list)).getAdapter().getCount() >= n;
			}
		};
	}

	@Test
	public void aRemoteIsLearntKeyByKeyAndTheServersResultSaved() throws Exception {
		NrcBox box = Remote.pairedRoom(false);
		box.rxDelayMs = 150;
		BlindPairActivity pair = pairingScreen();
		pair.findViewById(R.id.ctrl_next).performClick();
		ManualLearnActivity learn = AppHost.follow(pair);
		learn.findViewById(R.id.buttonAddBrand).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.editTextDialogUserInput)).setText("长虹");
		// The dialog's positive button adds the typed brand, and the spinner then selects it.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pass(0);
		// Each spinner item reads as a prefix, a colon and a space, then the name; split keeps the
		// name.
		assertEquals("长虹", ((Spinner) learn.findViewById(R.id.spinnerBrands)).getSelectedItem().toString().split(": ")[1]);
		((EditText) learn.findViewById(R.id.editModel)).setText("CHiQ-1");
		learn.findViewById(R.id.ctrl_pairremoter_intelligentpair).performClick();
		Remote.until("the first key's prompt", shows(learn, R.id.ctrl_pairremoter_intelligentinput, "请点按遥控器的数字1键"));
		// Learning is given up to 60000 to finish, three times the limit Remote.until uses.
		AppHost.idleUntil("the learnt remote saved", Remote.finishing(learn), 60000);
		assertEquals("按键学习完成", Remote.text(learn, R.id.ctrl_pairremoter_intelligentinput));
		assertEquals(Activity.RESULT_OK, shadowOf(learn).getResultCode());
		returnTo(pair, learn);
		Remote.until("the pairing screen to close", Remote.finishing(pair));
		JSONObject device = savedDevice();
		// The learnt code set is saved with sub id 64 and key entries such as 1 64 16 for key1 and
		// 1 64 39 for power.
		assertEquals(64, device.getJSONObject("protocol").getInt("sub_id"));
		assertEquals("1 64 16", device.getJSONObject("codeset").getString("key1"));
		assertEquals("1 64 39", device.getJSONObject("codeset").getString("power"));
		JSONObject model = NrcApi.models.get(NrcApi.models.size() - 1);
		assertEquals("CHiQ-1", model.getString("name"));
		// brand_id counts from 1, so brand_id minus one indexes NrcApi.brands.
		assertEquals("长虹", NrcApi.brands.get((int) model.getLong("brand_id") - 1).getString("name"));
		assertEquals(24, box.presses);
	}
}
