/*
 * Blind-pair device record filled from JSON: besides id, name and guid it takes a database
 * protocol id, a codeset id, a key code and an IR protocol object. The protocol is assembled from
 * three separate keys, and the key code string is turned into bytes through NrcUtility. Each group
 * is read in its own try, so one bad value does not stop the rest from loading.
 */
package yytv.nrclib.helperobj;

import org.json.JSONException;
import org.json.JSONObject;

import yytv.nrclib.helper.NrcUtility;

public class NrcBlindPairDevice extends NrcBaseObjWithNameId {
	private static final String col_protocol_id = "protocol_id";
	private static final String col_sub_protocol_id = "sub_protocol_id";
	private static final String col_protocol_body = "protocol_body";
	private static final String col_db_protocol_id = "db_protocol_id";
	private static final String col_db_codeset_id = "db_codeset_id";
	private static final String col_keycode = "bp_keycode";
	
	/**
	 * Key code bytes, from "bp_keycode" or as passed to the constructor.
	 */
	private byte[] code = null;
	private long codesetId = 0;
	/**
	 * Set from "db_protocol_id", independently of the protocol_id used to build protocol.
	 */
	private long protocolId = 0;
	private NrcIrProtocol protocol = null;
	
	public NrcBlindPairDevice(){
		super();
	}
	
	public NrcBlindPairDevice(long id, String name){
		super(id, name);
	}
	
	public NrcBlindPairDevice(long id, String name, byte[] code, NrcIrProtocol protocol){
		super(id, name);
		this.code = code;
		this.protocol = protocol;
	}
	
	public byte[] getCode(){
		return this.code;
	}
	
	public void setCode(byte[] code) {
		this.code = code;
	}

	public NrcIrProtocol getProtocol() {
		return protocol;
	}

	public void setProtocol(NrcIrProtocol protocol) {
		this.protocol = protocol;
	}
	
	public long getCodesetId() {
		return codesetId;
	}

	public void setCodesetId(long codesetId) {
		this.codesetId = codesetId;
	}

	public long getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(long protocolId) {
		this.protocolId = protocolId;
	}
	
	public String getTableName(){
		return "NrcBlindPairDevice";
	}


	@Override
	public void fromJson(JSONObject jObj) {
		if (jObj != null) {
			super.fromJson(jObj);
			try {
				if (jObj.has(col_db_protocol_id)) {
					protocolId = jObj.getLong(col_db_protocol_id);
				}		
			} catch (JSONException e) {
			}
			try {
				// A new protocol is built only when protocol_id, sub_protocol_id and protocol_body
				// are all present and the hex body converts to a non-null array; otherwise the
				// previous protocol stays.
				if (jObj.has(col_protocol_id)) {
					long proto_id = jObj.getLong(col_protocol_id);
					if (jObj.has(col_sub_protocol_id)) {
						long sub_proto_id = jObj.getLong(col_sub_protocol_id);
						if (jObj.has(col_protocol_body)) {
							String proto_body_string = jObj.getString(col_protocol_body);
							if (proto_body_string != null) {
								byte[] proto_body = NrcUtility.hexString2ByteArray(proto_body_string);
								if (proto_body != null) {
									this.protocol = new NrcIrProtocol(proto_id, sub_proto_id, proto_body);
								}
							}
						}
					}
				}
			} catch(JSONException e) {
			}
			try {
				if (jObj.has(col_db_codeset_id)) {
					codesetId = jObj.getLong(col_db_codeset_id);				
				}		
			} catch (JSONException e) {
			}
			
			try {
				// code is replaced by string2ByteArray's result without a null check, unlike the
				// protocol body.
				if (jObj.has(col_keycode)) {
					String keycode = jObj.getString(col_keycode);				
					this.code = NrcUtility.string2ByteArray(keycode);
				}		
			} catch (JSONException e) {
			}				
		}
	}
}
