package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device, not served by any registry).
 * Fixes come from the text file named by the system property "kika.track", one fix a line:
 * "lat,lng[,speed,accuracy]" (degrees, m/s, metres; accuracy defaults to 10). While started it
 * reads one line per scan span and hands the fix to the listeners on the main thread. With no
 * file set, or at the end of the file, no fixes come.
 */
public class LocationClient {
	public static final String TRACK_PROPERTY = "kika.track";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private BufferedReader track;
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			BDLocation location = nextFix();
			if (location == null) {
				return;
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.getScanSpan() > 0) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	/**
	 * The context is ignored here; the SDK's LocationClient uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		String path = System.getProperty(TRACK_PROPERTY);
		if (path == null || path.length() == 0) {
			return;
		}
		try {
			track = new BufferedReader(new FileReader(path));
		} catch (IOException e) {
			return;
		}
		handler.postDelayed(tick, Math.max(option.getScanSpan(), 0));
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
		closeTrack();
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation nextFix() {
		if (track == null) {
			return null;
		}
		try {
			String line;
			do {
				line = track.readLine();
			} while (line != null && line.trim().length() == 0);
			if (line == null) {
				closeTrack();
				return null;
			}
			String[] f = line.trim().split("\\s*,\\s*");
			float speed = f.length > 2 ? Float.parseFloat(f[2]) : 0f;
			float accuracy = f.length > 3 ? Float.parseFloat(f[3]) : 10f;
			// Every fix claims 8 satellites, whatever the line says; the SDK reports the number of
			// satellites actually in use.
			return new BDLocation(Double.parseDouble(f[0]), Double.parseDouble(f[1]), speed, accuracy, 8);
		} catch (IOException e) {
			closeTrack();
			return null;
		}
	}

	private void closeTrack() {
		if (track != null) {
			try {
				track.close();
			} catch (IOException ignored) {
			}
			track = null;
		}
	}
}
