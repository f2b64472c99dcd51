/*
 * Stores the state of the current run and a few user values in the private "userSharePreference"
 * file, one key per getter and setter pair. Every setter puts its value and commits at once,
 * through the single editor made in the constructor. The reset methods put many keys and commit
 * once, so those keys land together. lastSportId values are kept per user under their own keys.
 */
package com.bridarex.sport.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {
	public static final String USER_SHAREPREFERENCE = "userSharePreference";

	private Context context;

	private SharedPreferences preferences;
	/**
	 * Made once and reused by every write. A put stays pending until the next commit, so a put
	 * without a commit would be written by whichever method commits next.
	 */
	private SharedPreferences.Editor editor;

	public UserPreference(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(USER_SHAREPREFERENCE,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Removes every key in the file, the per-user lastSportId entries included, unlike the reset
	 * methods.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	/**
	 * 重置运动结束的状态
	 */
	public void setResetSportState() {
		// For each key that has a getter in this class, the value written equals that getter's
		// default, so those getters afterwards read as if nothing had been stored. lastSportId
		// keys are not touched.
		editor.putString("uuidString", "");
		editor.putInt("sportTimeScd", 0);
		editor.putString("isFinishUpload", "0");
		editor.putString("points", "");
		editor.putBoolean("serviceState", true);
		editor.putBoolean("isFinish", false);
		editor.putBoolean("isPause", false);
		editor.putInt("sport_type", 0);
		editor.putString("runDate", "00:00:00");
		editor.putString("startTime", "00:00:00");
		editor.putString("startDetailTime", "2016-01-01 00:00:00");
		editor.putString("usingTime", "0");
		editor.putString("motionTrack", "");
		editor.putFloat("distance", 0);
		editor.putString("endTime", "0");
		editor.putString("finishDis", "0");
		editor.putFloat("minLat", 0);
		editor.putFloat("minLon", 0);
		editor.putFloat("maxLat", 0);
		editor.putFloat("maxLon", 0);
		editor.putString("phone", "");
		editor.putString("userId", "");
		editor.putString("integral", "");
		editor.putLong("create_time", 0L);
		editor.commit();
	}

	/**
	 * 第三方的状态清理
	 */
	public void clearthird() {
		// Same effect as clear: every key in the file is removed.
		editor.clear();
		editor.commit();
	}

	/**
	 * 重置跑步记录的状态
	 */
	public void setResetState() {
		// Writes "" to runDate and startTime, not the getters' default "00:00:00", so afterwards
		// getUserRunDate and getUserStartTime return an empty string.
		editor.putString("runDate", "");
		editor.putString("startTime", "");
		editor.putString("usingTime", "");
		editor.putString("finishDis", "0");
		editor.commit();
	}

	public String getUserUUID() {
		return preferences.getString("uuidString", "");
	}

	public void setUserUUID(String uuidString) {
		editor.putString("uuidString", uuidString);
		editor.commit();
	}

	public int getSportTimeScd() {
		return preferences.getInt("sportTimeScd", 0);
	}

	public void setSportTimeScd(int sportTimeScd) {
		editor.putInt("sportTimeScd", sportTimeScd);
		editor.commit();
	}

	public String getIsFinishUpload() {
		return preferences.getString("isFinishUpload", "0");
	}

	public void setIsFinishUpload(String isFinishUpload) {
		editor.putString("isFinishUpload", isFinishUpload);
		editor.commit();
	}

	public boolean getServiceState() {
		// An absent key reads as true, the same value setResetSportState writes.
		return preferences.getBoolean("serviceState", true);
	}

	public void setServiceState(boolean serviceState) {
		editor.putBoolean("serviceState", serviceState);
		editor.commit();
	}

	/**
	 * 判定是否结束跑步
	 */

	public boolean getUserFinish() {
		return preferences.getBoolean("isFinish", false);
	}

	public void setUserFinish(boolean isFinish) {
		editor.putBoolean("isFinish", isFinish);
		editor.commit();
	}

	public Boolean getUserIsPause() {
		return preferences.getBoolean("isPause", false);
	}

	/**
	 * isPause must not be null: putBoolean takes a primitive, so unboxing a null Boolean throws
	 * NullPointerException.
	 */
	public void setUserIsPause(Boolean isPause) {
		editor.putBoolean("isPause", isPause);
		editor.commit();
	}

	public int getUserSportType() {
		return preferences.getInt("sport_type", 0);
	}

	public void setUserSportType(int type) {
		editor.putInt("sport_type", type);
		editor.commit();
	}

	public String getUserRunDate() {
		return preferences.getString("runDate", "00:00:00");
	}

	public void setUserRunDate(String runDate) {
		editor.putString("runDate", runDate);
		editor.commit();
	}

	public String getUserStartTime() {
		return preferences.getString("startTime", "00:00:00");
	}

	public void setUserStartTime(String startTime) {
		editor.putString("startTime", startTime);
		editor.commit();
	}

	// startDetailTime

	public String getUserStartDetailTime() {
		return preferences.getString("startDetailTime", "2016-01-01 00:00:00");
	}

	public void setUserStartDetailTime(String startDetailTime) {
		editor.putString("startDetailTime", startDetailTime);
		editor.commit();
	}

	// usingTime
	public String getUserUsingTime() {
		// Defaults to "0" here, but setResetState writes "", so callers can see either value for
		// an unset time.
		return preferences.getString("usingTime", "0");
	}

	public void setUserUsingTime(String usingTime) {
		editor.putString("usingTime", usingTime);
		editor.commit();
	}

	// motionTrack
	public String getUserMotionTrack() {
		return preferences.getString("motionTrack", "");
	}

	public void setUserMotionTrack(String motionTrack) {
		editor.putString("motionTrack", motionTrack);
		editor.commit();
	}

	// distance
	public float getUserDistance() {
		return preferences.getFloat("distance", 0);
	}

	public void setUserDistance(float distance) {
		editor.putFloat("distance", distance);
		editor.commit();
	}

	// endTime

	public String getUserEndTime() {
		return preferences.getString("endTime", "0");
	}

	public void setUserEndTime(String endTime) {
		editor.putString("endTime", endTime);
		editor.commit();
	}

	// finishDis

	public String getUserFinishDis() {
		return preferences.getString("finishDis", "0");
	}

	public void setUserFinishDis(String finishDis) {
		editor.putString("finishDis", finishDis);
		editor.commit();
	}

	/**
	 * Coordinates are kept as float, about seven significant digits, so a double from a caller is
	 * narrowed before storing. All four default to 0.
	 */
	public float getUserMinLat() {
		return preferences.getFloat("minLat", 0);
	}

	public void setUserMinLat(float minLat) {
		editor.putFloat("minLat", minLat);
		editor.commit();
	}

	public float getUserMinLon() {
		return preferences.getFloat("minLon", 0);
	}

	public void setUserMinLon(float minLon) {
		editor.putFloat("minLon", minLon);
		editor.commit();
	}

	public float getUserMaxLat() {
		return preferences.getFloat("maxLat", 0);
	}

	public void setUserMaxLat(float maxLat) {
		editor.putFloat("maxLat", maxLat);
		editor.commit();
	}

	public float getUserMaxLon() {
		return preferences.getFloat("maxLon", 0);
	}

	public void setUserMaxLon(float maxLon) {
		editor.putFloat("maxLon", maxLon);
		editor.commit();
	}

	public void setUserId(String userId) {
		editor.putString("userId", userId);
		editor.commit();
	}
	
	public String getIntegral() {
		return preferences.getString("integral", "");
	}

	public void setIntegral(String integral) {
		editor.putString("integral", integral);
		editor.commit();
	}

	// lastSportId
	
	public String getLastSportId(String userId) {
		// Each user has a separate key: for example, userId "42" gives "lastSportId_42", and a
		// null userId gives the key "lastSportId_null".
		return preferences.getString("lastSportId_" + userId, "");
	}
	
	public void setLastSportId(String userId, String id) {
		editor.putString("lastSportId_" + userId, id);
		editor.commit();
	}
}
