// Stand-in for the Baidu map SDK class MapPoi: only what the app calls.
package com.baidu.mapapi.map;

/** A point of interest on the map; the stand-in map draws none, so a tap always goes to onMapClick. */
public class MapPoi {
}
