/*
 * Creates and upgrades the app's SQLite schema from the table definitions in DBInfo, through a
 * single instance held in a static field. onCreate runs the CREATE_TABLE statement of each of the
 * five tables. onUpgrade drops every one of those tables that exists and then calls onCreate. As a
 * result, any version increase discards all stored rows instead of migrating them.
 */
package com.bridarex.kika.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bridarex.kika.data.db.DBInfo.DB;
import com.bridarex.kika.data.db.DBInfo.IntegralConsumedTable;
import com.bridarex.kika.data.db.DBInfo.MilestoneTable;
import com.bridarex.kika.data.db.DBInfo.ProductConsumedTable;
import com.bridarex.kika.data.db.DBInfo.UserInfoTable;
import com.bridarex.kika.data.db.DBInfo.VirtualgoodTable;

/**
 * Database Helper class for kika db;
 * Usage:
 * DBHelper.getInstance(context).getReadableDatabase();
 * DBHelper.getInstance(context).getWritableDatabase();
 *
 */
public class DBHelper extends BaseDBHelper {
	private static final String TAG = DBHelper.class.getSimpleName();

	/**
	 * Typed as BaseDBHelper, so getInstance casts it back to DBHelper.
	 */
	protected static BaseDBHelper instance = null;
	
	/**
	 * Only the first call's context builds the helper; later calls ignore their context and return
	 * that same instance.
	 */
	public static DBHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DBHelper(context);
		}
		return (DBHelper)instance;
	}
	
	public DBHelper(Context context) {
		super(context, DB.DB_NAME, null, DB.VERSION);
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate");
		
		db.execSQL(UserInfoTable.CREATE_TABLE);
		db.execSQL(IntegralConsumedTable.CREATE_TABLE);
		db.execSQL(ProductConsumedTable.CREATE_TABLE);
		db.execSQL(VirtualgoodTable.CREATE_TABLE);		
		db.execSQL(MilestoneTable.CREATE_TABLE);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade");
		
		// Each drop is guarded by tableExists because DROP_TABLE has no "if exists" clause, and
		// dropping a missing table makes execSQL throw.
		if(tableExists(db, UserInfoTable.TABLE_NAME)) {
			Log.d(TAG, "drop table " + UserInfoTable.TABLE_NAME);
			db.execSQL(UserInfoTable.DROP_TABLE);		
		}
		
		if(tableExists(db, IntegralConsumedTable.TABLE_NAME)) {
			Log.d(TAG, "drop table " + IntegralConsumedTable.TABLE_NAME);
			db.execSQL(IntegralConsumedTable.DROP_TABLE);	
		}

		if(tableExists(db, ProductConsumedTable.TABLE_NAME)) {
			Log.d(TAG, "drop table " + ProductConsumedTable.TABLE_NAME);
			db.execSQL(ProductConsumedTable.DROP_TABLE);	
		}
		
		if(tableExists(db, VirtualgoodTable.TABLE_NAME)) {
			Log.d(TAG, "drop table " + VirtualgoodTable.TABLE_NAME);
			db.execSQL(VirtualgoodTable.DROP_TABLE);
		}

		if(tableExists(db, MilestoneTable.TABLE_NAME)) {
			Log.d(TAG, "drop table " + MilestoneTable.TABLE_NAME);
			db.execSQL(MilestoneTable.DROP_TABLE);
		}
		
		// Rebuilds all five tables from the current definitions.
		onCreate(db);
	}
}
