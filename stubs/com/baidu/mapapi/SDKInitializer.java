package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (a renderer, not served by any registry): it checks
 * no key and sends no broadcast; the action names only let callers register their receiver.
 */
public class SDKInitializer {
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_OK = "com.baidu.mapapi.permission.check.ok";
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "com.baidu.mapapi.permission.check.error";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "com.baidu.mapapi.network.error";

	public static void initialize(Context context) {
	}
}
