/*
 * Extends the shared parameters with one pairing key, which toJson writes as key_name and key_code
 * after the base fields.
 */
package yytv.nrclib.helperobj;

import org.json.JSONException;
import org.json.JSONObject;

public class NrcPlParameterPair extends NrcPlParameter {

	NamedKeyCodeRaw keyForPair = null;
	public void setPairingKey(String name, byte []code)
	{
		this.keyForPair = new NamedKeyCodeRaw(name, code);
	}

	
	/**
	 * setPairingKey must be called first: without a key, the getters throw a NullPointerException,
	 * which the JSONException handlers do not catch.
	 */
	@Override
	public void toJson(JSONObject jobj) {
		super._toJson(jobj);

		try {
			jobj.put("key_name", this.keyForPair.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			jobj.put("key_code", this.keyForPair.getCodeString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
