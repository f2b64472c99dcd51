/*
 * Reads and writes boolean flags in private preference files through one process-wide instance;
 * every call names its file, and a null name falls back to DEFAULT_FILE.
 */
package com.bridarex.kika.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's flags in a private preferences file; a null file name means the app's default
 * file.
 */
public class SharedPrefUtil {
	private static final String DEFAULT_FILE = "kika_shared";
	private static SharedPrefUtil instance;
	private Context context;

	private SharedPrefUtil(Context context) {
		// Keeping the application context rather than the caller's lets the singleton outlive the
		// activity or service that first created it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later calls return the same instance whatever
	 * context they pass.
	 */
	public static synchronized SharedPrefUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefUtil(context);
		}
		return instance;
	}

	private SharedPreferences prefs(String file) {
		return context.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
	}

	public void putBoolean(String file, String key, boolean value) {
		// commit writes synchronously before returning, so a getBoolean right after sees the new
		// value.
		prefs(file).edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String file, String key, boolean defValue) {
		return prefs(file).getBoolean(key, defValue);
	}
}
