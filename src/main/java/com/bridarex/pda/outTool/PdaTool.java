/*
 * A single shared instance binds to DBSyncService and looks up the current product in that
 * service's product list. getInstance creates the instance on the first call and starts the bind
 * with that call's Context; later calls ignore their Context. The binder field stays null until
 * onServiceConnected runs asynchronously, so getConsumedProductInfo returns null until the bind
 * completes. startSyncService starts the same service separately, apart from the bind.
 */
package com.bridarex.pda.outTool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.bridarex.kika.outTool.KIKATool;
import com.bridarex.pda.data.model.Product;
import com.bridarex.pda.service.DBSyncService;

import java.util.List;

public class PdaTool {
	
	public class ConsumedProductInfo {

		public String name, picUrl ,consumedTime;
	}
	
	DBSyncService.DBBinder binder = null;
	private static PdaTool instance;
	
	public static PdaTool getInstance(Context mContext) {
		if (instance == null) {
			instance = new PdaTool();
			instance.bindSyncService(mContext);
		}
		return instance;
	}
	
	
	public void bindSyncService(Context context) {
		Intent i = new Intent(context, DBSyncService.class);
		context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * 启动同步服务
	**/
	public void startSyncService(Context context) {
		Intent i = new Intent(context, DBSyncService.class);
		context.startService(i);
	}
	
	/**
	 * 使用这个方法建立绑定
	**/
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("PdaTool", "onServiceConnected");
			// Saving the binder here is what lets getConsumedProductInfo reach the service's
			// products.
			binder = (DBSyncService.DBBinder) service;
		}
	};

	
	/**
	 * Returns null while unbound, when there is no current product id, or when no product uid
	 * matches. picUrl comes from the pic and name from the name. consumedTime stays null.
	 */
	public ConsumedProductInfo getConsumedProductInfo(Context context) {
		if (binder == null) {
			return null;
		}
		
		String currentProductId = KIKATool.getCurrentProductId(context);
		if (currentProductId == null || currentProductId.length() == 0) {
			return null;
		}
		
		List<Product> products = binder.getProducts();
		if (products == null || products.size() == 0) {
			return null;
		}
		// A linear scan in which the first product whose uid equals the current id wins.
		for (int i = 0; i < products.size(); i++) {
			if (currentProductId.equals(products.get(i).getUid())) {
				ConsumedProductInfo info = new ConsumedProductInfo();
				info.picUrl = products.get(i).getPic();
				info.name = products.get(i).getName();
				return info;
			}
		}
		return null;
	}

}
