/*
 * Two static checks on shared external storage: whether it is mounted for writing, and where its
 * root lies.
 */
package com.bridarex.sga.outTool;

import android.os.Environment;

/**
 * Storage helpers, shared by sga's and pda's FileManager.
 */
public class CommonUtil {

	public static boolean hasExternalStorage() {
		// Only MEDIA_MOUNTED counts, so a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
		// returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The root folder of the app's files: the external storage root.
	 */
	public static String getRootPath() {
		// Returns a path even when nothing is mounted, so check hasExternalStorage first.
		return Environment.getExternalStorageDirectory().getPath();
	}
}
