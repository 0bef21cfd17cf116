package com.star.weibo4j.org.json;

/**
 * Reads JSON text into JSONObject, JSONArray, String, Boolean, JSONObject.NULL or a number:
 * Integer for a whole number that fits in 32 bits, Long for a larger one, Double otherwise.
 */
public class JSONTokener {

	private final String text;
	private int pos = 0;

	public JSONTokener(String s) {
		this.text = s;
	}

	/**
	 * Skips whitespace and returns the next char, or 0 at the end. pos always moves past it.
	 */
	private char nextClean() {
		while (pos < text.length() && text.charAt(pos) <= ' ') {
			pos++;
		}
		char c = pos < text.length() ? text.charAt(pos) : 0;
		pos++;
		return c;
	}

	private JSONException syntaxError(String message) {
		return new JSONException(message + " at character " + pos);
	}

	public Object nextValue() throws JSONException {
		char c = nextClean();
		if (c == '"') {
			return nextString();
		}
		if (c == '{') {
			JSONObject o = new JSONObject();
			c = nextClean();
			if (c == '}') {
				return o;
			}
			while (true) {
				if (c != '"') {
					throw syntaxError("Expected a key");
				}
				String key = nextString();
				if (nextClean() != ':') {
					throw syntaxError("Expected ':' after a key");
				}
				o.put(key, nextValue());
				c = nextClean();
				if (c == '}') {
					return o;
				}
				if (c != ',') {
					throw syntaxError("Expected ',' or '}'");
				}
				c = nextClean();
			}
		}
		if (c == '[') {
			JSONArray a = new JSONArray();
			if (nextClean() == ']') {
				return a;
			}
			pos--;
			while (true) {
				a.put(nextValue());
				c = nextClean();
				if (c == ']') {
					return a;
				}
				if (c != ',') {
					throw syntaxError("Expected ',' or ']'");
				}
			}
		}
		// true, false, null or a number
		int start = pos - 1;
		while (pos < text.length() && ",:]}[{\" \t\r\n".indexOf(text.charAt(pos)) < 0) {
			pos++;
		}
		String s = start < text.length() ? text.substring(start, pos) : "";
		if (s.equals("true")) {
			return Boolean.TRUE;
		}
		if (s.equals("false")) {
			return Boolean.FALSE;
		}
		if (s.equals("null")) {
			return JSONObject.NULL;
		}
		if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			try {
				long l = Long.parseLong(s);
				if (l == (int) l) {
					return Integer.valueOf((int) l);
				}
				return Long.valueOf(l);
			} catch (NumberFormatException e) {
				// too long for a Long: read it as a Double below
			}
		}
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			throw syntaxError("Unexpected value '" + s + "'");
		}
	}

	/**
	 * Reads a string whose opening quote is already consumed.
	 */
	private String nextString() throws JSONException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length()) {
				throw syntaxError("Unterminated string");
			}
			char c = text.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = pos < text.length() ? text.charAt(pos++) : 0;
			switch (c) {
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'u':
				try {
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (RuntimeException e) {
					throw syntaxError("Bad \\u escape");
				}
				pos += 4;
				break;
			case '"':
			case '\\':
			case '/':
				sb.append(c);
				break;
			default:
				throw syntaxError("Bad escape");
			}
		}
	}
}
