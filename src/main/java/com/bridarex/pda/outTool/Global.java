/*
 * Holds one static application Context; writes are synchronized, reads are not.
 */
package com.bridarex.pda.outTool;

import android.content.Context;

public class Global {

	public static Context mContext;
	
	public static synchronized void setApplicationContext(Context applicationContext) {
		mContext = applicationContext;
	}
	
	public static Context getApplicationContext() {
		return mContext;
	}
}
