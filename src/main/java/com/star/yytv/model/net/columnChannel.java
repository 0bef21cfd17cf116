/*
 * Holds one row linking a column id to a channel id, with a timeslot string and a short type code.
 * It has only getters and setters, with no parsing or checks.
 */
package com.star.yytv.model.net;

/**
 * 频道栏目sudo id和phy id的映射
 *  
 */
public class columnChannel {
	private int id;

	private int column_id;

	private int channel_id;

	private String timeslot;

	private short type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getColumn_id() {
		return column_id;
	}

	public void setColumn_id(int column_id) {
		this.column_id = column_id;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getTimeslot() {
		return timeslot;
	}

	public void setTimeslot(String timeslot) {
		this.timeslot = timeslot;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

}
