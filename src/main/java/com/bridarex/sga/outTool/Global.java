/*
 * Keeps one application-wide Context in a public static field, stored by setApplicationContext and
 * read back by getApplicationContext.
 */
package com.bridarex.sga.outTool;

import android.content.Context;

public class Global {
	public static Context mContext;
	public static synchronized void setApplicationContext(Context appContext){
		Global.mContext=appContext;
	}
	public static Context getApplicationContext(){
		return Global.mContext;
	}
}
