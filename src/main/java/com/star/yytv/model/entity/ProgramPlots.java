/*
 * Groups a schedule entry with a plot count and an optional image path; when serialized, it writes
 * out the Schedule it holds along with it.
 */
package com.star.yytv.model.entity;

import com.star.yytv.model.net.Schedule;

import java.io.Serializable;

public class ProgramPlots implements Serializable {
	private Schedule schedule;
	private int plotNum;
	
	/**
	 * Not set by the constructor, so it stays null until setImagePath is called.
	 */
	private String imagePath;
	
	public ProgramPlots(Schedule schedule, int plotNum) {
		super();
		this.schedule = schedule;
		this.plotNum = plotNum;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public int getPlotNum() {
		return plotNum;
	}

	public void setPlotNum(int plotNum) {
		this.plotNum = plotNum;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
