// Stand-in for the Baidu location/map SDK in this project: only what the app's code calls is provided.
package com.baidu.location;

/** Receives locations from a LocationClient, on the main thread. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
