// Stand-in for the Baidu map SDK class MapStatusUpdateFactory: only what the app calls.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
