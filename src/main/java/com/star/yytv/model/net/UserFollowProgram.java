/*
 * Mutable holder for one programme follow: the follow id, the user, and the programme's type, id
 * and name with a description, set field by field rather than parsed from JSON.
 */
package com.star.yytv.model.net;

/**
 * A user's follow of a program, a row of "UserFollowprograms".
 */
public class UserFollowProgram {
	private int id;
	private int user_id;
	private String user_name;
	private short program_type;
	private int program_id;
	private String program_name;
	private String description;

	public UserFollowProgram() {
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

	/**
	 * Takes a short, so an int value must be cast, for example setProgram_type((short) 1).
	 */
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

	public void setDescription(String description) {
		this.description = description;
	}
}
