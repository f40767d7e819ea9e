// Stand-in for the Baidu map SDK class MapStatusUpdate: only what the app calls.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
