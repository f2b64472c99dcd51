/*
 * Sends debug, info and error messages to the Android log under one shared tag, with an error
 * variant that takes the caller's own tag.
 */
package com.bridarex.sport.utils;

import android.util.Log;

public class LogTool {
	private static final String TAG = "com.bridarex.sport";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
