/*
 * XVD key set, type 3 in createFromJson, with seven keys whose JSON names and labels are paired by
 * index in keyNames and displayedKeyNames; each code slot starts null until fromJson fills it.
 */
package yytv.nrclib.helperobj;

public class NrcDevKeycodeSetXVD extends NrcDevKeycodeSet {
	public static final String TBLNAME = "DevXvdKeycode";
	public static final String keyNames[] = {
		"paly_pause", "stop", "forward", "backward", "previous", "next", "power"
	};
	
	public static final String displayedKeyNames[] = {
		"播放/暂停", "停止", "前进", "后退", "Previouse", "Next", "电源"
	};
	
	public NrcDevKeycodeSetXVD() {
		super();
		keyCodes = new String[getNumKeys()];
		for (int i = 0; i < getNumKeys(); i++)
			keyCodes[i] = null;
	}
	
	@Override
	public String[] getKeyNames() {
		return keyNames;
	}

	@Override
	public int getNumKeys() {
		return keyNames.length;
	}

	@Override
	public String[] getDisplayedNames() {
		return displayedKeyNames;
	}
	
	public String getTableName(){
		return TBLNAME;
	}
}
