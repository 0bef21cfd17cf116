/*
 * Channel category record plus a process-wide list of all categories, fetched once from
 * NrcServerStub and cached in a static field; the Context argument is not used. If the fetch
 * returns null, the next call fetches again.
 */
package yytv.nrclib.helperobj;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

import yytv.nrclib.helper.NrcServerStub;

public class NrcChannelCategory extends NrcBaseObjWithNameId {
	public static final String TBLNAME = "ChannelCategory";
	private static List<NrcChannelCategory> allCategories = null;

	public NrcChannelCategory(){
		super();
	}
	
	public NrcChannelCategory(long id, String name){
		super(id, name);
	}

	public String getTableName(){
		return TBLNAME;
	}
	
	public void fromJson(JSONObject jObj) {
		if (jObj != null) {
			super.fromJson(jObj);
		}
	}
	
	public static List<NrcChannelCategory> getAllCategories(Context ctx) {
		if (allCategories == null) {
			NrcServerStub nss = NrcServerStub.getInstance();
			allCategories = nss.getChannelCategories();
		}
		return allCategories;
	}
}
