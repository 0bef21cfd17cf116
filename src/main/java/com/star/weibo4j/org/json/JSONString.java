/*
 * Declares a single method for objects that render themselves as JSON text.
 */
package com.star.weibo4j.org.json;

public interface JSONString {

	public String toJSONString();
}
