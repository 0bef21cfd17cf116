/*
 * Keeps JSON values in insertion order and writes them back as JSON text; parsing is left to
 * JSONTokener, and each element is rendered by JSONObject.valueToString.
 */
package com.star.weibo4j.org.json;

import java.util.ArrayList;

/**
 * An ordered list of JSON values.
 */
public class JSONArray {

	private final ArrayList<Object> list = new ArrayList<Object>();

	public JSONArray() {
	}

	public JSONArray(String source) throws JSONException {
		Object value = new JSONTokener(source).nextValue();
		if (!(value instanceof JSONArray)) {
			throw new JSONException("A JSONArray text must begin with '['");
		}
		// The tokener builds its own array, so its elements are copied into this one's list.
		list.addAll(((JSONArray) value).list);
	}

	public int length() {
		return list.size();
	}

	public Object get(int index) throws JSONException {
		// Bounds are checked here so that a bad index throws JSONException rather than
		// IndexOutOfBoundsException.
		if (index < 0 || index >= list.size()) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return list.get(index);
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object value = get(index);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	public JSONArray put(Object value) {
		list.add(value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			// A comma goes before every element but the first, e.g. [1,"a"].
			if (i > 0) {
				sb.append(',');
			}
			sb.append(JSONObject.valueToString(list.get(i)));
		}
		return sb.append(']').toString();
	}
}
