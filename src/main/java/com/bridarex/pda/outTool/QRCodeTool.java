/*
 * Encodes a string, including Chinese text, as a QR code bitmap through ZXing with the UTF-8
 * character set. Dark modules become opaque black and every other pixel stays transparent. A
 * caller's bitmap is reused when its size matches the encoded matrix; otherwise a new ARGB_4444
 * bitmap is created.
 */
package com.bridarex.pda.outTool;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QRCodeTool {

	private static final int BLACK = 0xff000000;

	public static Bitmap generateQRCode(String content, int desiredWidth) throws WriterException {
		return generateQRCode(null, content, desiredWidth);
	}

	/**
	 * 生成二维码
	 * 要转换的地址或字符串,可以是中文
	 * @throws WriterException
	 */
	public static Bitmap generateQRCode(Bitmap retBmp, String content, int desiredWidth) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(content,BarcodeFormat.QR_CODE, desiredWidth, desiredWidth, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// The new int array is all zeros, which is fully transparent, so only dark modules need to
		// be set.
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y))
					pixels[y * width + x] = BLACK;
			}
		}

		Bitmap bitmap;
		// The check compares against the matrix's own width and height, which are what setPixels
		// writes, not against desiredWidth.
		if(retBmp != null && retBmp.getWidth() == width && retBmp.getHeight() == height) {
			bitmap = retBmp;
		} else {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
