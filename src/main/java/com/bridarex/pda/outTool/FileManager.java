/*
 * Returns CommonUtil.getRootPath() whether or not hasExternalStorage reports external storage.
 */
package com.bridarex.pda.outTool;

import com.bridarex.sga.outTool.CommonUtil;

public class FileManager {

	/**
	 * 获取储存卡路径
	 */
	public static String getStoragePath() {
		boolean exist = CommonUtil.hasExternalStorage();
		if (exist) {
			return CommonUtil.getRootPath();
		} else {
			return CommonUtil.getRootPath();
		}
	}

}
