/*
 * Maps Virtualgood beans to and from the virtual_good table through the shared DBHelper.
 * toContentValues and fromCursor cover all fifteen columns and are the only conversions used by
 * insert, update, listAll and getByUid. Rows are keyed by uid. listAll returns every row unsorted,
 * or null when the table is empty.
 */
package com.bridarex.kika.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.kika.data.db.DBHelper;
import com.bridarex.kika.data.model.Virtualgood;

import java.util.ArrayList;
import java.util.List;

public class VirtualGoodDao {
    /**
     * Lazy singleton; the DBHelper is obtained once, with the first caller's Context.
     */
    private static VirtualGoodDao instance = null;
    
    private DBHelper dbHelper = null;
    
    private VirtualGoodDao(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }
    
    public static VirtualGoodDao getInstance(Context context) {
        if(instance == null) {
            instance = new VirtualGoodDao(context);
        }
        return instance;
    }
    
    /**
     * Projection for both queries. fromCursor reads every name listed here, and a missing one
     * would make getColumnIndex return -1.
     */
    private String[] columns = new String[] {
            "uid", "name", "full_cover", "empty_cover","filler_mask" ,"filler", "width", "height", "interval", "integral_need", "valid", "createAt", "expiredTime", "mask_type", "reserve"
    };
    
    public static ContentValues toContentValues(Virtualgood bean) {
        ContentValues cv = new ContentValues();
        cv.put("uid", bean.uid);
        cv.put("name", bean.name);
        cv.put("full_cover", bean.full_cover);
        cv.put("empty_cover", bean.empty_cover);
        cv.put("filler_mask", bean.filler_mask);
        cv.put("filler", bean.filler);
        cv.put("width", bean.width);
        cv.put("height", bean.height);
        cv.put("interval", bean.interval);
        cv.put("integral_need", bean.integral_need);
        // The boolean goes through ContentValues.put(String, Boolean), which SQLite stores as 1 or
        // 0; fromCursor turns it back with != 0.
        cv.put("valid", bean.valid);
        cv.put("createAt", bean.createAt);
        cv.put("expiredTime", bean.expiredTime);
        cv.put("mask_type", bean.mask_type);
        
        cv.put("reserve", bean.reserve);
        return cv;
    }

    public static Virtualgood fromCursor(Cursor c) {
        Virtualgood bean = new Virtualgood();
        bean.uid = c.getString(c.getColumnIndex("uid"));
        bean.name = c.getString(c.getColumnIndex("name"));
        bean.full_cover = c.getString(c.getColumnIndex("full_cover"));
        bean.empty_cover = c.getString(c.getColumnIndex("empty_cover"));
        bean.filler_mask = c.getString(c.getColumnIndex("filler_mask"));
        bean.filler = c.getString(c.getColumnIndex("filler"));
        bean.width = c.getInt(c.getColumnIndex("width"));
        bean.height = c.getInt(c.getColumnIndex("height"));
        bean.interval = c.getInt(c.getColumnIndex("interval"));
        bean.integral_need = c.getInt(c.getColumnIndex("integral_need"));
        // Any non-zero integer reads as valid, so 1 gives true and 0 gives false.
        bean.valid = c.getInt(c.getColumnIndex("valid")) != 0;
        // createAt and expiredTime are fetched as text and parsed. A NULL in either throws
        // NumberFormatException, so both columns must always hold a number.
        bean.createAt = Long.parseLong(c.getString(c.getColumnIndex("createAt")));
        bean.expiredTime = Long.parseLong(c.getString(c.getColumnIndex("expiredTime")));
        bean.mask_type = c.getInt(c.getColumnIndex("mask_type"));
        bean.reserve = c.getString(c.getColumnIndex("reserve"));
        return bean;
    }
    
    public long insert(Virtualgood bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the new row id, or -1 if SQLite fails.
        ret = db.insert("virtual_good", "reserve", toContentValues(bean));
        return ret;
    }
    
    public long update(Virtualgood bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Rewrites every row with the bean's uid using all fifteen values and returns how many
        // rows changed.
        ret = db.update("virtual_good", toContentValues(bean), "uid=?", new String[] { bean.uid });
        return ret;
    }

    public int delete(String uid) {
        int ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the count of deleted rows.
        ret = db.delete("virtual_good", "uid=?", new String[] { uid });
        return ret;
    }
    
    public List<Virtualgood> listAll() {
        // Remains null when no rows exist, so callers must check for null rather than for size 0.
        List<Virtualgood> beans = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("virtual_good", columns, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            beans = new ArrayList<Virtualgood>(c.getCount());
            while (c.moveToNext()) {
                beans.add(fromCursor(c));
            }
        }
        c.close();
        return beans;
    }
    
    public Virtualgood getByUid(String uid) {
        Virtualgood bean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("virtual_good", columns, "uid=?",
                new String[] { uid }, null, null, null);
        if (c != null && c.getCount() > 0) {
            // When several rows share the uid, only the first is read.
            c.moveToNext();
            bean = fromCursor(c);
        }
        c.close();
        return bean;
    }
    
    
}
