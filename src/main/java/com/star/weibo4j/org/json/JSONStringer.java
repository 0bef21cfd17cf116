/*
 * Builds JSON text in memory by pointing the inherited writer at a StringWriter.
 */
package com.star.weibo4j.org.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {

	public JSONStringer() {
		super(new StringWriter());
	}

	@Override
	public String toString() {
		// Returns the accumulated text only once the inherited mode is 'd'; in any other mode it
		// returns null.
		return mode == 'd' ? writer.toString() : null;
	}
}
