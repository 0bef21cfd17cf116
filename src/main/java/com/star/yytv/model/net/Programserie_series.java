/*
 * Plain bean joining a programserie_id to a series_id under its own id, with a free-text
 * description; ints start at 0, the description at null, and nothing validates them.
 */
package com.star.yytv.model.net;

public class Programserie_series {
	private int id;
	private int programserie_id;
	private int series_id;
	private String description;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProgramserie_id() {
		return programserie_id;
	}
	public void setProgramserie_id(int programserie_id) {
		this.programserie_id = programserie_id;
	}
	public int getSeries_id() {
		return series_id;
	}
	public void setSeries_id(int series_id) {
		this.series_id = series_id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
