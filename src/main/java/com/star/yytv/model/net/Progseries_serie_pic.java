/*
 * Plain bean for a picture tied to two ids, progseries_id and progseriesserie_id, plus a
 * description, a recommendation count and two paths. Ints start at 0 and strings at null, and
 * setters store values unchecked.
 */
package com.star.yytv.model.net;

public class Progseries_serie_pic {
	private int id;
	private int progseries_id;
	/**
	 * Held apart from progseries_id; setting one never changes the other.
	 */
	private int progseriesserie_id;
	private String description;
	private int num_recommendation;
	private String path;
	private String path_small;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProgseries_id() {
		return progseries_id;
	}
	public void setProgseries_id(int progseries_id) {
		this.progseries_id = progseries_id;
	}
	public int getProgseriesserie_id() {
		return progseriesserie_id;
	}
	public void setProgseriesserie_id(int progseriesserie_id) {
		this.progseriesserie_id = progseriesserie_id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getNum_recommendation() {
		return num_recommendation;
	}
	public void setNum_recommendation(int num_recommendation) {
		this.num_recommendation = num_recommendation;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPath_small() {
		return path_small;
	}
	public void setPath_small(String path_small) {
		this.path_small = path_small;
	}
}
