/*
 * Persists ProductConsumed purchase records in the product_consumed table through the shared
 * DBHelper. toContentValues and fromCursor map the ten bean fields to same-named columns and are
 * reused by every write and read method. Single rows are addressed by uid, while listByUserId
 * collects all records for one userID with the newest consumeTime first.
 */
package com.bridarex.kika.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.kika.data.db.DBHelper;
import com.bridarex.kika.data.model.ProductConsumed;

import java.util.ArrayList;
import java.util.List;

public class ProductConsumedDao {
    /**
     * Lazy singleton; only the Context from the first getInstance call reaches DBHelper.
     */
    private static ProductConsumedDao instance = null;
    
    private DBHelper dbHelper = null;
    
    private ProductConsumedDao(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }
    
    public static ProductConsumedDao getInstance(Context context) {
        if(instance == null) {
            instance = new ProductConsumedDao(context);
        }
        return instance;
    }
    
    /**
     * Both queries project these ten columns. fromCursor looks each one up by name, so a column
     * left out here would make getColumnIndex return -1.
     */
    private String[] columns = new String[] {
            "uid", "productID", "userID", "providerID", "consumeNum", "consumeTime", "integralUsed", "integralType", "cash", "reserve"
    };
    
    public static ContentValues toContentValues(ProductConsumed bean) {
        ContentValues cv = new ContentValues();
        cv.put("uid", bean.uid);
        cv.put("productID", bean.productID);
        cv.put("userID", bean.userID);
        cv.put("providerID", bean.providerID);
        cv.put("consumeNum", bean.consumeNum);
        cv.put("consumeTime", bean.consumeTime);
        cv.put("integralUsed", bean.integralUsed);
        cv.put("integralType", bean.integralType);
        cv.put("cash", bean.cash);
        cv.put("reserve", bean.reserve);
        return cv;
    }

    public static ProductConsumed fromCursor(Cursor c) {
        ProductConsumed bean = new ProductConsumed();
        bean.uid = c.getString(c.getColumnIndex("uid"));
        bean.productID = c.getString(c.getColumnIndex("productID"));
        bean.userID = c.getString(c.getColumnIndex("userID"));
        bean.providerID = c.getString(c.getColumnIndex("providerID"));
        bean.consumeNum = c.getInt(c.getColumnIndex("consumeNum"));
        // consumeTime comes back as text and is parsed to a long; a NULL value makes
        // Long.parseLong throw NumberFormatException.
        bean.consumeTime = Long.parseLong(c.getString(c.getColumnIndex("consumeTime")));
        bean.integralUsed = c.getInt(c.getColumnIndex("integralUsed"));
        bean.integralType = c.getInt(c.getColumnIndex("integralType"));
        // cash is read as a float, so it carries only float precision; for example, 0.1 is held
        // approximately.
        bean.cash = c.getFloat(c.getColumnIndex("cash"));
        bean.reserve = c.getString(c.getColumnIndex("reserve"));
        return bean;
    }
    
    public long insert(ProductConsumed bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the new row id, or -1 when SQLite reports an error.
        ret = db.insert("product_consumed", "reserve", toContentValues(bean));
        return ret;
    }
    
    public long update(ProductConsumed bean) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches on the bean's uid and returns how many rows changed; 0 means no row had that
        // uid.
        ret = db.update("product_consumed", toContentValues(bean), "uid=?", new String[] { bean.uid });
        return ret;
    }

    public int delete(String uid) {
        int ret = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed.
        ret = db.delete("product_consumed", "uid=?", new String[] { uid });
        return ret;
    }
    
    public List<ProductConsumed> listByUserId(String userId) {
        // Null, not an empty list, when the user has no records.
        List<ProductConsumed> beans = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("product_consumed", columns, "userID=?",
                new String[] { userId }, null, null, "consumeTime DESC");
        if (c != null && c.getCount() > 0) {
            beans = new ArrayList<ProductConsumed>(c.getCount());
            while (c.moveToNext()) {
                beans.add(fromCursor(c));
            }
        }
        c.close();
        return beans;
    }
    
    public ProductConsumed getByUid(String uid) {
        ProductConsumed bean = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("product_consumed", columns, "uid=?",
                new String[] { uid }, null, null, null);
        if (c != null && c.getCount() > 0) {
            // If uid is not unique, only the first row is read.
            c.moveToNext();
            bean = fromCursor(c);
        }
        c.close();
        return bean;
    }
}
