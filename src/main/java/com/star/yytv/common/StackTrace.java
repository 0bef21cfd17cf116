package com.star.yytv.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of an exception's stack trace, causes included, for the log.
 */
public class StackTrace {

	public static String getExTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
