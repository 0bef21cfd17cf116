package com.star.weibo4j.org.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object with lenient reads: get gives null for a missing key, getString gives "" for a
 * missing key and the text of any other value. JSON null is kept as NULL.
 */
public class JSONObject {

	/**
	 * The value of a JSON null; its text is "null".
	 */
	public static final Object NULL = new Object() {
		@Override
		public String toString() {
			return "null";
		}
	};

	private Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	public JSONObject(String source) throws JSONException {
		Object value = new JSONTokener(source).nextValue();
		if (!(value instanceof JSONObject)) {
			throw new JSONException("A JSONObject text must begin with '{'");
		}
		this.map = ((JSONObject) value).map;
	}

	/**
	 * Returns the value, or null when the key is missing.
	 */
	public Object get(String key) {
		return map.get(key);
	}

	public String getString(String key) throws JSONException {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * A number gives its int value, a string is parsed as an int.
	 */
	public int getInt(String key) throws JSONException {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new JSONException("JSONObject[" + key + "] is not an int.");
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object value = map.get(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		throw new JSONException("JSONObject[" + key + "] is not a JSONObject.");
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object value = map.get(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		throw new JSONException("JSONObject[" + key + "] is not a JSONArray.");
	}

	/**
	 * Stores the value under the key; a null value removes the key.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null) {
			throw new JSONException("Null key.");
		}
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			sb.append(quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
			if (it.hasNext()) {
				sb.append(',');
			}
		}
		return sb.append('}').toString();
	}

	/**
	 * JSON text of a value: strings and other objects quoted, numbers, booleans, null and nested
	 * objects and arrays as they are.
	 */
	static String valueToString(Object value) {
		if (value instanceof Number || value instanceof Boolean || value == NULL
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		}
		return quote(value.toString());
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < ' ') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}
}
