/*
 * Keeps UserInfo rows in the user_info table through the shared DBHelper, using toContentValues
 * and fromCursor to map the bean fields to same-named columns. Lookups, updates and deletes all
 * match on userId, and getByUserId returns null when no row exists.
 */
package com.bridarex.kika.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.kika.data.db.DBHelper;
import com.bridarex.kika.data.model.UserInfo;

public class UserInfoDao {
    /**
     * Created on the first getInstance call; Context arguments passed later are ignored.
     */
    private static UserInfoDao instance = null;
    
    private DBHelper dbHelper = null;
    
    private UserInfoDao(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }
    
    public static UserInfoDao getInstance(Context context) {
        if(instance == null) {
            instance = new UserInfoDao(context);
        }
        return instance;
    }
    
    /**
     * Columns read by getByUserId; each name fromCursor looks up must be listed here, or
     * getColumnIndex returns -1.
     */
    private String[] columns = new String[] {
            "userId", "ki", "ka", "totalK", "time", "milestones", "reserve"
    };
    
    public static ContentValues toContentValues(UserInfo bean) {
        ContentValues cv = new ContentValues();
        cv.put("userId", bean.userId);
        cv.put("ki", bean.ki);
        cv.put("ka", bean.ka);
        cv.put("totalK", bean.totalK);
        cv.put("time", bean.time);
        cv.put("milestones", bean.milestones);
        cv.put("reserve", bean.reserve);
        return cv;
    }

    public static UserInfo fromCursor(Cursor c) {
        UserInfo bean = new UserInfo();
        bean.userId = c.getString(c.getColumnIndex("userId"));
        bean.ki = c.getInt(c.getColumnIndex("ki"));
        bean.ka = c.getInt(c.getColumnIndex("ka"));
        bean.totalK = c.getInt(c.getColumnIndex("totalK"));
        // time is fetched as a string and parsed, so a NULL time throws NumberFormatException.
        bean.time = Long.parseLong(c.getString(c.getColumnIndex("time")));
        bean.milestones = c.getString(c.getColumnIndex("milestones"));
        bean.reserve = c.getString(c.getColumnIndex("reserve"));
        return bean;
    }
    
    public long insert(UserInfo bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the row id, or -1 on error; no check is made here for an existing row with the
        // same userId.
        ret = db.insert("user_info", "reserve", toContentValues(bean));
        return ret;
    }
    
    public long update(UserInfo bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the count of rows updated; 0 tells the caller that no row exists yet for that
        // userId.
        ret = db.update("user_info", toContentValues(bean), "userId=?", new String[] { bean.userId });
        return ret;
    }

    public int delete(String userId) {
        int ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ret = db.delete("user_info", "userId=?", new String[] { userId });
        return ret;
    }
    
    public UserInfo getByUserId(String userId) {
        UserInfo bean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("user_info", columns, "userId=?",
                new String[] { userId }, null, null, null);
        if (c != null && c.getCount() > 0) {
            // If userId repeats, only the first row is read.
            c.moveToNext();
            bean = fromCursor(c);
        }
        c.close();
        return bean;
    }
}
