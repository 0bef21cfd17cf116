/*
 * Holds one user activity record: its id, the user id, a datetime, an activity type and activity
 * id, a description, and the property_change and property_after numbers. An instance is built
 * either empty for setter use or filled from a JSON object.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class User_activity {

    private int id;

    private int user_id;    

    /**
     * Kept as long, unlike the int fields, so values past int range fit.
     */
    private long datetime;

    /**
     * Filled through Short.parseShort, so text outside -32768 to 32767 throws when read from JSON.
     */
    private short activity_type;

    private String description;

    private int property_change;

    private int property_after;
    
    private int activity_id;

    public User_activity() {

    }

    /**
     * Reads every field with getString and parses the text to the field's type. A missing key
     * throws JSONException, and non-numeric text throws NumberFormatException, so no half-filled
     * object is returned.
     */
    public User_activity(JSONObject jsonJsonObject) throws JSONException {
        id = Integer.parseInt(jsonJsonObject.getString("id"));
        user_id = Integer.parseInt(jsonJsonObject.getString("user_id"));
        datetime = Long.parseLong(jsonJsonObject.getString("datetime"));
        activity_type = Short.parseShort(jsonJsonObject.getString("activity_type"));
        description = jsonJsonObject.getString("description");
        property_change = Integer.parseInt(jsonJsonObject.getString("property_change"));
        property_after = Integer.parseInt(jsonJsonObject.getString("property_after"));
        activity_id = Integer.parseInt(jsonJsonObject.getString("activity_id"));

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProperty_change() {
        return property_change;
    }

    public void setProperty_change(int property_change) {
        this.property_change = property_change;
    }

    public int getProperty_after() {
        return property_after;
    }

    public void setProperty_after(int property_after) {
        this.property_after = property_after;
    }

    public short getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(short activity_type) {
        this.activity_type = activity_type;
    }

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}


}
