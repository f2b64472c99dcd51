/*
 * Distinct int codes that tell image capture results from picked-photo results.
 */
package com.bridarex.sga.data.model;

public class IntentModel {
	
	public static final int REGISTER_IMAGE_CAPTURE = 1013; // 相机拍照
	public static final int REGISTER_ACTION_PICK = 1014; // 从相册选择照片
	
}
