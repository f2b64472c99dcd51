/*
 * Keeps a scratch copy of a sport session in the sport_record_tmp table through the shared
 * SportDBHelper. Callers get the single instance from getInstance and write rows with
 * addSportRecordTmp.
 */
package com.bridarex.sport.dbservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.sport.entities.SportRecordTmp;

/**
 * The temporary copies of the session in progress (table sport_record_tmp), one row per uid.
 */
public class SportRecordTmpDbService {
	private static SportRecordTmpDbService instance;
	private SportDBHelper dbHelper;

	private SportRecordTmpDbService(Context context) {
		dbHelper = SportDBHelper.getInstance(context);
	}

	/**
	 * Synchronized so that two threads can't both see null and build two services. The Context of
	 * the first caller is the one handed to SportDBHelper.
	 */
	public static synchronized SportRecordTmpDbService getInstance(Context context) {
		if (instance == null) {
			instance = new SportRecordTmpDbService(context);
		}
		return instance;
	}

	/** A copy with the same uid is replaced by the newer one. */
	public void addSportRecordTmp(SportRecordTmp r) {
		// CONFLICT_REPLACE deletes any row that clashes on a unique key before inserting, so a
		// duplicate never makes the write fail.
		dbHelper.getWritableDatabase().insertWithOnConflict(SportDBHelper.SPORT_RECORD_TMP, null,
				SportRecordDbService.toContentValues(r.getUid(), r.getUserId(), r.getSportType(),
						r.getStartTime(), r.getEndTime(), r.getPauseTime(), r.getMotionTrack(),
						r.getDistance()),
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
