/*
 * Creates and upgrades one SQLite file holding three tables, through a single helper instance
 * shared by the sport services. The record table and its temporary copy are built from the same
 * column list, so their columns always match.
 */
package com.bridarex.sport.dbservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sport module's database: the sport records, their temporary copies and the points gained,
 * one row per uid. Times are DateTimeTools.formatDate text, distances metres.
 */
public class SportDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "sport_data.db";
	/**
	 * Raising VERSION makes onUpgrade run on existing installs, which drops all three tables along
	 * with their data.
	 */
	public static final int VERSION = 1;

	public static final String SPORT_RECORD = "sport_record";
	public static final String SPORT_RECORD_TMP = "sport_record_tmp";
	public static final String INTEGRAL_GAINED = "integral_gained";

	/**
	 * uid is the primary key here, which is what lets insertWithOnConflict with CONFLICT_REPLACE
	 * overwrite a record that has the same uid.
	 */
	private static final String RECORD_COLUMNS = "(uid text primary key, userId text, sportType integer,"
			+ " startTime text, endTime text, pauseTime integer, motionTrack text, distance real)";

	private static SportDBHelper instance;

	private SportDBHelper(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		super(context.getApplicationContext(), DB_NAME, null, VERSION);
	}

	public static synchronized SportDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SportDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The if not exists clause keeps these statements harmless when a table is already there.
		db.execSQL("create table if not exists " + SPORT_RECORD + RECORD_COLUMNS);
		db.execSQL("create table if not exists " + SPORT_RECORD_TMP + RECORD_COLUMNS);
		db.execSQL("create table if not exists " + INTEGRAL_GAINED + "(uid text primary key, useId text,"
				+ " gainTime text, integral integer, gainReason integer, type integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + SPORT_RECORD);
		db.execSQL("drop table if exists " + SPORT_RECORD_TMP);
		db.execSQL("drop table if exists " + INTEGRAL_GAINED);
		// Rebuilds empty tables after the drops, so every upgrade discards all local rows.
		onCreate(db);
	}
}
