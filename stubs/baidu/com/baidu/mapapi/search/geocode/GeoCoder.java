// Stand-in for the Baidu map SDK class GeoCoder: only what the app calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Reverse geocoding without a server: the address is the asked position written out as
 * latitude and longitude, e.g. "北纬22.5223 东经113.3990", delivered on the main thread.
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The SDK sends the request to Baidu's geocoding service and can answer with an error or
	 * false. This stub builds the result at once from the point, always returns true, sets error
	 * to NO_ERROR and leaves streetNumber empty.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		LatLng point = option.location;
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.district = String.format(Locale.US, "%s%.4f", point.latitude < 0 ? "南纬" : "北纬", Math.abs(point.latitude));
		detail.street = String.format(Locale.US, "%s%.4f", point.longitude < 0 ? "西经" : "东经", Math.abs(point.longitude));
		detail.streetNumber = "";
		result.setLocation(point);
		result.setAddressDetail(detail);
		result.setAddress(detail.district + " " + detail.street);
		result.error = SearchResult.ERRORNO.NO_ERROR;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
