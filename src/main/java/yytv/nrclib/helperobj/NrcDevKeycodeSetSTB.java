/*
 * Set-top-box key set, type 1 in createFromJson, with 24 keys. keyNames doubles as the JSON keys
 * read by fromJson, and displayedKeyNames holds the on-screen label at the same index, so both
 * arrays must keep the same order and length.
 */
package yytv.nrclib.helperobj;

public class NrcDevKeycodeSetSTB extends NrcDevKeycodeSet {
	public static final String TBLNAME = "DevStbKeycode";
	public static final String keyNames[] = {
		"key1", "key2", "key3", "key4", "key5", "key6", "key7", "key8", "key9", "key0",
		"up", "down", "left", "right",
		"ok", "exit", "back",
		"mute", "ch+", "ch-", "vol+", "vol-", "menu", "power"
	};
	
	public static final String displayedKeyNames[] = {
		"数字1", "数字2", "数字3", "数字4", "数字5", "数字6", "数字7", "数字8", "数字9", "数字0",
		"上键", "下键", "左键", "右键", "确定", "退出", "回退", "静音", "频道+", "频道-", "音量+", "音量-",
		"菜单", "电源"
	};
	
	public NrcDevKeycodeSetSTB() {
		super();
		// Sized from keyNames so every key has a slot before fromJson runs.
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
