package com.star.yytv;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.star.yytv.controller.bt.NrcBoxDevice;
import com.star.yytv.controller.bt.RoomConfiguration;
import com.star.yytv.controller.setting.SettingActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import box.NrcBox;
import yytv.nrclib.helper.NrcBoxDevBT;
import yytv.nrclib.helper.NrcBoxTransmisHelper;
import yytv.nrclib.helper.NrcServerStub;
import yytv.nrclib.helperobj.NrcDevKeycodeSet;
import yytv.nrclib.helperobj.NrcIrProtocol;

/**
 * The remote-control tests' part of the host: a fresh box stand-in in reach, a room paired on an
 * earlier run (as the app saves it), and the box link and rooms (static singletons of the app)
 * torn down after each test.
 */
public class Remote {

	public static void until(String what, Callable<Boolean> condition) {
		AppHost.idleUntil(what, condition, 20000);
	}

	public static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** The stand-in box, unpaired, and no room or box link left from an earlier test. */
	public static NrcBox freshBox() {
		AppHost.startStandIns();
		ReflectionHelpers.setStaticField(RoomConfiguration.class, "currentRoom", null);
		ReflectionHelpers.setStaticField(RoomConfiguration.class, "allRooms", null);
		ReflectionHelpers.setStaticField(NrcBoxDevice.class, "theInstance", null);
		ReflectionHelpers.setStaticField(NrcBoxTransmisHelper.class, "theInstance",
				ReflectionHelpers.callConstructor(NrcBoxTransmisHelper.class));
		ReflectionHelpers.setField(link(), "btDevice", null);
		return NrcBox.reset();
	}

	/** The stand-in box bonded, and the room "客厅" with its set-top box (seed code set 1) saved. */
	public static NrcBox pairedRoom() throws Exception {
		return pairedRoom(true);
	}

	/** The stand-in box bonded, the room "客厅" with it saved, with or without its set-top box. */
	public static NrcBox pairedRoom(boolean withStb) throws Exception {
		NrcBox box = freshBox();
		box.bondState = 12;
		NrcDevKeycodeSet codes = NrcServerStub.getInstance().getKeyCode(1, 1);
		NrcIrProtocol protocol = NrcServerStub.getInstance().getProtocol(1);
		JSONObject codeset = new JSONObject();
		for (int i = 0; i < codes.getNumKeys(); i++) {
			codeset.put(codes.getKeyName(i), codes.getKeyCode_s(i));
		}
		JSONObject device = new JSONObject().put("type", 1).put("name", "device").put("brand", "brand")
				.put("protocol", new JSONObject().put("id", protocol.getProtocolId())
						.put("sub_id", protocol.getSubProtocolId()).put("body", "0123a00f0230069a"))
				.put("codeset", codeset);
		JSONObject room = new JSONObject().put("name", "客厅")
				.put("box", new JSONObject().put("address", NrcBox.ADDRESS).put("type", 1))
				.put("devices", withStb ? new JSONArray().put(device) : new JSONArray());
		RuntimeEnvironment.getApplication().getSharedPreferences("yytv_room_conf", Context.MODE_PRIVATE).edit()
				.putString("rooms", "客厅").putString("客厅", room.toString()).putString("lastRoom", "客厅").commit();
		return box;
	}

	/** The saved room's JSON, as the app stores it. */
	public static JSONObject savedRoom() throws Exception {
		return new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("yytv_room_conf", Context.MODE_PRIVATE)
				.getString("客厅", null));
	}

	/** From the start through the self-info tab to the remote-control settings (rows loaded). */
	public static SettingActivity settings() {
		MainActivity main = AppHost.launch();
		Activity self = AppHost.openTab(main, R.id.radio_button3);
		self.findViewById(R.id.selfinfo_jingling).performClick();
		final SettingActivity settings = AppHost.follow(self);
		until("the settings rows", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) settings.findViewById(R.id.ctrl_mainlist)).getAdapter().getCount() == 5;
			}
		});
		return settings;
	}

	/** Taps a row of a list (the row's position among the list's items). */
	public static void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		AppHost.pass(0);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static NrcBoxDevBT link() {
		return ReflectionHelpers.getStaticField(NrcBoxDevBT.class, "theInstance");
	}

	/** The room's box is ready (connected through the stand-in). */
	public static void waitReady() {
		until("the box to connect", new Callable<Boolean>() {
			public Boolean call() {
				RoomConfiguration room = RoomConfiguration.getCurrentRoom();
				return room != null && room.isBoxReady() && room.getBox().getStatus() == NrcBoxDevice.STATUS_IDLE;
			}
		});
	}

	/**
	 * Switches the box off, waits for the app to drop the link (and to tell its listeners), and
	 * stops the rooms' reconnects.
	 */
	public static void tearDown() throws InterruptedException {
		if (NrcBox.standIn() != null) {
			NrcBox.standIn().powerOff();
		}
		until("the box link to drop", new Callable<Boolean>() {
			public Boolean call() {
				return !link().isConnected() && !link().isConnecting();
			}
		});
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("DoStopAllThreadsThread")) {
				t.join(15000);
			}
		}
		Map<String, RoomConfiguration> rooms = ReflectionHelpers.getStaticField(RoomConfiguration.class, "allRooms");
		if (rooms != null) {
			for (RoomConfiguration room : rooms.values()) {
				stop(room);
			}
		}
		stop(RoomConfiguration.getCurrentRoom());
		if (NrcBoxDevice.getDevice() != null) {
			NrcBoxDevice.getDevice().disconnectNrcBox();
		}
		AppHost.pass(0);
	}

	private static void stop(RoomConfiguration room) {
		if (room != null && room.getBox() != null) {
			room.getBox().disconnectNrcBox();
		}
	}
}
