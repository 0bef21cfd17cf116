/*
 * Keeps a process-wide registry of rooms, each pairing one NrcBoxDevice with a list of
 * IR-controlled devices, and sends channel and key signals through the current room's box.
 * loadSavedRooms must run first: it stores the Context that saveRoom, loadLastRoom, switchRoom and
 * decodeConfData pass to the database and settings helpers, and it fills the name-keyed room map.
 * setCurrentRoom and switchRoom choose the room that getCurrentRoom returns, dropping the previous
 * box's connection. A room is stored as the JSON text built by encodeConfData and read back by
 * decodeConfData. The sending methods build NrcKeySignalCooked signals from a device's protocol
 * ids and keycodes and pass the packages to the box.
 */
package com.star.yytv.controller.bt;

import android.content.Context;
import android.util.Xml;

import com.star.yytv.Log;
import com.star.yytv.controller.setting.BluetoothSettingData;
import com.star.yytv.model.db.RoomConfigurationData;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import yytv.nrclib.helper.NrcUtility;
import yytv.nrclib.helperobj.NrcDevKeycodeSet;
import yytv.nrclib.helperobj.NrcIrProtocol;
import yytv.nrclib.helperobj.NrcKeySignal;
import yytv.nrclib.helperobj.NrcKeySignalCooked;
import yytv.nrclib.transobj.NRCRequestPackage_Action;
import yytv.nrclib.transobj.NRCRequestPackage_ActionTxSendCombo;
import yytv.nrclib.transobj.NRCRequestPackage_ActionTxSendNum;
import yytv.nrclib.transobj.NRCRequestPackage_SetComboExtDelay;

public class RoomConfiguration {
	/**
	 * Highest number of digits sent for a multi-digit channel; assembleSwitchChannelTxPackage
	 * keeps only this many low-order digits.
	 */
	public final static int MAX_CHANNEL_DIGITS = 4;
	
    /**
     * The three static fields are shared by every caller in the process, so the registry and the
     * current room are global rather than per instance.
     */
    private static Context ctx = null;
    private static Map<String, RoomConfiguration> allRooms = null; 
    private static RoomConfiguration currentRoom = null;
    
	private String roomName = null;
	private NrcBoxDevice box = null;
	private List<ControledDevice> controldedDevices;
	
    public static RoomConfiguration getCurrentRoom() {
		return currentRoom;
	}

	public static void setCurrentRoom(RoomConfiguration room) {
		// The old box is disconnected only when it is connected and the new room has a different
		// name. If a connected room is current, room must not be null, because its name is read.
		if (currentRoom != null && currentRoom.isBoxReady()
			&& !currentRoom.getRoomName().equals(room.getRoomName())) {
			currentRoom.box.disconnectNrcBox();
		}
			
		currentRoom = room;
	}

	/**
	 * This relies on ctx, which loadSavedRooms sets, so loadSavedRooms must run first. The saved
	 * room, with its open box, goes into the map so that findRoom sees it.
	 */
	public static void saveRoom(RoomConfiguration roomConfig) {
		// 保存房间配置信息
    	RoomConfigurationData confDb = new RoomConfigurationData(ctx);
    	// The room is written first and then recorded as the last room, which is the name that
    	// loadLastRoom and switchRoom(null) later read back.
    	confDb.saveRoomConf(roomConfig);
    	confDb.setLastRoom(roomConfig.getRoomName());
    	
    	// 加载房间列表
    	if (allRooms == null) {
    		allRooms = new HashMap<String, RoomConfiguration>();
    	}
    	// A room with the same name replaces the earlier entry, so names act as unique keys.
    	allRooms.put(roomConfig.getRoomName(), roomConfig);
	}
	
	public static void loadSavedRooms(Context ctx) {
    	RoomConfiguration.ctx = ctx;
    	
    	RoomConfigurationData dbHelper = new RoomConfigurationData(ctx);
    	// The whole map is replaced by what the database returns, which drops any rooms added only
    	// in memory before this call.
    	RoomConfiguration.allRooms = dbHelper.loadAllRoomConf();
	}
	
