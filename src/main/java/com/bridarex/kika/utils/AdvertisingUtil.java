/*
 * Fetches the advertisement to show by calling the "findAdvertisingToShow" cloud function and
 * turning the reply into an Advertising object for a callback. Two further methods call other
 * cloud functions and only log what comes back. The single instance is created lazily through
 * getInstance and keeps the last parsed Advertising in a field.
 */
package com.bridarex.kika.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.bridarex.kika.data.model.Advertising;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdvertisingUtil {
	
	private static AdvertisingUtil instance = null;
	/**
	 * Holds the last Advertising parsed successfully. Every failure path passes this value to the
	 * callback, so a failure can still carry an earlier result, or null before any success.
	 */
	Advertising advertising;
	
	private AdvertisingUtil(){}
	
	public static AdvertisingUtil getInstance(){
		if (instance == null) {
			synchronized (AdvertisingUtil.class) {
				if (instance == null) {
					instance = new AdvertisingUtil();
				}
			}
		}
		return instance;
	}
	
	public void findAdvertising(final FindAdvertisingCallback callback){
		 // The map stays empty, so the cloud function is called with no arguments.
		 Map<String, Object> params = new HashMap<String, Object>();
		 AVCloud.callFunctionInBackground("findAdvertisingToShow", 
				 params, new FunctionCallback<Object>() {

		 @Override
		 public void done(Object object, AVException e) {
			if (e == null){
				// The reply is serialised with fastjson and then re-read with org.json. It must
				// hold resultCode 200 and a non-empty "advertising" string. A missing key makes
				// getInt or getString throw JSONException, which ends in the failure branch.
				String string = JSON.toJSONString(object);
				LogUtil.log("请求结果json字符串", string);
				try {
					JSONObject jsonObject = new JSONObject(string);
					if (jsonObject.getInt("resultCode")==200) {
						String advertisingString = jsonObject.getString("advertising");
						if (!TextUtils.isEmpty(advertisingString)) {
							// The "advertising" value is itself a JSON string, parsed by fastjson
							// into an Advertising.
							advertising = JSON.parseObject(advertisingString, Advertising.class);
							callback.onResult(true, advertising);
						} else {
							callback.onResult(false, advertising);
						}
					} else {
						callback.onResult(false, advertising);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					callback.onResult(false, advertising);
				}
			}else{
				LogUtil.log("错误", e.getMessage());
				callback.onResult(false, advertising);
			}     
		   }
		 });
	}
	
	public interface FindAdvertisingCallback {
		public void onResult(boolean success, Advertising advertising);
	}
    
	/**
	 * Only logs the reply or the error; nothing is returned or handed to a caller.
	 */
	public void findUsersInfo(ArrayList<String> userIdsList){
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("userIds", userIdsList);
		 AVCloud.callFunctionInBackground("findUsersInfo", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
            	if (e == null){
            		LogUtil.log("请求结果json字符串", JSON.toJSONString(object));
				}else{
					LogUtil.log("错误", e.getMessage());
				}
            }
        });
	}
	
	/**
	 * Sends type and unit as the function's parameters and only logs the result.
	 */
	public void getUserTopList(int type, int unit) {
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("type", type);
		 params.put("unit", unit);
		 AVCloud.callFunctionInBackground("GetUserTopList", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
            	if (e == null){
            		LogUtil.log("请求结果json字符串", JSON.toJSONString(object));
				}else{
					LogUtil.log("错误", e.getMessage());
				}
            }
        });
	}
	
	
}
