/*
 * Gives Global the application context, then creates the directories at FilePath.FILE_PATH and
 * FilePath.FILE_CACHE.
 */
package com.bridarex.pda.base;

import android.app.Application;

import com.bridarex.sga.data.model.FilePath;
import com.bridarex.pda.outTool.FileHelper;
import com.bridarex.pda.outTool.Global;

public class BaseApplication {

	public static void initialize(Application app) {
		Global.setApplicationContext(app);
		FileHelper.makeDirs(FilePath.FILE_PATH);
		FileHelper.makeDirs(FilePath.FILE_CACHE);
	}
}
