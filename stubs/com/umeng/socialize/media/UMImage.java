package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK's UMImage: keeps the image it was made from (a bitmap, a file,
 * a URL or a resource id); it loads and uploads nothing.
 */
public class UMImage implements UMediaObject {
	private Bitmap bitmap;
	private File file;
	private String url;
	private int resourceId;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public File getFile() {
		return file;
	}

	public String getUrl() {
		return url;
	}

	public int getResourceId() {
		return resourceId;
	}
}
