// Stand-in for the Baidu location SDK class BDLocation: only what the app calls.
package com.baidu.location;

/** A location fix; a failed one has the type TypeCriteriaException and Double.MIN_VALUE coordinates. */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;

	private int locType;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
