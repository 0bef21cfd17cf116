package com.star.weibo4j.org.json;

/**
 * Thrown for malformed JSON text and for a value of the wrong type.
 */
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
