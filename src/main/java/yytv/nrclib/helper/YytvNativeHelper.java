/*
 * Fetches JSON from a server over HTTP and declares native entry points. The three typed getters
 * issue a GET or POST through NrcServerStub with OLD_BASE_URL, wrap the text in a YytvObjResponse,
 * and return the extracted value only when the response reports success, otherwise null. The
 * public getJsonResponse lets callers choose the base URL type and receive the raw text.
 */
package yytv.nrclib.helper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import yytv.nrclib.helperobj.YytvObjResponse;

public class YytvNativeHelper {
	public static final int OLD_BASE_URL = 0;
	public static final int NEW_BASE_URL = 1;
	
	public static final int GET = 0;
	public static final int POST = 1;
	
	private static final String helper = "NativeHelper";
	
	static{
	   // Runs once when the class initializes; if the library cannot be loaded, the first use of
	   // the class fails with UnsatisfiedLinkError.
	   System.loadLibrary("nrcc");
	}
	
	
	public <T> T getObject(int type, String myUrl, List<NameValuePair> nameValuePair, String clsName, String objName){
			
		YytvObjResponse jResp = getJsonResponse(type, myUrl, nameValuePair);
		if (jResp != null){
			if (jResp.isSucceeded()){
				return jResp.getObject(clsName, objName);
			}
			else
				return null;
		}
		return null;
	}
	
	public <T> List<T> getObjList(int type, String myUrl, List<NameValuePair> nameValuePair, String clsName, String objName){
		
		YytvObjResponse jResp =    getJsonResponse(type, myUrl, nameValuePair);
		if (jResp != null){
			if (jResp.isSucceeded()){
				return jResp.getObjList(clsName, objName);
			}
			else
				return null;
		}
		return null;
	}

	public JSONObject getJObject(int type, String myUrl, List<NameValuePair> nameValuePair, String objName){
			
		YytvObjResponse jResp =    getJsonResponse(type, myUrl, nameValuePair);
		if (jResp != null){
			if (jResp.isSucceeded()){
				return jResp.getJObjectData(objName);
			}
			else
				return null;
		}
		return null;
	}
	
	
	/**
	 * Always passes OLD_BASE_URL, whatever the caller would choose.
	 */
	private YytvObjResponse getJsonResponse(int type, String myUrl,
			List<NameValuePair> nameValuePair) {
		String jsonStr = getJsonResponse(type, OLD_BASE_URL, myUrl, nameValuePair);
		
		return new YytvObjResponse(jsonStr);
	}
	
	/**
	 * Any type value other than GET is sent as a POST.
	 */
	public String getJsonResponse(int type, int baseUrlType, String myUrl, List<NameValuePair> nameValuePair){
		if (type == GET)
			return NrcServerStub.doHttpGet(baseUrlType, myUrl, nameValuePair, true);
		else
			return NrcServerStub.doPost(baseUrlType, myUrl, nameValuePair, true);
	}

	public native byte[] getNrcCode();
	
	public native byte[] composeUrl(int index);
	
	public native byte[] encrypt1(byte[] param);
	
	public native byte[] decrypt1(byte[] param);
	
	public native byte[] encrypt2(byte[] param);
	
	public native byte[] decrypt2(byte[] param);
	
	public native int btConnect(byte[] data);
	
	public native int btSendNBytes(byte[] data, int len);
	
	public native int btReadNBytes(byte[] data, int len);
	
	public native byte[] getServerResponse2(int ret, int bytes, byte[] data, byte[] url);
}
