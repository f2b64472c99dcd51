/*
 * Reads and writes IntegralConsumed records in the integral_consumed table through the shared
 * DBHelper. toContentValues and fromCursor map bean fields to columns of the same names, and the
 * insert, update, delete and query methods all build on them. Single rows are addressed by uid,
 * while listByUseId returns every row for one useId with the newest consumeTime first.
 */
package com.bridarex.kika.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.kika.data.db.DBHelper;
import com.bridarex.kika.data.model.IntegralConsumed;

import java.util.ArrayList;
import java.util.List;

public class IntegralConsumedDao {
    /**
     * Created lazily on the first getInstance call; only the Context passed then is used, and
     * later arguments are ignored.
     */
    private static IntegralConsumedDao instance = null;
    
    private DBHelper dbHelper = null;
    
    private IntegralConsumedDao(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }
    
    public static IntegralConsumedDao getInstance(Context context) {
        if(instance == null) {
            instance = new IntegralConsumedDao(context);
        }
        return instance;
    }
    
    /**
     * Projection used by both queries. It must contain every column fromCursor reads, since
     * getColumnIndex returns -1 for a missing one.
     */
    private String[] columns = new String[] {
            "uid", "useId", "consumeTime", "integral", "usedFor", "type", "reserve"
    };
    
    public static ContentValues toContentValues(IntegralConsumed bean) {
        ContentValues cv = new ContentValues();
        cv.put("uid", bean.uid);
        cv.put("useId", bean.useId);
        cv.put("consumeTime", bean.consumeTime);
        cv.put("integral", bean.integral);
        cv.put("usedFor", bean.usedFor);
        cv.put("type", bean.type);
        cv.put("reserve", bean.reserve);
        return cv;
    }

    public static IntegralConsumed fromCursor(Cursor c) {
        IntegralConsumed bean = new IntegralConsumed();
        bean.uid = c.getString(c.getColumnIndex("uid"));
        bean.useId = c.getString(c.getColumnIndex("useId"));
        // consumeTime is read as text and parsed, so a NULL or non-numeric value throws
        // NumberFormatException.
        bean.consumeTime = Long.valueOf(c.getString(c.getColumnIndex("consumeTime")));
        bean.integral = c.getInt(c.getColumnIndex("integral"));
        bean.usedFor = c.getInt(c.getColumnIndex("usedFor"));
        bean.type = c.getInt(c.getColumnIndex("type"));
        bean.reserve = c.getString(c.getColumnIndex("reserve"));
        return bean;
    }
    
    public long insert(IntegralConsumed bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the new row id, or -1 if SQLite reports an error.
        ret = db.insert("integral_consumed", "reserve", toContentValues(bean));
        return ret;
    }
    
    public long update(IntegralConsumed bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows whose uid matches; 0 means nothing was updated.
        ret = db.update("integral_consumed", toContentValues(bean), "uid=?", new String[] { bean.uid });
        return ret;
    }

    public int delete(String uid) {
        int ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ret = db.delete("integral_consumed", "uid=?", new String[] { uid });
        return ret;
    }
    
    public List<IntegralConsumed> listByUseId(String useId) {
        // Stays null when no row matches, so callers must check for null rather than for an empty
        // list.
        List<IntegralConsumed> beans = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("integral_consumed", columns, "useId=?",
                new String[] { useId }, null, null, "consumeTime DESC");
        if (c != null && c.getCount() > 0) {
            beans = new ArrayList<IntegralConsumed>(c.getCount());
            while (c.moveToNext()) {
                beans.add(fromCursor(c));
            }
        }
        c.close();
        return beans;
    }
    
    public IntegralConsumed getByUid(String uid) {
        IntegralConsumed bean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("integral_consumed", columns, "uid=?",
                new String[] { uid }, null, null, null);
        if (c != null && c.getCount() > 0) {
            // If uid is duplicated, only the first matching row is returned.
            c.moveToNext();
            bean = fromCursor(c);
        }
        c.close();
        return bean;
    }
}
