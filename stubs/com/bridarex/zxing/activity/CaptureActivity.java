package com.bridarex.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Replacement for the QR scanner screen (camera code outside this checkout): instead of a camera
 * frame it reads the image file named by the system property "kika.scan.image" (any format
 * BitmapFactory reads, e.g. PNG), decodes it with zxing core and finishes with RESULT_OK and the
 * decoded text in the String extra "result"; RESULT_CANCELED when no file is set or nothing
 * decodes. It shows no layout.
 */
public class CaptureActivity extends Activity {
	public static final String IMAGE_PROPERTY = "kika.scan.image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty(IMAGE_PROPERTY));
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private static String decode(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		Bitmap frame;
		try (InputStream in = new FileInputStream(path)) {
			frame = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(image).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
