// Stand-in for the Baidu location/map SDK in this project: only what the app's code calls is provided.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers one fixed location to every registered listener, on the main thread, after start().
 * A delivery that finds the client stopped is
 * dropped. The location comes from Java system properties, read at delivery time:
 * <ul>
 * <li>{@value #PROP_LAT} (default {@value #DEFAULT_LAT})</li>
 * <li>{@value #PROP_LNG} (default {@value #DEFAULT_LNG})</li>
 * <li>{@value #PROP_ADDR} (default {@value #DEFAULT_ADDR})</li>
 * <li>{@value #PROP_CITY} (default {@value #DEFAULT_CITY})</li>
 * </ul>
 * An unparsable number falls back to its default.
 */
public class LocationClient {

	public static final String PROP_LAT = "baidu.location.lat";
	public static final String PROP_LNG = "baidu.location.lng";
	public static final String PROP_ADDR = "baidu.location.addr";
	public static final String PROP_CITY = "baidu.location.city";
	public static final String DEFAULT_LAT = "30.0";
	public static final String DEFAULT_LNG = "120.0";
	public static final String DEFAULT_ADDR = "中国浙江省杭州市";
	public static final String DEFAULT_CITY = "杭州市";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started;

	/**
	 * The context is ignored in this stub; the Baidu client needs it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Stored but never read, so scan span and the other settings change nothing here, while the
	 * Baidu client follows them and repeats fixes at the scan span; this stub posts one fix per
	 * start.
	 */
	public synchronized void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		deliverLater();
	}

	public void stop() {
		started = false;
	}

	private void deliverLater() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				List<BDLocationListener> targets;
				synchronized (LocationClient.this) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : targets) {
					if (!started) {
						return;
					}
					listener.onReceiveLocation(currentLocation());
				}
			}
		});
	}

	private static BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		location.setLatitude(number(PROP_LAT, DEFAULT_LAT));
		location.setLongitude(number(PROP_LNG, DEFAULT_LNG));
		location.setAddrStr(System.getProperty(PROP_ADDR, DEFAULT_ADDR));
		location.setCity(System.getProperty(PROP_CITY, DEFAULT_CITY));
		return location;
	}

	private static double number(String property, String fallback) {
		try {
			return Double.parseDouble(System.getProperty(property, fallback).trim());
		} catch (NumberFormatException e) {
			return Double.parseDouble(fallback);
		}
	}
}
