/*
 * Tests two background paths of PortalApplication against the test backend. The first is the
 * heartbeat timer task, run here by reflection on a thread of its own; it must bring the home grid
 * in line with the server's app states and log the saved user back in to chat. The second is the
 * CrashHandler installed as the default uncaught-exception handler, which must send a report
 * carrying the current user id. setUp takes the application singleton and its preferences adapter
 * before each test. The heartbeat test writes icon rows straight into PortalApplication.dbUtilIcon
 * before it builds MainActivity, so the grid starts from them.
 */
package com.renvovan.openportal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.MainActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.PreferencesAdapter;
import com.renvovan.openportal.exception.CrashHandler;
import com.renvovan.openportal.model.App;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import portal.backend.PortalServer;

/** PortalApplication's heartbeat timer, and the crash report of CrashHandler. */
@RunWith(RobolectricTestRunner.class)
public class PortalApplicationTest {
	/**
	 * One backend for the class; the heartbeat test reads its request log and the crash test reads
	 * its exceptions data.
	 */
	private static PortalServer server;
	private PortalApplication app;
	private PreferencesAdapter prefs;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	@Before
	public void setUp() {
		app = PortalApplication.getInstance();
		prefs = app.getmPrefAdapter();
	}

	/** One tick of the application's heartbeat timer, on a thread of its own as the Timer runs it. */
	private void heartbeatTick() throws InterruptedException {
		Runnable tick = ReflectionHelpers.getField(app, "timeTask");
		Thread timer = new Thread(tick);
		timer.start();
		timer.join(5000);
	}

	/**
	 * Writes one icon row as a downloaded, deletable home app that is not new; the time argument
	 * becomes appDownloadTime as text, so each row gets a distinct value.
	 */
	private static void storeIcon(String id, String name, String version, long time) {
		ContentValues values = new ContentValues();
		values.put("appId", id);
		values.put("appName", name);
		values.put("app_versionCode", version);
		values.put("appDownloadTime", "" + time);
		values.put("type", "1");
		values.put("is_down", "1");
		values.put("delable", "1");
		values.put("isNew", "0");
		PortalApplication.dbUtilIcon.insertData("icon", values);
	}

