package com.star.yytv.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts used in requests and on screen.
 */
public class yytvSysUtil {

	private static final String[] DAY_LABELS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Now as yyMMddHHmm, the datetime format of the server.
	 */
	public static String getSysDateTime() {
		return new SimpleDateFormat("yyMMddHHmm").format(new Date());
	}

	/**
	 * Today plus dayOffset days as yyyyMMdd, the date= value of the schedule queries.
	 */
	public static String getDateStr(int dayOffset) {
		return new SimpleDateFormat("yyyyMMdd").format(dayAfter(dayOffset).getTime());
	}

	public static String getDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * Day of the week of today plus dayOffset days: Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
	 */
	public static int getDayNum(int dayOffset) {
		return dayAfter(dayOffset).get(Calendar.DAY_OF_WEEK);
	}

	public static String getDayLabel(int dayNum) {
		return DAY_LABELS[dayNum - 1];
	}

	private static Calendar dayAfter(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return calendar;
	}
}
