/*
 * Reports whether a connected network and the GPS provider are present. It also keeps at most one
 * pending timeout on the main looper: each start cancels the previous timeout first, and
 * stopNetworkTimer cancels it without starting another. Both are synchronized on the class because
 * they share the timeout field.
 */
package com.bridarex.sport.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bridarex.sport.ui.SportTool;

/**
 * Network and GPS state, and the network timer: if an upload gives no answer within
 * TIMEOUT_MS, message 3 goes to the waiting screen's handler.
 */
public class NetworkUtils {
	public static final long TIMEOUT_MS = 15000;
	/** The timer's mode for SportTool. */
	public static final int MODE_SPORT_TOOL = 4;

	private static final Handler timerHandler = new Handler(Looper.getMainLooper());
	private static Runnable timeout;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** start false stops the timer, as stopNetworkTimer does. */
	public static synchronized void startNetworkTimer(final int mode, boolean start) {
		// Cancelling first keeps only one timeout pending, so a restart pushes the deadline out to
		// a full TIMEOUT_MS from now.
		stopNetworkTimer();
		if (!start) {
			return;
		}
		timeout = new Runnable() {
			@Override
			public void run() {
				// Modes other than MODE_SPORT_TOOL post nothing when the timer fires, and a null
				// handler is skipped.
				if (mode == MODE_SPORT_TOOL && SportTool.networkTimeout != null) {
					SportTool.networkTimeout.sendEmptyMessage(3);
				}
			}
		};
		timerHandler.postDelayed(timeout, TIMEOUT_MS);
	}

	public static synchronized void stopNetworkTimer() {
		if (timeout != null) {
			timerHandler.removeCallbacks(timeout);
			timeout = null;
		}
	}
}
