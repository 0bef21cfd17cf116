/*
 * Learned key codes for one device, stored as strings in an array parallel to a subclass's
 * key-name list. createFromJson picks the STB, TV or XVD subclass by type number; that subclass's
 * constructor allocates keyCodes, and fromJson then fills the id, the protocol instance id and
 * each key's code from JSON keys named after the keys. Lookups by name search the key list and
 * pass the index to the index versions, which turn the stored string into bytes.
 */
package yytv.nrclib.helperobj;

import org.json.JSONException;
import org.json.JSONObject;

import yytv.nrclib.helper.NrcUtility;

public abstract class NrcDevKeycodeSet extends NrcBaseObj {
	public static final String col_id = "id";
	public static final String col_protocol_instance_id = "protocol_instance_id";
		
	private long id = 0;
	private long protocol_instance_id = 0;
	/**
	 * Allocated by each subclass constructor with one slot per key name; fromJson writes into it,
	 * so it must exist before fromJson runs.
	 */
	protected String[] keyCodes;

	// type: 1 = STB, 2 = TV, 3 = XVD
	public static NrcDevKeycodeSet createFromJson(int type, JSONObject jObj){
		// Any type other than 1, 2 or 3 leaves obj null and returns null without reading the JSON.
		NrcDevKeycodeSet obj = null;
		if (type == 1) {
			obj = new NrcDevKeycodeSetSTB();
		}
		else if (type == 2) {
			obj = new NrcDevKeycodeSetTV();
		}
		else if (type == 3) {
			obj = new NrcDevKeycodeSetXVD();
		}
		if (obj != null) {
			obj.fromJson(jObj);
		}
		return obj;
	}
	
	public NrcDevKeycodeSet() {}
	
	abstract public String[] getKeyNames();
	
	abstract public String[] getDisplayedNames();
	
	abstract public int getNumKeys();
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProtocol_instance_id() {
		return protocol_instance_id;
	}

	public void setProtocol_instance_id(long protocol_instance_id) {
		this.protocol_instance_id = protocol_instance_id;
	}
	
	public String getKeyName(int index) {
		String names[] = getKeyNames();
		if (index >= 0 && index < getNumKeys())
			return names[index];
		return null;
	}
	
	/**
	 * str must be non-null; returns the displayed name at the index of the first matching key
	 * name, or null if none matches.
	 */
	public String getDisplayedName(String str) {
		String names[] = getKeyNames();
		String displayedNames[] = getDisplayedNames();
		for (int i =0; i < names.length; i++)
			if (str.equals(names[i]))
				return displayedNames[i];
			return null;
	}
	
	public String getDisplayedName(int index) {
		String names[] = getDisplayedNames();
		if (index >= 0 && index < getNumKeys())
			return names[index];
		return null;
	}
	
	public String[] getKeyCodes() {
		return keyCodes;
	}
	
	/**
	 * Uses the first key whose name equals keyName; a null keyName or an unknown name gives null.
	 */
	public byte[] getKeyCode(String keyName) {
		int n = getNumKeys();
		String[] names = getKeyNames();
		
		for (int i = 0; i < n; i++)
			if (names[i].equals(keyName))
				return getKeyCode(i);
		return null;
	}
	
	public String getKeyCode_s(String keyName) {
		int n = getNumKeys();
		String[] names = getKeyNames();
		
		for (int i = 0; i < n; i++)
			if (names[i].equals(keyName))
				return getKeyCode_s(i);
		return null;
	}
	
	public byte[] getKeyCode(int index) {
		String strKeyCode = getKeyCode_s(index);
		if (strKeyCode != null && strKeyCode.length() > 0) {
			// Each parsed value keeps only its low eight bits, so 255 becomes byte -1 and 300
			// becomes 44.
			int[] code_i = NrcUtility.string2ShortArray(strKeyCode);
			
			if (code_i != null) {
				byte[] b = new byte[code_i.length];
				for (int i =0; i < code_i.length; i++)
					b[i] = (byte) (code_i[i]&0xFF);
				return b;
			}
		}
		return null;
	}
	
	public String getKeyCode_s(int index) {
		if (index >=0 && index < getNumKeys()) {
			String s = keyCodes[index];
			// A null string and an empty string both count as no code.
			if (s != null && s.length() > 0)
				return s;
		}
		return null;
	}

	/**
	 * A key counts as learnt when its stored string parses to a non-null array.
	 */
	public boolean isKeyCodeLearnt(String keyName) {
		if (getKeyCode(keyName) != null)
			return true;
		
		return false;
	}
	
	public boolean isKeyCodeLearnt(int index) {
		if (getKeyCode(index) != null)
			return true;
		
		return false;
	}

	public void fromJson(JSONObject jObj) {
		if (jObj != null) {
			super.fromJson(jObj);
			try {
				if (jObj.has(col_id))
					this.id = jObj.getLong(col_id);
			} catch (JSONException e) {
				
			}
			try {
				if (jObj.has(col_protocol_instance_id))
					this.protocol_instance_id = jObj.getLong(col_protocol_instance_id);
			} catch (JSONException e) {
				
			}
			{
			// Keys absent from the JSON keep their previous code, and a malformed value skips only
			// that key.
			int n = getNumKeys();
			String[] names = getKeyNames();
			for (int i = 0; i < n; i++){
				String keyName = names[i];
				try{
					if (jObj.has(keyName))
						this.keyCodes[i] = jObj.getString(keyName);
				} catch (JSONException e)
				{
					continue;
				}
			}
			}
		}
	}
}
