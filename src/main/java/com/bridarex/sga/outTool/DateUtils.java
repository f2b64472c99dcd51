/*
 * Static helpers that convert between the app's date strings (yyyy-MM-dd or yyyy-MM, optionally
 * with HH:mm or HH:mm:ss), java.util.Date, and epoch numbers in seconds or milliseconds.
 * SimpleDateFormat instances are built per call and never shared, so the helpers keep no state,
 * and all output uses the device's default time zone. Parse failures are mostly caught and turned
 * into a fallback such as 0, an empty string or today. Blank input checked with
 * StringUtils.isEmpty returns -1 or an empty string before parsing. Helpers that read numeric
 * strings throw NumberFormatException on non-digits.
 */
package com.bridarex.sga.outTool;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    public static String getToday() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = sdf.format(d);
        return dateNowStr;
    }
    
    public static String getCurrentMonth() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String dateNowStr = sdf.format(d);
        return dateNowStr;
    }
    
    public static String getCurrentDateTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateNowStr = sdf.format(d);
        return dateNowStr;
    }
    
    public static String getCurrentDateTimeChinese() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd HH:mm");
        String dateNowStr = sdf.format(d);
        return dateNowStr;
    }

    /**
     * Adds calendar days to the current time, and a negative count goes back. GregorianCalendar
     * carries over month and year ends, so day 30 of a 31-day month plus 3 gives day 2 of the next
     * month.
     */
    public static String getDateAfterDays(int days) {
        Date myDate = new Date();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(myDate);
        calendar.add(Calendar.DATE, days);
        myDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = sdf.format(myDate);
        return dateNowStr;
    }
    
    /**
     * Uses the same day arithmetic as getDateAfterDays but keeps only year and month, so a small
     * offset near a month end can change the month.
     */
    public static String getMonthAfterDays(int days) {
        Date myDate = new Date();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(myDate);
        calendar.add(Calendar.DATE, days);
        myDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String dateNowStr = sdf.format(myDate);
        return dateNowStr;
    }

    /**
     * dateString must parse as yyyy-MM-dd, because parseDate yields null otherwise and setTime
     * cannot take null. The result is local midnight shifted by the given days.
     */
    public static Date addDaysToDate(String dateString, int days) {
    	Date date = parseDate(dateString);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        date = calendar.getTime();

        return date;
    }

    /**
     * String form of addDaysToDate, with the same precondition on dateString.
     */
    public static String addDaysToDateString(String dateString, int days) {
    	Date date = parseDate(dateString);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = sdf.format(date);

        return dateNowStr;
    }
    
    public static String toMonthDayChinese(String dateString) {
    	String dateStr = "";
    	
        SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat sdfDes = new SimpleDateFormat("mm月dd日");
		// Text that does not parse leaves dateStr empty, so the caller gets an empty string
		// instead of an exception.
		try {
			dateStr = sdfDes.format(sdfSrc.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return dateStr;
    }
    
    public static String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
        
    }
    
    public static String formatHourMinute(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
        
    }
    
    /**
     * The ParsePosition overload returns null instead of throwing and ignores text after the date.
     * Parsing is lenient, so month 13 rolls into the next year.
     */
    public static Date parseDate(String str) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        return sdfDate.parse(str, pos);
        
    }
    
    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
    
    /**
     * Treats the text as epoch milliseconds; %tF renders the local date as yyyy-MM-dd. Null, empty
     * or the literal text "null" yield an empty string.
     */
    public static String formatTimestamp(String milliSeconds) {
    	if (milliSeconds == null || milliSeconds.equals("null") || milliSeconds.equals("")) {
    		return "";
    	}
    	return String.format("%tF", Long.valueOf(milliSeconds));
    }
    

    /**
     * Seconds variant: "86400" becomes 86,400,000 ms, one day after the epoch, shown in the local
     * zone.
     */
    public static String formatTimestampSeconds(String seconds) {
    	if (seconds == null || seconds.equals("null") || seconds.equals("")) {
    		return "";
    	}
    	return String.format("%tF", Long.valueOf(seconds) * 1000);
    }
    
    /**
     * DecimalFormat 00 pads month and day, so month 3 and day 5 produce "-03-05". The year is not
     * padded.
     */
    public static String formatDate(int year, int month, int day) {
        DecimalFormat df = new DecimalFormat("00");
        return year + "-" + df.format(month) + "-" + df.format(day);
    }
    
    public static String getWeekdayName(String dateStr) {
    	String weekdayName = "";
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        // When parsing fails, the calendar keeps the current time, so today's weekday name is
        // returned.
        try {
			ca.setTime(sdfDate.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // Exactly one DAY_OF_WEEK check can match, so the result holds a single name.
        if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        	weekdayName += "" + "周天";
        }
        if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
        	weekdayName += "周一";
        }
        if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
        	weekdayName += "周二";
        }
        if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
        	weekdayName += "周三";
        }
        if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
        	weekdayName += "周四";
        }
        if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
        	weekdayName += "周五";
        }
        if (ca.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
        	weekdayName += "周六";
        }
        return weekdayName;
    }
    
    public static long hoursSince(String startTimeStr) {
    	long hours = 0;
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	try {
    		Date startTime = sdfDate.parse(startTimeStr);
			Date nowTime = new Date();
			// Integer division truncates, so 90 minutes gives 5,400,000 / 3,600,000 = 1. A start
			// 30 minutes ahead gives 0, and a parse failure also leaves 0.
			hours = (nowTime.getTime() - startTime.getTime()) / (60 * 60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return hours;
    }
    
    
    public static long daysBetween(String startTimeStr, String endTimeStr) {
    	long days = 0;
    	
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    	try {
    		Date startTime = sdfDate.parse(startTimeStr);
    		Date endTime = sdfDate.parse(endTimeStr);
    		// Both dates map to local midnight, and the difference is divided by 86,400,000 and
    		// truncated. An end before the start gives a negative count, and a failed parse leaves
    		// 0.
    		days = (endTime.getTime() - startTime.getTime()) / (60 * 60 * 1000 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return days;
    }
    
    public static long parseDateMillis(String dateStr) {
    	// Returns -1 for input isEmpty accepts and 0 when parsing fails, so callers can tell the
    	// two apart. A parsed date maps to local midnight.
    	if (StringUtils.isEmpty(dateStr)) {
    		return -1;
    	}
    	long dateMillis = 0;
    	
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    	try {
			Date date = sdfDate.parse(dateStr);
			dateMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return dateMillis;
    }
    
    
    /**
     * Follows the same -1 and 0 convention as parseDateMillis, but the input must include seconds;
     * a plain yyyy-MM-dd string fails and returns 0.
     */
    public static long parseDateTimeMillis(String dateStr) {
    	if (StringUtils.isEmpty(dateStr)) {
    		return -1;
    	}
    	long dateMillis = 0;
    	
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
			Date date = sdfDate.parse(dateStr);
			dateMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return dateMillis;
    }
    
    /**
     * Seconds after the minutes are ignored as trailing text, because parse(String) needs only a
     * leading match.
     */
    public static long parseDateMinuteMillis(String dateStr) {
    	if (StringUtils.isEmpty(dateStr)) {
    		return -1;
    	}
    	long dateMillis = 0;
    	
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	try {
			Date date = sdfDate.parse(dateStr);
			dateMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return dateMillis;
    }
    
    /**
     * Returns milliseconds as text: blank input gives an empty string, and a parse failure gives
     * "0".
     */
    public static String dateToMillisString(String dateStr) {
    	if (StringUtils.isEmpty(dateStr)) {
    		return "";
    	}
    	
    	long dateMillis = 0;
    	
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    	try {
			Date date = sdfDate.parse(dateStr);
			dateMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return "" + dateMillis;
    }
    
    /**
     * Maps yyyy-MM to the first day of that month at local midnight, in whole epoch seconds;
     * formatMonthFromSeconds reverses it.
     */
    public static long parseMonthSeconds(String dateStr) {
    	if (StringUtils.isEmpty(dateStr)) {
    		return -1;
    	}
    	long dateSeconds = 0;
    	
    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM");
    	try {
			Date date = sdfDate.parse(dateStr);
			dateSeconds = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return dateSeconds;
    }
    
    public static String formatMonthFromSeconds(String secondStr) {
    	if (StringUtils.isEmpty(secondStr)) {
    		return "";
    	}
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    	// The input is epoch seconds and is scaled by 1000 before building the Date.
    	return sdf.format(new Date(Long.parseLong(secondStr)*1000));
	}

    /**
     * Uses the same seconds-to-milliseconds scaling as formatMonthFromSeconds, with a day pattern.
     */
    public static String formatDateFromSeconds(String secondStr) {
    	if (StringUtils.isEmpty(secondStr)) {
    		return "";
    	}
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	return sdf.format(new Date(Long.parseLong(secondStr)*1000));
	}
    
    public static String formatDateTimeFromSeconds(String secondStr) {
    	if (StringUtils.isEmpty(secondStr)) {
    		return "";
    	}
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return sdf.format(new Date(Long.parseLong(secondStr)*1000));
	}
    
    /**
     * Unlike the seconds helpers above, this input is already in milliseconds and is not scaled.
     */
    public static String formatMinuteFromMillis(String millisStr) {
    	if (StringUtils.isEmpty(millisStr)) {
    		return "";
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	return sdf.format(new Date(Long.parseLong(millisStr)));
	}
    
    @SuppressLint("SimpleDateFormat")
    public static boolean isValidDate(String str) {  
	    boolean convertSuccess = true;  
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
	    try {  // 设置lenient为false.  否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01  
	    format.setLenient(false);  
	    format.parse(str);  
	    } catch (Exception e) {  // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对
	    	convertSuccess = false;  
	    } 
	    return convertSuccess;  
    }
    
    
}
