/*
 * Acts as a client for a remote HTTP service. It serves lookup lists (provinces, prefectures, TV
 * operators, channels, categories, brands, device models, keycode sets, IR protocols) and runs the
 * IR pair and learn operations. Lookups build name/value parameters and call getObjList, getObject
 * or getJObject, which all go through getJsonResponse and doHttpGet and wrap the body in a
 * YytvObjResponse. Pair and learn instead serialise a parameter object to JSON, deflate it with
 * compress and send it through doHttpPost, then parse the reply with getJsonObject. The base URL
 * comes from YytvNativeHelper.composeUrl, and secured replies pass through its decrypt2; each
 * request creates its own HttpClient and shuts it down in a finally block.
 */
package yytv.nrclib.helper;

import com.star.yytv.Log;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import yytv.nrclib.helperobj.NrcBlindPairDevice;
import yytv.nrclib.helperobj.NrcChannelCategory;
import yytv.nrclib.helperobj.NrcDevBrand;
import yytv.nrclib.helperobj.NrcDevKeycodeSet;
import yytv.nrclib.helperobj.NrcDevKeycodeSetSTB;
import yytv.nrclib.helperobj.NrcDevKeycodeSetTV;
import yytv.nrclib.helperobj.NrcDevKeycodeSetXVD;
import yytv.nrclib.helperobj.NrcDevModel;
import yytv.nrclib.helperobj.NrcIrProtocol;
import yytv.nrclib.helperobj.NrcObjChannel;
import yytv.nrclib.helperobj.NrcObjPrefecture;
import yytv.nrclib.helperobj.NrcObjProvince;
import yytv.nrclib.helperobj.NrcObjTvOperator;
import yytv.nrclib.helperobj.NrcPlParameterLearn;
import yytv.nrclib.helperobj.NrcPlParameterPair;
import yytv.nrclib.helperobj.NrcPlResultLearn;
import yytv.nrclib.helperobj.NrcPlResultPair;
import yytv.nrclib.helperobj.YytvObjResponse;

/**
 * Reached through getInstance because the constructor is private; the request helpers are static,
 * while the public lookup methods need the instance.
 */
public class NrcServerStub {
	private static final boolean HIDDENHTTP = false;
	private static final String OP_LOGIN = "login";
	private static final String OP_LOGOUT = "logout";
	private static final String OP_REGISTER = "register";
	public static final String RETCODE = "retcode";
	public static boolean COMPRESSING_CONTENT = false;
	
	public static int EC_NOERROR = 0;
	public static int EC_UNKNOWNERROR = 1;
	public static int EC_UPLOADNODATA = 2;
	public static int EC_INVALIDPARAMETER = 3;
	public static int EC_DATABASEERROR = 4;
	public static int EC_UNSUPPORTED = 5;
	public static int EC_RECORDNOTEXIST  = 100;
	
	/**
	 * Created lazily on the first getInstance call and returned unchanged by every later call.
	 */
	private static NrcServerStub theInstance = null;
	
	private String yytvServerAddress = null;
	
	private NrcServerStub() {
	}
	
	public static NrcServerStub getInstance() {
		if(theInstance == null) {
			theInstance = new NrcServerStub();
		}
		return theInstance;
	}
	
	public List<NrcBlindPairDevice> getBlindPairingDevices(String brand, final int type, int beginAt, int count) {
		return null;
	}

	public List<NrcBlindPairDevice> getBlindPairingDevices(long brandId, int type, int beginAt, int count) {
		return null;
	}
	
	/**
	 * Fetches one page of blind-pairing candidates for a TV operator name from pairLearns/bpon,
	 * passing beginAt and count straight through as beginat and count. The item class name and the
	 * list key "Model" go to YytvObjResponse.getObjList. Returns null when the request fails or
	 * the response does not report success, and logs each item only when NrcUtility.DEBUG is set.
	 */
	public List<NrcBlindPairDevice> getBlindPairingSTB(String tvOperator, int beginAt, int count) {
		final String strPrefix = "pairLearns/";
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("oname", tvOperator));
		nameValuePair.add(new BasicNameValuePair("beginat", String.valueOf(beginAt)));
		nameValuePair.add(new BasicNameValuePair("count", String.valueOf(count)));
		
