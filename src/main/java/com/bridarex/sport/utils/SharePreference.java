/*
 * Wraps the private sharePreference file. Getters return an empty string for keys that were never
 * written. Each setter writes through the one editor made in the constructor and commits at once,
 * so the value is stored when the setter returns.
 */
package com.bridarex.sport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridarex.sport.table.ShareTable;

/**
 * The sync timestamps and the location data of the sport module, kept in the sharePreference
 * file under the keys of ShareTable.
 */
public class SharePreference {
	public static final String SHARE_PREFERENCE = "sharePreference";

	private SharedPreferences preferences;
	/**
	 * One editor is kept for the object's whole life, and every setter and the reset share it,
	 * committing after each change.
	 */
	private SharedPreferences.Editor editor;

	public SharePreference(Context context) {
		preferences = context.getSharedPreferences(SHARE_PREFERENCE,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getSportLastSyncTimestamp() {
		return preferences.getString(ShareTable.sportLastSyncTimestamp, "");
	}

	public void setSportLastSyncTimestamp(String timestamp) {
		editor.putString(ShareTable.sportLastSyncTimestamp, timestamp);
		editor.commit();
	}

	public String getIntegralLastSyncTimestamp() {
		return preferences.getString(ShareTable.integralLastSyncTimestamp, "");
	}

	public void setIntegralLastSyncTimestamp(String timestamp) {
		editor.putString(ShareTable.integralLastSyncTimestamp, timestamp);
		editor.commit();
	}

	public String getLocDataString() {
		return preferences.getString(ShareTable.locData, "");
	}

	public void setLocDataString(String locData) {
		editor.putString(ShareTable.locData, locData);
		editor.commit();
	}

	/**
	 * The local tables are emptied on logout, so the next sync fetches everything again.
	 */
	public void setResetShareState() {
		// All three keys go back to the empty default in a single commit, the same value a key
		// that was never written reads as.
		editor.putString(ShareTable.sportLastSyncTimestamp, "");
		editor.putString(ShareTable.integralLastSyncTimestamp, "");
		editor.putString(ShareTable.locData, "");
		editor.commit();
	}
}
