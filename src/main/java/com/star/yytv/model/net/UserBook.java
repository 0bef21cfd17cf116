/*
 * Holds one programme booking as plain fields, filled either from a server JSON object by the
 * second constructor or field by field through setters. The JSON constructor reads every value
 * with getString and parses the numeric ones from text, so a missing key or non-numeric text stops
 * construction. The two flags arrive as text and are stored as shorts 1 or 0.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class UserBook {

	private int id;
	private int user_id;
	private String user_name;
	/**
	 * Set to 1 only when the JSON text equals "true" ignoring case; any other text, including "1",
	 * gives 0.
	 */
	private short issingleten;
	/**
	 * Uses the same 1 or 0 rule as issingleten.
	 */
	private short onlyfirstplay;
	private short program_type;
	private int program_id;
	private String program_name;
	private int channel_id;
	private String channel_name;
	/**
	 * Parsed with Long.parseLong from the JSON text, both here and in the helper's JSONObject
	 * overload of toUserBooks.
	 */
	private long datetime;
	private int length;
	private String description;

	/**
	 * Leaves numbers at zero and strings null; the JSONObject overload of toUserBooks fills only
	 * some fields by setters, so the flags, length, channel_name and description keep these
	 * defaults there.
	 */
	public UserBook() {
	}

	/**
	 * Needs every key read below: a missing key throws JSONException, and non-numeric text throws
	 * NumberFormatException, which is unchecked and reaches the caller.
	 */
	public UserBook(JSONObject json) throws JSONException {
		this.id = Integer.parseInt(json.getString("id"));
		this.user_id = Integer.parseInt(json.getString("user_id"));
		this.user_name = json.getString("user_name");
		// For example "TRUE" gives 1, while "false" or "yes" give 0.
		if (json.getString("issingleten").equalsIgnoreCase("true")) {
			this.issingleten = Short.parseShort("1");
		} else {
			this.issingleten = Short.parseShort("0");
		}
		if (json.getString("onlyfirstplay").equalsIgnoreCase("true")) {
			this.onlyfirstplay = Short.parseShort("1");
		} else {
			this.onlyfirstplay = Short.parseShort("0");
		}
		this.program_type = Short.parseShort(json.getString("program_type"));
		this.program_id = Integer.parseInt(json.getString("program_id"));
		this.program_name = json.getString("program_name");
		this.channel_id = Integer.parseInt(json.getString("channel_id"));
		this.channel_name = json.getString("channel_name");
		this.datetime = Long.parseLong(json.getString("datetime"));
		this.length = Integer.parseInt(json.getString("length"));
		this.description = json.getString("description");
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

	public short getIssingleten() {
		return issingleten;
	}

	public void setIssingleten(short issingleten) {
		this.issingleten = issingleten;
	}

	public short getOnlyfirstplay() {
		return onlyfirstplay;
	}

	public void setOnlyfirstplay(short onlyfirstplay) {
		this.onlyfirstplay = onlyfirstplay;
	}

	public short getProgram_type() {
		return program_type;
	}

	public void setProgram_type(short program_type) {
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

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
