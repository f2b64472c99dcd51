/*
 * Static startup hook that passes the Application to Global, then hands both FilePath directories
 * to FileHelper.ensureDirectory.
 */
package com.bridarex.sga.base;

import android.app.Application;

import com.bridarex.sga.data.model.FilePath;
import com.bridarex.sga.outTool.FileHelper;
import com.bridarex.sga.outTool.Global;

public class BaseApplication {
		
	public static void init(Application applicationContext){
		Global.setApplicationContext(applicationContext);
		FileHelper.ensureDirectory(FilePath.FILE_PATH);
		FileHelper.ensureDirectory(FilePath.FILE_CACHE);
	}
	
}
