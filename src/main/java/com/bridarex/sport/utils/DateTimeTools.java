/*
 * Converts between Date and fixed-pattern strings and works out durations. Each call builds its
 * own SimpleDateFormat with Locale.US, so no formatter instance is shared between threads and the
 * digits stay ASCII.
 */
package com.bridarex.sport.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm:ss", days as "yyyy-MM-dd", durations and clock times as "HH:mm:ss".
 */
public class DateTimeTools {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** An empty string for null. */
	public static String formatDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_TIME, Locale.US).format(date);
	}

	/** The epoch for text that is no time, so a sync from an unset timestamp fetches everything. */
	public static Date parseDate(String text) {
		try {
			// Null text makes parse throw NullPointerException, which is caught together with
			// ParseException, so both give the epoch.
			return new SimpleDateFormat(DATE_TIME, Locale.US).parse(text);
		} catch (ParseException | NullPointerException e) {
			return new Date(0);
		}
	}

	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	public static long getCurrentTimestamp() throws ParseException {
		return System.currentTimeMillis();
	}

	public static String formatTime(int hour, int minute, int second) {
		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
	}

	/** end - start - pause as "HH:mm:ss". */
	public static String getDuration(Date end, Date start, int pauseMs) {
		// Negative results are clamped to 0. For example, 2,130,000 ms elapsed less 30,000 ms
		// paused is 2,100 s, which formats as 00:35:00.
		long seconds = Math.max(0, (end.getTime() - start.getTime() - pauseMs) / 1000);
		return formatTime((int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60));
	}

	/** Seconds of "HH:mm:ss"; 0 for any other text. */
	public static int getSeconds(String hhmmss) {
		// Only the length is checked, so the colons are taken to be at positions 2 and 5. For
		// example, "01:02:03" gives 3600 + 120 + 3 = 3723.
		if (hhmmss == null || hhmmss.length() != 8) {
			return 0;
		}
		return Integer.parseInt(hhmmss.substring(0, 2)) * 3600
				+ Integer.parseInt(hhmmss.substring(3, 5)) * 60
				+ Integer.parseInt(hhmmss.substring(6, 8));
	}
}
