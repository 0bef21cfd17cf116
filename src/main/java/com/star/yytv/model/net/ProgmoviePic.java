/*
 * Plain bean for one movie picture record: its own id, the progmovie_id it belongs to, a
 * description, a recommendation count and two paths. Ints start at 0 and strings at null, and
 * setters store whatever they are given.
 */
package com.star.yytv.model.net;

public class ProgmoviePic {
	private int id;
	/**
	 * Links the picture to a movie only by id; nothing here checks that the movie exists.
	 */
	private int progmovie_id;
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
	public int getProgmovie_id() {
		return progmovie_id;
	}
	public void setProgmovie_id(int progmovie_id) {
		this.progmovie_id = progmovie_id;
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
