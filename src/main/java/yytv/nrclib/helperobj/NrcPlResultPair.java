/*
 * Pairing result that adds a next-key name to the shared NrcPlResult fields; its PAIR constants
 * include a need-more-key code (401) beside the shared ones.
 */
package yytv.nrclib.helperobj;

import org.json.JSONObject;

import yytv.nrclib.helper.NrcUtility;

public class NrcPlResultPair extends NrcPlResult {
	
    public static final int PAIR_RESULT_DONE = 0;
    public static final int PAIR_RESULT_PROTO_TEMPLATE_NOT_FOUND = 200;
    public static final int PAIR_RESULT_PROTO_INSTANCE_NOT_FOUND = 300;
    public static final int PAIR_RESULT_CODESET_NOT_FOUND = 400;
    public static final int PAIR_RESULT_NEED_MORE_KEY = 401;
    public static final int PAIR_RESULT_INVALID_INPUT_PARAMETER = 500;
    public static final int PAIR_RESULT_UNKNOWN_ERROR = 10000;
	
	private String nextKey = null;
	
	public NrcPlResultPair() {
	}
	
	public NrcPlResultPair(int devType) {
		super(devType);
	}
	
	public String getNextKey() {
		return nextKey;
	}

	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}

	@Override
	public void fromJson(JSONObject jobj) {
		super._fromJson(jobj);
		
		// Read after _fromJson returns, so nextKey is set even when the keys or protocol sections
		// failed to parse.
		nextKey = NrcUtility.getStringFromJsonObj(jobj, "next_key");
	}
}
