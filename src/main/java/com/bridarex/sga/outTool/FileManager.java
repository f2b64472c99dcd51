/*
 * Returns CommonUtil.getRootPath(); both branches of the external-storage check make that same
 * call.
 */
package com.bridarex.sga.outTool;

public class FileManager
{
	public static String getStoragePath()
	{
		String s = "";
		if (CommonUtil.hasExternalStorage())
			s = CommonUtil.getRootPath();
		else
			s = CommonUtil.getRootPath();
		return s;
	}

}
