/*
 * Represents one user comment on a programme, built from a JSON record whose values arrive as
 * strings. getProgComments turns an array of such records into a list, and getUserById looks up
 * the commenter's microblog profile on first use and keeps it in the user field. Two comments are
 * equal when their ids match.
 */
package com.star.yytv.model.net;

import com.star.weibo.Sina;
import com.star.weibo4j.model.User;
import com.star.weibo4j.model.WeiboException;
import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.dao.UserMicroblogDao;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgComment implements Serializable {

	private long id;
	private long user_id;
	private String nickname;
	/**
	 * Filled on demand by getUserById and kept for later calls, and null until then.
	 */
	private User user = null;
	private long program_id;
	private short program_type;
	private long datatime;
	private String program_name;
	private String comment;

	public ProgComment() {

	}

	public ProgComment(JSONObject json) throws JSONException {
		this.id = Long.parseLong(json.getString("id"));

		// Parsed with Integer.parseInt, so the value must fit in an int even though the field is a
		// long, and getUserById narrows it back to int.
		this.user_id = Integer.parseInt(json.getString("user_id"));

		this.nickname = json.getString("nickname");

		this.program_id = Long.parseLong(json.getString("program_id"));

		this.program_type = Short.parseShort(json.getString("program_type"));

		// Read from the key comment_time, not datatime.
		this.datatime = Long.parseLong(json.getString("comment_time"));

		
		
		this.program_name = json.getString("program_name");

		this.comment = json.getString("comment");

	}

	public long getDatatime() {
		return datatime;
	}

	public void setDatatime(long datatime) {
		this.datatime = datatime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getProgram_id() {
		return program_id;
	}

	public void setProgram_id(long program_id) {
		this.program_id = program_id;
	}

	public short getProgram_type() {
		return program_type;
	}

	public void setProgram_type(short program_type) {
		this.program_type = program_type;
	}

	public String getProgram_name() {
		return program_name;
	}

	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public User getUserById() {
		// Queries only when a token is ready and no profile is cached, and if the lookup throws,
		// user stays null so the next call tries again, while without a token the cached value,
		// possibly null, is returned.
		if (OAuthInfoManager.getInstance().tokenIsReady() && user == null) {
			try {
				UserMicroblogDao userdao = new UserMicroblogDao();
				UserMicroblog userMicroblog = userdao
						.getWeibo((int) this.user_id);
				// Uses the account id that UserMicroblogDao has stored for this user, and when
				// none is stored, looks the user up by nickname.
				if (userMicroblog != null)
					user = Sina.getInstance().getWeibo()
							.showUser(userMicroblog.getAccount_id_str());
				else
					user = Sina.getInstance().getWeibo()
							.showUserByName(this.nickname);
			} catch (WeiboException e) {
				user = null;
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * Converts every element of ja with no count limit and does not read this instance's fields,
	 * and one malformed element throws so no list is returned.
	 */
	public ArrayList<ProgComment> getProgComments(JSONArray ja)
			throws JSONException {
		ArrayList<ProgComment> list = new ArrayList<ProgComment>();
		for (int i = 0; i < ja.length(); i++) {
			ProgComment progComment = new ProgComment(ja.getJSONObject(i));
			list.add(progComment);
		}
		return list;
	}

	@Override
	public int hashCode() {
		// A constant hash still gives equal objects, which share an id, the same hash, as equals
		// requires.
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof ProgComment))
			return false;
		ProgComment progComment = (ProgComment) obj;
		// Two comments with the same id are equal whatever their text or author.
		return (this.getId() == progComment.getId());
	}

}
