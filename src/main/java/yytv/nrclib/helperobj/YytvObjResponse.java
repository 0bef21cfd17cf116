/*
 * Wraps a server response string. The constructor reads brief.retcode into retCode. The data
 * accessors re-parse the stored string on each call to return the "data" object or array, or to
 * build NrcBaseObj instances by class name through reflection.
 */
package yytv.nrclib.helperobj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YytvObjResponse {
	
	public static int EC_NOERROR			= 0x0;
	public static int EC_UNKNOWNERROR		= 0x1;
	public static int EC_UPLOADNODATA		= 0x2;
	public static int EC_INVALIDPARAMETER	= 0x3;
	public static int EC_DATABASEERROR		= 0x4;
	public static int EC_UNSUPPORTED		= 0x5;
	public static int EC_GETNODATA			= 0x6;

	public static int EC_RECORDNOTEXIST		= 0x64; // 100

	 
	String respStr = null;
	/**
	 * -1 marks a response that was empty or whose retcode could not be read; isEmpty tests for it.
	 */
	int retCode = -1;
	
	public YytvObjResponse() {
		
	}
	
	public YytvObjResponse(String _respStr) {
		respStr = _respStr;
		
		// A null or empty string leaves retCode at -1.
		if (respStr == null || respStr.length() == 0) {
			
		} else {
			try {
				retCode = new JSONObject(respStr).getJSONObject("brief").getInt("retcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				retCode = new JSONObject(respStr).getJSONObject("brief").getInt("retcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isSucceeded() {
		return (retCode==EC_NOERROR);
	}
	
	public boolean isEmpty() {
		return (retCode==-1);
	}
	
	public int getRetCode() {
		return retCode;
	}
	
	/**
	 * Returns the "data" object itself when objName is null, else its child named objName; a
	 * missing key is printed and gives null.
	 */
	public JSONObject getJObjectData(String objName) {
		JSONObject jData = null;
		try {
			jData = new JSONObject(respStr).getJSONObject("data");
			if (jData != null) {
				if (objName != null) {
					jData = jData.getJSONObject(objName);
				}
				return jData;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public JSONArray getJArrayData() {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONObject(respStr).getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonArray;
	}
	
	public <T> T getObject(String clsName, String objName) {
		T obj;
		JSONObject jObj = getJObjectData(objName);
		
		if (jObj == null || jObj.length() == 0) {
			obj = null;
		} else {
			obj = jsonToObj(jObj, clsName);
		}
		
		return obj;
	}
	
	/**
	 * Expects "data" to be an array whose elements are objects, each holding objName. A single
	 * JSONException anywhere discards the whole list and returns null, as does an empty or missing
	 * array.
	 */
	public <T> List<T> getObjList(String clsName, String objName) {
		List<T> objs;
		T	obj;
		
		JSONArray arrObj = getJArrayData();
		JSONObject jObj;
		if (arrObj == null || arrObj.length() == 0) {
			objs = null;
		} else {
			objs = new ArrayList<T>();
			
			try {
				for (int i=0; i<arrObj.length(); i++)
				{
					jObj = ((JSONObject)(arrObj.opt(i))).getJSONObject(objName);
					obj = jsonToObj(jObj, clsName);
					objs.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				objs = null;
			}
		}
		
		return objs;
	}
	
	
	/**
	 * clsName must be the fully qualified name of a NrcBaseObj subclass with an accessible
	 * no-argument constructor. A lookup or construction failure returns null, and the new object
	 * fills itself through its own fromJson.
	 */
	private <T> T jsonToObj(JSONObject jObj, String clsName) {
		Class cls;
		
		try {
			cls = Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		NrcBaseObj obj;
		try {
			obj = (NrcBaseObj)cls.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		}
		obj.fromJson(jObj);
		
		
		return (T)obj;
	}
	

}
