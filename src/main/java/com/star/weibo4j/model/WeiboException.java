package com.star.weibo4j.model;

/**
 * A failed microblog call: the server's error text, or the I/O or JSON fault that stopped the call.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(Exception cause) {
		super(cause.toString(), cause);
	}
}
