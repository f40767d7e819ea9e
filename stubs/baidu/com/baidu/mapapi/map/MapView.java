// Stand-in for the Baidu map SDK class MapView: only what the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The map's view: a tap on it becomes a map click at the tapped position. */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();
	private boolean resumed = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Here a drag never pans the map, and each lift counts as a click, unlike the SDK's map,
		// which pans on a drag.
		if (resumed && event.getAction() == MotionEvent.ACTION_UP) {
			map.tap(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
			performClick();
		}
		return true;
	}

	/** A paused map does not react to taps. */
	public void onPause() {
		resumed = false;
	}

	public void onResume() {
		resumed = true;
	}

	public void onDestroy() {
		map.clear();
		map.setOnMapClickListener(null);
	}
}
