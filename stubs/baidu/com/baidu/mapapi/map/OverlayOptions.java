// Stand-in for the Baidu map SDK class OverlayOptions: only what the app calls.
package com.baidu.mapapi.map;

/** What BaiduMap.addOverlay draws; MarkerOptions is the only kind the app adds. */
public abstract class OverlayOptions {
}
