package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay: something BaiduMap keeps in its overlay list.
 */
public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
