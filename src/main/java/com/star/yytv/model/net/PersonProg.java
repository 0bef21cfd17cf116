/*
 * Records one link between a person and a programme, with the role held in it, and can be built
 * straight from a JSON record whose values all arrive as strings. Apart from the JSON constructor
 * it is a plain bean, and it is Serializable so Java serialization can write it.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.Serializable;

public class PersonProg implements Serializable
{
	public final static int LEADING_ROLE = 1;
	public final static int SUPPORTOR_ROLE = 2;
	public final static int DIRECTOR_ROLE = 3;
	private int id;
	private int person_id;
	private int prog_id;
	private short prog_type;
	private short role_type;
	private String role_name;

	public PersonProg(){}

	/**
	 * Every key must be present, numeric values are parsed from strings, and prog_type and
	 * role_type go through Short.parseShort, so non-numeric text or numbers outside -32768 to
	 * 32767 throw NumberFormatException.
	 */
	public PersonProg(JSONObject json) throws JSONException
	{
		this.id = Integer.parseInt(json.getString("id"));
		this.person_id = Integer.parseInt(json.getString("person_id"));
		this.prog_id = Integer.parseInt(json.getString("prog_id"));
		this.prog_type = Short.parseShort(json.getString("prog_type"));
		this.role_type = Short.parseShort(json.getString("role_type"));
		this.role_name = json.getString("role_name");
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getPerson_id()
	{
		return person_id;
	}

	public void setPerson_id(int person_id)
	{
		this.person_id = person_id;
	}

	public int getProg_id()
	{
		return prog_id;
	}

	public void setProg_id(int prog_id)
	{
		this.prog_id = prog_id;
	}

	public short getProg_type()
	{
		return prog_type;
	}

	public void setProg_type(short prog_type)
	{
		this.prog_type = prog_type;
	}

	public short getRole_type()
	{
		return role_type;
	}

	public void setRole_type(short role_type)
	{
		this.role_type = role_type;
	}

	public String getRole_name()
	{
		return role_name;
	}

	public void setRole_name(String role_name)
	{
		this.role_name = role_name;
	}

}
