/*
 * Holds one record of a user watching a program, built empty for setters or parsed from a server
 * JSON object.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class UserWatchProgram {
	private int id;//ID 
	private int user_id;
	private String user_name;
	private long datetime;
	private int stayminutes;
	private int program_type;
	private int program_id;
	private String program_name;
	private int channel_id;
	
	public UserWatchProgram() {
	}
	
	/**
	 * All nine fields are read as text and converted with the matching parse method; any exception
	 * from reading or parsing aborts construction, so the caller gets no partly filled object.
	 */
	public UserWatchProgram(JSONObject jobj)throws JSONException {
		this.id = Integer.parseInt(jobj.getString("id"));
		this.user_id = Integer.parseInt(jobj.getString("user_id"));
		this.user_name = jobj.getString("user_name");
		// Short.parseShort limits program_type to -32768..32767 before it widens to the int field,
		// so "40000" throws NumberFormatException even though an int could hold it.
		this.program_type = Short.parseShort(jobj.getString("program_type"));
		this.program_id = Integer.parseInt(jobj.getString("program_id"));
		this.program_name = jobj.getString("program_name");
		this.datetime = Long.parseLong(jobj.getString("datetime"));
		this.stayminutes = Integer.parseInt(jobj.getString("stayminutes"));
		this.channel_id = Integer.parseInt(jobj.getString("channel_id"));
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public int getStayminutes() {
		return stayminutes;
	}

	public void setStayminutes(int stayminutes) {
		this.stayminutes = stayminutes;
	}

	public int getProgram_type() {
		return program_type;
	}

	public void setProgram_type(int program_type) {
		this.program_type = program_type;
	}

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public String getProgram_name() {
		return program_name;
	}

	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}
	
	
}
