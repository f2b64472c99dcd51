package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix read from the track file.
 */
public class BDLocation {
	/**
	 * Only these five values are kept, while the SDK's BDLocation also reports getLocType, getTime
	 * and an address.
	 */
	private final double latitude;
	private final double longitude;
	private final float speed;
	private final float radius;
	private final int satelliteNumber;

	BDLocation(double latitude, double longitude, float speed, float radius, int satelliteNumber) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.speed = speed;
		this.radius = radius;
		this.satelliteNumber = satelliteNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getSpeed() {
		return speed;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}
}
