package com.star.weibo4j.model;

/**
 * A failed microblog call: the server's error text (with its HTTP status), or the I/O or JSON
 * fault that stopped the call.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
	private int statusCode = -1;

	public WeiboException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public WeiboException(Exception cause) {
		super(cause.toString(), cause);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