		// isSecured is true, so doHttpGet decrypts the body before it is parsed.
		List<NrcBlindPairDevice> models = getObjList(strPrefix+"bpon", nameValuePair, "yytv.nrclib.helperobj.NrcBlindPairDevice", "Model", true);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				nLoop = models.size();
				for(int i = 0; i < nLoop; i++) {
					Log.i("getBlindPairingSTB", "Province(" + i + "): "+ models.get(i).toString());
				}
			}
		}	
		else {
			Log.e("getBlindPairingSTB", "Failed to get provinces");
		}
		return models;
	}

	public List<NrcBlindPairDevice> getBlindPairingSTB(long tvOperatorId, int beginAt, int count) {
		return null;
	}

	/**
	 * Serialises param into a new JSONObject and posts it to pairLearns/pair with fZip true and
	 * fSecured false, so the body is deflated and the reply is read as plain text. The whole
	 * parsed reply fills the result, unlike learn, which reads a nested object. Returns null if
	 * the post fails or the reply is not valid JSON.
	 */
	public NrcPlResultPair pair(NrcPlParameterPair param) {
		JSONObject jPlParam = new JSONObject();
		param.toJson(jPlParam);
		final String strPrefix = "pairLearns/";
		
		NrcPlResultPair rsl = null;
		JSONObject jsonObject = getJsonObject(doHttpPost(0, strPrefix+"pair", jPlParam, true, false));
		if (jsonObject != null) {
			// The result object is built for the same device type that the request parameters
			// carry.
			rsl = new NrcPlResultPair(param.getDevType());
			rsl.fromJson(jsonObject);
		}
		return rsl;
	}
	
	/**
	 * Sends the request the same way as pair, but to pairLearns/learn, and fills the result only
	 * from the nested "data" object of the reply. The reply text is logged in full before parsing.
	 */
	public NrcPlResultLearn learn(NrcPlParameterLearn param) {
		JSONObject jPlParam = new JSONObject();
		param.toJson(jPlParam);
		
		final String strPrefix = "pairLearns/";
		
		NrcPlResultLearn rsl = null;
		JSONObject jsonObject = getJsonObject(doHttpPost(0, strPrefix+"learn", jPlParam, true, false));
		if (jsonObject != null) {
			String jResult = jsonObject.toString();
			Log.e("learn::result", jResult);
			rsl = new NrcPlResultLearn(param.getDevType());
			try {
				// If "data" is missing, the JSONException is printed and null is returned.
				rsl.fromJson(jsonObject.getJSONObject("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				rsl = null;
			}
		}
		return rsl;
	}

	/**
	 * Requests a single page: beginat 0 and count 50. No further pages are fetched, so the list
	 * holds at most what the service returns for that page.
	 */
	public List<NrcObjProvince> getProvinces() {
		final String strPrefix = "provinces/";
		final String strSuffix = "jquery";
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "50"));
		
		List<NrcObjProvince> models = getObjList(strPrefix+strSuffix, nameValuePair, "yytv.nrclib.helperobj.NrcObjProvince", "Province", true);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				nLoop = models.size();
				for(int i = 0; i < nLoop; i++) {
					Log.i("getProvinces", "Province(" + i + "): "+ models.get(i).toString());
				}
			}
		}	
		else {
			Log.e("getProvinces", "Failed to get provinces");
		}
		return models;
	}

	public List<NrcObjPrefecture> getPrefectures(long provinceId) {
		return null;
	}

	/**
	 * Looks up prefectures by province name sent as "pname", with the same single page of 50 from
	 * offset 0 as getProvinces. Items are read from list entries named "Prefecture".
	 */
	public List<NrcObjPrefecture> getPrefectures(String provinceName) {
		final String strPrefix = "prefectures/";
		final String strSuffix = "jquery";
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("pname", provinceName));
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "50"));
		
		List<NrcObjPrefecture> models = getObjList(strPrefix+strSuffix, nameValuePair, "yytv.nrclib.helperobj.NrcObjPrefecture", "Prefecture", true);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				nLoop = models.size();
				for(int i = 0; i < nLoop; i++) {
					Log.i("getPrefectures", "Prefecture(" + i + "): "+ models.get(i).toString());
				}
			}
		}	
		else {
			Log.e("getPrefectures", "Failed to get prefectures");
		}
		return models;
	}
	
	public List<NrcObjTvOperator> getTvOperators(long prefectreId) {
		return null;
	}
	
	/**
	 * Looks up TV operators by prefecture name, also sent as "pname" but to the tvoperators path,
	 * with a larger page of 100. Items are read from entries named "Tvoperator".
	 */
	public List<NrcObjTvOperator> getTvOperators(String prefectreName) {
		final String strPrefix = "tvoperators/";
		final String strSuffix = "jquery";
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("pname", prefectreName));
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "100"));
		
		List<NrcObjTvOperator> models = getObjList(strPrefix+strSuffix, nameValuePair, "yytv.nrclib.helperobj.NrcObjTvOperator", "Tvoperator", true);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				nLoop = models.size();
				for(int i = 0; i < nLoop; i++) {
					Log.i("getTvOperators", "Tvoperator(" + i + "): "+ models.get(i).toString());
				}
			}
		}	
		else {
			Log.e("getTvOperators", "Failed to get Tvoperator");
		}
		return models;
	}


	public List<NrcObjChannel> getChannelNumbers(long tvOperatorId, long networkId) {
		return null;
	}
	
	/**
	 * Fetches the first 200 channel categories. It is the only lookup here sent with isSecured
	 * false, so doHttpGet reads the body as plain text and does not decrypt it.
	 */
	public List<NrcChannelCategory> getChannelCategories() {
		final String strPrefix = "ChannelCategories/";
		final String strSuffix = "jquery";
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "200"));
		
		List<NrcChannelCategory> models = getObjList(strPrefix+strSuffix, nameValuePair, "yytv.nrclib.helperobj.NrcChannelCategory", "ChannelCategory", false);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				// Any exception raised while logging the items is swallowed, so debug logging
				// cannot stop the list from being returned.
				try {
					nLoop = models.size();
					for(int i = 0; i < nLoop; i++) {
						Log.i("getChannelCategories", "ChannelCategory(" + i + "): "+ models.get(i).toString());
					}
				}
				catch (Exception e) {
				}
			}
		}	
		else {
			Log.e("getChannelCategories", "Failed to get ChannelCategory");
		}
		return models;
	}
	
	/**
	 * Sends only the operator name as "oname" with a page of 500 from offset 0 to
	 * tvoperatorChannels/jquery. Items come from entries named "Channel".
	 */
	public List<NrcObjChannel> getChannels(String tvOperatorName, long networkId) {
		final String strPrefix = "tvoperatorChannels/";
		final String strSuffix = "jquery";
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("oname", tvOperatorName));
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "500"));
		
		List<NrcObjChannel> models = getObjList(strPrefix+strSuffix, nameValuePair, "yytv.nrclib.helperobj.NrcObjChannel", "Channel", true);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				nLoop = models.size();
				for(int i = 0; i < nLoop; i++) {
					Log.i("getChannels", "NrcObjChannel(" + i + "): "+ models.get(i).toString());
				}
			}
		}	
		else {
			Log.e("getChannels", "Failed to get NrcObjChannel");
		}
		return models;
	}
	
	public List<NrcDevModel> getStbs(long tvOperatorId) {
		return null;
	}
	
	/**
	 * Fetches up to 200 set-top box models for a TV operator name. Items come from entries named
	 * "Model" and are built as NrcDevModel.
	 */
	public List<NrcDevModel> getStbs(String tvOperatorName) {
		final String strPrefix = "TvoperatorStbs/";
		final String strSuffix = "jquery";
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("oname", tvOperatorName));
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "200"));
		
		List<NrcDevModel> models = getObjList(strPrefix+strSuffix, nameValuePair, "yytv.nrclib.helperobj.NrcDevModel", "Model", true);
		int nLoop;

		if (models != null) {
			if (NrcUtility.DEBUG) {
				nLoop = models.size();
				for(int i = 0; i < nLoop; i++) {
					Log.i("getStbs", "TvoperatorStb(" + i + "): "+ models.get(i).toString());
				}
			}
		}	
		else {
			Log.e("getStbs", "Failed to get TvoperatorStb");
		}
		
		return models;
	}
	
	/**
	 * The device type selects one name that serves both as the path stem and as the list item key.
	 * Example: type 2 with brand "X" requests DevTvModels/jquery?bname=X&beginat=0&count=200 and
	 * reads "DevTvModel" entries. Any type other than 1, 2 or 3 returns null without a request.
	 */
	public List<NrcDevModel> getModels(String brandName, int type) {
		String objName;
		String strSuffix2 = "jquery";
		// device type: 1 = STB, 2 = TV, 3 = XVD
		if (type == 1) {
			objName = "DevStbModel";
		} else if (type == 2) {
			objName = "DevTvModel";
		} else if (type == 3) {
			objName = "DevXvdModel";
		} else  {
			return null;
		}
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("bname", brandName));
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "200"));
		
		List<NrcDevModel> models = getObjList(objName + "s/" + strSuffix2, nameValuePair, "yytv.nrclib.helperobj.NrcDevModel", objName, true);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				nLoop = models.size();
				for(int i = 0; i < nLoop; i++) {
					Log.i("getModels", objName + "(" + i + "): "+ models.get(i).toString());
				}
			}
		}	
		else {
			Log.e("getModels", "Failed to get " + objName);
		}
		
		return models;
	}
	
	/**
	 * Requests the first 200 brands from DevBrands/jquery with the same debug logging guard as
	 * getChannelCategories.
	 */
	public List<NrcDevBrand> getBrands(int type) {
		final String strSuffix = "jquery";
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("beginat", "0"));
		nameValuePair.add(new BasicNameValuePair("count", "200"));
		
		List<NrcDevBrand> models = getObjList("DevBrands/"+strSuffix, nameValuePair, "yytv.nrclib.helperobj.NrcDevBrand", "DevBrand", true);
		int nLoop;
		if (models != null) {
			if (NrcUtility.DEBUG) {
				try {
					nLoop = models.size();
					for(int i = 0; i < nLoop; i++) {
						Log.i("getBrands", "DevBrand(" + i + "): "+ models.get(i).toString());
					}
				}
				catch (Exception e) {
				}
			}
		}	
		else {
			Log.e("getBrands", "Failed to get DevBrand");
		}
		
		return models;
	}
	
	/**
	 * Fetches a single protocol by id from pairLearns/getProtocol through getObject. The entry
	 * named "Protocol" is returned as an NrcIrProtocol; the result is null on failure.
	 */
	public NrcIrProtocol getProtocol(long protocolId) {
		final String strPrefix = "pairLearns/";
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("id", String.valueOf(protocolId)));
		
		NrcIrProtocol model = (NrcIrProtocol)getObject(strPrefix+"getProtocol", nameValuePair, "yytv.nrclib.helperobj.NrcIrProtocol", "Protocol", true);
		return model;
	}
	
	/**
	 * The type picks both the keycode set subclass and the service name. Example: type 1 builds an
	 * NrcDevKeycodeSetSTB and requests DevStbKeycodes/jget_s?id=<codesetId>, reading the
	 * "DevStbKeycode" data object. An unknown type returns null before any request.
	 */
	public NrcDevKeycodeSet getKeyCode(int type, long codesetId) {
		String strSuffix = "s/jget_s";
		NrcDevKeycodeSet  model = null;
		String strName;
		
		// device type: 1 = STB, 2 = TV, 3 = XVD
		if (type == 1) {
			strName = "DevStbKeycode";
			
			model = new NrcDevKeycodeSetSTB();
		}
		else if ( type == 2) {
			strName = "DevTvKeycode";
			
			model = new NrcDevKeycodeSetTV();
		}
		else if ( type == 3) {
			strName = "DevXvdKeycode";
			
			model = new NrcDevKeycodeSetXVD();
		}
		else {
			return null;
		}
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("id", String.valueOf(codesetId)));
		
		// Fetches raw JSON rather than a built object, so the subclass chosen above parses it
		// through its own fromJson.
		JSONObject jData = getJObject(strName+strSuffix, nameValuePair, strName, true);
		if (jData != null) {
			model.fromJson(jData);
			Log.i("getCodeset", strName+": "+ model.toString());
		}	
		else {
			Log.e("getCodeset", "Failed to get " + strName);
			// Drops the empty model created above so callers get null instead of an unfilled
			// keycode set.
			model = null;
		}
		
		return model;
	}
	
	/**
	 * Returns null when the response does not report success; otherwise YytvObjResponse builds the
	 * object named objName as class clsName. T is chosen by the caller, so the cast at the call
	 * site must match clsName.
	 */
	public static <T> T getObject(String strSvcParam, List<NameValuePair> nameValuePair, String clsName, String objName, boolean isSecured) {
		YytvObjResponse jResp = getJsonResponse(strSvcParam, nameValuePair, isSecured);
		if(jResp == null || !jResp.isSucceeded()) {
			return null;
		}
		return jResp.<T>getObject(clsName, objName);		
	}
	
	/**
	 * Same success check as getObject, but asks YytvObjResponse for a list whose items are entries
	 * named listItemName built as strItemClass.
	 */
	public static <T> List<T> getObjList(String strSvcParam, List<NameValuePair> nameValuePair, String strItemClass, String listItemName, boolean isSecured) {
		YytvObjResponse jResp = getJsonResponse(strSvcParam, nameValuePair, isSecured);
		if(jResp == null || !jResp.isSucceeded()) {
			return null;
		}
		return jResp.<T>getObjList(strItemClass, listItemName);	
	}
	
	/**
	 * Same success check, but returns the raw JSON data object named objName so that the caller
	 * can parse it itself.
	 */
	public static JSONObject getJObject(String strSvcParam, List<NameValuePair> nameValuePair, String objName, boolean isSecured) {
		YytvObjResponse jResp = getJsonResponse(strSvcParam, nameValuePair, isSecured);
		if(jResp == null || !jResp.isSucceeded()) {
			return null;
		}
		return jResp.getJObjectData(objName);	
	}
	
	/**
	 * Every lookup issues a GET against base type 0. The body string, which is null after any
	 * failure in doHttpGet, is wrapped so that isSucceeded can decide whether callers use it.
	 */
	private static YytvObjResponse getJsonResponse(String strSvcParam, List<NameValuePair> nameValuePair, boolean isSecured) {
		
		String jsonStr = doHttpGet(0, strSvcParam, nameValuePair, isSecured);
		YytvObjResponse jResp = new YytvObjResponse(jsonStr);
		
		return jResp;
	}
	
	/**
	 * baseType must be 0 or 1, serviceUrl non-null and at least one parameter present; otherwise
	 * it returns null without any network call. It also returns null on a non-200 status and on
	 * any exception, so callers cannot tell these cases apart.
	 */
	public static String doHttpGet(int baseType, String serviceUrl, List<NameValuePair> nameValuePair, boolean isSecured) {
		if (baseType < 0 || baseType > 1) {
			return null;
		}
		
		if(serviceUrl == null) {
			return null;
		}
		if(nameValuePair == null || nameValuePair.size() == 0) {
			return null;
		}
		String result = null;
		DefaultHttpClient httpclient = null;
		
		int length = nameValuePair.size();
		String parameters = "";
		String name;
		String value, valueEnc;
		
		InputStream input;
		input = null;
		try {
			// Builds the query string with URL-encoded values and raw names. Example:
			// [("beginat","0"),("count","50")] gives "?beginat=0&count=50".
			for(int i = 0; i < length; i++) {
				name = nameValuePair.get(i).getName();
				value = nameValuePair.get(i).getValue();
				valueEnc = URLEncoder.encode(value, "UTF-8");
				
				if(i == 0) {
					parameters += "?";
				}
				parameters += name;
				parameters += "=";
				parameters += valueEnc;
				if(i != length -1){
					parameters += "&";
				}
			}
			
			// composeUrl supplies the base URL as bytes; serviceUrl and the query are appended
			// directly, with no separator added.
			String url = new String(new YytvNativeHelper().composeUrl(baseType), "UTF-8");
			Log.e("doHttpGet", url+serviceUrl+parameters);
			URI uri = new URI(url+serviceUrl+parameters);
			httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uri);
			// Allows 10 seconds to connect and 30 seconds between reads of the response.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 30000);
			HttpResponse response = httpclient.execute(httpGet);
			// Any status other than 200 leaves result null.
			if(response.getStatusLine().getStatusCode() == 200) {
				if (isSecured) {
					// Secured bodies are collected in full, rejected with null if their length is
					// odd, then passed to decrypt2, and the decrypted bytes are decoded as UTF-8.
					ArrayList<Byte> bbb = new ArrayList<Byte>();
					input = response.getEntity().getContent();
					byte b = (byte)input.read();
					while (b != -1) {
						bbb.add(b);
						b = (byte)input.read();
					}
					input.close();
					
					int count = bbb.size();
					if (count % 2 != 0) {
						Log.d("NrcServerStub", "return bytes len error.");
						return null;
					}
					byte[] barr = new byte[count];
					for (int i=0;i<count;i++) {
						barr[i] = bbb.get(i).byteValue();
					}
					
					Log.d("NrcServerStub", "before decrype string: "
							+ new String(barr, "UTF-8"));
					byte[] decode = new YytvNativeHelper().decrypt2(barr);
					result = new String(decode, "UTF-8");
					
					Log.d("NrcServerStub", "decrypt string result: " + result);
				}
				else {
					result = EntityUtils.toString(response.getEntity());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ee) {
				}
				input = null;
			}
			// Shutting down the connection manager releases this call's connections, since each
			// call builds a fresh client.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	/**
	 * Returns null or empty input unchanged. Otherwise it returns the zlib-format deflate output
	 * of content, or null if writing fails.
	 */
	public static byte[] compress(byte[] content) throws IOException {
		if ((content == null) || (content.length == 0)) {
			return content;
		}
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(byteOutput);
		try {
			dos.write(content);
			// Closing the deflater stream writes its final block; reading byteOutput before this
			// would give truncated data.
			dos.close();
			byteOutput.close();
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
		return byteOutput.toByteArray();
	}
	
	/**
	 * Posts jparams as a raw byte body, deflated when fZip is set. On status 200 it returns the
	 * reply as text, decrypted first when fSecured is set. It returns null for other statuses and
	 * for URI, encoding, protocol or I/O errors.
	 */
	private String doHttpPost(int baseType, String serviceUrl, JSONObject jparams, boolean fZip, boolean fSecured) {
		DefaultHttpClient httpclient = null;

		try {
			String url = new String(new YytvNativeHelper().composeUrl(baseType));
			URI uri = new URI(url+serviceUrl);
			httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uri);
			
			String jStr = jparams.toString();
			
			byte[] barr;
			if (fZip) {
				barr = compress(jStr.getBytes("UTF-8"));
			}
			else {
				barr = jStr.getBytes("UTF-8");
			}
			ByteArrayEntity entity = new ByteArrayEntity(barr);
			entity.setContentType("application/octet-stream");
			httpPost.setEntity(entity);
			
			// These headers are set on the request explicitly, in addition to the content type
			// given to the entity above.
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Accept-Charset", "utf-8");
			httpPost.setHeader("Content-type", "application/json;charset=UTF-8");
			httpPost.setHeader("Content-encoding", "gzip");
			httpPost.setHeader("Connection", "keep-alive");
			
			
			HttpResponse response = httpclient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == 200) {
			
				// The decrypted reply is decoded with the platform default charset, unlike
				// doHttpGet and doPost, which use UTF-8.
				if(fSecured) {
					byte[] barrRaw = EntityUtils.toByteArray(response.getEntity());
					
					byte[] barr1 = new YytvNativeHelper().decrypt2(barrRaw);
					String decrypt = new String(barr1);
					Log.i("doHttpGet", decrypt);
					return decrypt;
				} else {
					return EntityUtils.toString(response.getEntity());
				}	
			} 
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	
	/**
	 * Form-encoded POST with the same argument checks, timeouts, secured-body handling and
	 * null-on-failure results as doHttpGet, except that the parameters travel in the body instead
	 * of the query string.
	 */
	public static String doPost(int baseType, String serviceUrl, List<NameValuePair> params, boolean fSecured) {
		if (baseType < 0 || baseType > 1) {
			return null;
		}
		
		if(serviceUrl == null) {
			return null;
		}
		if(params == null || params.size() == 0) {
			return null;
		}
		String result = null;
		DefaultHttpClient httpclient = null;
		
		InputStream input;
		input = null;
		
		try {
			String url = new String(new YytvNativeHelper().composeUrl(baseType), "UTF-8");
			URI uri = new URI(url + serviceUrl);
			httpclient = new DefaultHttpClient();
			
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 30000);
			HttpPost httpPost = new HttpPost(uri);
			// Parameters are sent as an application/x-www-form-urlencoded body encoded in UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			HttpResponse response = httpclient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == 200) {
				if (fSecured) {
					ArrayList<Byte> bbb = new ArrayList<Byte>();
					input = response.getEntity().getContent();
					byte b = (byte)input.read();
					while (b != -1) {
						bbb.add(b);
						b = (byte)input.read();
					}
					input.close();
					
					int count = bbb.size();
					if (count % 2 != 0) {
						Log.d("NrcServerStub", "return bytes len error.");
						return null;
					}
					byte[] barr = new byte[count];
					for (int i=0;i<count;i++) {
						barr[i] = bbb.get(i).byteValue();
					}
					
					Log.d("NrcServerStub", "before decrype string: "
							+ new String(barr, "UTF-8"));
					byte[] decode = new YytvNativeHelper().decrypt2(barr);
					result = new String(decode, "UTF-8");
					
					Log.d("NrcServerStub", "decrypt string result: " + result);
				}
				else {
					result = EntityUtils.toString(response.getEntity());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ee) {
				}
				input = null;
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	/**
	 * Turns a reply string into a JSONObject. Null input returns null, and malformed JSON prints
	 * the stack trace and also yields null, so the pair and learn paths treat both cases as
	 * failure.
	 */
	private JSONObject getJsonObject(String strJson) {
		JSONObject jsonObject = null;
		if (strJson == null) {
			return null;
		}
		try {
	        jsonObject = new JSONObject(strJson); 
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return jsonObject;
	}
}
