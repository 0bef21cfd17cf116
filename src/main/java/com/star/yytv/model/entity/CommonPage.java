/*
 * Holds a start id and a page size for a paged request; the no-argument constructor keeps the
 * defaults of 0 and 20.
 */
package com.star.yytv.model.entity;

public class CommonPage {
	private int beginId = 0;
	private int count = 20;
	
	public CommonPage() {
	}
	
	public CommonPage(int beginId, int count) {
		this.beginId = beginId;
		this.count = count;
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
	
}
