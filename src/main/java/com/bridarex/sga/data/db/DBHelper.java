/*
 * Uses SQLiteOpenHelper to create and version the local SQLite database and its four tables:
 * groupsport, participant, and two ranking tables with identical columns. Every column except the
 * autoincrement id is declared VARCHAR, so times, counts and distances get text affinity and are
 * stored as text.
 */
package com.bridarex.sga.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sportgroup.db"; // 数据库名称
	/**
	 * This value is passed to SQLiteOpenHelper. Raising it makes existing installs run onUpgrade
	 * on their next open, while new installs only run onCreate.
	 */
	private static final int DATABASE_VERSION = 1; // 数据库版本

	/**
	 * Runs once, when the database file does not yet exist. Later schema changes must go through
	 * onUpgrade, because this method never runs again on an existing file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE groupsport (" 
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,objectid VARCHAR,uid VARCHAR,"
				+ "sponsorid VARCHAR,sponsortype VARCHAR,sporttype VARCHAR,"
				+ "title VARCHAR,slogan VARCHAR,plantime VARCHAR,"
				+ "gatheraddr VARCHAR," + "routedesc VARCHAR," + "goalmembers VARCHAR,goaldistances VARCHAR,"
				+ "bgpic VARCHAR," + "invitationcode VARCHAR," + "status VARCHAR," + "winnerid VARCHAR,secondid VARCHAR,"
				+ "thirdid VARCHAR," + "detailsportrecords VARCHAR," + "totalkm VARCHAR," 
				+ "starttime VARCHAR,endtime VARCHAR,realmembers VARCHAR,realrunners VARCHAR,"
				+ "realdistances VARCHAR,citycode VARCHAR,updatedat VARCHAR,createdat VARCHAR," 
				+ "avatar VARCHAR,reverse VARCHAR" + ")");
		// A participant row refers to a group sport only through the groupsportid text column,
		// with no foreign key constraint.
		db.execSQL("CREATE TABLE participant (" 
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,objectid VARCHAR,uid VARCHAR,groupsportid VARCHAR,userid VARCHAR,"
				+ "sharerid VARCHAR,joined VARCHAR,concerned VARCHAR,citycode VARCHAR," 
				+"avatar VARCHAR,updatedat VARCHAR,createdat VARCHAR,reverse VARCHAR"
				+ ")");
		// total_rank and avar_rank share one column list. It is groupsport's list without
		// secondid, thirdid, detailsportrecords, realrunners, createdat and avatar.
		db.execSQL("CREATE TABLE total_rank (" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "objectid VARCHAR,uid VARCHAR," + "sponsorid VARCHAR,sponsortype VARCHAR,sporttype VARCHAR,"
				+ "title VARCHAR,slogan VARCHAR,plantime VARCHAR,gatheraddr VARCHAR,routedesc VARCHAR,goalmembers VARCHAR,goaldistances VARCHAR,"
				+ "bgpic VARCHAR,invitationcode VARCHAR," + "status VARCHAR,winnerid VARCHAR," + "totalkm VARCHAR," 
				+ "starttime VARCHAR,endtime VARCHAR,realmembers VARCHAR,realdistances VARCHAR," + "citycode VARCHAR,"
				+ "updatedat VARCHAR,reverse VARCHAR" + ")");
		db.execSQL("CREATE TABLE avar_rank (" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "objectid VARCHAR,uid VARCHAR,"
				+ "sponsorid VARCHAR,sponsortype VARCHAR,sporttype VARCHAR,"
				+ "title VARCHAR,slogan VARCHAR,plantime VARCHAR,gatheraddr VARCHAR," + "routedesc VARCHAR,"
				+ "goalmembers VARCHAR,goaldistances VARCHAR,bgpic VARCHAR,"
				+ "invitationcode VARCHAR," + "status VARCHAR,winnerid VARCHAR,totalkm VARCHAR,"
				+ "starttime VARCHAR," + "endtime VARCHAR,realmembers VARCHAR,realdistances VARCHAR,citycode VARCHAR,"
				+ "updatedat VARCHAR," + "reverse VARCHAR" + ")");

	}

	/**
	 * The null factory selects the default cursor. The file is not created or opened until a
	 * readable or writable database is first requested.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction for any version increase. It ignores
	 * oldVersion and newVersion and issues one ALTER TABLE, so an exception rolls the upgrade back
	 * and the open call fails.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "ALTER TABLE person ADD COLUMN other STRING";
		db.execSQL(sql);
	}
}
