/*
 * Stores room configurations in the private SharedPreferences file yytv_room_conf. Each room's
 * encoded data sits under its own name, and the "rooms" key holds all room names joined by spaces
 * so they can be listed again. The same file also keeps the last room used, a combo delay and the
 * time of the last Bluetooth activity. A single Editor made in the constructor is reused by every
 * setter, and each setter commits before it returns.
 */
package com.star.yytv.model.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.star.yytv.controller.bt.RoomConfiguration;

import java.util.HashMap;
import java.util.Map;

import com.star.yytv.Log;

public class RoomConfigurationData {
	private String spFileName = "yytv_room_conf";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	static private String LAST_BT_TIME_KEY = "lastBTTime";
	
	
	public RoomConfigurationData(Context c) {
		sp = c.getSharedPreferences(spFileName, android.content.Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	public void saveRoomConf(RoomConfiguration rc) {
		// The trimmed name serves both as the preference key and as the entry in the rooms list.
		String roomName = rc.getRoomName().trim();
		
		editor.remove(roomName);
		editor.putString(roomName, rc.encodeConfData());
		
		//To get the list we should keep all the names
		String rooms = sp.getString("rooms", null);
		if (rooms != null) {
			
			String [] roomNames  = rooms.split(" ", 0);
			if (roomNames != null) {
				
				boolean alreadyThere = false;
				int numbElem = roomNames.length;
				for (int i=0; i<numbElem; i++) {
					String nameAux = roomNames[i].trim();
					if (nameAux.equals(roomName)) {
						alreadyThere = true;
						break;
					}
				}
				
				if (!alreadyThere) {
					rooms += " " + roomName;
					editor.remove("rooms");
					editor.putString("rooms", rooms);
					editor.commit();
				}
				else {
					// Commits even when the list is unchanged, so the room data put above still
					// gets written.
					editor.commit();
				}
			}
		}
		else {
			editor.remove("rooms");
			editor.putString("rooms", roomName);
			editor.commit();
		}
	}
	
	/**
	 * Returns null when nothing is stored under this name.
	 */
	public RoomConfiguration loadRoomConf(String roomName) {
		RoomConfiguration rc = null;
		String roomData = sp.getString(roomName, null);
		if (roomData != null) {
			rc = new RoomConfiguration(roomName);
			rc.decodeConfData(roomData);
		}
		return rc;
	}
	
	/**
	 * Fills the given object in place and leaves it untouched when no data is stored.
	 */
	public void loadRoomConf(RoomConfiguration rc) {
		String name = rc.getRoomName();
		String roomData = sp.getString(name, null);
		if (roomData != null) {
			rc.decodeConfData(roomData);
		}
	}
	
	/**
	 * Returns null rather than an empty map when there is no list or no room could be decoded. The
	 * map keys are the names exactly as split from the list.
	 */
	public Map<String, RoomConfiguration> loadAllRoomConf() {
		Map<String, RoomConfiguration> result = null;
		
		String rooms = sp.getString("rooms", null);
		Log.e("loadAllRoomConf", "Rooms: "+rooms);
		if (rooms != null) {
			String [] roomNames  = rooms.split(" ", 0);
			if (roomNames != null) {
				int numbElem = roomNames.length;
				for (int i=0; i<numbElem; i++) {
					Log.e("loadAllRoomConf", "Get room: "+roomNames[i]);
					RoomConfiguration rc = loadRoomConf(roomNames[i]);
					if (rc != null) {
						Log.e("loadAllRoomConf", "Rood loaded");
						if (result == null) {
							result = new HashMap<String, RoomConfiguration>();
							Log.e("loadAllRoomConf", "Create the hasmap");
						}
						result.put(roomNames[i], rc);
					}
					else {
						Log.e("loadAllRoomConf", "Failed to load room");
					}
				}
			}
			else {
				Log.e("loadAllRoomConf", "Names empty");
			}
		}
		
		return result;
	}
	
	public void setLastRoom (String room) {
		editor.remove("lastRoom");
		editor.putString("lastRoom", room);
		editor.commit();
	}
	
	public String getLastRoom() {
		return sp.getString("lastRoom", null);
	}
	
	public void setBoxComboDelay(int delay) {
		editor.remove("comboDelay");
		editor.putInt("comboDelay", delay);
		editor.commit();
	}
	
	public int getBoxComboDelay() {
		// Falls back to 200 when no delay has ever been saved.
		return sp.getInt("comboDelay", 200);
	}
	
	/**
	 * Removes each listed room's data together with the list, the delay and the last room. The
	 * Bluetooth activity time is kept.
	 */
	public void clearSavedRooms() {
		String rooms = sp.getString("rooms", null);
		if (rooms != null) {
			String [] roomNames  = rooms.split(" ", 0);
			if (roomNames != null) {
				int numbElem = roomNames.length;
				for (int i=0; i<numbElem; i++) {
					editor.remove(roomNames[i]);
				}
			}
		}
		editor.remove("rooms");
		editor.remove("comboDelay");
		editor.remove("lastRoom");
		editor.commit();
	}
	
	public void setLastBTActivityTime() {
		long curTime = System.currentTimeMillis();
		editor.remove(LAST_BT_TIME_KEY);
		editor.putLong(LAST_BT_TIME_KEY, curTime);
		editor.commit();
	}
	
	/**
	 * Returns -1 when no time was ever saved, otherwise the milliseconds since the last save. For
	 * example, a stored 1000 and a current 4000 give 3000.
	 */
	public long getBTElapsed() {
		long btLastBTTime = sp.getLong(LAST_BT_TIME_KEY, 0);
		long result;
		if (btLastBTTime == 0) {
			result = -1;
		}
		else {
			long curTime = System.currentTimeMillis();
			result = curTime - btLastBTTime;
		}
		return result;
	}
}
