/*
 * Writes gained-points rows into the shared sport database through a singleton built on
 * SportDBHelper; it only adds and clears rows and never reads them.
 */
package com.bridarex.sport.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.sport.entities.IntegralGained;

/**
 * The points gained, as synced from the cloud (table integral_gained), one row per uid.
 */
public class IntegralGainedDbService {
	private static IntegralGainedDbService instance;
	private SportDBHelper dbHelper;

	private IntegralGainedDbService(Context context) {
		// Shares the single SportDBHelper, so every service in this package works on the same
		// database.
		dbHelper = SportDBHelper.getInstance(context);
	}

	public static synchronized IntegralGainedDbService getInstance(Context context) {
		if (instance == null) {
			instance = new IntegralGainedDbService(context);
		}
		return instance;
	}

	/** A row with the same uid is replaced, since the sync adds without checking. */
	public void addIntegralGained(IntegralGained ig) {
		ContentValues cv = new ContentValues();
		cv.put("uid", ig.getUid());
		// The column is named useId, as the table declares it; renaming it means changing both
		// places.
		cv.put("useId", ig.getUseId());
		cv.put("gainTime", ig.getGainTime());
		cv.put("integral", ig.getIntegral());
		cv.put("gainReason", ig.getGainReason());
		cv.put("type", ig.getType());
		// Because uid is the primary key, CONFLICT_REPLACE removes any existing row with that uid
		// before inserting, so adding the same entry twice still leaves a single row.
		dbHelper.getWritableDatabase().insertWithOnConflict(SportDBHelper.INTEGRAL_GAINED, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteAllIntegralGained() {
		// A null where clause removes every row in the table.
		dbHelper.getWritableDatabase().delete(SportDBHelper.INTEGRAL_GAINED, null, null);
	}
}
