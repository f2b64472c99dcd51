/*
 * Keeps a sport start time and finish time as strings in a private SharedPreferences file, by
 * default the one named by SHARE_PREFERENCE. Each setter and the reset commit at once, so the
 * values are written when the call returns.
 */
package com.bridarex.sport.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeSharePreference {
	public static final String SHARE_PREFERENCE = "TimeSharePreference";

	private Context context;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Opens the file given by name instead of the default one; context is left null here.
	 */
	public TimeSharePreference(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public TimeSharePreference(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(SHARE_PREFERENCE,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	// sportStartTime
	public String getSportStartTime() {
		return preferences.getString("sportStartTime", "00:00:00");
	}

	public void setSportStartTime(String sportStartTime) {
		editor.putString("sportStartTime", sportStartTime);
		editor.commit();
	}

	// sportFinishTime
	public String getSportFinishTime() {
		return preferences.getString("sportFinishTime", "00:00:00");
	}

	public void setSportFinishTime(String sportFinishTime) {
		editor.putString("sportFinishTime", sportFinishTime);
		editor.commit();
	}

	public void printUserInfo() {
	}

	/**
	 * 重置分享的状态
	 */
	public void setResetShareState() {
		// Writes the getters' default "00:00:00" to both keys, so a reset key and a never-set key
		// read the same.
		editor.putString("sportStartTime", "00:00:00");
		editor.putString("sportFinishTime", "00:00:00");
		editor.commit();
	}

}
