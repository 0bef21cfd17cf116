/*
 * Callbacks from the list proxies to switch views and show brief popup messages.
 */
package com.star.weibo;

public interface RefreshViews {
	public void refreshView(Object obj);
	public void showPopupWindow(String info);
	public void hidePopupWindow();
}
