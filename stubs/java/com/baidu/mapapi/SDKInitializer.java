// Stand-in for the Baidu location/map SDK in this project: only what the app's code calls is provided.
package com.baidu.mapapi;

import android.content.Context;

/** Map SDK start-up; this stand-in has nothing to start. */
public final class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * An empty body, so nothing is started; the Baidu map SDK initializes its map engine in this
	 * call.
	 */
	public static void initialize(Context context) {
	}
}
