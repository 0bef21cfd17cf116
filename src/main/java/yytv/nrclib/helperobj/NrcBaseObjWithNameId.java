/*
 * Adds an id, a name and a guid to the base record, loadable from the JSON keys "id", "name" and
 * "guid"; the shown subclasses call this fromJson through super before reading their own keys.
 */
package yytv.nrclib.helperobj;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NrcBaseObjWithNameId extends NrcBaseObj {
	public static final String col_id = "id";
	public static final String col_name = "name";
	public static final String col_guid = "guid";
	protected long id = 0;
	protected String name = null;
	protected String guid = null;
	
	public NrcBaseObjWithNameId(){
		super();
	}
	
	public NrcBaseObjWithNameId(long id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public  void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections do not use it. It needs the
	 * argument's id to be nonzero and its name non-null, so two records with id 0 never match.
	 */
	public boolean equals(NrcBaseObjWithNameId obj){
		return (obj!=null && obj.getId()!=0 && obj.getName()!=null && obj.getId()==this.id && obj.getName().equals(this.name));
	}
	
	public void fromJson(JSONObject jObj) {
		if (jObj != null) {
			super.fromJson(jObj);
			// Each key has its own try, so a malformed value leaves only that field unchanged;
			// absent keys also keep their current values.
			try {
				if (jObj.has(col_id))
					this.id = jObj.getLong(col_id);
			} catch (JSONException e){
				
			}
			try {
				if (jObj.has(col_name))
					this.name = jObj.getString(col_name);
			} catch (JSONException e){
				
			}
			
			try {
				if (jObj.has(col_guid))
					this.guid = jObj.getString(col_guid);
			} catch (JSONException e){
				
			}
		}
	}
	
	/**
	 * For example, id 5 and name "TV" give "5: TV".
	 */
	public String toString() {
		return id + ": " + name; 
	}
}
