/*
 * Holds the schema constants for the kika database: its file name and version, and, for each of
 * five tables, its name, column names, and ready-made create and drop statements. DBHelper passes
 * these statements to SQLite. Each create statement is concatenated from the column constants when
 * the class loads, so renaming a constant changes the schema itself. Such a change needs a higher
 * VERSION, which makes DBHelper drop and rebuild every table.
 */
package com.bridarex.kika.data.db;

public class DBInfo {
	public static class DB {
		public static final String DB_NAME = "kika_data.db";
		/**
		 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, and
		 * DBHelper's onUpgrade wipes all tables.
		 */
		public static final int VERSION = 1;
	}

	public static class UserInfoTable {
		public static final String TABLE_NAME = "user_info";

		public static final String USERID   = "userId";
		public static final String KI   	= "ki";
		public static final String KA  		= "ka";
		public static final String TOTALK   = "totalK";
		public static final String TIME  	= "time";
		public static final String MILESTONES = "milestones";
		public static final String RESERVE  = "reserve";
		
		/**
		 * Expands to "create table if not exists user_info(userId text primary key, ki integer,...
		 * reserve text);". Because userId is the primary key, there is one row per user id.
		 */
		public static final String CREATE_TABLE = 
				"create table if not exists " + TABLE_NAME + "("
						+ USERID + " text primary key, "
						+ KI + " integer,"
						+ KA + " integer,"
						+ TOTALK + " integer,"
						+ TIME + " text,"
						+ MILESTONES + " text,"
						+ RESERVE + " text"
						+ ");";
		
		/**
		 * Has no "if exists" clause, so the table must be checked first, as DBHelper.onUpgrade
		 * does.
		 */
		public static final String DROP_TABLE = 
				"drop table " + TABLE_NAME;
	}

	public static class IntegralConsumedTable {
		public static final String TABLE_NAME = "integral_consumed";

		public static final String UID   		= "uid";
		public static final String USEID  		= "useId";
		public static final String CONSUMETIME  = "consumeTime";
		public static final String INTEGRAL  	= "integral";
		public static final String USEDFOR		= "usedFor";
		public static final String TYPE   		= "type";
		public static final String RESERVE  	= "reserve";
		
		/**
		 * Each record is keyed by uid. consumeTime is declared as text, although the model class
		 * holds it as a long.
		 */
		public static final String CREATE_TABLE = 
				"create table if not exists " + TABLE_NAME + "("
						+ UID + " text primary key, "
						+ USEID + " text,"
						+ CONSUMETIME + " text,"
						+ INTEGRAL + " integer,"
						+ USEDFOR + " integer,"
						+ TYPE + " integer,"
						+ RESERVE + " text"						
						+ ");";
		
		public static final String DROP_TABLE = 
				"drop table " + TABLE_NAME;
		
	}

	public static class ProductConsumedTable {
		public static final String TABLE_NAME = "product_consumed";

		public static final String UID   		 = "uid"; //record uid
		public static final String PRODUCTID     = "productID";
		public static final String USERID  		 = "userID";
		public static final String PROVIDERID  	 = "providerID";
		public static final String CONSUMENUM  	 = "consumeNum";
		public static final String CONSUMETIME   = "consumeTime";		
		public static final String INTEGRALUSED  = "integralUsed";
		public static final String INTEGRALTYPE  = "integralType";
		public static final String CASH			 = "cash";
		public static final String RESERVE  	 = "reserve";
		
		/**
		 * cash is the only float column in the schema, and consumeTime is again stored as text.
		 */
		public static final String CREATE_TABLE = 
				"create table if not exists " + TABLE_NAME + "("
						+ UID + " text primary key, "
						+ PRODUCTID + " text,"
						+ USERID + " text,"
						+ PROVIDERID + " text,"
						+ CONSUMENUM + " integer,"
						+ CONSUMETIME + " text,"
						+ INTEGRALUSED + " integer,"
						+ INTEGRALTYPE + " integer,"
						+ CASH + " float,"
						+ RESERVE + " text"						
						+ ");";
		
		public static final String DROP_TABLE = 
				"drop table " + TABLE_NAME;
		
	}
	
	public static class VirtualgoodTable {
		public static final String TABLE_NAME = "virtual_good";

		
		public static final String UID   		= "uid";
		public static final String NAME   		= "name";
		public static final String FULL_COVER   = "full_cover";
		public static final String EMPTY_COVER  = "empty_cover";
		public static final String FILLER_MASK  = "filler_mask";
		public static final String FILLER  		= "filler";
		public static final String WIDTH		= "width";
		public static final String HEIGHT		= "height";
		public static final String INTERVAL		= "interval";
		public static final String INTEGRAL_NEED  	= "integral_need";
		/**
		 * SQLite has no separate boolean type, so valid is an integer column.
		 */
		public static final String VALID  		= "valid";
		public static final String CREATEAT  	= "createAt";
		public static final String EXPIREDTIME  = "expiredTime";
		/**
		 * mask_type holds the Virtualgood values 1 for bottom or 2 for top.
		 */
		public static final String MASK_TYPE  	= "mask_type";
		public static final String RESERVE  	= "reserve";
		
		public static final String CREATE_TABLE = 
				"create table if not exists " + TABLE_NAME + "("
						+ UID + " text primary key, "
						+ NAME + " text,"
						+ FULL_COVER + " text,"
						+ EMPTY_COVER + " text,"
						+ FILLER_MASK + " text,"
						+ FILLER + " text,"
						+ WIDTH + " integer,"
						+ HEIGHT + " integer,"
						+ INTERVAL + " integer,"
						+ INTEGRAL_NEED + " integer,"
						+ VALID + " integer,"
						+ CREATEAT + " text,"
						+ EXPIREDTIME + " text,"
						+ MASK_TYPE + " integer,"
						+ RESERVE + " text"
						+ ");";
		
		public static final String DROP_TABLE = 
				"drop table " + TABLE_NAME;
	}

	
	public static class MilestoneTable {
		public static final String TABLE_NAME = "milestone";

		/**
		 * The columns carry a milestone_ prefix because order and limit are SQL keywords and could
		 * not be used bare as column names.
		 */
		public static final String ORDER   		= "milestone_order";
		public static final String TITLE   		= "title";
		public static final String DESCRIPTION  = "description";
		public static final String TYPE  		= "type";
		public static final String LIMIT  		= "milestone_limit";
		public static final String LIMIT_STR	= "limitStr";	
		public static final String RESERVE  	= "reserve";

		/**
		 * milestone_order is an integer primary key, so in SQLite it aliases the rowid and each
		 * order value must be unique.
		 */
		public static final String CREATE_TABLE = 
                "create table if not exists " + TABLE_NAME + "("
                        + ORDER + " integer primary key, "
                        + TITLE + " text,"
                        + DESCRIPTION + " text,"
                        + TYPE + " integer,"
                        + LIMIT + " integer,"
                        + LIMIT_STR + " text,"
                        + RESERVE + " text"
                        + ");";

        public static final String DROP_TABLE = 
                "drop table " + TABLE_NAME;
	}


}
