/*
 * Creates the on-device SQLite database product.db with five tables (product, vender, provider,
 * pdistribution and inventory), which DBManager reads and writes. Every data column is VARCHAR, so
 * numbers, times and flags are stored and compared as text, and each table also has an
 * autoincrement integer id.
 */
package com.bridarex.pda.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
	/**
	 * Name of the database file in the app's private database directory.
	 */
	private static final String DATABASE_NAME = "product.db";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a higher value here
	 * makes it call onUpgrade on an existing database, while a fresh install calls only onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs once, when product.db does not exist yet. DBManager finds rows by objectid, but
		// that column has no UNIQUE constraint, so one row per objectid holds only because
		// DBManager checks for the objectid before each insert.
		db.execSQL("CREATE TABLE product ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uid VARCHAR," 
				+ "venderid VARCHAR," 
				+ "name VARCHAR,"
				+ "pic VARCHAR," 
				+ "integralneed VARCHAR," 
				+ "integral_type VARCHAR,"
				+ "price VARCHAR," 
				+ "expiredtime VARCHAR," 
				+ "url VARCHAR,"
				+ "createat VARCHAR," 
				+ "isdeleted VARCHAR," 
				+ "status VARCHAR,"
				+ "objectid VARCHAR," 
				+ "reverse VARCHAR" 
				+ ")");
		db.execSQL("CREATE TABLE vender ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uid VARCHAR," 
				+ "name VARCHAR,"
				+ "orgcode VARCHAR," 
				+ "desc VARCHAR," 
				+ "setuptime VARCHAR,"
				+ "exhibitpics VARCHAR," 
				+ "logo VARCHAR," 
				+ "url VARCHAR,"
				+ "telephone VARCHAR," 
				+ "fax VARCHAR," 
				+ "landlinetel VARCHAR,"
				+ "address VARCHAR," 
				+ "createat VARCHAR," 
				+ "isdeleted VARCHAR,"
				+ "objectid VARCHAR," 
				+ "reverse VARCHAR" 
				+ ")");
		db.execSQL("CREATE TABLE provider ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uid VARCHAR," 
				+ "name VARCHAR,"
				+ "longtitude VARCHAR," 
				+ "latitude VARCHAR," 
				+ "citycode VARCHAR,"
				+ "url VARCHAR," 
				+ "telephone VARCHAR," 
				+ "fax VARCHAR,"
				+ "landlinetel VARCHAR," 
				+ "address VARCHAR," 
				+ "createat VARCHAR,"
				+ "isdeleted VARCHAR," 
				+ "regcode VARCHAR," 
				+ "objectid VARCHAR,"
				+ "reverse VARCHAR" 
				+ ")");
		db.execSQL("CREATE TABLE pdistribution ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "uid VARCHAR," 
				+ "productid VARCHAR," 
				+ "providerid VARCHAR" + ","
				+ "available VARCHAR," 
				+ "objectid VARCHAR," 
				+ "reverse VARCHAR" 
				+ ")");
		db.execSQL("CREATE TABLE inventory ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "productid VARCHAR," 
				+ "providerid VARCHAR" + ","
				+ "limitaday VARCHAR," 
				+ "stock VARCHAR," 
				+ "timeforstock VARCHAR," 
				+ "consumedtoday VARCHAR,"
				+ "consumedtotal VARCHAR,"
				+ "today VARCHAR," 
				+ "objectid VARCHAR," 
				+ "uid VARCHAR,"
				+ "reverse VARCHAR" 
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
	}

}
