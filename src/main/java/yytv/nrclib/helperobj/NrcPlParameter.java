/*
 * Collects the device, operator, protocol and code set settings for a remote setup, plus a list of
 * named cooked key codes, and writes them into a JSON object the caller supplies. Both subclasses
 * implement toJson by calling _toJson first and then adding their own keys. Numeric ids are
 * written as decimal strings. Each put has its own try block, so one failed key does not stop the
 * others.
 */
package yytv.nrclib.helperobj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NrcPlParameter {
	
	private String devBrand = null;
	private String devModel = null;
	private String operatorName = null;
	private String operatorGuid = null;
	private int devType = 0;
	private int devBrandId = 0;
	private int devModelId = 0;
	private long operatorId = 0;
	private long protoTemplateId = 0;
	private long protoInstanceId = 0;
	private long codesetId = 0;
	/**
	 * Created by the first AddCookedKeyCode call and null until then.
	 */
	private List<NamedKeyCodeCooked> cookedKeyCodes = null;
	
	/**
	 * Appends in call order and keeps duplicate names.
	 */
	public void AddCookedKeyCode( String name, byte []code)
	{
		if(cookedKeyCodes == null){
			cookedKeyCodes = new ArrayList<NamedKeyCodeCooked>();
		}
		cookedKeyCodes.add(new NamedKeyCodeCooked(name, code));
	}
	
	/**
	 * Fills jobj in place and returns nothing; a null string field is passed to put as null, and
	 * org.json removes that key.
	 */
	public void _toJson(JSONObject jobj)
	{
		try {
			jobj.put("dev_brand", this.devBrand);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jobj.put("dev_model", this.devModel);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jobj.put("operator_name", this.operatorName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jobj.put("operator_guid", this.operatorGuid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// A devType of 3 is written as the string "3", not as a number.
			jobj.put("dev_type", String.valueOf(this.devType));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jobj.put("template_id", String.valueOf(protoTemplateId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jobj.put("instance_id", 
					String.valueOf(protoInstanceId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jobj.put("codeset_id", String.valueOf(codesetId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			jobj.put("brand_id", String.valueOf(devBrandId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			jobj.put("model_id", String.valueOf(devModelId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// learnt_keys is always written, as an empty array when no cooked codes were added; each
		// entry is an object with name and code.
		JSONObject jLearntKey = null;
		JSONArray jLearntKeys = new JSONArray();
		
		if( cookedKeyCodes != null){
			for(int i=0;i<cookedKeyCodes.size();i++){
				jLearntKey = new JSONObject();
				NamedKeyCode  keyCode = cookedKeyCodes.get(i);
				
				try {
					jLearntKey.put("name", keyCode.getName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					jLearntKey.put("code", keyCode.getCodeString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jLearntKeys.put( jLearntKey);
			}
		}
		try {
			jobj.put("learnt_keys", jLearntKeys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public abstract void toJson(JSONObject jobj);
	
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
	public int getDevBrandId() {
		return devBrandId;
	}
	public void setDevBrandId(int devBrandId) {
		this.devBrandId = devBrandId;
	}
	public int getDevModelId() {
		return devModelId;
	}
	public void setDevModelId(int devModelId) {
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
	/**
	 * Returns the stored list itself, so changes made through it show up in later _toJson output.
	 */
	public List<NamedKeyCodeCooked> getCookedKeyCodes() {
		return cookedKeyCodes;
	}
	public void setCookedKeyCodes(List<NamedKeyCodeCooked> cookedKeyCodes) {
		this.cookedKeyCodes = cookedKeyCodes;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	

	public long getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorGuid() {
		return operatorGuid;
	}

	public void setOperatorGuid(String operatorGuid) {
		this.operatorGuid = operatorGuid;
	}
	
	
	
	

}
