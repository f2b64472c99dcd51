/*
 * Hands out directories under the app's internal files directory for cached images. It also
 * defines the file-name suffixes and names used to build image paths inside them, looks up the
 * external storage root, and copies bundled assets to disk. Each directory getter builds its path
 * once, creates it through FileHelper.makeDirs and caches the string in a static field. If
 * creation fails, the field is reset to null, so that call returns null and the next call tries
 * again.
 */
package com.bridarex.kika.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.bridarex.pda.outTool.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileManager {
	
	/**
	 * Cached directory paths; each stays null until its directory has been created successfully.
	 */
	private static String userImagePath = null;
	private static String virtualgoodImagePath = null;
	private static String advertisingImagePath = null;
	private static String milestoneImagePath = null;
	
	public final static String USER_IMAGE_DIR = "userImage";
	public final static String VIRTUALGOOD_IMAGE_DIR = "virtualgoodImage";
	public final static String ADVERTISING_IMAGE_DIR = "advertisingImage";
	public final static String MILESTONE_IMAGE_DIR = "milestoneImage";
	// 头像和背景文件名后缀
	public final static String USER_PORTRAIT_NAME = "_portrait";
	public final static String USER_BG_NAME = "_BG";
	// 虚拟物品图片文件名后缀
	public final static String VIRTUAL_GOOD_FULL_COVER_NAME = "_full_cover";
	public final static String VIRTUAL_GOOD_EMPTY_COVER_NAME = "_empty_cover";
	public final static String VIRTUAL_GOOD_FILLER_NAME = "_filler";
	public final static String VIRTUAL_GOOD_FILLER_MASK_COVER_NAME = "_filler_mask";
	// 广告图片文件名
	public final static String ADVERTISING_NAME = "advertising_post";
	// 里程碑图片文件名后缀
	public final static String MILESTONE_ACHIEVE_IMAGE_NAME = "_achieve_image";
	public final static String MILESTONE_UNACHIEVE_IMAGE_NAME = "_unachieve_image";
	public final static String MILESTONE_SHARE_IMAGE_NAME = "_share_image"; 
	// 当前路线截屏文件
	public final static String TODAY_ROUTE_SNAP_IMAGE_NAME = "today_route_image";
	
	/**
	 * The result is the app's files directory plus "/userImage", or null when makeDirs reports
	 * failure.
	 */
	public static String getUserImagePath(Context context){
		if (userImagePath == null) {
			userImagePath = context.getFilesDir() + "/" + USER_IMAGE_DIR;
			if (!FileHelper.makeDirs(userImagePath)) userImagePath = null;
		}
		return userImagePath;
	}
	
	/**
	 * Same pattern as above, using the virtual goods directory name.
	 */
	public static String getVirtualgoodImagePath(Context context){
		if (virtualgoodImagePath == null) {
			virtualgoodImagePath = context.getFilesDir() + "/" + VIRTUALGOOD_IMAGE_DIR;
			if (!FileHelper.makeDirs(virtualgoodImagePath)) virtualgoodImagePath = null;
		}
		return virtualgoodImagePath;
	}
	
	public static String getMilestoneImagePath(Context context){
		if (advertisingImagePath == null) {
			advertisingImagePath = context.getFilesDir() + "/" + ADVERTISING_IMAGE_DIR;
			if (!FileHelper.makeDirs(advertisingImagePath)) advertisingImagePath = null;
		}
		return advertisingImagePath;
	}
	
	public static String getAdvertisingImagePath(Context context){
		if (milestoneImagePath == null) {
			milestoneImagePath = context.getFilesDir() + "/" + MILESTONE_IMAGE_DIR;
			if (!FileHelper.makeDirs(milestoneImagePath)) milestoneImagePath = null;
		}
		return milestoneImagePath;
	}
	
	public static String getSDCardPath(){
        File sdDir = null;  
        // Only the MEDIA_MOUNTED state counts. Read-only, removed or absent storage makes this
        // method return null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   
        if (sdCardExist)   
        {                               
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            return sdDir.toString();
        }   
		return null;  
	}
	
	/**
	 * Copies each entry listed directly under originPath in the assets into targetPath under the
	 * same name, without descending into subfolders. targetPath must already exist, since
	 * FileOutputStream does not create parent directories. Any exception ends the whole copy and
	 * is only printed, so files copied before it stay in place.
	 */
	public static void copyAssets(Context context, String originPath, String targetPath){
		AssetManager assetManager = context.getResources().getAssets();  
        try {  
            String[] files = assetManager.list(originPath);  
            // A null listing is treated as zero entries.
            int filesLength = files != null ? files.length : 0;  
            for (int i = 0; i < filesLength; i++) {  
                String sourceFileName = originPath + "/" + files[i];  
                String targetFileName = targetPath + "/" + files[i];  
      
                InputStream is = assetManager.open(sourceFileName);  
                FileOutputStream fos = new FileOutputStream(targetFileName);  
                byte[] buffer = new byte[1024];  
                int byteCount = 0;  
                // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the stream,
                // which ends the loop.
                while ((byteCount = is.read(buffer)) > 0) {  
                    fos.write(buffer, 0, byteCount);  
                }  
                is.close();  
                fos.close();  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
	}
}
