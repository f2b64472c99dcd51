/*
 * Stores Milestone beans in the milestone table through the shared DBHelper, converting them with
 * toContentValues and fromCursor. Rows are keyed by milestone_order, which is an int in the bean
 * but is passed as a string to delete and getByOrder; for example, order 3 becomes "3". listAll
 * returns every row in no specified order, or null when the table is empty.
 */
package com.bridarex.kika.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.kika.data.db.DBHelper;
import com.bridarex.kika.data.model.Milestone;

import java.util.ArrayList;
import java.util.List;

public class MilestoneDao {
    /**
     * Lazily created singleton; the first caller's Context is the one used to obtain the DBHelper.
     */
    private static MilestoneDao instance = null;
    
    private DBHelper dbHelper = null;
    
    private MilestoneDao(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }
    
    public static MilestoneDao getInstance(Context context) {
        if(instance == null) {
            instance = new MilestoneDao(context);
        }
        return instance;
    }
    
    /**
     * The order and limit fields map to milestone_order and milestone_limit because ORDER and
     * LIMIT are SQL keywords and would need quoting as plain column names.
     */
    private String[] columns = new String[] {
            "milestone_order", "title", "description", "type", "milestone_limit", "limitStr", "reserve"
    };
    
    public static ContentValues toContentValues(Milestone bean) {
        ContentValues cv = new ContentValues();
        cv.put("milestone_order", bean.order);
        cv.put("title", bean.title);
        cv.put("description", bean.description);
        cv.put("type", bean.type);
        cv.put("milestone_limit", bean.limit);
        cv.put("limitStr", bean.limitStr);
        
        cv.put("reserve", bean.reserve);
        return cv;
    }

    public static Milestone fromCursor(Cursor c) {
        Milestone bean = new Milestone();
        bean.order = c.getInt(c.getColumnIndex("milestone_order"));
        bean.title = c.getString(c.getColumnIndex("title"));
        bean.description = c.getString(c.getColumnIndex("description"));
        bean.type = c.getInt(c.getColumnIndex("type"));
        bean.limit = c.getInt(c.getColumnIndex("milestone_limit"));
        bean.limitStr = c.getString(c.getColumnIndex("limitStr"));
        bean.reserve = c.getString(c.getColumnIndex("reserve"));
        return bean;
    }
    
    public long insert(Milestone bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the row id, or -1 on failure.
        ret = db.insert("milestone", "reserve", toContentValues(bean));
        return ret;
    }
    
    public long update(Milestone bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The int order becomes the bound text argument, so a bean with order 5 updates the rows
        // matching milestone_order 5. The method returns the number of changed rows.
        ret = db.update("milestone", toContentValues(bean), "milestone_order=?", new String[] { String.valueOf(bean.order)});
        return ret;
    }

    public int delete(String milestone_order) {
        int ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ret = db.delete("milestone", "milestone_order=?", new String[] { milestone_order });
        return ret;
    }
    
    public List<Milestone> listAll() {
        List<Milestone> beans = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // There is no selection or sort, so the list follows whatever order SQLite returns the
        // rows in.
        Cursor c = db.query("milestone", columns, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            beans = new ArrayList<Milestone>(c.getCount());
            while (c.moveToNext()) {
                beans.add(fromCursor(c));
            }
        }
        c.close();
        return beans;
    }
    
    public Milestone getByOrder(String order) {
        Milestone bean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("milestone", columns, "milestone_order=?",
                new String[] { order }, null, null, null);
        if (c != null && c.getCount() > 0) {
            // If several rows share an order value, only the first is read.
            c.moveToNext();
            bean = fromCursor(c);
        }
        c.close();
        return bean;
    }
    
    
}
