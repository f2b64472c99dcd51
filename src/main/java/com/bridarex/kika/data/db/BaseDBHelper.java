/*
 * Wraps SQLiteOpenHelper so repeated requests for a readable or writable database reuse one cached
 * handle of each kind. When that handle is closed, the next request reopens it through the
 * superclass. closeDatabases closes and clears both handles, and the getters still work after it.
 * tableExists lets subclasses check sqlite_master before dropping tables during an upgrade.
 */
package com.bridarex.kika.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BaseDBHelper extends SQLiteOpenHelper {

    protected SQLiteDatabase writableDb = null;
    protected SQLiteDatabase readableDb = null;

    public BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SQLiteDatabase getReadableDatabase() {
        // A handle closed elsewhere fails isOpen and is replaced, so a closed database is never
        // returned.
        if(readableDb == null || !readableDb.isOpen()) {
            readableDb = super.getReadableDatabase();
        }

        return readableDb;
    }

    public SQLiteDatabase getWritableDatabase() {
        if(writableDb == null || !writableDb.isOpen()) {
            writableDb = super.getWritableDatabase();
        }

        return writableDb;
    }


    public void closeDatabases() {
        if (null != readableDb && readableDb.isOpen()) {
            readableDb.close();
            readableDb = null;
        }

        if (null != writableDb && writableDb.isOpen()) {
            writableDb.close();
            writableDb = null;
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns false for a null or empty name and when the query throws. The name is trimmed before
     * matching, so " milestone " finds table milestone.
     */
    protected boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean ret = false;
        
        if(null != tableName && tableName.length() != 0) {
            try {          
                Cursor cur = db.rawQuery("select count(1) as c from sqlite_master where type='table' and name=?", new String[] { tableName.trim() });
                if(cur.moveToNext()) {
                    if(cur.getInt(0) > 0) ret = true;  	
                }
                cur.close();
            } catch(Exception e) {
                Log.e("DBHelper" , e.getMessage());
            }
        }
        
        return ret;
    }
}
