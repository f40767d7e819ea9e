// Stand-in for the Baidu location SDK class LocationClient: only what the app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports on the main thread the position given by the system property "stub.location"
 * ("latitude,longitude"); without it the fix fails. Repeats every scan span while started.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation locate() {
		BDLocation location = new BDLocation();
		String setting = System.getProperty("stub.location");
		if (setting == null) {
			location.setLocType(BDLocation.TypeCriteriaException);
		} else {
			String[] latLng = setting.split(",");
			location.setLocType(BDLocation.TypeGpsLocation);
			location.setLatitude(Double.parseDouble(latLng[0].trim()));
			location.setLongitude(Double.parseDouble(latLng[1].trim()));
		}
		return location;
	}
}
