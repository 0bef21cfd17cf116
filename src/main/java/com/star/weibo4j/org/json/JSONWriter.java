package com.star.weibo4j.org.json;

import java.io.Writer;

/**
 * Base of JSONStringer: the target writer and the writing mode ('i' initial, 'd' done).
 */
public class JSONWriter {

	protected char mode;

	protected Writer writer;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
