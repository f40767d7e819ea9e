// Stand-in for the Baidu location SDK class BDLocationListener: only what the app calls.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