	/**
	 * Keys the grid adapter's items by app id; a null adapter gives an empty map, and a repeated
	 * id keeps the later item.
	 */
	private static Map<String, App> shown(GridView grid) {
		Map<String, App> apps = new HashMap<String, App>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			App a = (App) adapter.getItem(i);
			apps.put(a.getAppId(), a);
		}
		return apps;
	}

	@Test
	public void heartbeatAppliesTheServersAppStatesToTheHomeGridAndLogsInToChatAgain() throws Exception {
		// 应用启动时定时器的第一次心跳先完成（网格还是空的）
		PortalApplication.ipAddress = null;
		// Clearing ipAddress and waiting for it to be set again shows a heartbeat has finished, so
		// that one runs before the icons below are stored and cannot change them.
		AppRun.waitFor("the first heartbeat", 5000, () -> PortalApplication.ipAddress != null);

		// 本机 WIFI 地址不在“成绩查询”的 IP 列表（192.168.1.10,10.0.2.15）中
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("172.16.0.9"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		// 首页的应用（服务器上：A008 已下线，A002 版本 2，A003 限 IP，A004 已停用）
		prefs.setFirstsave(false);
		// Five stored rows, one per case the tick must handle; A002 is stored at version 1 so the
		// server's version 2 is newer.
		storeIcon("A008", "迎新系统", "0", 1);
		storeIcon("A001", "图书馆", "3", 2);
		storeIcon("A002", "课程表", "1", 3);
		storeIcon("A003", "成绩查询", "1", 4);
		storeIcon("A004", "校园一卡通", "1", 5);
		AppRun.allowActivityGroups();
		// MainActivity is built only after the rows exist, so the home tab's grid starts with all
		// five, as the next assert checks.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The grid belongs to the current child activity, the home tab, not to MainActivity's own
		// layout.
		GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.userGridView);
		assertEquals(5, shown(grid).size());

		// 已登录而聊天断开
		String chatUser = "heartbeat-" + System.nanoTime();
		EMChatManager.getInstance().createAccountOnServer(chatUser, "CHAT_PASSWORD_PLACEHOLDER");
		EMChatManager.getInstance().logout();
		// The preferences mark that account as logged in, the state in which the tick is expected
		// to log in to chat again.
		prefs.setLoadStatues(true);
		prefs.setLoginAccout(chatUser);

		// Cleared so the contains check below sees the heartbeat call made by this tick.
		server.clearRequests();
		heartbeatTick();
		// Four items means A008 was dropped; the grid may change after heartbeatTick returns, so
		// this polls for up to 5000 ms.
		AppRun.waitFor("the heartbeat on the home grid", 5000, () -> shown(grid).size() == 4);
		assertTrue(server.requests().contains("/home/heartbeat/getInfo"));

		Map<String, App> apps = shown(grid);
		assertFalse(apps.containsKey("A008"));
		// A008 must also be deleted from the icon table, not just left out of the adapter.
		assertEquals(0, PortalApplication.dbUtilIcon.selectData("icon", null, "appId=?", new String[] { "A008" },
				null, null, null).getCount());
		App a001 = apps.get("A001");
		assertTrue(a001.isUsable());
		assertFalse(a001.isToUpdate());
		App a002 = apps.get("A002");
		// A002 is flagged for update and now carries the server's version 2 in place of the stored
		// 1.
		assertTrue(a002.isToUpdate());
		assertEquals("2", a002.getAppVersionCode());
		App a003 = apps.get("A003");
		assertFalse(a003.isUsable());
		// The item's view follows its disable type as an index into CommonPara.views: type 2 for
		// the IP limit here, type 1 for the disabled A004 below.
		assertEquals(2, a003.getDisableType());
		assertEquals(CommonPara.views[2], a003.getView());
		App a004 = apps.get("A004");
		assertFalse(a004.isUsable());
		assertEquals(1, a004.getDisableType());
		assertEquals(CommonPara.views[1], a004.getView());

		// The account logged out above is the current chat user again after the tick.
		assertEquals(chatUser, EMChatManager.getInstance().getCurrentUser());
	}

	/** Refuses System.exit, in case a handler down the chain would end the process. */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit refused in test");
		}

		/**
		 * Empty, so no other permission is refused while this manager is installed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}
	}

	@Test
	public void anUncaughtExceptionIsSentToTheServer() throws Exception {
		// The default handler, USER_ID and the security manager are all put back in finally, so
		// later tests see the same global state.
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(installed instanceof CrashHandler);
		String userId = CommonPara.USER_ID;
		// A fixed id the report must carry; the old value is saved just above.
		CommonPara.USER_ID = "20150001";
		// A unique marker lets the report be told apart from ones that earlier tests left in the
		// shared exceptions array.
		String marker = "crash-" + System.nanoTime();
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			// The thread dies with an uncaught IllegalStateException; the default handler runs on
			// that thread before it ends, so join waits up to 10000 ms for the report to be sent.
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException(marker);
			});
			crashing.start();
			crashing.join(10000);
		} finally {
			System.setSecurityManager(previous);
			Thread.setDefaultUncaughtExceptionHandler(installed);
			CommonPara.USER_ID = userId;
		}
		JsonObject report = null;
		// Read under the server's monitor because its request handling appends to exceptions while
		// holding the same lock.
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray("exceptions")) {
				// If more than one report holds the marker, the last one wins.
				if (e.getAsJsonObject().get("log").getAsString().contains(marker)) {
					report = e.getAsJsonObject();
				}
			}
		}
		assertNotNull(report);
		// The log must hold the exception's toString, which is the class name, a colon and the
		// message.
		assertTrue(report.get("log").getAsString().contains("java.lang.IllegalStateException: " + marker));
		assertEquals("20150001", report.get("userId").getAsString());
	}
}
