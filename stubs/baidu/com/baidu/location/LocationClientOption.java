// Stand-in for the Baidu location SDK class LocationClientOption: only what the app calls.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 a single fix is reported. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
