/*
 * Turns drawable names into resource ids or bitmaps using the context an instance holds, and
 * offers static helpers that decode a URI image with subsampling and encode bitmaps as JPEG bytes.
 * compressBitmapToBytes returns small encodings unchanged; otherwise it re-encodes at lower
 * quality, decodes that at a reduced sample size, then hands the result to compressBitmapToLimit,
 * which lowers JPEG quality step by step until the bytes fit 80 KB.
 */
package com.bridarex.sga.outTool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageFactory {
	private Context context = null;

	public ImageFactory(Context c) {
		this.context = c;
	}

	/**
	 * 将Drawable目录中的资源解码成位图
	 * 
	 * @param name
	 * @return
	 */
	public Bitmap getDrawableBitmap(String name) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		// getIdentifier returns 0 when no drawable has this name in the app's own package.
		int resID = context.getResources().getIdentifier(name, "drawable",
				appInfo.packageName);
		return BitmapFactory.decodeResource(context.getResources(), resID);
	}

	/**
	 * 将Drawable目录中的资源名称转换为id
	 * 
	 * @param name
	 * @return
	 */
	public int getDrawableId(String name) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		return context.getResources().getIdentifier(name, "drawable",
				appInfo.packageName);
	}

	/**
	 * 根据 Uri 获取 Bitmap
	 * 
	 * @param context
	 * @param uri
	 * @param decodeFullSize
	 *            true 表示不缩放直接解码，false 表示按采样比例解码
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri uri,
			boolean decodeFullSize) {
		/**
		 * 获取图片
		 */
		Bitmap bitmap = null;
		// 第一次读取图片数据
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (in != null) {
			int scaledSize = 8;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills in the dimensions; no pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);

			// 指定压缩比例
			scaledSize = Math.round((float) options.outWidth / 600);
			if (scaledSize == 3) {
				scaledSize = 4;
			} else if (scaledSize > 5 && scaledSize < 8) {
				scaledSize = 8;
			}
			// The bounds pass consumed the first stream, so it is closed and the URI is reopened
			// below for the real decode.
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			options.inJustDecodeBounds = false;
			// 指定缩放比例
			options.inSampleSize = scaledSize;
			options.inPurgeable = true;

			// 第二次解析图片
			try {
				in = context.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if (in != null) {
				try {
					// With decodeFullSize the computed options are ignored and the image is
					// decoded at full resolution.
					if (decodeFullSize) {
						bitmap = BitmapFactory.decodeStream(in);
					} else {
						bitmap = BitmapFactory.decodeStream(in, null, options); // 解析输入流
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// null if either open fails or decoding fails, including on OutOfMemoryError.
		return bitmap;
	}

	/**
	 * 压缩 Bitmap(主要在于压缩 Bitmap 的大小).
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] compressBitmapToBytes(Bitmap bitmap) {
		byte[] b1 = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
				100, baos); // 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
		b1 = baos.toByteArray();
		long lengthKb = b1.length / 1024;
		// A quality-100 encoding under 80 KB is returned as is; the size is truncated, so 81,919
		// bytes counts as 79 KB and returns here.
		if (lengthKb < 80) {
			return b1;
		}

		// Reaching this line means at least 80 KB, so the test always passes and the image is
		// re-encoded at quality 50 before its bounds are measured.
		if (baos.size() > 1024) { // 以较低质量重新压缩，避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		try {
			baos.flush();
			baos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 第一次解析
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float ww = 480f;
		float hh = 800f;
		// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;
		// The sample size comes from the longer side against 480x800: 1920x1080 gives 1920/480 =
		// 4, 1080x2400 gives 2400/800 = 3; square images and images within the limits keep 1.
		if (w > h && w > ww)// 如果宽度大的话根据宽度固定大小缩放
		{
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh)// 如果高度高的话根据高度固定大小缩放
		{
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// 设置压缩比例
		newOpts.inSampleSize = be;

		// 第二次解析（第二次解析会缩放）
		isBm = new ByteArrayInputStream(baos.toByteArray());
		// This decodes the quality-50 JPEG, not the original bitmap, at the chosen sample size.
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        try {
            isBm.close();
        }catch (Exception ex){

        }

		// 压缩好比例大小后再进行质量压缩
        b1 = compressBitmapToLimit(bitmap);
        try {
            // Only the intermediate bitmap is recycled; the caller's bitmap stays usable.
            bitmap.recycle();
        }catch (Exception ex){

        }
        return b1;
    }

	public static byte[] compressBitmapToLimit(Bitmap image) {
        if(null==image) return null;
        byte[] datas = null;
        int maxKb = 80;
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        float bmpMemorySize=getBitmapSizeKb(image);
        if(bmpMemorySize<=maxKb){
            datas=baos.toByteArray();
            return datas;

        }
        while (true) {
            // Quality drops by 1 while less than 50 KB over the limit, else by 4: a 200 KB
            // encoding is 120 over, so 100 becomes 96 before re-encoding.
            if (baos.toByteArray().length / 1024f > maxKb) {
                {
                    long value=(baos.toByteArray().length / 1024 - maxKb);
                    if(value<50){
                        options--;
                    }else{
                        options=options-4;
                    }
                }
                // When quality reaches 0 the loop stops and the last encoding is returned, even if
                // still above 80 KB.
                if(options<=0) break;
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            } else {
                break;
            }
        }
        try {
            baos.flush();
            baos.close();
        } catch (Exception e) {

        }

        datas=baos.toByteArray();

		return datas;
	}
    /** 获取Bitmap的KB值 */
    public static float getBitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The integer division happens before the float conversion, so the result is whole
        // kilobytes rounded down: 81,919 bytes gives 79.
        float kb = baos.toByteArray().length / 1024;
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return kb;
    }
	/**
	 * 这里仅仅是将位图转换成字节数组，并无压缩动作
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] b1 = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
					100, baos1); // 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
			b1 = baos1.toByteArray();
			return b1;
		} else {
			return null;
		}
	}
}
