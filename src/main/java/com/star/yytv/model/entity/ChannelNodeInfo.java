/*
 * Extends a channel with two schedule entries, a current and a next programme; the class only
 * stores them, so whoever fills it decides which entries they are.
 */
package com.star.yytv.model.entity;

import com.star.yytv.model.net.Channel;
import com.star.yytv.model.net.Schedule;

public class ChannelNodeInfo extends Channel {

	/**
	 * 当前时间点之前的最新一条节目
	 */
	private Schedule curSchedule;

	/**
	 * 当前时间点之后的下一条节目
	 */
	private Schedule nextSchedule;

	public Schedule getCurSchedule() {
		return curSchedule;
	}

	public void setCurSchedule(Schedule curSchedule) {
		this.curSchedule = curSchedule;
	}

	public Schedule getNextSchedule() {
		return nextSchedule;
	}

	public void setNextSchedule(Schedule nextSchedule) {
		this.nextSchedule = nextSchedule;
	}

}
