/*
 * Renders the key code as space-separated unsigned decimals, one per byte, so bytes 0x01 and 0xFF
 * become "1 255"; a null code gives "".
 */
package yytv.nrclib.helperobj;

import org.json.JSONObject;

public class NamedKeyCodeCooked extends NamedKeyCode {
	public NamedKeyCodeCooked() {
		super();
	}
	
	public NamedKeyCodeCooked(String name, byte[] code) {
		super(name, code);
	}
	
	/**
	 * Returns null; no JSON form is built.
	 */
	public JSONObject toJson(){
		return null;
	}
	
	public String getCodeString() {
		String strCode = "";
		if (code != null) {
			for (int i=0; i<code.length; i++) {
				int t = code[i]&0xff;
				strCode += t;
				if ( i != code.length-1)
					strCode += " ";
			}
		}
		return strCode;
	}

}
