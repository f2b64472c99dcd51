/*
 * Holds a dim-screen wake lock and asks the LocationClient for a fix every 3 s, filtering fixes by
 * accuracy radius, by closeness to (0,0) and by jumps of 500 m or more. Accepted points go to
 * MapRouteActivity.loc2timeHandler as what 1 and are appended to a string in SharePreference;
 * radius changes go as what 5 and runs of bad fixes as what 4. A timer thread sends the running
 * sport seconds as FLAG_UPDATE_TIME until onDestroy stops it.
 */
package com.bridarex.sport.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bridarex.sport.base.BaseApplication;
import com.bridarex.sport.utils.LogTool;
import com.bridarex.sport.utils.SharePreference;
import com.bridarex.sport.utils.UserPreference;

public class LocationService extends Service implements BDLocationListener {

	/**
	 * Each accepted point adds "lat lon," to the stored string.
	 */
	private String locDataString = "";// 记录位置坐标

	private MyLocationData lastLocation;
	private LocationClient locationClient;
	private Thread timerThread;
	/**
	 * Written by onDestroy on the main thread and read by the timer thread, hence volatile.
	 */
	volatile boolean stopped = false;
	private boolean firstFix = true;// to decide the precision
	/**
	 * Allows 3 bad fixes before the first lost-signal report, then 20; it turns false only when a
	 * report is sent.
	 */
	private boolean initialPhase = true;
	private int invalidCount = 0;
	private float lastRadius = 0;
	int sportTimeSeconds = 0;

	private SharePreference sharePreference;
	private UserPreference userPreference;

	private PowerManager.WakeLock wakeLock = null;

	@Override
	public void onCreate() {
		super.onCreate();

		LogTool.e("service打开了");

		acquireWakeLock();

		sharePreference = BaseApplication.getInstance().getSharePreference();
		userPreference = BaseApplication.getInstance().getUserPreference();

		userPreference.setServiceState(true);
		locationClient = new LocationClient(this.getApplicationContext());
		locationClient.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setEnableSimulateGps(true);
		locationClient.setLocOption(option);
		locationClient.start();

		// Resumes from the stored count; this class never writes the count back.
		sportTimeSeconds = userPreference.getSportTimeScd();
		timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!stopped) {
					// One turn a second; seconds advance only while MapRouteActivity.isPause is
					// false.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop ends only through stopped.
						e.printStackTrace();
					}
					if (!MapRouteActivity.isPause) {
						sportTimeSeconds++;
						Message msg = new Message();
						msg.arg1 = sportTimeSeconds;
						msg.what = MapRouteActivity.FLAG_UPDATE_TIME;
						if (MapRouteActivity.loc2timeHandler != null)
							MapRouteActivity.loc2timeHandler.sendMessage(msg);
					}
				}
			}
		});

		timerThread.start();
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation != null) {
			LogTool.i("定位的精度：" + bdLocation.getRadius());
			LogTool.i("定位数据的卫星数目：" + bdLocation.getSatelliteNumber());
			LogTool.i("定位的位置：" + "Lat " + bdLocation.getLatitude() + " Lon "
					+ bdLocation.getLongitude());
			// Sent before the validity checks, so radius changes are reported even for fixes
			// rejected below.
			sendRadius(bdLocation.getRadius());
		}

		if (bdLocation == null) {
			return;
		}

		// Until a fix passes, the limit is 50, then 30: a radius of 40 passes only before the
		// first fix that passes.
		int acceptablePrecision = firstFix ? 50 : 30;

		// It's time to abandon the “filted point”
		if (bdLocation.getRadius() > acceptablePrecision
				|| bdLocation.getRadius() <= 0) {
			invalidCount++;

			int invalidLimit = initialPhase ? 3 : 20;

			if (invalidCount >= invalidLimit) {
				initialPhase = false;
				invalidCount = 0;
				sendLostSignal();
			}

			return;
		} else
			invalidCount = 0; // 定位信号良好，重置之

		if (firstFix) {
			firstFix = false;
		}

		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(bdLocation.getRadius()).direction(100)
				.latitude(bdLocation.getLatitude())
				.longitude(bdLocation.getLongitude()).build();

		// The first good fix becomes its own reference, so its distance is 0 and only the (0,0)
		// check can drop it.
		if (lastLocation == null) {
			lastLocation = locData;
		}

		// skip points at (0, 0) and jumps of 500 m or more
		if (!(Math.abs(locData.latitude - 0) < 0.01 && Math.abs(locData.longitude
				- 0) < 0.01)
				&& (DistanceUtil.getDistance(
						new LatLng(locData.latitude, locData.longitude),
						new LatLng(lastLocation.latitude,
								lastLocation.longitude)) < 500)) {
			lastLocation = locData;

			sendLocation(locData);

			// Reads the stored string, not the field, and writes it back longer, so points pile up
			// until onDestroy clears it.
			locDataString = sharePreference.getLocDataString();
			sharePreference.setLocDataString(locDataString + locData.latitude + " "
					+ locData.longitude + ",");
			LogTool.i("LocationService开始发送消息0x001");
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The stored points are cleared only if the client was still started.
		if (locationClient.isStarted()) {
			locationClient.stop();
			sharePreference.setLocDataString("");
		}
		if (MapRouteActivity.loc2timeHandler != null) {
			// Drops only pending what 1 location messages; queued time, radius and signal messages
			// remain.
			MapRouteActivity.loc2timeHandler.removeMessages(1);
		}
		// The timer notices this after its current sleep and may send one last tick.
		stopped = true;
		userPreference.setServiceState(false);
		LogTool.e("service关闭了");

		releaseWakeLock();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) LocationService.this
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass()
				.getCanonicalName());
		wakeLock.acquire();
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void sendRadius(float radius) {
		// For example 12.7 then 12.2 both truncate to 12 and send nothing, while 13.1 sends;
		// lastRadius updates either way.
		if ((int) lastRadius != (int) radius
				&& MapRouteActivity.loc2timeHandler != null) {
			Message msg = new Message();
			msg.obj = radius;
			msg.what = 5;
			MapRouteActivity.loc2timeHandler.sendMessage(msg);
		}
		lastRadius = radius;
	}

	private void sendLocation(MyLocationData locData) {
		if (MapRouteActivity.loc2timeHandler != null) {
			Message msg = new Message();
			msg.obj = locData;
			msg.what = 1;
			MapRouteActivity.loc2timeHandler.sendMessage(msg);
		}
	}

	private void sendLostSignal() {
		if (MapRouteActivity.loc2timeHandler != null) {
			Message msg = new Message();
			msg.what = 4;
			MapRouteActivity.loc2timeHandler.sendMessage(msg);
		}
	}
}
