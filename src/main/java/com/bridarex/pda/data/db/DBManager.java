/*
 * Stores and reads five kinds of records (products, venders, providers, product distributions and
 * inventory) in the tables DBHelper creates, through one writable database opened in the
 * constructor. Each kind has a save that builds ContentValues from the model's getters, a load
 * that reads every row back into a new model, and an exists check that save calls to choose
 * between insert and update by objectid. Every method runs inside its own transaction, so an
 * exists check called from a save nests inside the save's transaction. deleteTable empties any
 * table by name.
 */
package com.bridarex.pda.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.pda.data.model.Inventory;
import com.bridarex.pda.data.model.Product;
import com.bridarex.pda.data.model.ProductDistribution;
import com.bridarex.pda.data.model.Provider;
import com.bridarex.pda.data.model.Vender;

import java.util.ArrayList;
import java.util.List;

public class DBManager
{
	/**
	 * Only the constructor uses the helper, to open the database below.
	 */
	private DBHelper dbHelper;
	/**
	 * Opened once in the constructor and shared by every method, so all reads and writes go
	 * through this one handle.
	 */
	private SQLiteDatabase database;

	public DBManager(Context context)
	{
		dbHelper = new DBHelper(context);
		// getWritableDatabase creates product.db and runs DBHelper.onCreate on first use, or
		// onUpgrade when DATABASE_VERSION is higher than the stored version, so building a
		// DBManager can do disk work on the calling thread.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Upserts one product, with objectid taken from model.getObjectId().
	 */
	public void saveProduct(Product model)
	{
		// The exists check and the write share this transaction: if the insert or update throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back.
		database.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("uid", model.getUid());
			values.put("venderid", model.getVenderId());
			values.put("name", model.getName());
			values.put("integralneed", model.getIntegralNeed());
			values.put("integral_type", model.getIntegralType());
			values.put("pic", model.getPic());
			values.put("price", model.getPrice());
			values.put("expiredtime", model.getExpiredTime());
			values.put("url", model.getUrl());
			values.put("createat", model.getCreateAt());
			values.put("isdeleted", model.getIsDeleted());
			values.put("status", model.getStatus());
			values.put("objectid", model.getObjectId());

			// When the objectid is already stored, every row with it is updated and keeps its id;
			// otherwise a new row gets the next autoincrement id. For example, saving objectid
			// "a1" twice leaves one row holding the second call's values.
			if (!productExists(model.getObjectId()))
			{
				database.insert("product", null, values);
			}
			else
			{
				database.update("product", values, "objectid=?", new String[] { model.getObjectId() });
			}

			// Without this mark, endTransaction in the finally block would roll back the insert or
			// update.
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	public List<Product> loadProducts()
	{
		List<Product> models = new ArrayList<Product>();
		database.beginTransaction();
		try
		{
			// createat is VARCHAR, so the DESC sort compares text, not numbers or dates: "9" comes
			// before "10" because the character 9 is greater than 1.
			Cursor cursor = database.query("product", null, null, null, null, null, "createat DESC");
			while (cursor.moveToNext())
			{
				// getColumnIndex returns -1 for a name the table lacks, so each name here must
				// match DBHelper's CREATE TABLE exactly.
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				String objectid = cursor.getString(cursor.getColumnIndex("objectid"));

				String venderid = cursor.getString(cursor.getColumnIndex("venderid"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String pic = cursor.getString(cursor.getColumnIndex("pic"));
				String price = cursor.getString(cursor.getColumnIndex("price"));
				String expiredtime = cursor.getString(cursor.getColumnIndex("expiredtime"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String integralneed = cursor.getString(cursor.getColumnIndex("integralneed"));
				String integral_type = cursor.getString(cursor.getColumnIndex("integral_type"));
				String status = cursor.getString(cursor.getColumnIndex("status"));
				String createat = cursor.getString(cursor.getColumnIndex("createat"));
				String isdeleted = cursor.getString(cursor.getColumnIndex("isdeleted"));

				// Argument order follows the Product constructor, not the table: objectid is
				// second, the ninth argument is the fixed string "Product" and the thirteenth is
				// an empty string, neither of them read from the table.
				Product model = new Product(uid,
						objectid,
						venderid,
						url,
						pic,	
						price,
						expiredtime,
						name,
						"Product",
						integralneed,
						integral_type,
						status,
						"",
						createat,
						isdeleted);
				models.add(model);
			}

			cursor.close();
			// Nothing is written here; the mark only makes endTransaction commit rather than roll
			// back.
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return models;
	}

	/**
	 * Returns true when at least one product row has this objectid, because moveToFirst is false
	 * on an empty result.
	 */
	public boolean productExists(String objectName)
	{
		boolean ret = false;
		database.beginTransaction();
		try
		{
			Cursor cursor = database.rawQuery("SELECT * FROM product WHERE objectid=?", new String[] { objectName });
			ret = cursor.moveToFirst();
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return ret;
	}

	/**
	 * Upserts one vender, with objectid taken from model.getObjectId().
	 */
	public void saveVender(Vender model)
	{
		database.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("uid", model.getUid());
			values.put("name", model.getName());
			values.put("orgcode", model.getOrgCode());
			values.put("desc", model.getDesc());
			values.put("setuptime", model.getSetupTime());

			// exhibitpics is not put, so that column stays NULL on insert and keeps its old value
			// on update, since update only changes the keys present in ContentValues.
			values.put("logo", model.getLogo());
			values.put("url", model.getUrl());

			values.put("telephone", model.getTelephone());
			values.put("fax", model.getFax());
			values.put("landlinetel", model.getLandlineTel());

			values.put("address", model.getAddress());
			values.put("createat", model.getCreateAt());

			values.put("isdeleted", model.getIsDeleted());
			values.put("objectid", model.getObjectId());

			if (!venderExists(model.getObjectId()))
			{
				database.insert("vender", null, values);
			}
			else
			{
				database.update("vender", values, "objectid=?", new String[] { model.getObjectId() });
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	public List<Vender> loadVenders()
	{
		List<Vender> models = new ArrayList<Vender>();
		database.beginTransaction();
		try
		{
			// No order is given, so rows come back in whatever order SQLite returns them.
			Cursor cursor = database.query("vender", null, null, null, null, null, null);
			while (cursor.moveToNext())
			{// uid name orgcode desc setuptime exhibitpics logo url telephone
				// fax landlinetel address createat isdeleted objectid reverse

				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String orgcode = cursor.getString(cursor.getColumnIndex("orgcode"));
				String desc = cursor.getString(cursor.getColumnIndex("desc"));
				String setuptime = cursor.getString(cursor.getColumnIndex("setuptime"));
				// exhibitpics is not read from the table, and saveVender never writes it, so each
				// loaded Vender gets an empty string for it.
				String exhibitpics = "";

				String logo = cursor.getString(cursor.getColumnIndex("logo"));
				String url = cursor.getString(cursor.getColumnIndex("url"));

				String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
				String fax = cursor.getString(cursor.getColumnIndex("fax"));
				String landlinetel = cursor.getString(cursor.getColumnIndex("landlinetel"));
				String address = cursor.getString(cursor.getColumnIndex("address"));

				String createat = cursor.getString(cursor.getColumnIndex("createat"));
				String isdeleted = cursor.getString(cursor.getColumnIndex("isdeleted"));

				String objectid = cursor.getString(cursor.getColumnIndex("objectid"));

				// The Vender constructor takes objectid second, right after uid.
				Vender model = new Vender(uid,
						objectid,
						name,
						orgcode,
						desc,
						setuptime,
						exhibitpics, 
						logo, 
						url,
						telephone,
						fax, 
						landlinetel, 
						address, 
						createat, 
						isdeleted);
				models.add(model);
			}

			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return models;
	}

	/**
	 * Same check as productExists, on the vender table.
	 */
	public boolean venderExists(String objectName)
	{
		boolean ret = false;
		database.beginTransaction();
		try
		{
			Cursor cursor = database.rawQuery("SELECT * FROM vender WHERE objectid=?", new String[] { objectName });
			ret = cursor.moveToFirst();
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return ret;
	}

	/**
	 * Upserts one provider, with objectid taken from model.getObjectId(). The stored value, the
	 * existence check and the update filter must all use that same getter, or rows will be
	 * duplicated.
	 */
	public void saveProvider(Provider model)
	{
		database.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("uid", model.getUid());

			values.put("name", model.getName());
			// The table column is spelled longtitude while the getter is getLongitude; the key
			// string must match the table, not the getter.
			values.put("longtitude", model.getLongitude());
			values.put("latitude", model.getLatitude());

			values.put("citycode", model.getCityCode());
			values.put("url", model.getUrl());

			values.put("telephone", model.getTelephone());
			values.put("fax", model.getFax());
			values.put("landlinetel", model.getLandlineTel());

			values.put("address", model.getAddress());
			values.put("createat", model.getCreateAt());

			values.put("isdeleted", model.getIsDeleted());
			values.put("regcode", model.getRegCode());
			values.put("objectid", model.getObjectId());

			if (!providerExists(model.getObjectId()))
			{
				database.insert("provider", null, values);
			}
			else
			{
				database.update("provider", values, "objectid=?", new String[] { model.getObjectId() });
			}

			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	public List<Provider> loadProviders()
	{
		List<Provider> models = new ArrayList<Provider>();
		database.beginTransaction();
		try
		{
			Cursor cursor = database.query("provider", null, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				// uid name longtitude latitude citycode url telephone fax
				// landlinetel address createat isdeleted regcode objectid
				// reverse

				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String longtitude = cursor.getString(cursor.getColumnIndex("longtitude"));
				String latitude = cursor.getString(cursor.getColumnIndex("latitude"));

				String citycode = cursor.getString(cursor.getColumnIndex("citycode"));
				String url = cursor.getString(cursor.getColumnIndex("url"));

				String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
				String fax = cursor.getString(cursor.getColumnIndex("fax"));
				String landlinetel = cursor.getString(cursor.getColumnIndex("landlinetel"));
				String address = cursor.getString(cursor.getColumnIndex("address"));
				String createat = cursor.getString(cursor.getColumnIndex("createat"));

				String isdeleted = cursor.getString(cursor.getColumnIndex("isdeleted"));

				String regcode = cursor.getString(cursor.getColumnIndex("regcode"));
				String objectid = cursor.getString(cursor.getColumnIndex("objectid"));

				// Unlike Product and Vender, the Provider constructor takes objectid last.
				Provider model = new Provider(uid,
						name,
						longtitude,
						latitude,
						citycode,
						url, 
						telephone, 
						fax, 
						landlinetel,
						address,
						createat,
						isdeleted, 
						regcode, 
						objectid);
				models.add(model);
			}
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return models;
	}

	/**
	 * Same check as productExists, on the provider table.
	 */
	public boolean providerExists(String objectname)
	{
		boolean ret = false;
		database.beginTransaction();
		try
		{
			Cursor cursor = database.rawQuery("SELECT * FROM provider WHERE objectid=?", new String[] { objectname });
			ret = cursor.moveToFirst();
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return ret;
	}

	/**
	 * Upserts one distribution, with objectid taken from model.getObjectId().
	 */
	public void saveProductDistribution(ProductDistribution model)
	{
		database.beginTransaction();
		String providerId = model.getProviderId();
		String available = model.getAvailable();
		try
		{
			ContentValues values = new ContentValues();
			values.put("uid", model.getUid());
			values.put("productid", model.getProductId());
			values.put("providerid", providerId);
			values.put("available", available);

			values.put("objectid", model.getObjectId());

			// Same objectid rule as the other saves: a stored objectid updates its rows in place,
			// and a new one inserts a row.
			if (!productDistributionExists(model.getObjectId()))
			{
				database.insert("pdistribution", null, values);
			}
			else
			{
				database.update("pdistribution", values, "objectid=?", new String[] { model.getObjectId() });
			}
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	public List<ProductDistribution> loadProductDistributions()
	{
		List<ProductDistribution> models = new ArrayList<ProductDistribution>();
		database.beginTransaction();
		try
		{
			Cursor cursor = database.query("pdistribution", null, null, null, null, null, null);
			while (cursor.moveToNext())
			{// uid productid providerid available objectid reverse

				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				String productid = cursor.getString(cursor.getColumnIndex("productid"));
				String providerid = cursor.getString(cursor.getColumnIndex("providerid"));
				String available = cursor.getString(cursor.getColumnIndex("available"));
				String objectid = cursor.getString(cursor.getColumnIndex("objectid"));

				// The ProductDistribution constructor takes objectid last, after available.
				ProductDistribution model = new ProductDistribution(uid,
						productid,
						providerid,
						available,
						 objectid);
				models.add(model);
			}
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return models;
	}

	public boolean productDistributionExists(String objname)
	{
		boolean ret = false;
		database.beginTransaction();
		try
		{
			Cursor cursor = database.rawQuery("SELECT * FROM pdistribution WHERE objectid=?", new String[] { objname });
			ret = cursor.moveToFirst();
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return ret;
	}

	/**
	 * Upserts one inventory row, with objectid taken from model.getObjectId().
	 */
	public void saveInventory(Inventory model)
	{
		database.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			// Keys go in a different order from the table's columns; ContentValues matches by
			// name, so that order has no effect.
			values.put("productid", model.getProductId());
			values.put("limitaday", model.getLimitADay());
			values.put("stock", model.getStock());
			values.put("timeforstock", model.getTimeForStock());
			values.put("consumedtoday", model.getConsumedToday());
			values.put("consumedtotal", model.getConsumedTotal());
			values.put("today", model.getToday());

			values.put("objectid", model.getObjectId());
			values.put("uid", model.getUid());
			values.put("providerid", model.getProviderId());

			// The existing row keeps its autoincrement id when updated; only a new objectid adds a
			// row.
			if (!inventoryExists(model.getObjectId()))
			{
				database.insert("inventory", null, values);
			}
			else
			{
				database.update("inventory", values, "objectid=?", new String[] { model.getObjectId() });
			}
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	public List<Inventory> loadInventories()
	{
		List<Inventory> models = new ArrayList<Inventory>();
		database.beginTransaction();
		try
		{
			Cursor cursor = database.query("inventory", null, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				// productid limitaday stock timeforstock consumedtoday
				// consumedtotal today objectid uid providerid

				String productid = cursor.getString(cursor.getColumnIndex("productid"));
				String limitaday = cursor.getString(cursor.getColumnIndex("limitaday"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				String timeforstock = cursor.getString(cursor.getColumnIndex("timeforstock"));
				String consumedtoday = cursor.getString(cursor.getColumnIndex("consumedtoday"));
				String consumedtotal = cursor.getString(cursor.getColumnIndex("consumedtotal"));
				String today = cursor.getString(cursor.getColumnIndex("today"));
				String objectid = cursor.getString(cursor.getColumnIndex("objectid"));
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				String providerid = cursor.getString(cursor.getColumnIndex("providerid"));

				// The Inventory constructor takes objectid first and uid second, unlike the order
				// they are read above; both are String, so swapping them would still compile.
				Inventory model = new Inventory( objectid, uid, productid,
						 providerid, limitaday, stock, 
						timeforstock, consumedtoday, consumedtotal,
							today);
				models.add(model);
			}
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return models;
	}

	/**
	 * Same check as productExists, on the inventory table.
	 */
	public boolean inventoryExists(String objectname)
	{
		boolean ret = false;
		database.beginTransaction();
		try
		{
			Cursor cursor = database.rawQuery("SELECT * FROM inventory WHERE objectid=?", new String[] { objectname });
			ret = cursor.moveToFirst();
			cursor.close();
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
		return ret;
	}

	/**
	 * Removes every row but keeps the table, because delete with a null where clause matches all
	 * rows. The AUTOINCREMENT counter survives in sqlite_sequence, so if the last id was 5, the
	 * next insert gets 6. A name that is not one of DBHelper's five tables makes the delete throw.
	 */
	public void deleteTable(String tableName)
	{
		database.beginTransaction();
		try
		{
			database.delete(tableName, null, null);
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

}
