// Stand-in for the Baidu map SDK class BaiduMap: only what the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map owned by a MapView: its status, overlays, location layer and click listener. */
public class BaiduMap {
	private MapStatus mapStatus;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private OnMapClickListener onMapClickListener;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * A tap dx, dy pixels from the view's centre: a linear projection around the status target,
	 * 256 pixels spanning 360 degrees at zoom 0 and halving with each zoom level.
	 */
	void tap(float dx, float dy) {
		if (onMapClickListener == null) {
			return;
		}
		double degreesPerPixel = 360 / (256 * Math.pow(2, mapStatus.zoom));
		onMapClickListener.onMapClick(new LatLng(mapStatus.target.latitude - dy * degreesPerPixel,
				mapStatus.target.longitude + dx * degreesPerPixel));
	}
}
