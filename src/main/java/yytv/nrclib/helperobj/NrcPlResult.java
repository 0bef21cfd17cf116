/*
 * Holds the result of a device lookup: a return code, brand, model, protocol and codeset ids, a
 * parsed IR protocol and a device-specific keycode set. Subclasses implement fromJson by calling
 * _fromJson, which fills these fields from one JSON object. The class of the keycode set depends
 * on devType, so devType must be set through the constructor or setDevType before parsing.
 * getCookedKeyCodes then turns the parsed codeset into name/code pairs.
 */
package yytv.nrclib.helperobj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yytv.nrclib.helper.NrcUtility;

abstract public class NrcPlResult {
	
    protected static final int PL_RESULT_SUCCEEDED = 0;
    protected static final int PL_RESULT_TEMPLATE_NOTFOUND = 200;
    protected static final int PL_RESULT_INSTANCE_NOTFOUND = 300;
    protected static final int PL_RESULT_CODESET_NOTFOUND = 400;
    protected static final int PL_RESULT_INVALID_PARAMETER = 500;
    protected static final int PL_RESULT_UNKNOWN_ERROR = 10000;
	
	private long retCode = PL_RESULT_SUCCEEDED;
	private String devBrand = null;
	private String devModel = null;
	private int devType = 0;
	private long devBrandId = 0;
	private long devModelId = 0;
	private long protoTemplateId = 0;
	private long protoInstanceId = 0;
	private long codesetId = 0;
	private NrcIrProtocol	protcocol = null;
	private NrcDevKeycodeSet codeset = null;
	
	public NrcPlResult() {
	}
	
	public NrcPlResult(int devType) {
		this.devType = devType;
	}
	
	public abstract void fromJson(JSONObject jobj);
	
	/**
	 * Fills the fields from jobj in three independent stages: the scalar ids, then the "keys"
	 * object, then the "protocol" object. A JSONException in one stage is printed and the later
	 * stages still run.
	 */
	protected void _fromJson(JSONObject jobj) {
		retCode = NrcUtility.getLongFromJsonObj(jobj, "result");
		
		devBrandId = NrcUtility.getLongFromJsonObj(jobj, "brand_id");
		devModelId = NrcUtility.getLongFromJsonObj(jobj, "model_id");
		protoTemplateId = NrcUtility.getLongFromJsonObj(jobj, "protocol_template_id");
		protoInstanceId = NrcUtility.getLongFromJsonObj(jobj, "protocol_instance_id");
		codesetId = NrcUtility.getLongFromJsonObj(jobj, "keycode_id");
		
		JSONObject jKeys;
		try {
			// getJSONObject throws when "keys" is absent, so the switch is skipped and codeset
			// keeps whatever value it had before.
			jKeys = jobj.getJSONObject("keys");

			// 1: STB, 2: TV, 3: XVD
			switch(devType) {
	        case 1:
	        	codeset = new NrcDevKeycodeSetSTB();
	        	break;
	        case 2:
	        	codeset = new NrcDevKeycodeSetTV();
	        	break;
	        case 3:
	        	codeset = new NrcDevKeycodeSetXVD();
	        	break;
	        // Any other devType, including the default 0, creates no codeset, so the keys are
	        // ignored and codeset stays null if it was null.
	        default:
	            break;
			}
			if (jKeys != null && codeset != null) {
		    	codeset.fromJson(jKeys);
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject jprotocol;
		try {
			// A missing "protocol" throws here, before a new NrcIrProtocol is built, so protcocol
			// keeps its previous value.
			jprotocol = jobj.getJSONObject("protocol");
			protcocol = new NrcIrProtocol();
			protcocol.fromJson(jprotocol);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getDevBrand() {
		return devBrand;
	}
	public void setDevBrand(String devBrand) {
		this.devBrand = devBrand;
	}
	public String getDevModel() {
		return devModel;
	}
	public void setDevModel(String devModel) {
		this.devModel = devModel;
	}
	public int getDevType() {
		return devType;
	}
	public void setDevType(int devType) {
		this.devType = devType;
	}
	public long getDevBrandId() {
		return devBrandId;
	}
	public void setDevBrandId(long devBrandId) {
		this.devBrandId = devBrandId;
	}
	public long getDevModelId() {
		return devModelId;
	}
	public void setDevModelId(long devModelId) {
		this.devModelId = devModelId;
	}
	public long getProtoTemplateId() {
		return protoTemplateId;
	}
	public void setProtoTemplateId(long protoTemplateId) {
		this.protoTemplateId = protoTemplateId;
	}
	public long getProtoInstanceId() {
		return protoInstanceId;
	}
	public void setProtoInstanceId(long protoInstanceId) {
		this.protoInstanceId = protoInstanceId;
	}
	public long getCodesetId() {
		return codesetId;
	}
	public void setCodesetId(long codesetId) {
		this.codesetId = codesetId;
	}
	public long getRetcode() {
		return retCode;
	}
	/**
	 * retCode is stored as a long, but this setter only accepts int values.
	 */
	public void setRetcode(int retCode) {
		this.retCode = retCode;
	}

	public NrcIrProtocol getProtcocol() {
		return protcocol;
	}

	public void setProtcocol(NrcIrProtocol protcocol) {
		this.protcocol = protcocol;
	}

	public NrcDevKeycodeSet getCodeset() {
		return codeset;
	}

	public void setCodeset(NrcDevKeycodeSet codeset) {
		this.codeset = codeset;
	}
	
	/**
	 * Returns null when no codeset was parsed. Otherwise it holds one entry per key whose name and
	 * code are both non-null, so the list can be shorter than getNumKeys and its indices need not
	 * match the codeset's. Example: 3 keys with key 1's code null gives a list of 2.
	 */
	public List<NamedKeyCodeCooked> getCookedKeyCodes() {
		String name;
		byte[] code;
		List<NamedKeyCodeCooked> cookedKeys;
		
		if (codeset == null) {
			cookedKeys = null;
		} else {
			cookedKeys = new ArrayList<NamedKeyCodeCooked>();
			
			for (int i=0; i<codeset.getNumKeys(); i++) {
				name = codeset.getKeyName(i);
				code = codeset.getKeyCode(i);
				
				if (name != null && code != null) {
					cookedKeys.add(new NamedKeyCodeCooked(name, code));
				}
			}
		}
		
		return cookedKeys;
	}
}
