/*
 * Preference file name and key strings. Renaming any value makes data already stored under the old
 * string unreachable.
 */
package com.bridarex.sga.data.model;

public class SPModel {

	public static final String SP_FILE_NAME = "product_app_shared"; // 文件名
	public static final String IS_LOGIN = "is_login"; // 是否曾经登陆过
	public static final String USER_TYPE = "user_type"; // 用户类型

	public static final String USER_INTEGRAL = "user_integral"; // 用户积分
	
	public static final String LAST_SYNC_TIME = "sportgroup_last_sync_time"; // 同步时间

	
}
