/*
 * Describes one entry within a ProgramPlots group, keeping a back reference to that group plus a
 * serie id, a description, two path strings, a review URL and a clicked flag. Being Serializable,
 * it writes out the referenced ProgramPlots along with itself.
 */
package com.star.yytv.model.entity;

import java.io.Serializable;

public class ProgramPlotOne implements Serializable{
	private ProgramPlots plots;
	private int serieId;
	private String description;
	private String path;
	private String pathSmall;
	private String reviewUrl;
	/**
	 * Starts false; setClicked is the only code in this class that changes it.
	 */
	private boolean isClicked;
	
	
	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	/**
	 * The owning group is the only value needed up front; every other field keeps its default (0,
	 * null or false) until a setter fills it.
	 */
	public ProgramPlotOne(ProgramPlots plots) {
		super();
		this.plots = plots;
	}
	
	public ProgramPlots getPlots() {
		return plots;
	}
	public void setPlots(ProgramPlots plots) {
		this.plots = plots;
	}
	public int getSerieId() {
		return serieId;
	}
	public void setSerieId(int serieId) {
		this.serieId = serieId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPathSmall() {
		return pathSmall;
	}
	public void setPathSmall(String pathSmall) {
		this.pathSmall = pathSmall;
	}
	public String getReviewUrl() {
		return reviewUrl;
	}
	public void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}
}
