package com.star.weibo;

/**
 * Three-step view setup that screens and list views call on themselves, in this order: find the
 * views, fill them, then attach the listeners.
 */
public interface InitViews {
	public void getViews();

	public void setViews();

	public void setListeners();
}
