/*
 * Covers the market on the Find screen: categories on the left kept in step with the sectioned app
 * list on the right, and the add button's paths for H5 apps, downloaded packages, third-party
 * apps, signed-out users and refusals. Every test runs against the shared backend and clears its
 * request log before the action it checks. Results are then read from the screen, from
 * PortalApplication.userAllChannelGrid, from the icon table, and from the server's stored user
 * data.
 */
package com.renvovan.openportal.find;

import static com.renvovan.openportal.find.Find.button;
import static com.renvovan.openportal.find.Find.inIconTable;
import static com.renvovan.openportal.find.Find.openFind;
import static com.renvovan.openportal.find.Find.requested;
import static com.renvovan.openportal.find.Find.row;
import static com.renvovan.openportal.find.Find.signIn;
import static com.renvovan.openportal.find.Find.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.model.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import portal.backend.PortalServer;

/** 发现页：应用市场的分类与分组列表（工作 1），添加、下载、打开（工作 2）。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FindMarketTest {
	private static PortalServer server;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	/**
	 * Collects the homeApps ids of the given user from the server's data while holding its lock;
	 * the list is empty when that user is absent.
	 */
	private static List<String> homeApps(String user) {
		List<String> ids = new ArrayList<String>();
		synchronized (server) {
			server.data().getAsJsonArray("users").forEach(u -> {
				if (u.getAsJsonObject().get("userId").getAsString().equals(user)) {
					u.getAsJsonObject().getAsJsonArray("homeApps").forEach(e -> ids.add(e.getAsString()));
				}
			});
		}
		return ids;
	}

	@Test
	@Config(qualifiers = "w400dp-h500dp")
	public void marketShowsCategoriesBesideTheSectionedListKeptInStep() {
		App onHome = new App();
		onHome.setAppId("A002");
		onHome.setAppName("课程表");
		onHome.setAppVersionCode("2");
		// A002 is put on the home grid before the market opens, so its row is expected to show 打开
		// instead of 添加.
		PortalApplication.userAllChannelGrid.add(onHome);
		server.clearRequests();
		FindActivity find = openFind();
		assertTrue(requested("/market/apps/list"));

		ListView left = find.findViewById(R.id.left_listview);
		assertEquals(3, left.getAdapter().getCount());
		String[] names = { "学习服务", "生活服务", "办公服务" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) left.getChildAt(i).findViewById(R.id.left_list_item_tv)).getText().toString());
		}
		ListView right = find.findViewById(R.id.pinnedListView);
		assertEquals(10, right.getAdapter().getCount());
		assertEquals("学习服务(3)", ((TextView) right.getChildAt(0).findViewById(R.id.find_right_list_head_title_tv)).getText().toString());
		assertEquals("打开", button(find, "课程表").getText().toString());
		assertEquals("添加", button(find, "图书馆").getText().toString());

		// 点左边的分类，右边跳到该组
		left.performItemClick(left.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, right.getFirstVisiblePosition());
		assertEquals("生活服务(3)", ((TextView) right.getChildAt(0).findViewById(R.id.find_right_list_head_title_tv)).getText().toString());
		assertEquals(View.VISIBLE, left.getChildAt(1).findViewById(R.id.arrows_img).getVisibility());
		assertEquals(View.INVISIBLE, left.getChildAt(0).findViewById(R.id.arrows_img).getVisibility());

		// 右边滚回第一组，左边跟着选中第一组
		right.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, left.getChildAt(0).findViewById(R.id.arrows_img).getVisibility());
		assertEquals(View.INVISIBLE, left.getChildAt(1).findViewById(R.id.arrows_img).getVisibility());
	}

	/**
	 * Without signIn, tapping add only opens LoginActivity with tag "webview"; after the looper
	 * idles, no permissions request has been sent.
	 */
	@Test
	public void addAsksTheLoginScreenWhenSignedOut() {
		FindActivity find = openFind();
		server.clearRequests();
		button(find, "校车时刻").performClick();
		Intent login = shadowOf(find).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("webview", login.getStringExtra("tag"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(requested("/manage/user/permissions"));
	}

	@Test
	public void addingAnH5AppPutsItOnTheHomeGridAndTheServerThenOpensIt() {
		signIn("20150003", "赵磊", "2");
		FindActivity find = openFind();
		server.clearRequests();
		button(find, "校车时刻").performClick();
		// Waits for both the addApp request and the server's stored home list containing A006, so
		// the later checks do not race the background call.
		waitFor(() -> requested("/home/apps/addApp?functionId=A006&userId=20150003") && homeApps("20150003").contains("A006"));
		assertTrue(requested("/manage/user/permissions?functionId=A006&userId=20150003"));
		assertEquals("打开", button(find, "校车时刻").getText().toString());
		// The added app is appended at the end of userAllChannelGrid.
		assertEquals("A006", PortalApplication.userAllChannelGrid.get(PortalApplication.userAllChannelGrid.size() - 1).getAppId());
		assertTrue(inIconTable("A006"));

		// Once added, the same button opens the H5 page of A006.
		button(find, "校车时刻").performClick();
		Intent open = shadowOf(find).getNextStartedActivity();
		assertEquals(WebViewOpenAppActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/h5/A006/index.html", open.getStringExtra("url"));
		assertEquals("校车时刻", open.getStringExtra("title"));
	}

	@Test
	public void addingAPackageAppDownloadsItWithItsRingThenOpensIt() {
		signIn("20150003", "赵磊", "2");
		FindActivity find = openFind();
		server.clearRequests();
		TextView add = button(find, "图书馆");
		View ring = row(find, "图书馆").findViewById(R.id.roundProgressBar);
		add.performClick();
		// 一条一条地跑主线程消息，好在下载完之前看到进度环
		long end = System.currentTimeMillis() + 10000;
		while (ring.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else {
				SystemClock.sleep(5);
			}
		}
		assertEquals(View.VISIBLE, ring.getVisibility());
		// While downloading, the ring replaces the add button; once the download ends, the button
		// comes back showing 打开 and the ring is hidden.
		assertEquals(View.INVISIBLE, add.getVisibility());
		waitFor(() -> "打开".contentEquals(button(find, "图书馆").getText()) && add.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, ring.getVisibility());
		assertTrue(requested("/upload/apps/library.zip"));
		waitFor(() -> requested("/home/apps/addApp?functionId=A001&userId=20150003"));

		App added = PortalApplication.userAllChannelGrid.get(PortalApplication.userAllChannelGrid.size() - 1);
		assertEquals("A001", added.getAppId());
		assertTrue(added.getOpenAppMethod().startsWith("file://"));
		assertTrue(new File(Uri.parse(added.getOpenAppMethod()).getPath()).isFile());
		assertTrue(inIconTable("A001"));

		button(find, "图书馆").performClick();
		Intent open = shadowOf(find).getNextStartedActivity();
		assertEquals(WebViewOpenAppActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(added.getOpenAppMethod(), open.getStringExtra("url"));
	}

	@Test
	public void addingAThirdPartyAppOpensItsDownloadPageAndOpenLaunchesItOnceInstalled() {
		signIn("20150003", "赵磊", "2");
		FindActivity find = openFind();
		server.clearRequests();
		button(find, "校园地图").performClick();
		waitFor(() -> requested("/home/apps/addApp?functionId=A007&userId=20150003"));
		// For a third-party app, adding records an ACTION_VIEW intent for the apk's download
		// address and the label still turns to 打开.
		Intent page = shadowOf(find).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(server.baseUrl() + "/upload/apps/map.apk", page.getDataString());
		assertEquals("打开", button(find, "校园地图").getText().toString());
		assertTrue(inIconTable("A007"));

		PackageInfo installed = new PackageInfo();
		installed.packageName = "edu.campus.map";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		installed.applicationInfo.nonLocalizedLabel = "校园地图";
		shadowOf(find.getPackageManager()).installPackage(installed);
		button(find, "校园地图").performClick();
		Intent launch = shadowOf(find).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, launch.getAction());
		assertEquals("campusmap://open", launch.getDataString());
	}

	@Test
	public void addRefusedByTheServerShowsItsReasonAndAddsNothing() {
		signIn("20150003", "赵磊", "2");
		FindActivity find = openFind();
		server.clearRequests();
		button(find, "移动办公").performClick();
		// Waits for any toast, then checks that it shows the server's refusal text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您没有下载该应用的权限", ShadowToast.getTextOfLatestToast());
		assertEquals("添加", button(find, "移动办公").getText().toString());
		// A refused add leaves the label at 添加, the home grid empty, and sends no addApp request.
		assertTrue(PortalApplication.userAllChannelGrid.isEmpty());
		assertFalse(requested("/home/apps/addApp"));
	}
}
