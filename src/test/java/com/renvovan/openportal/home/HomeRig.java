/*
 * Static helpers shared by the Home tests. They wait on background work by polling the main
 * looper, and they put the app into a logged-in, offline or Wi-Fi state through its preferences
 * and Robolectric's connectivity and Wi-Fi shadows. They also fire the heartbeat task directly and
 * clear the app's static fields. Tests call resetStatics before each case and then set up whatever
 * state they need, because those statics outlive one test in the same JVM.
 */
package com.renvovan.openportal.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.SearchActivity;
import com.renvovan.openportal.activity.home.HomeSearchActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Support for the Home tests: waiting on the app's background work, and the states a user brings along. */
final class HomeRig {
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private HomeRig() {
	}

	/** Runs the main looper until cond holds, letting the app's background requests finish (at most 15 s). */
	static void waitUntil(String what, BooleanSupplier cond) {
		// The 15000 ms bound turns a hang into a failure that names what was awaited.
		AppRun.waitFor(what, 15000, cond);
	}

	/** Lets the background work settle: idles the looper for a while without a condition. */
	static void settle(long millis) {
		AppRun.settle(millis);
	}

	/** The state LoginActivity leaves behind for a user who has logged in. */
	static void loggedIn(String userId) {
		PortalApplication app = PortalApplication.getInstance();
		// The stored account, the load flag and CommonPara.USER_ID are all set; the search tests
		// see the last one in the userId query parameter.
		app.getmPrefAdapter().setLoginAccout(userId);
		app.getmPrefAdapter().setLoadStatues(true);
		CommonPara.USER_ID = userId;
	}

	/** A device without a network connection. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports that there is no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** A device on Wi-Fi with the given address. */
	static void onWifi(String ip) {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		try {
			// A literal address is parsed without a lookup; an address that can't be resolved
			// becomes an AssertionError.
			shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		} catch (UnknownHostException e) {
			throw new AssertionError(e);
		}
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** PortalApplication's heartbeat timer fires (it does every 10 minutes). */
	static void heartbeat() {
		try {
			// The field is private, so reflection reads it and runs the task on the calling thread
			// instead of waiting for the timer.
			Field task = PortalApplication.class.getDeclaredField("timeTask");
			task.setAccessible(true);
			((TimerTask) task.get(PortalApplication.getInstance())).run();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The app's statics that outlive one test in the same JVM. */
	static void resetStatics() {
		// Each field goes back to a blank value, so selections, downloads and progress bars from
		// one test can't leak into the next.
		CommonPara.USER_ID = "";
		CommonPara.selected_index = -1;
		CommonPara.more_selected_index = -1;
		CommonPara.toRefreshHome = false;
		CommonPara.toRefreshHomeView = -1;
		PortalApplication.downloaders.clear();
		PortalApplication.activity = null;
		SearchActivity.ProgressBarsIndex.clear();
		SearchActivity.ProgressBars.clear();
		SearchActivity.texts.clear();
		HomeSearchActivity.ProgressBarsIndex.clear();
		HomeSearchActivity.ProgressBars.clear();
		HomeSearchActivity.texts.clear();
	}
}
