/*
 * Prepares microblog text for display: colours @names and #topics# in a span, and formats dates.
 */
package com.star.weibo.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Display helpers for microblog text.
 */
public class TextUtil {
	/**
	 * A name is @ then ASCII word characters, CJK ideographs or hyphens; a topic is # text # with
	 * no # inside, so "#a#b#" matches only "#a#".
	 */
	private static final Pattern NAME_OR_TOPIC = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+|#[^#]+#");

	/** Colours @names and #topics#. */
	public static SpannableString formatContent(String text, Context context) {
		SpannableString span = new SpannableString(text);
		Matcher m = NAME_OR_TOPIC.matcher(text);
		while (m.find()) {
			span.setSpan(new ForegroundColorSpan(0xFF2266BB), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** "MM-dd HH:mm", or "" without a date. */
	public static String formatTime(Date date) {
		// Formats in the default time zone and locale.
		return date == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
}
