/*
 * Base for records: _getLength returns 0 so subclasses add their own sizes to it, and the JSON
 * hooks do nothing unless overridden.
 */
package yytv.nrclib.helperobj;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class NrcBaseObj {
	
	public NrcBaseObj () {
		
	}
	
	public int _getLength() {
		return 0;
	}
	
	public abstract String getTableName();
	
	public void fromJson(JSONObject jObj){
		
	}
	
	public void toJson(List<NameValuePair> params){
		
	}
}
