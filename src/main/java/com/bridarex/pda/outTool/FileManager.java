package com.bridarex.pda.outTool;

public class FileManager {

	/**
	 * 获取储存卡路径
	 */
	public static String getStoragePath() {
		// Both branches return CommonUtil's storage path, whatever availability reports.
		boolean exist = CommonUtil.isStorageAvailable();
		if (exist) {
			String SDCardRoot = CommonUtil.getStoragePath();
			return SDCardRoot;
		} else {
			return CommonUtil.getStoragePath();
		}
	}

}
