package com.bridarex.kika.utils;

import android.content.Context;

import com.bridarex.pda.outTool.FileHelper;

import java.io.InputStream;

/**
 * Text of a bundled asset; the other file work goes through pda's FileHelper.
 */
public class FileUtil {
	/** UTF-8 text of the asset, or null when it can't be read. */
	public static String readAssetFile(Context context, String assetPath) {
		try {
			InputStream is = context.getAssets().open(assetPath);
			byte[] data = FileHelper.readStreamBytes(is);
			is.close();
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
