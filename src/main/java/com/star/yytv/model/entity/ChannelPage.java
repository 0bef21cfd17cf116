/*
 * Holds paging parameters for a channel query: a start id, a page size, a type and a prId, set
 * through the constructor or the setters.
 */
package com.star.yytv.model.entity;

public class ChannelPage {
	private int beginId = 0;
	private int count = 10;
	private int type = 1;
	/**
	 * Stays -1 unless setPrId is called, because the constructor does not take it.
	 */
	private int prId = -1;
	
	
	public ChannelPage(int beginId, int count, int type) {
		this.beginId = beginId;
		this.count = count;
		this.type = type;
	}
	
	public int getPrId() {
		return prId;
	}
	public void setPrId(int localeId) {
		this.prId = localeId;
	}
	
	public int getBeginId() {
		return beginId;
	}
	public void setBeginId(int beginId) {
		this.beginId = beginId;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
