package com.norvivia.spinner.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the service: "/Date(ms[+-hhmm])/" values and UTC times.
 */
public class DateFormatUtils {

	/**
	 * @param offsetDate the text between the parentheses of "/Date(1300000000000-0500)/": milliseconds
	 *            since 1970 (UTC), optionally followed by the sender's zone offset, which does not
	 *            change the instant
	 */
	public static Date parseOffsetDate(String offsetDate) {
		int end = offsetDate.length();
		for (int i = 1; i < offsetDate.length(); i++) {
			char c = offsetDate.charAt(i);
			if (c == '+' || c == '-') {
				end = i;
				break;
			}
		}
		return new Date(Long.parseLong(offsetDate.substring(0, end)));
	}

	/**
	 * Returns the date whose local fields show the UTC time of the given date.
	 */
	public static Date getUTCDate(Date date) {
		long time = date.getTime();
		return new Date(time - TimeZone.getDefault().getOffset(time));
	}

	/**
	 * The last connection date for the shopping list calls: "yyyy-MM-dd HH:mm:ss" in UTC.
	 */
	public static String getUTCShoppingListLastConnectionDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
