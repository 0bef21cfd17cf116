/*
 * Plain holder for one user's account, address, property counts and profile fields, filled through
 * setters for the core fields and read through getters for the rest; equality and hashing both
 * rest on the id alone.
 */
package com.star.yytv.model.net;

/**
 * A YYTV user, a row of "users". Two users are equal when their ids are.
 */
public class TvUser {
	/**
	 * Starts at -1, so two users that were never given an id compare equal and both hash to -1.
	 */
	private int id = -1;
	private String nickname;
	private String password;
	private String email;
	private String truename;
	private String detailaddress;
	private short gender;
	private int property_gold;
	private int property_shilver;
	private int property_bronze;
	private int province_id;
	private String province;
	private int prefecture_id;
	private String prefecture;
	private String postcode;
	private String phone;
	private String resident_id;
	private String profile_path;
	private short type;
	private String description;

	public TvUser() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getDetailaddress() {
		return detailaddress;
	}

	public void setDetailaddress(String detailaddress) {
		this.detailaddress = detailaddress;
	}

	public short getGender() {
		return gender;
	}

	public void setGender(short gender) {
		this.gender = gender;
	}

	public int getProperty_gold() {
		return property_gold;
	}

	public int getProperty_shilver() {
		return property_shilver;
	}

	public int getProperty_bronze() {
		return property_bronze;
	}

	public int getProvince_id() {
		return province_id;
	}

	public String getProvince() {
		return province;
	}

	public int getPrefecture_id() {
		return prefecture_id;
	}

	public String getPrefecture() {
		return prefecture;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getPhone() {
		return phone;
	}

	public String getResident_id() {
		return resident_id;
	}

	public String getProfile_path() {
		return profile_path;
	}

	public short getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without a separate check; an
		// instance of a TvUser subclass also compares by id.
		return o instanceof TvUser && ((TvUser) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returns the id itself so that equal users hash alike, which HashSet and HashMap lookups
		// need; a user with id 1003 hashes to 1003.
		return id;
	}
}
