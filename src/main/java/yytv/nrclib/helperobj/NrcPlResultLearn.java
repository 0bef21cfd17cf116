/*
 * Learn result that adds nothing to NrcPlResult: fromJson runs only the shared _fromJson parse,
 * and its LEARN constants add a partial-done code (1) beside values matching the shared codes.
 */
package yytv.nrclib.helperobj;

import org.json.JSONObject;

public class NrcPlResultLearn extends NrcPlResult {
	
	public static final int LEARN_REAULT_ALL_DONE	= 0;
	public static final int LEARN_REAULT_PARTIAL_DONE = 1;
	public static final int LEARN_REAULT_PROTO_TEMPLATE_NOTFOUND	= 200;
	public static final int LEARN_REAULT_INVALID_REQUEST = 500;
	public static final int LEARN_REAULT_UNKNOWN_ERROR	= 10000;
	
	
	
	public NrcPlResultLearn() {
		
	}
	
	public NrcPlResultLearn(int devType) {
		super(devType);
	}	

	@Override
	public void fromJson(JSONObject jobj) {
		super._fromJson(jobj);
		
	}
}
