// Stand-in for the Baidu map SDK class SDKInitializer: only what the app calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	/** Records the application context; map resources (marker icons) are loaded through it. */
	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
