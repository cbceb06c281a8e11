/*
 * Drives the home screen's global search and the single-category search screen under Robolectric
 * against a shared in-process backend. Each test sets the search text, polls with waitUntil until
 * the asynchronous results are on screen, and then clicks rows. Each click is checked through the
 * next started intent, which shows where a result leads. The backend's request log is shared by
 * all tests, so requests are checked with contains rather than at a position. The category app
 * test edits a user's stored home apps and restores them in a finally block, so later tests see
 * the original list.
 */
package com.renvovan.openportal.home;

import static com.renvovan.openportal.home.HomeRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.SearchActivity;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.activity.find.FindAppIntroAndCommentActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.activity.home.HomeActivity;
import com.renvovan.openportal.activity.home.HomeSearchActivity;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.RoundProgressBarModel;
import com.renvovan.openportal.util.ACache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.backend.PortalServer;

/** Searching from Home: the global search and the search of one category. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
	/**
	 * One backend for the whole class, set once in backend(); the tests read its request log, base
	 * URL and data.
	 */
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	@Before
	public void reset() {
		// Runs before each test. The global and news searches expect an empty userId in their
		// request, and the app test logs in as t1002, so login state must not carry over between
		// tests.
		HomeRig.resetStatics();
	}

	@Test
	public void globalSearchShowsNewsAppsAndContactsInGroupsAndOpensEach() {
		// Clicking the home search button only records the intent. The test then builds
		// HomeSearchActivity from that intent itself.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.right_imbt).performClick(); // 首页的搜索按钮
		Intent toSearch = shadowOf(home).getNextStartedActivity();
		// The controller is kept so the screen can be destroyed at the end, to check that its
		// progress receiver is unregistered.
		ActivityController<HomeSearchActivity> searchScreen = Robolectric.buildActivity(HomeSearchActivity.class, toSearch).setup();
		HomeSearchActivity search = searchScreen.get();
		EditText input = search.findViewById(R.id.home_select_ed);
		ListView news = search.findViewById(R.id.home_search_information_lv);
		ListView apps = search.findViewById(R.id.home_search_apps_lv);
		ListView contacts = search.findViewById(R.id.home_search_contacts_lv);

		// Only the text is set before waiting, so the search starts from the text change itself;
		// nothing is submitted.
		input.setText("校");
		waitUntil("the results", () -> news.getVisibility() == View.VISIBLE && apps.getVisibility() == View.VISIBLE);
		// The query appears unencoded in the logged path, and userId is empty because no one is
		// logged in.
		assertTrue(server.requests().contains("/home/content/search?userId=&searchContent=校"));
		// For this query the type bar stays hidden, and the contacts group stays hidden because no
		// contact matches.
		assertEquals(View.GONE, search.findViewById(R.id.home_search_type_ll).getVisibility());
		assertEquals(View.GONE, contacts.getVisibility());
		// Advances the main looper by 100 ms so posted work, such as laying out the rows, runs
		// before rows are read with getChildAt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 每组一个标题行，最多 3 条；资讯共 5 条，有“查看更多”
		assertEquals("资讯", text(news.getChildAt(0), R.id.home_search_head_title_tv));
		assertEquals("校园卡充值方式汇总", text(news.getChildAt(1), R.id.home_search_results_information_title_tv));
		// Five children: a header at 0, three results at 1–3, and a "more" row at 4, because the
		// news total (5) is above the three shown.
		assertEquals(5, news.getChildCount());
		// appNames skips the header row. There are exactly three apps, and the apps list has no
		// footer view.
		assertEquals(Arrays.asList("校园一卡通", "校车时刻", "校园地图"), appNames(apps));
		assertEquals(0, apps.getFooterViewsCount());

		// Position 1 is the first news result, since position 0 is the group header.
		news.performItemClick(news.getChildAt(1), 1, 1);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/service/news/page/Z02.html", page.getStringExtra("url"));

		// Position 2 is the second app under the header; its intent must carry app A006.
		apps.performItemClick(apps.getChildAt(2), 2, 2);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(FindAppIntroAndCommentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("A006", ((App) detail.getSerializableExtra("app")).getAppId());

		// The "more" row is clicked as a view rather than through performItemClick.
		news.getChildAt(4).performClick(); // 查看更多
		Intent more = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), more.getComponent().getClassName());
		// The hand-off carries the hint resource, the query and the full result list, whose total
		// is 5 rather than the 3 rows shown.
		assertEquals(R.string.search_information, more.getIntExtra("hint", 0));
		assertEquals("校", more.getStringExtra("content"));
		assertEquals(5, ((EntityList) more.getSerializableExtra("list")).getTotal());

		// 再搜到应用：下载进度只有一个接收者，关掉页面后注销
		input.setText("图书馆");
		// Waits for the header plus exactly one app row with the expected name.
		waitUntil("the library", () -> apps.getChildCount() == 2 && "图书馆".equals(text(apps.getChildAt(1), R.id.app_name_tv)));
		Intent progress = new Intent("com.renvovan.opnpartal.app");
		// After two searches that showed apps, exactly one receiver is registered for the download
		// progress action.
		assertEquals(1, shadowOf(search.getApplication()).getReceiversForIntent(progress).size());

		// 联系人
		input.setText("李明");
		// A person's name makes the contacts group visible, and the next assertion expects the
		// news group to be gone.
		waitUntil("the contacts", () -> contacts.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, news.getVisibility());
		assertEquals("李明", text(contacts.getChildAt(1), R.id.home_search_results_contacts_name_tv));
		contacts.getChildAt(1).performClick();
		Intent person = shadowOf(search).getNextStartedActivity();
		assertEquals(GrouperDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("20150001", ((Contacts) person.getSerializableExtra("contacts")).getUserId());
		// Runs the screen through pause, stop and destroy. The receiver count must then drop from
		// 1 to 0.
		searchScreen.pause().stop().destroy();
		assertEquals(0, shadowOf(search.getApplication()).getReceiversForIntent(progress).size());
	}

	@Test
	public void categorySearchFindsAppsAndAddsOrDownloadsThemAsTheFindListDoes() {
		// deepCopy takes a snapshot that does not share structure with the live array homeApps
		// returns, because the test adds A006 to that array.
		JsonArray saved = homeApps("t1002").deepCopy();
		try {
			// Logs in, so this test's requests carry userId=t1002.
			HomeRig.loggedIn("t1002");
			// 从应用市场打开：之前没有打开过全局搜索
			Intent fromFind = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("hint", R.string.search_app);
			SearchActivity search = Robolectric.buildActivity(SearchActivity.class, fromFind).setup().get();
			EditText input = search.findViewById(R.id.home_select_ed);
			ListView list = search.findViewById(R.id.search_lv);
			input.setText("校");
			// This screen has no header row, so the three apps sit at children 0–2; type=1 is the
			// app category in the request.
			waitUntil("the apps", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
			assertTrue(server.requests().contains("/home/content/searchMore?userId=t1002&searchContent=校&type=1"));
			assertEquals("校园一卡通", text(list.getChildAt(0), R.id.app_name_tv));
			assertEquals("添加", text(list.getChildAt(1), R.id.app_state_btn));

			// 停用的应用：服务器拒绝下载
			list.getChildAt(0).findViewById(R.id.app_state_btn).performClick();
			// Tapping the first app's button gets a refusal toast from the server, and the test
			// polls until it appears.
			waitUntil("the refusal", () -> "该应用已停用".equals(ShadowToast.getTextOfLatestToast()));

			// 网页应用：直接加到首页
			list.getChildAt(1).findViewById(R.id.app_state_btn).performClick();
			// Tapping "add" on A006 sends addApp for the logged-in user. The row's button then
			// reads "open", and A006 appears in the static channel grid.
			waitUntil("the add", () -> server.requests().contains("/home/apps/addApp?functionId=A006&userId=t1002"));
			assertEquals("打开", text(list.getChildAt(1), R.id.app_state_btn));
			assertTrue(PortalApplication.userAllChannelGrid.stream().anyMatch(a -> "A006".equals(a.getAppId())));
			// The server now stores the user's home apps as A001 followed by A006.
			assertEquals("[\"A001\",\"A006\"]", homeApps("t1002").toString());

			// 单机应用：下载，进度圈，完成后打开本地页面
			input.setText("图书馆");
			waitUntil("the library", () -> list.getChildCount() == 1 && "图书馆".equals(text(list.getChildAt(0), R.id.app_name_tv)));
			// The same button view is clicked twice: once to download and, after its text becomes
			// "open", again to launch.
			View button = list.getChildAt(0).findViewById(R.id.app_state_btn);
			button.performClick();
			waitUntil("the download", () -> "打开".equals(((TextView) button).getText().toString()));
			String url = server.baseUrl() + "/upload/apps/library.zip";
			// Among all broadcasts the application sent, at least one must carry what 1, the zip's
			// URL and a progress model whose max is above 1053.
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> i.getIntExtra("what", 0) == 1 && url.equals(i.getStringExtra("urlstr"))
							&& ((RoundProgressBarModel) i.getSerializableExtra("progressInfo")).getMax() > 1053));
			assertEquals(View.VISIBLE, button.getVisibility());
			// After the download the button is visible again and the progress ring is invisible.
			assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.roundProgressBar).getVisibility());
			button.performClick();
			// Polls with peekNextStartedActivity, which does not consume the intent, then takes it
			// with getNextStartedActivity.
			waitUntil("the app", () -> shadowOf(search).peekNextStartedActivity() != null);
			Intent opened = shadowOf(search).getNextStartedActivity();
			assertEquals(WebViewOpenAppActivity.class.getName(), opened.getComponent().getClassName());
			// The URL is passed as the failure message so a mismatch shows the actual value.
			assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("/library/index.html"));
		} finally {
			// Holds the same monitor homeApps uses while putting the saved array back on t1002.
			synchronized (server) {
				for (JsonElement u : server.data().getAsJsonArray("users")) {
					if ("t1002".equals(u.getAsJsonObject().get("userId").getAsString())) {
						u.getAsJsonObject().add("homeApps", saved);
					}
				}
			}
		}
	}

	@Test
	public void categorySearchFindsNewsAndContactsAndKeepsEachContactForItsDetail() {
		// A news category search, opened with only the news hint.
		Intent news = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("hint", R.string.search_information);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, news).setup().get();
		ListView list = search.findViewById(R.id.search_lv);
		((EditText) search.findViewById(R.id.home_select_ed)).setText("校");
		// Waits for all 5 news results in the adapter, not the 3 the global search shows; type=0
		// is the news category.
		waitUntil("the news", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(server.requests().contains("/home/content/searchMore?userId=&searchContent=校&type=0"));
		// Position 0 is the first result here, since this list has no header row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/service/news/page/Z02.html", page.getStringExtra("url"));

		Intent people = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("hint", R.string.search_friend_and_address_book);
		SearchActivity contacts = Robolectric.buildActivity(SearchActivity.class, people).setup().get();
		ListView found = contacts.findViewById(R.id.search_lv);
		((EditText) contacts.findViewById(R.id.home_select_ed)).setText("t100");
		waitUntil("the contacts", () -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("张建国", text(found.getChildAt(0), R.id.home_search_results_contacts_name_tv));
		// 每个显示的联系人都缓存下来，详情页从缓存读取
		Contacts cached = (Contacts) ACache.get(contacts).getAsObject("t1002");
		assertEquals("陈静", cached.getUserName());
		// Row 1 is t1002, and its detail intent carries that same contact.
		found.performItemClick(found.getChildAt(1), 1, 1);
		Intent person = shadowOf(contacts).getNextStartedActivity();
		assertEquals(GrouperDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("t1002", ((Contacts) person.getSerializableExtra("contacts")).getUserId());
	}

	/**
	 * Finds the user by userId under the server's monitor and returns the live homeApps array, not
	 * a copy. An unknown id fails the test with an AssertionError.
	 */
	private static JsonArray homeApps(String userId) {
		synchronized (server) {
			for (JsonElement u : server.data().getAsJsonArray("users")) {
				if (userId.equals(u.getAsJsonObject().get("userId").getAsString())) {
					return u.getAsJsonObject().getAsJsonArray("homeApps");
				}
			}
		}
		throw new AssertionError(userId);
	}

	/**
	 * Reads the text of a TextView inside a row. The id must name a TextView, or the cast fails.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Starts at child 1 to skip the group header. It reads laid-out children only, not adapter
	 * items.
	 */
	private static List<String> appNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 1; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.app_name_tv));
		}
		return names;
	}
}
