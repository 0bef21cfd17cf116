/*
 * Keeps logon and logoff times as long values in the private SharedPreferences file
 * yytv_user_para. Each setter commits through the shared editor before returning. Each getter
 * returns 0 when its time was never set.
 */
package com.star.yytv.model.db;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSettingData {
	private String spFileName = "yytv_user_para";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	public UserSettingData(Context c) {
		sp = c.getSharedPreferences(spFileName, android.content.Context.MODE_PRIVATE);
		
		editor = sp.edit();
	}
	
	public void setLogonTime(long time) {
		editor.remove("logontime");
		editor.putLong("logontime", time);
		editor.commit();
	}
	
	public long getLogonTime() {
		return sp.getLong("logontime", 0);
	}
	
	public void setLogoffTime(long time) {
		editor.remove("logofftime");
		editor.putLong("logofftime", time);
		editor.commit();
	}
	
	public long getLogoffTime() {
		return sp.getLong("logofftime", 0);
	}
	
}
