package com.bridarex.kika.utils;

import android.util.Log;

/**
 * Debug log of the kika screens and tools. A null message is logged as "null".
 */
public class LogUtil {
	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