	/**
	 * Returns true when any known room's box has this address, and false when no rooms are loaded;
	 * the scan stops at the first match.
	 */
	public static boolean findPairedBox(String address) {
		boolean found = false;
		
		if (allRooms != null) {
			Iterator<Map.Entry<String, RoomConfiguration>> iterator = allRooms.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, RoomConfiguration> entry = iterator.next();
				RoomConfiguration room = entry.getValue();
				if (room != null && room.getBox() != null && room.getBox().getAddress().equals(address)) {
					found = true;
					break;
				}
			}
		}
		
		return found;
	}
	
	public RoomConfiguration(String name) {
		this.roomName = name;
	}
	
	public static RoomConfiguration findRoom(String name) {
		return (name != null && allRooms != null) ? allRooms.get(name) : null;
	}
	
	/**
	 * Has no side effects: it neither sets currentRoom nor connects the box, unlike switchRoom.
	 */
	public static RoomConfiguration loadLastRoom() {
		if (currentRoom != null) {
			return currentRoom;
		}
		
    	RoomConfigurationData dbHelper = new RoomConfigurationData(ctx);
    	String lastRoomName = dbHelper.getLastRoom();
    	return (lastRoomName != null) ? findRoom(lastRoomName) : null;
	}
	
	/**
	 * With a null argument the last saved room name is used. When the current room already has
	 * that name, or no name is known, the current room is returned with no connection change. An
	 * unknown name returns null and leaves everything unchanged.
	 */
	public static RoomConfiguration switchRoom(String switchToRoom) {
		RoomConfiguration room = null;
		if (allRooms != null) {
	    	RoomConfigurationData dbHelper = new RoomConfigurationData(ctx);
	    	String lastRoomName = (switchToRoom != null) ? switchToRoom : dbHelper.getLastRoom();
	    	if (currentRoom != null) {
	    		if (lastRoomName == null) {
	    			room = currentRoom;
	    		} else if (currentRoom.getRoomName().equals(lastRoomName)) {
	    			room = currentRoom;
	    		} else { 
	    			RoomConfiguration tmp = allRooms.get(lastRoomName);
	    			if (tmp == null) return null;
	    			// Only in this branch is the old box disconnected, the new one connected and
	    			// the name saved as last room; when nothing was current, the found room is
	    			// connected but not saved.
	    			currentRoom.box.disconnectNrcBox();
	    			tmp.box.connectNrcBox(true);
	    			currentRoom = tmp;
	    			dbHelper.setLastRoom(lastRoomName);
	    			room = currentRoom;
	    		}
	    	} else {
	    		room = currentRoom = allRooms.get(lastRoomName);
	    		if (currentRoom != null)
	        		currentRoom.box.connectNrcBox(true);
	    	}
		}
		// Null whenever the map has not been loaded, even if a current room exists.
		return room;
	}
	
	public String getRoomName() {
		return roomName;
	}
	
	public void setBox(NrcBoxDevice box) {
		this.box = box;
	}
	
	public NrcBoxDevice getBox() {
		return box;
	}
	
	/**
	 * Duplicates are found by hand because ControledDevice.equals takes a ControledDevice and
	 * overloads rather than overrides Object.equals, so List.contains would not use it.
	 */
	public void addControledDevice(int type, String name, String brand, NrcIrProtocol protocol, NrcDevKeycodeSet codeset) {
		if (controldedDevices == null) {
			controldedDevices = new ArrayList<ControledDevice>();
		}
		
		int n = controldedDevices.size();
		ControledDevice dev = new ControledDevice(type, name, brand, protocol, codeset);
		boolean deviceExists = false;
		for (int i = 0; i < n; ++i) {
			if (dev.equals(controldedDevices.get(i))) {
				deviceExists = true;
				break;
			}
		}
		
		// A device whose name or brand is null never compares equal, so such a device is always
		// appended.
		if (!deviceExists) {
			controldedDevices.add(dev);
		}
	}
	
	public boolean isBoxConfigured() {
		return box != null ? true : false;
	}
	
	public boolean isDeviceConfigured(int deviceType) {
		if (controldedDevices == null) return false;
		
		int n = controldedDevices.size();
		for (int i = 0; i < n; ++i) {
			if (controldedDevices.get(i).type == deviceType) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isBoxReady() {
		return (box == null) ? false : box.isConnected();
	}
	
	/**
	 * Among several type 2 devices the last one in the list is kept, while the first type 1 device
	 * ends the scan at once; null is returned when neither type is present.
	 */
	public ControledDevice getDefaultTVDevice() {
		
		if (controldedDevices != null) {
			ControledDevice _default = null;
			int n = controldedDevices.size();
			for (int i = 0; i < n; ++i) {
				ControledDevice t = controldedDevices.get(i);
				// a device of type 1 takes precedence, type 2 is the fallback
				if (t.type == 1) {
					_default = t;
					break;
				} else if (t.type == 2) {
					_default = t;
				}
			}
			return _default;
		} else {
			return null;
		}
	}
	
	/**
	 * Like the other sending methods, this needs box to be set; there is no null check.
	 */
	public void sendComboDelay(int ms) {
		NRCRequestPackage_SetComboExtDelay pack = new NRCRequestPackage_SetComboExtDelay(ms);
		box.sendRequestPackage(pack, null);
	}
	
	public boolean switchChannel(int channelNumber) {
		
		boolean ret = false;
		
		Log.d("SwitchChannel", "channelNumber=" + channelNumber);
		
		ControledDevice tv = getDefaultTVDevice();
		if (tv == null) return false;
		
		// enterTxState is called unless getTransState already reports 1, before any package is
		// sent.
		if (box.getTransState() != 1) {
			box.enterTxState();
		}
		NRCRequestPackage_Action rawpack = assembleSwitchChannelTxPackage(tv, channelNumber);
		if (rawpack != null) {
			box.sendRequestPackage(rawpack, null);
			// For a type 1 device an "ok" key follows the digits in a separate package.
			if (tv.type == 1) {
				sendGeneralTVKey(tv, "ok");
			}
			ret = true;
		}
		return ret;
	}
	
	private NRCRequestPackage_Action assembleSwitchChannelTxPackage(ControledDevice tv, int channelNumber) {
		
		NRCRequestPackage_Action rawpack = null;
		NrcKeySignalCooked bsRcooked = null;
		byte[] keycode = null;
		
		NrcIrProtocol protocol = tv.protocol;
		NrcDevKeycodeSet codeset = tv.codeset;
		
		// 首先按照最大的电视节目码，生成过码
		if (channelNumber >= 10) {
			List<NrcKeySignal> signals = null;
			long dvnNumberDiv = (long) Math.pow(10, MAX_CHANNEL_DIGITS);
			for (int i = 0; i < MAX_CHANNEL_DIGITS; ++i) {
				long value = (channelNumber % dvnNumberDiv) / (dvnNumberDiv / 10);
				if (value != 0 || signals != null) {	// 开始有值后，0也视为合法值，纳入
					if (signals == null) {
						signals = new ArrayList<NrcKeySignal>();
					}
					keycode = codeset.getKeyCode("key" + value);
					// A single missing digit key makes the whole package null, so switchChannel
					// then returns false and sends nothing.
					if (keycode == null) return null;
					bsRcooked = new NrcKeySignalCooked(protocol.getProtocolId(), protocol.getSubProtocolId(), keycode);
					signals.add(bsRcooked);
				}
				dvnNumberDiv = dvnNumberDiv / 10;
			}
			rawpack = new NRCRequestPackage_ActionTxSendCombo(signals);
		} else {
			// Channels below 10 go out as one key through a single-number package instead of a
			// combo.
			keycode = codeset.getKeyCode("key" + channelNumber);
			if (keycode != null) {
				bsRcooked = new NrcKeySignalCooked(protocol.getProtocolId(), protocol.getSubProtocolId(), keycode);
				rawpack = new NRCRequestPackage_ActionTxSendNum(bsRcooked);
			}
		}
			
		return rawpack;
	}
	
	public void sendGeneralTVKey(ControledDevice device, String keyName) {
		
		ControledDevice tv = device;
		// A null device means the room's default TV device; an unknown key name sends nothing.
		if (device == null) {
			tv = getDefaultTVDevice();
		}
		if (tv == null) return;
		
		NrcIrProtocol protocol = tv.protocol;
		NrcDevKeycodeSet codeset = tv.codeset;
		
		byte[] keycode = codeset.getKeyCode(keyName);
		if (keycode != null) {
			NrcKeySignalCooked bsRcooked = new NrcKeySignalCooked(protocol.getProtocolId(), protocol.getSubProtocolId(), keycode);
			NRCRequestPackage_ActionTxSendNum pack = new NRCRequestPackage_ActionTxSendNum(bsRcooked);
			box.sendRequestPackage(pack, null);
		}
	}
	
	public String encodeConfData_xml() {
		StringWriter xmlWriter = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		
		try {
			xmlSerializer.setOutput(xmlWriter);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "room");
			xmlSerializer.attribute("", "name", roomName);
			xmlSerializer.startTag("", "box");
			xmlSerializer.attribute("", "type", box.getTypeStr());
			xmlSerializer.attribute("", "address", box.getAddress());
			xmlSerializer.endTag("", "box");
			xmlSerializer.startTag("", "devices");
			int n = controldedDevices.size();
			xmlSerializer.attribute("", "count", String.valueOf(n));
			for (int i = 0; i < n; ++i) {
				ControledDevice device = controldedDevices.get(i);
				String devNodeName = "device" + (i + 1);
				xmlSerializer.startTag("", devNodeName);
				xmlSerializer.attribute("", "type", String.valueOf(device.type));
				xmlSerializer.attribute("", "name", String.valueOf(device.name));
				xmlSerializer.attribute("", "brand", String.valueOf(device.brand));
				
				xmlSerializer.startTag("", "protocol");
				xmlSerializer.attribute("", "protocol_id", String.valueOf(device.protocol.getProtocolId()));
				xmlSerializer.attribute("", "sub_protocol_id", String.valueOf(device.protocol.getSubProtocolId()));
				xmlSerializer.endTag("", "protocol");
				
				xmlSerializer.startTag("", "codeset");
				xmlSerializer.endTag("", "codeset");
				
				xmlSerializer.endTag("", devNodeName);
			}
			xmlSerializer.endTag("", "devices");
			xmlSerializer.endTag("", "room");
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The resulting shape is name, box {address, type} and devices, where each device has type,
	 * name, brand, protocol {id, sub_id, body as hex} and a codeset object that maps each key name
	 * to its keycode string.
	 */
	public String encodeConfData() {
		
		try {
			JSONObject jRoot = new JSONObject();
			jRoot.put("name", roomName);
			
			JSONObject jBox = new JSONObject();
			jBox.put("address", box.getAddress());
			jBox.put("type", box.getType());
			jRoot.put("box", jBox);
			
			JSONArray jControledDevices = new JSONArray();
			// With no device list the devices key is omitted, and decodeConfData's
			// getJSONArray("devices") then throws; it is caught after the box has already been
			// opened.
			if (controldedDevices != null) {
				int n = controldedDevices.size();
				for (int i = 0; i < n; ++i) {
					JSONObject jDevice = new JSONObject();
					ControledDevice device = controldedDevices.get(i);
					
					jDevice.put("type", device.type);
					jDevice.put("name", device.name);
					jDevice.put("brand", device.brand);
					
					JSONObject jProtocol = new JSONObject();
					jProtocol.put("id", device.protocol.getProtocolId());
					jProtocol.put("sub_id", device.protocol.getSubProtocolId());
					jProtocol.put("body", NrcUtility.byteArray2hexString(device.protocol.getEncrypteddata()));
					jDevice.put("protocol", jProtocol);
					
					JSONObject jCodeset = new JSONObject();
					int m = device.codeset.getNumKeys();
					for (int j = 0; j < m; ++j) {
						jCodeset.put(device.codeset.getKeyName(j), device.codeset.getKeyCode_s(j));
					}
					jDevice.put("codeset", jCodeset);
					
					jControledDevices.put(jDevice);
				}
				jRoot.put("devices", jControledDevices);
			}
			
			return jRoot.toString();
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Reached only after a JSONException, so callers get null for any encoding failure.
		return null;
	}
	
	public void decodeConfData(String confData) {
		
		try {
			JSONObject jRoot = new JSONObject(confData);
			JSONObject jBox = jRoot.getJSONObject("box");
			String boxAddress = jBox.getString("address");
			int boxType = jBox.getInt("type");
			// The box's name and password are not part of the JSON; they come from the current
			// Bluetooth settings, so ctx must already be set.
			BluetoothSettingData db = new BluetoothSettingData(ctx);
			String boxName = db.getBTDeviceName();
			String boxPassword = db.getBTDevicePasswd();
			this.box = NrcBoxDevice.openDevice(ctx, boxType, boxAddress, boxName, boxPassword);
			
			JSONArray jControledDevices = jRoot.getJSONArray("devices");
			int n = jControledDevices.length();
			// An empty device array leaves any existing device list untouched.
			if (n > 0) {
				this.controldedDevices = new ArrayList<ControledDevice>(n);
				for (int i = 0; i < n; ++i) {
					JSONObject jDevice = jControledDevices.getJSONObject(i);
					int type = jDevice.getInt("type");
					String devName = jDevice.getString("name");
					String devBrand = jDevice.getString("brand");
					
					JSONObject jProtocol = jDevice.getJSONObject("protocol");
					int protocolId = jProtocol.getInt("id");
					int subProtocolId = jProtocol.getInt("sub_id");
					byte[] protocolBody = NrcUtility.hexString2ByteArray(jProtocol.getString("body"));
					NrcIrProtocol protocol = new NrcIrProtocol(protocolId, subProtocolId, protocolBody);
					
					JSONObject jCodeset = jDevice.getJSONObject("codeset");
					// The keycode set is rebuilt from the key-to-code object written by
					// encodeConfData, using the device type as well.
					NrcDevKeycodeSet codeset = NrcDevKeycodeSet.createFromJson(type, jCodeset);
					jDevice.put("codeset", jCodeset);
					
					jControledDevices.put(jDevice);
					
					ControledDevice device = new ControledDevice(type, devName, devBrand, protocol, codeset);
					this.controldedDevices.add(device);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds one IR-controlled device; identity for duplicate checks is the type, name and brand,
	 * while protocol and codeset are ignored.
	 */
	private class ControledDevice {
		public int type = -1;
		public String name = null;
		public String brand = null;
		public NrcIrProtocol protocol = null;
		public NrcDevKeycodeSet codeset = null;
		public ControledDevice(int type, String name, String brand, NrcIrProtocol protocol, NrcDevKeycodeSet codeset) {
			this.type = type;
			this.name = name;
			this.brand = brand;
			this.protocol = protocol;
			this.codeset = codeset;
		}
		
		public boolean equals(ControledDevice dev) {
			if (dev == null || this.name == null || this.brand == null) return false;
			
			return (dev.type == this.type) && this.name.equals(dev.name) && this.brand.equals(dev.brand);
		}
	}
}
