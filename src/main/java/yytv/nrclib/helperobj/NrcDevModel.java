/*
 * Holds a device model: a name and id from the base class plus brand, protocol and keycode ids,
 * loaded from JSON by fromJson, which lets the base class read first and then applies this class's
 * own keys.
 */
package yytv.nrclib.helperobj;

import org.json.JSONException;
import org.json.JSONObject;

public class NrcDevModel extends NrcBaseObjWithNameId {

	private long brand_id = 0;
	private long protocol_id = 0;
	private long keycode_id = 0;
	
	public final static int TYPE_STB = 1;
	public final static int TYPE_TV = 2;
	public final static int TYPE_XVD = 3;
	
	public final static String col_model_name = "model_name";
	public final static String col_brand_id = "brand_id";
	public final static String col_protocol_id = "protocol_id";
	public final static String col_keycode_id = "keycode_id";
	
	public NrcDevModel() {
	}
	
	public NrcDevModel(long id, String name) {
		super(id,name);
	}
	
	public long getBrand_id() {
		return brand_id;
	}
	
	public void setBrand_id(long brand_id) {
		this.brand_id = brand_id;
	}
	
	public long getProtocol_id() {
		return protocol_id;
	}
	
	public void setProtocol_id(long protocol_id) {
		this.protocol_id = protocol_id;
	}
	
	public long getKeycode_id() {
		return keycode_id;
	}
	
	public void setKeycode_id(long keycode_id) {
		this.keycode_id = keycode_id;
	}
	
	/**
	 * A null object changes nothing, and an absent key or a value that fails to convert leaves its
	 * field unchanged, since each JSONException is swallowed.
	 */
	public void fromJson(JSONObject jObj) {
		if ( jObj == null ) return;
		
		super.fromJson(jObj);
		
		// Runs after super.fromJson, so a model_name value wins over any name the base class read.
		if ( jObj.has(col_model_name) ) try {setName(jObj.getString(col_model_name));} catch (JSONException e1) { };
		if ( jObj.has(col_brand_id) ) try {brand_id = jObj.getLong(col_brand_id);} catch (JSONException e1) { };
		if ( jObj.has(col_protocol_id) ) try {protocol_id = jObj.getLong(col_protocol_id);} catch (JSONException e1) { };
		if ( jObj.has(col_keycode_id) ) try {keycode_id = jObj.getLong(col_keycode_id);} catch (JSONException e1) { };
	}
	
	/**
	 * Base text X with ids 5, 7 and 9 gives "X:5:7:9".
	 */
	public String toString() {
		return super.toString() + ":" + brand_id + ":" + protocol_id + ":" + keycode_id;
	}
	
	@Override
	public String getTableName() { return null;} // dummy
}
