/*
 * Stores, queries and sums sport records in the shared database. toContentValues and fromCursor
 * map between a SportRecord and the eight columns in COLUMNS order, and fromCursor's fixed indexes
 * depend on every query selecting COLUMNS. Distances are summed in SQL and turned into kilometres
 * in Java.
 */
package com.bridarex.sport.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.sport.entities.SportRecord;
import com.bridarex.sport.utils.DateTimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The local sport records (table sport_record). The context of the first getInstance call is kept.
 */
public class SportRecordDbService {
	private static SportRecordDbService instance;
	private SportDBHelper dbHelper;

	/**
	 * This order must match fromCursor's indexes 0 to 7; reordering it breaks every read.
	 */
	private static final String[] COLUMNS = { "uid", "userId", "sportType", "startTime",
			"endTime", "pauseTime", "motionTrack", "distance" };

	private SportRecordDbService(Context context) {
		dbHelper = SportDBHelper.getInstance(context);
	}

	public static synchronized SportRecordDbService getInstance(Context context) {
		if (instance == null) {
			instance = new SportRecordDbService(context);
		}
		return instance;
	}

	/**
	 * Boxed Integer and Float let a null be passed, which ContentValues stores as SQL NULL.
	 */
	static ContentValues toContentValues(String uid, String userId, Integer sportType,
			String startTime, String endTime, Integer pauseTime, String motionTrack, Float distance) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("userId", userId);
		cv.put("sportType", sportType);
		cv.put("startTime", startTime);
		cv.put("endTime", endTime);
		cv.put("pauseTime", pauseTime);
		cv.put("motionTrack", motionTrack);
		cv.put("distance", distance);
		return cv;
	}

	static SportRecord fromCursor(Cursor c) {
		return new SportRecord(c.getString(0), c.getString(1), c.getInt(2), c.getString(3),
				c.getString(4), c.getInt(5), c.getString(6), c.getFloat(7));
	}

	/** True when a record with this record uid is stored. */
	public boolean isExistSportRecord(String uid) {
		Cursor c = dbHelper.getReadableDatabase().query(SportDBHelper.SPORT_RECORD,
				new String[] { "uid" }, "uid=?", new String[] { uid }, null, null, null);
		// Only existence matters, so the query selects just uid and counts the rows.
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	/** A record with the same uid is replaced. */
	public void addSportRecord(SportRecord r) {
		dbHelper.getWritableDatabase().insertWithOnConflict(SportDBHelper.SPORT_RECORD, null,
				toContentValues(r.getUid(), r.getUserId(), r.getSportType(), r.getStartTime(),
						r.getEndTime(), r.getPauseTime(), r.getMotionTrack(), r.getDistance()),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The user's records, newest first. */
	public List<SportRecord> getSportRecords(String userId) {
		List<SportRecord> records = new ArrayList<SportRecord>();
		Cursor c = dbHelper.getReadableDatabase().query(SportDBHelper.SPORT_RECORD, COLUMNS,
				"userId=?", new String[] { userId }, null, null, "startTime DESC");
		while (c.moveToNext()) {
			records.add(fromCursor(c));
		}
		c.close();
		return records;
	}

	/** Kilometres, to two decimals, of the records the user started today (records hold metres). */
	public float getTodaySportRecordDistance(String userId) {
		// Compares the first ten characters of startTime with today's date text, so both must
		// share the same leading layout.
		return sumKm("userId=? and substr(startTime,1,10)=?",
				new String[] { userId, DateTimeTools.getTodayDate() });
	}

	/** Kilometres, to two decimals, of all the user's records. */
	public float getTotalSportRecordDistance(String userId) {
		return sumKm("userId=?", new String[] { userId });
	}

	private float sumKm(String where, String[] args) {
		Cursor c = dbHelper.getReadableDatabase().query(SportDBHelper.SPORT_RECORD,
				new String[] { "total(distance)" }, where, args, null, null, null);
		// An aggregate with no grouping always returns exactly one row, so moveToFirst succeeds.
		c.moveToFirst();
		double metres = c.getDouble(0);
		c.close();
		// For 12345 m: dividing by 10 gives 1234.5, which rounds to 1235, and dividing by 100
		// gives 12.35 km.
		return Math.round(metres / 10) / 100f;
	}

	/** The record lastSportId names, else the user's latest; null if the user has none. */
	public SportRecord getLatestSportRecord(String userId, String lastSportId) {
		Cursor c = dbHelper.getReadableDatabase().query(SportDBHelper.SPORT_RECORD, COLUMNS,
				"userId=? and (?='' or uid=?)", new String[] { userId, lastSportId, lastSportId },
				null, null, "endTime DESC", "1");
		SportRecord r = c.moveToFirst() ? fromCursor(c) : null;
		c.close();
		return r;
	}

	public void deleteAllSportRecord() {
		// Removes every user's records, not only one user's.
		dbHelper.getWritableDatabase().delete(SportDBHelper.SPORT_RECORD, null, null);
	}
}
