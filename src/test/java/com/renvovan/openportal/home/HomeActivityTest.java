/*
 * Robolectric tests of HomeActivity and the screens it starts: the banner pager, default and
 * signed-in home apps, app downloads and launches, dragging and deleting apps, news, the update
 * popup with its download and signature check, and cards. Each test runs after
 * HomeRig.resetStatics() and uses the shared PortalServer. Tests change server data only under its
 * lock, and a test that changes stored data puts it back in a finally block. The helpers drag,
 * names and homeApps work on the grid and the server data. updatePopupAccepted, archive and
 * notificationText drive the update download and read its notification.
 */
package com.renvovan.openportal.home;

import static com.renvovan.openportal.home.HomeRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.activity.home.HomeActivity;
import com.renvovan.openportal.activity.home.HomeAddListActivity;
import com.renvovan.openportal.activity.home.HomeAllIconActivity;
import com.renvovan.openportal.activity.home.HomeCardManageDragListActivity;
import com.renvovan.openportal.activity.home.HomeListCardDetailActivity;
import com.renvovan.openportal.activity.home.HomeNewsActivity;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.view.ChildViewPager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import portal.backend.PortalServer;

/** The Home tab: what HomeActivity shows and does, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	@Before
	public void reset() {
		// Runs before every test so that static app state, such as
		// PortalApplication.userAllChannelGrid, carries nothing over from an earlier test.
		HomeRig.resetStatics();
	}

	@Test
	public void bannersFillThePagerMoveOnOpenTheirPageAndAreCachedForTheNextStart() {
		// Maps each banner title to its link from the server data; the map's size is the number of
		// indicator dots expected.
		Map<String, String> hrefByTitle = new HashMap<>();
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray("banners")) {
				JsonObject b = e.getAsJsonObject();
				hrefByTitle.put(b.get("BANNERTITLE").getAsString(), b.get("HREFURL").getAsString());
			}
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ChildViewPager pager = home.findViewById(R.id.view_guide);
		LinearLayout dots = home.findViewById(R.id.count_ll);
		waitUntil("the banners", () -> pager.getAdapter() != null && dots.getChildCount() == hrefByTitle.size());
		assertTrue(server.requests().contains("/home/banner/show"));
		assertEquals(View.VISIBLE, pager.getVisibility());

		// 轮播：停留 3 秒后自动翻到下一张
		int first = pager.getCurrentItem();
		// Moves the main looper's clock 100 ms past the 3-second interval, so the auto-advance
		// fires once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertTrue(pager.getCurrentItem() > first);

		// 点击当前的一张，打开它的页面
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart count as a tap on the current page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		String title = opened.getStringExtra("title");
		assertTrue(title, hrefByTitle.containsKey(title));
		// The banner page's URL is the server base URL, a slash and the stored HREFURL.
		assertEquals(server.baseUrl() + "/" + hrefByTitle.get(title), opened.getStringExtra("url"));

		// 下次启动时没有网络，轮播图取自缓存
		HomeRig.offline();
		HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ChildViewPager cached = next.findViewById(R.id.view_guide);
		assertEquals(View.VISIBLE, cached.getVisibility());
		assertNotNull(cached.getAdapter());
		assertEquals(hrefByTitle.size(), ((LinearLayout) next.findViewById(R.id.count_ll)).getChildCount());
		assertEquals(View.GONE, next.findViewById(R.id.iv_nobanner).getVisibility());
	}

	@Test
	public void firstRunShowsTheDefaultAppsOpensAnH5AppAndKeepsAFixedOne() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.userGridView);
		// With nobody signed in, the grid shows the two default apps.
		waitUntil("the default apps", () -> grid.getChildCount() == 2);
		assertTrue(server.requests().contains("/home/heartbeat/getInfo"));
		assertEquals(Arrays.asList("图书馆", "课程表"), names(grid));

		// An H5 app opens in WebViewOpenAppActivity at the server's /h5/<functionId>/index.html.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewOpenAppActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("课程表", opened.getStringExtra("title"));
		assertEquals(server.baseUrl() + "/h5/A002/index.html", opened.getStringExtra("url"));

		// 默认应用图书馆不可删除
		drag(grid, 0, 0);
		grid.getChildAt(0).findViewById(R.id.delete_ll).performClick();
		assertEquals("该应用不可删除", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("图书馆", "课程表"), names(grid));
	}

	@Test
	public void aLoggedInUsersAppsDownloadLaunchOrShowWhyTheyCannotOpen() throws Exception {
		HomeRig.loggedIn("t1001");
		// This flag is set to false before the activity is built, as in the other signed-in tests.
		PortalApplication.getInstance().getmPrefAdapter().setFirstsave(false);
		HomeRig.onWifi("192.168.1.20"); // 校外
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		GridView grid = home.findViewById(R.id.userGridView);
		waitUntil("the user's apps", () -> PortalApplication.userAllChannelGrid.size() == 3);
		// 心跳：成绩查询只限校内 IP
		HomeRig.heartbeat();
		waitUntil("the grid", () -> grid.getChildCount() == 3 && !PortalApplication.userAllChannelGrid.get(2).isUsable());
		assertEquals(Arrays.asList("图书馆", "移动办公", "成绩查询"), names(grid));

		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("该应用仅限校内网络使用", ShadowToast.getTextOfLatestToast());

		// 图书馆还没下载：点击下载，完成后打开本地页面
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		waitUntil("the download", () -> !ShadowProgressDialog.getLatestDialog().isShowing());
		assertTrue(server.requests().contains("/upload/apps/library.zip"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewOpenAppActivity.class.getName(), opened.getComponent().getClassName());
		String url = opened.getStringExtra("url");
		assertTrue(url, url.startsWith("file://") && url.endsWith("/library/index.html"));
		assertTrue(new File(url.substring("file://".length())).isFile());

		// 已安装的第三方应用直接启动
		PackageInfo office = new PackageInfo();
		office.packageName = "com.example.office";
		office.applicationInfo = new ApplicationInfo();
		office.applicationInfo.packageName = office.packageName;
		office.applicationInfo.nonLocalizedLabel = "移动办公";
		shadowOf(home.getPackageManager()).installPackage(office);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent launched = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, launched.getAction());
		assertEquals("campusoffice://main", launched.getDataString());
	}

	@Test
	public void moreAppsShowsAllAppsWithTheSameActions() {
		HomeRig.loggedIn("20150002");
		PortalApplication.getInstance().getmPrefAdapter().setFirstsave(false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitUntil("the app list", () -> PortalApplication.userAllChannelGrid.size() == 2);
		// 不足 16 个应用时“添加”去应用市场
		home.findViewById(R.id.more_icon_ll).performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(FindActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("add", add.getStringExtra("type"));

		// 16 个以上应用时“更多”打开全部应用；服务器只有 8 个应用，这里直接打开它
		HomeAllIconActivity more = Robolectric.buildActivity(HomeAllIconActivity.class).setup().get();
		GridView all = more.findViewById(R.id.userGridView);
		// Gives the grid time to lay out, so getChildAt returns real cells.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("图书馆", "课程表"), names(all));
		// 图书馆还没下载：下载完成后打开本地页面
		all.performItemClick(all.getChildAt(0), 0, 0);
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		waitUntil("the download", () -> !ShadowProgressDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		all.performItemClick(all.getChildAt(0), 0, 0);
		Intent opened = shadowOf(more).getNextStartedActivity();
		assertEquals(WebViewOpenAppActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("/library/index.html"));
	}

	@Test
	public void draggingAnAppMovesItAndTheDeleteBadgeRemovesARemovableOne() {
		JsonArray saved;
		synchronized (server) {
			// A deep copy, so the saved list stays unchanged by the move and delete below and can
			// be put back afterwards.
			saved = homeApps("20150002").deepCopy();
		}
		try {
			HomeRig.loggedIn("20150002");
			PortalApplication.getInstance().getmPrefAdapter().setFirstsave(false);
			ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
			HomeActivity home = controller.get();
			// Waits for the sync request and for two apps, so the grid is built from synced data.
			waitUntil("the app list", () -> server.requests().stream().anyMatch(r -> r.startsWith("/home/apps/appListSync"))
					&& PortalApplication.userAllChannelGrid.size() == 2);
			// Pausing and resuming redraws the grid from the synced list.
			controller.pause().resume(); // 回到首页
			GridView grid = home.findViewById(R.id.userGridView);
			waitUntil("the grid", () -> grid.getChildCount() == 2);
			assertEquals(Arrays.asList("图书馆", "课程表"), names(grid));

			// 长按课程表，拖到第一格
			drag(grid, 1, 0);
			// Moving 课程表 to the first cell sends move with sort=0. The server then stores the
			// order as A002, A001.
			waitUntil("the move", () -> server.requests().contains("/home/apps/move?functionId=A002&userId=20150002&sort=0"));
			assertEquals(Arrays.asList("课程表", "图书馆"), names(grid));
			synchronized (server) {
				assertEquals("[\"A002\",\"A001\"]", homeApps("20150002").toString());
			}

			// 课程表仍被选中，点它的删除角标
			grid.getChildAt(0).findViewById(R.id.delete_ll).performClick();
			waitUntil("the delete", () -> server.requests().contains("/home/apps/delete?functionId=A002&userId=20150002"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Arrays.asList("图书馆"), names(grid));
			// Deleting also removes the app's row from the local icon table; a query for A002 must
			// find none.
			Cursor icons = PortalApplication.dbUtilIcon.selectData("icon", null, "appId=?", new String[] { "A002" }, null, null, null);
			assertEquals(0, icons.getCount());
			icons.close();
			synchronized (server) {
				assertEquals("[\"A001\"]", homeApps("20150002").toString());
			}
		} finally {
			// Puts the saved copy back as homeApps for this user, so later tests see the original
			// two apps even when an assertion above failed.
			synchronized (server) {
				server.data().getAsJsonArray("users").forEach(u -> {
					if ("20150002".equals(u.getAsJsonObject().get("userId").getAsString())) {
						u.getAsJsonObject().add("homeApps", saved);
					}
				});
			}
		}
	}

	@Test
	public void homeNewsShowsTheCategoriesAndTheirNewsAndTappingOneCountsTheReadAndOpensIt() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView headline = home.findViewById(R.id.news_img_describle);
		ListView list = home.findViewById(R.id.home_information_list);
		waitUntil("the news", () -> list.getAdapter() != null && "学校召开新学期工作会议".equals(headline.getText().toString()));
		assertEquals("学校要闻", ((TextView) home.findViewById(R.id.rb_tt)).getText().toString());
		assertEquals("通知公告", ((TextView) home.findViewById(R.id.rb_yl)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.ty_layout).getVisibility());
		// Lets the list lay out, so getChildCount counts rendered rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(4, list.getChildCount());
		assertEquals("我校师生在创新大赛中获奖", ((TextView) list.getChildAt(0).findViewById(R.id.news_txt)).getText().toString());

		// Tapping a news item opens its page and separately reports the read, so the read count is
		// awaited on its own.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/manage/information/page/N0102.html", opened.getStringExtra("url"));
		waitUntil("the read count", () -> server.requests().contains("/manage/information/updateReadNum?pid=N0102"));

		// 第二个分类
		home.findViewById(R.id.yl_layout).performClick();
		waitUntil("the notices", () -> "关于清明节放假安排的通知".equals(headline.getText().toString()));
		assertTrue(server.requests().contains("/manage/information/queryPageInfoDetailByCateId?pid=C02&page=1&rows=100"));

		home.findViewById(R.id.look_more_news).performClick();
		assertEquals(HomeNewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndOnlyAnApkOfThisAppWithItsSignatureGoesToTheInstaller() {
		// The update file path, the app's own package name, and a signature put on that package in
		// the shadow package manager.
		String apk = new File(Environment.getExternalStorageDirectory() + "/campus/", "campus.apk").getAbsolutePath();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String self = RuntimeEnvironment.getApplication().getPackageName();
		Signature ours = new Signature("0a0b0c0d");
		shadowOf(pm).getInternalMutablePackageInfo(self).signatures = new Signature[] { ours };

		// 下载到的是别的应用的安装包：拒绝，删除文件
		shadowOf(pm).setPackageArchiveInfo(apk, archive("com.example.other", ours));
		HomeActivity home = updatePopupAccepted();
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil("the refusal", () -> "下载失败".equals(notificationText(home, shadowOf(nm).getNotification(1), R.id.notificationTitle)));
		assertEquals("100%", notificationText(home, shadowOf(nm).getNotification(1), R.id.notificationPercent));
		assertFalse(new File(apk).exists());
		assertNull(shadowOf(home).getNextStartedActivity());

		// 本应用、同一签名：交给安装程序
		shadowOf(pm).setPackageArchiveInfo(apk, archive(self, ours));
		HomeActivity again = updatePopupAccepted();
		waitUntil("the installer", () -> shadowOf(again).peekNextStartedActivity() != null);
		Intent install = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(apk)), install.getData());
		assertTrue(new File(apk).isFile());
	}

	/** Starts Home, waits for the update popup (version 1.1.0 on the server) and taps its download button. */
	private static HomeActivity updatePopupAccepted() {
		// Clearing first means the version-check request that the wait looks for comes from this
		// start.
		server.clearRequests();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until the latest popup is showing, has a download button, and the version check
		// has been sent.
		waitUntil("the update popup", () -> {
			PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pw != null && pw.isShowing() && pw.getContentView().findViewById(R.id.download_bt) != null
					&& server.requests().contains("/appVersion/queryLastVersion?apptype=android");
		});
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("1.1.0", ((TextView) pw.getContentView().findViewById(R.id.app_version_tv)).getText().toString());
		assertEquals("8.5M", ((TextView) pw.getContentView().findViewById(R.id.app_size_tv)).getText().toString());
		pw.getContentView().findViewById(R.id.download_bt).performClick();
		// Tapping download closes the popup, then the APK request is awaited.
		assertFalse(pw.isShowing());
		waitUntil("the download", () -> server.requests().contains("/upload/app/campus.apk"));
		return home;
	}

	/**
	 * Builds the package info that the shadow package manager returns for the downloaded file: a
	 * name and a single signature.
	 */
	private static PackageInfo archive(String packageName, Signature signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { signature };
		return info;
	}

	/**
	 * Returns null when the notification or its custom view does not exist yet, so waitUntil keeps
	 * polling instead of failing. Otherwise it inflates the RemoteViews into a spare parent and
	 * reads one text view.
	 */
	private static String notificationText(Context context, Notification n, int id) {
		if (n == null || n.contentView == null) {
			return null;
		}
		View v = n.contentView.apply(context, new LinearLayout(context));
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void cardsShowInTheirWebViewAndCanBeAddedAndManaged() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WebView cards = home.findViewById(R.id.card_webview);
		assertEquals("file:///android_asset/card/index.html", shadowOf(cards).getLastLoadedUrl());
		// Opening the asset throws if the file is missing from the app's assets.
		home.getAssets().open("card/index.html").close();

		// 添加卡片：可添加的卡片列表
		home.findViewById(R.id.add_card_btn).performClick();
		Intent toAdd = shadowOf(home).getNextStartedActivity();
		HomeAddListActivity addList = Robolectric.buildActivity(HomeAddListActivity.class, toAdd).setup().get();
		PullToRefreshListView pull = addList.findViewById(R.id.home_add_list_frelv);
		ListView list = pull.getRefreshableView();
		int head = list.getHeaderViewsCount();
		// Eight cards, leaving out the list's header and footer.
		assertEquals(8, list.getCount() - head - list.getFooterViewsCount());
		// 上拉：没有更多可加载，“正在加载”随即收起
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 80, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 400, 0));
		assertEquals(View.GONE, ((ViewGroup) pull.getChildAt(pull.getChildCount() - 1)).getChildAt(0).getVisibility());
		assertEquals("办公协同", ((App) list.getItemAtPosition(head)).getAppName());
		App weather = (App) list.getItemAtPosition(head + 7);
		assertEquals("今日天气", weather.getAppName());

		// 卡片详情：添加到卡片表
		Intent detail = new Intent(addList, HomeListCardDetailActivity.class).putExtra("app", weather);
		HomeListCardDetailActivity card = Robolectric.buildActivity(HomeListCardDetailActivity.class, detail).setup().get();
		TextView state = card.findViewById(R.id.card_state_tv);
		assertEquals("添加卡片", state.getText().toString());
		state.performClick();
		assertEquals("卡片添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("删除卡片", state.getText().toString());
		// After the card is added and the looper idles, the add list shows app state 0 on 今日天气 and
		// 1 on 办公协同.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((App) list.getItemAtPosition(head + 7)).getAppState());
		assertEquals(1, ((App) list.getItemAtPosition(head)).getAppState());

		// 下次进入首页，卡片管理列出卡片表
		HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
		next.findViewById(R.id.manage_card_btn).performClick();
		Intent toManage = shadowOf(next).getNextStartedActivity();
		assertEquals(HomeCardManageDragListActivity.class.getName(), toManage.getComponent().getClassName());
		HomeCardManageDragListActivity manage = Robolectric.buildActivity(HomeCardManageDragListActivity.class, toManage).setup().get();
		ListView managed = manage.findViewById(android.R.id.list);
		assertEquals(1, managed.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("天气", ((TextView) managed.getChildAt(0).findViewById(R.id.text)).getText().toString());
	}

	/**
	 * Finds the user by userId and returns the live homeApps array, not a copy. Callers hold the
	 * server lock. An unknown id fails the test with that id as the message.
	 */
	private static JsonArray homeApps(String userId) {
		for (JsonElement u : server.data().getAsJsonArray("users")) {
			if (userId.equals(u.getAsJsonObject().get("userId").getAsString())) {
				return u.getAsJsonObject().getAsJsonArray("homeApps");
			}
		}
		throw new AssertionError(userId);
	}

	/** Long-presses cell from and lets go over cell to. */
	private static void drag(GridView grid, int from, int to) {
		// Lets the grid lay out first, since the cell positions below come from each cell's
		// bounds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 先完成布局
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		// The finger goes down at the centre of cell from and is released at the centre of cell
		// to.
		float x0 = a.getLeft() + a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f;
		float x1 = b.getLeft() + b.getWidth() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Advances the clock past tap timeout plus long-press timeout, plus 50 ms, so the grid
		// sees a long press before the move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50));
		t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x1, y1, 0));
		// Gives the drop, and any request it triggers, time to settle before callers read the
		// grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Reads the name label of each child currently in the grid, in on-screen order; cells not laid
	 * out are not included.
	 */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
		}
		return names;
	}
}
