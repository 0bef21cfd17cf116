package com.star.yytv.model.db;

import java.io.Serializable;

/**
 * One row of the channelinfo table (see ControllerChannelInfoColumn). chhid, chdid and chlid are
 * the hundreds, tens and units digits of the channel number sent to the remote control box.
 */
public class ControllerChannelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String name_s;
	private String type;
	private String url;
	private long chnumber;
	private long chhid;
	private long chdid;
	private long chlid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_s() {
		return name_s;
	}

	public void setName_s(String name_s) {
		this.name_s = name_s;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setChnumber(long chnumber) {
		this.chnumber = chnumber;
	}

	public long getChhid() {
		return chhid;
	}

	public void setChhid(long chhid) {
		this.chhid = chhid;
	}

	public long getChdid() {
		return chdid;
	}

	public void setChdid(long chdid) {
		this.chdid = chdid;
	}

	public long getChlid() {
		return chlid;
	}

	public void setChlid(long chlid) {
		this.chlid = chlid;
	}

}
