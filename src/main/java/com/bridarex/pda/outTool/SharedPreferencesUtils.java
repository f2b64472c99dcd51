/*
 * Saves and reads values in the private preferences file "product_app_shared". The typed call is
 * picked from the simple class name of the value or the default, out of String, Integer, Boolean,
 * Float and Long.
 */
package com.bridarex.pda.outTool;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	/**
	* 将键值保存在product_app_shared中
	*/
	public static void putValue(Context context,String key,Object value){
		// A null value throws here. A value of any other type is not stored, but commit still runs
		// with nothing changed.
		String valueType = value.getClass().getSimpleName();
		SharedPreferences mSharedPreferences = context.getSharedPreferences("product_app_shared", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		if("String".equals(valueType)){
		editor.putString(key, (String)value);
		}else if("Integer".equals(valueType)){
		editor.putInt(key,(Integer)value);
		}else if("Boolean".equals(valueType)){
		editor.putBoolean(key,(Boolean)value);
		}else if("Float".equals(valueType)){
		editor.putFloat(key,(Float)value);
		}else if("Long".equals(valueType)){
		editor.putLong(key,(Long)value);
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	public static Object getValue(Context context,String key,Object defaultValue){
		// The default's type picks the getter; if the stored value has another type,
		// SharedPreferences throws ClassCastException. Any other type returns null.
		String valueType = defaultValue.getClass().getSimpleName();
		SharedPreferences mSharedPreferences = context.getSharedPreferences("product_app_shared", Context.MODE_PRIVATE);
		if("String".equals(valueType)){
		return mSharedPreferences.getString(key, (String)defaultValue);
		}else if("Integer".equals(valueType)){
		return mSharedPreferences.getInt(key,(Integer)defaultValue);
		}else if("Boolean".equals(valueType)){
		return mSharedPreferences.getBoolean(key,(Boolean)defaultValue);
		}else if("Float".equals(valueType)){
		return mSharedPreferences.getFloat(key,(Float)defaultValue);
		}else if("Long".equals(valueType)){
		return mSharedPreferences.getLong(key,(Long)defaultValue);
		}
		return null;
	}
}
