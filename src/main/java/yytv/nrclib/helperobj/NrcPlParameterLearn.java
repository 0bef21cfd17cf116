/*
 * Adds raw learnt key codes to the shared parameters: toJson writes the base fields through
 * _toJson, then a "keys" array of name and raw entries in the order AddRawKeyCode received them.
 */
package yytv.nrclib.helperobj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NrcPlParameterLearn extends NrcPlParameter {
	private List<NamedKeyCodeRaw> rawKeyCodes = null;
	
	/**
	 * Creates the list on first use; if nothing was added, toJson still writes an empty keys
	 * array.
	 */
	public void AddRawKeyCode(String name, byte []code)
	{
		if(rawKeyCodes == null){
			rawKeyCodes = new ArrayList<NamedKeyCodeRaw>();
		}
		rawKeyCodes.add(new NamedKeyCodeRaw(name, code));
	}
	
	@Override
	public void toJson(JSONObject jobj) {
		super._toJson(jobj);
		
		JSONArray jLearntKeys = new JSONArray();
		
		if( rawKeyCodes != null){
			for(int i=0;i<rawKeyCodes.size();i++){
				JSONObject jLearntKey = new JSONObject();
				NamedKeyCode  keyCode = rawKeyCodes.get(i);
				try {
					jLearntKey.put("name", keyCode.getName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					jLearntKey.put("raw", keyCode.getCodeString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				jLearntKeys.put( jLearntKey);
			}
		}
		try {
			jobj.put("keys", jLearntKeys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}	
}
