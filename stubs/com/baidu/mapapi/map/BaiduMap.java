package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (a renderer, not served by any registry): keeps the
 * overlays, "my location" data and map status it is given, and snapshots them as a plain bitmap
 * (white, polylines drawn as lines, markers as dots) without any map tiles.
 */
public class BaiduMap {
	private static final int SNAPSHOT_SIZE = 480;

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;
	private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12f);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** The overlays added and not removed, oldest first. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The status changes at once, with no animation and no status-change callback, unlike the
		// SDK, which moves the map over time and notifies its listeners.
		mapStatus = update.applyTo(mapStatus);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** Calls back on the main thread with the kept overlays drawn on a white bitmap. */
	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(draw());
			}
		});
	}

	private Bitmap draw() {
		int w = view.getWidth() > 0 ? view.getWidth() : SNAPSHOT_SIZE;
		int h = view.getHeight() > 0 ? view.getHeight() : SNAPSHOT_SIZE;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		List<LatLng> all = new ArrayList<LatLng>();
		for (Overlay o : overlays) {
			if (o instanceof Polyline) {
				all.addAll(((Polyline) o).getPoints());
			} else if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				all.add(((Marker) o).getPosition());
			}
		}
		if (all.isEmpty()) {
			return bitmap;
		}
		// The picture is fitted to the overlays' bounds and ignores the kept map status and zoom,
		// whereas the SDK's snapshot shows the map as it is currently centred and zoomed.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : all) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// Equirectangular projection around the middle latitude, north up, fitted with a margin.
		double cos = Math.cos(Math.toRadians((minLat + maxLat) / 2));
		double spanX = Math.max((maxLng - minLng) * cos, 1e-6);
		double spanY = Math.max(maxLat - minLat, 1e-6);
		float margin = 0.1f * Math.min(w, h);
		double scale = Math.min((w - 2 * margin) / spanX, (h - 2 * margin) / spanY);
		float offX = (float) (w - spanX * scale) / 2;
		float offY = (float) (h - spanY * scale) / 2;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The kept my-location data is never drawn, even when enabled, while the SDK shows its
		// location icon on the map.
		for (Overlay o : overlays) {
			if (o instanceof Polyline) {
				Polyline line = (Polyline) o;
				paint.setColor(line.getColor());
				paint.setStrokeWidth(line.getWidth());
				List<LatLng> pts = line.getPoints();
				for (int i = 1; i < pts.size(); i++) {
					LatLng a = pts.get(i - 1);
					LatLng b = pts.get(i);
					canvas.drawLine(offX + (float) ((a.longitude - minLng) * cos * scale),
							offY + (float) ((maxLat - a.latitude) * scale),
							offX + (float) ((b.longitude - minLng) * cos * scale),
							offY + (float) ((maxLat - b.latitude) * scale), paint);
				}
			} else if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				LatLng p = ((Marker) o).getPosition();
				paint.setColor(Color.RED);
				canvas.drawCircle(offX + (float) ((p.longitude - minLng) * cos * scale),
						offY + (float) ((maxLat - p.latitude) * scale), 8, paint);
			}
		}
		return bitmap;
	}
}
