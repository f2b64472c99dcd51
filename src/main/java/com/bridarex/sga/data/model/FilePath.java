/*
 * Storage directory paths, each computed once from FileManager.getStoragePath when the class
 * loads.
 */
package com.bridarex.sga.data.model;

import com.bridarex.sga.outTool.FileManager;

public class FilePath {
	public static final String FILE_PATH = "" + FileManager.getStoragePath();					//应用存储目录
	public static final String FILE_CACHE = "" + FileManager.getStoragePath();					//缓存目录
}
