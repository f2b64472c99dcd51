package com.bridarex.sport.utils;

public class SportDealTool {


	/**
	 * Returns stop minus start minus pause in milliseconds, for HH:mm:ss strings. Any other length
	 * gives 0, a negative result is clamped to 0, and non-digit fields throw
	 * NumberFormatException.
	 */
	public static int calculateDuration(String stoptime, String pausetime,
			String starttime) {
		int duration = 0;
		if (stoptime.length() == "00:00:00".length()
				&& pausetime.length() == "00:00:00".length()
				&& starttime.length() == "00:00:00".length()) {
			int hour1 = Integer.valueOf(stoptime.substring(0, 2));
			int minute1 = Integer.valueOf(stoptime.substring(3, 5));
			int second1 = Integer.valueOf(stoptime.substring(6, 8));
			int hour2 = Integer.valueOf(pausetime.substring(0, 2));
			int minute2 = Integer.valueOf(pausetime.substring(3, 5));
			int second2 = Integer.valueOf(pausetime.substring(6, 8));
			int hour3 = Integer.valueOf(starttime.substring(0, 2));
			int minute3 = Integer.valueOf(starttime.substring(3, 5));
			int second3 = Integer.valueOf(starttime.substring(6, 8));
			int temHour = 0, temMint = 0, temSec = 0;
			if (hour1 >= hour3) {
				temHour = hour1 - hour3 - hour2;
			}
			if (minute1 >= minute3) {
				temMint = minute1 - minute3 - minute2;
			}
			// Borrow an hour. For example, stop 11:10:00 and start 10:20:00 with no pause give 50
			// minutes and 0 hours.
			if (minute1 < minute3) {
				temMint = minute1 - minute3 + 60 - minute2;
				if (temHour >= 1) {
					temHour = temHour - 1;
				}
			}
			if (second1 >= second3) {
				temSec = second1 - second3 - second2;
			}
			if (second1 < second3) {
				temSec = second1 - second3 + 60 - second2;
				// Borrow a minute, from the hours when no minute is left. For example, stop 11:20:10
				// and start 10:20:30 with no pause give 59 minutes and 40 seconds.
				temMint = temMint - 1;
			}
			duration = ((temHour * 60 * 60 + temMint * 60 + temSec) * 1000);
		}
		if (duration < 0) {
			duration = 0;
		}
		return duration;

	}

}
