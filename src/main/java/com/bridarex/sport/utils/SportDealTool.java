/*
 * Turns three "HH:MM:SS" strings into milliseconds: the stop time minus the start time minus the
 * paused time, field by field. When a stop minute or second is below the start one, it borrows 60.
 * Input of any other length gives 0, and so does a negative result.
 */
package com.bridarex.sport.utils;

public class SportDealTool {


	public static int calculateDuration(String stoptime, String pausetime,
			String starttime) {
		int duration = 0;
		// Only the lengths are checked. A non-digit in a field makes Integer.valueOf throw
		// NumberFormatException, and a null argument throws NullPointerException.
		if (stoptime.length() == "00:00:00".length()
				&& pausetime.length() == "00:00:00".length()
				&& starttime.length() == "00:00:00".length()) {
			int stopHour = Integer.valueOf(stoptime.substring(0, 2));
			int stopMinute = Integer.valueOf(stoptime.substring(3, 5));
			int stopSecond = Integer.valueOf(stoptime.substring(6, 8));
			int pauseHour = Integer.valueOf(pausetime.substring(0, 2));
			int pauseMinute = Integer.valueOf(pausetime.substring(3, 5));
			int pauseSecond = Integer.valueOf(pausetime.substring(6, 8));
			int startHour = Integer.valueOf(starttime.substring(0, 2));
			int startMinute = Integer.valueOf(starttime.substring(3, 5));
			int startSecond = Integer.valueOf(starttime.substring(6, 8));
			int hours = 0, minutes = 0, seconds = 0;
			if (stopHour >= startHour) {
				hours = stopHour - startHour - pauseHour;
			}
			if (stopMinute >= startMinute) {
				minutes = stopMinute - startMinute - pauseMinute;
			}
			// With stop 10:05:20, start 09:50:10 and pause 00:02:05, hours start at 1. Minutes
			// become 5 - 50 + 60 - 2 = 13 and hours drop to 0. Seconds are 20 - 10 - 5 = 5, giving
			// 785000 ms.
			if (stopMinute < startMinute) {
				minutes = stopMinute - startMinute + 60 - pauseMinute;
				if (hours >= 1) {
					hours = hours - 1;
				}
			}
			if (stopSecond >= startSecond) {
				seconds = stopSecond - startSecond - pauseSecond;
			}
			if (stopSecond < startSecond) {
				seconds = stopSecond - startSecond + 60 - pauseSecond;
				// Borrow a minute, from the hours when no minute is left. For example, stop 11:20:10
				// and start 10:20:30 with no pause give 59 minutes and 40 seconds.
				minutes = minutes - 1;
			}
			duration = ((hours * 60 * 60 + minutes * 60 + seconds) * 1000);
		}
		if (duration < 0) {
			duration = 0;
		}
		return duration;

	}

}
