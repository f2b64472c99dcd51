/*
 * Answers, through one stateless static check, whether the device has a connected active network
 * right now.
 */
package com.bridarex.pda.outTool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check, shared by pda, sga and sport.
 */
public class ConnectedUtils {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		// Reads the state at the moment of the call; later network changes are not tracked.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected.
		return info != null && info.isConnected();
	}
}
