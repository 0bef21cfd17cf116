/*
 * Holds the shared data of a programme: its id, names, description, counters for following,
 * watching and booking, vote totals, like and dislike counts and an image path. The JSON
 * constructor fills every field except type from string values, and after that the class is a
 * plain bean. ProgColumn extends it, and ProgBaseInfoJsonHelper sends parts of it back to the
 * server.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class ProgBaseInfo {
	private int id;
	private String name;
	private String abbrev;
	/**
	 * The JSON constructor does not read this field, so it stays 0 unless setType is called.
	 */
	private short type;

	private String description;
	private int num_following;

	private int num_watching;
	private int num_booking;
	private int num_votes;

	private int vote_score;
	private String profile_image_path;
	private int like;
	private int dislike;

	public ProgBaseInfo() {
	}

	/**
	 * Each key must exist and each counter must be a decimal integer string, so a num_votes of
	 * "12" becomes 12, while "12.5" or "abc" makes Integer.parseInt throw and no object is built.
	 */
	public ProgBaseInfo(JSONObject json) throws JSONException {
		this.id = Integer.parseInt(json.getString("id"));
		this.name = json.getString("name");
		this.abbrev = json.getString("abbrev");
		this.description = json.getString("description");
		this.num_following = Integer.parseInt(json
				.getString("num_following"));
		this.num_watching = Integer
				.parseInt(json.getString("num_watching"));
		this.num_booking = Integer.parseInt(json.getString("num_booking"));

		this.num_votes = Integer.parseInt(json.getString("num_votes"));
		// Parsed as an int, so the server must send the score as a whole number.
		this.vote_score = Integer.parseInt(json.getString("vote_score"));
		this.like = Integer.parseInt(json.getString("like"));
		this.dislike = Integer.parseInt(json.getString("dislike"));

		this.profile_image_path = json.getString("profile_image_path");
	}

	public int getLike()
	{
		return like;
	}

	public void setLike(int like)
	{
		this.like = like;
	}

	public int getDislike()
	{
		return dislike;
	}

	public void setDislike(int dislike)
	{
		this.dislike = dislike;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbbrev() {
		return abbrev;
	}

	public void setAbbrev(String abbrev) {
		this.abbrev = abbrev;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getProfile_image_path() {
		return profile_image_path;
	}

	public void setProfile_image_path(String profile_image_path) {
		this.profile_image_path = profile_image_path;
	}

	public int getNum_votes() {
		return num_votes;
	}

	public void setNum_votes(int num_votes) {
		this.num_votes = num_votes;
	}

	public int getVote_score() {
		return vote_score;
	}

	public void setVote_score(int vote_score) {
		this.vote_score = vote_score;
	}

	public int getNum_following() {
		return num_following;
	}

	public void setNum_following(int num_following) {
		this.num_following = num_following;
	}

	public int getNum_watching() {
		return num_watching;
	}

	public void setNum_watching(int num_watching) {
		this.num_watching = num_watching;
	}

	public int getNum_booking() {
		return num_booking;
	}

	public void setNum_booking(int num_booking) {
		this.num_booking = num_booking;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
