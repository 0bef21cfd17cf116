/*
 * Serializable data holder for one scheduled broadcast: channel details, program details, timing
 * values and a few flags. ScheduleJsonHelper fills the id, program, channel id and time fields
 * from server JSON, and ProgramPlotsJsonHelper overwrites program_name. Fields are private, so
 * every value arrives through its setter.
 */
package com.star.yytv.model.net;

import java.io.Serializable;

public class Schedule implements Serializable{
	/**
	 * Program kind codes 1 to 3; program_type is a short, so these int values compare with it
	 * after widening.
	 */
	public static final int PROGRAM_MOVIE = 0x01;
	public static final int PROGRAM_TVSERIES = 0x02;
	public static final int PROGRAM_COLUMN = 0x03;
	
	private int id;
	
	private int channel_id;
	private String channel_name;
	private String channel_name_short;
	/**
	 * ScheduleJsonHelper never fills channel_name, channel_name_short or channel_type; they stay
	 * null or 0 unless a caller sets them.
	 */
	private short channel_type;
	
	
	private String program_name;
	private short program_type;
	private String program_post;
	private int    program_id;
	
	/**
	 * Independent of id; neither setter touches the other.
	 */
	private int    watchId;
	
	/**
	 * date, time and datetime are parsed from JSON strings with Long.parseLong; toSchedule and
	 * toPlayingSchedules fill only datetime, leaving the other two at 0.
	 */
	private long date;
	private long time;
	private long datetime;
	
	/**
	 * length and isfirstplay start at 0 and ScheduleJsonHelper does not fill them.
	 */
	private int length;
	private short isfirstplay;
	public int getWatchId() {
		return watchId;
	}
	public void setWatchId(int watchId) {
		this.watchId = watchId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getChannel_name_short() {
		return channel_name_short;
	}
	public void setChannel_name_short(String channel_name_short) {
		this.channel_name_short = channel_name_short;
	}
	public short getChannel_type() {
		return channel_type;
	}
	public void setChannel_type(short channel_type) {
		this.channel_type = channel_type;
	}
	public String getProgram_name() {
		return program_name;
	}
	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}
	public short getProgram_type() {
		return program_type;
	}
	public void setProgram_type(short program_type) {
		this.program_type = program_type;
	}
	public String getProgram_post() {
		return program_post;
	}
	public void setProgram_post(String program_post) {
		this.program_post = program_post;
	}
	public int getProgram_id() {
		return program_id;
	}
	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}
	
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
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
	public short getIsfirstplay() {
		return isfirstplay;
	}
	public void setIsfirstplay(short isfirstplay) {
		this.isfirstplay = isfirstplay;
	}
	
	
}
