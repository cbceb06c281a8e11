/*
 * Robolectric tests of HomeNewsActivity: each news category from the server becomes a tab and a
 * pager page holding a HomeTopNewFragment. The first test loads a page, pages on with an upward
 * pull until the "没有更多数据" toast appears, reloads page 1 with a downward pull, then switches tabs.
 * The second test empties the category list to check that it is requested once and no tab appears.
 * pull and pageView share one order: idle the main looper first, then read or touch views.
 */
package com.renvovan.openportal.home;

import static com.renvovan.openportal.home.HomeRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.home.HomeNewsActivity;
import com.renvovan.openportal.fragment.home.HomeTopNewFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.backend.PortalServer;

/** The news centre: one page per category; pulling down reloads, pulling up pages on. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsActivityTest {
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	@Before
	public void reset() {
		HomeRig.resetStatics();
	}

	@Test
	public void eachCategoryHasAPageThatReloadsWhenPulledDownAndPagesOnWhenPulledUp() {
		HomeNewsActivity news = Robolectric.buildActivity(HomeNewsActivity.class).setup().get();
		LinearLayout tabs = news.findViewById(R.id.mRadioGroup_content);
		ViewPager pager = news.findViewById(R.id.mViewPager);
		// Two categories must give two tabs and two pager pages before any page is read.
		waitUntil("the categories", () -> tabs.getChildCount() == 2 && pager.getAdapter().getCount() == 2);
		assertEquals("学校要闻", tabText(tabs, 0));
		assertEquals("通知公告", tabText(tabs, 1));

		View page = pageView(news, 0);
		ListView list = page.findViewById(R.id.information_listview);
		TextView headline = page.findViewById(R.id.news_img_describle);
		// Page 1 holds 10 items; page 2 adds 2, for 12.
		waitUntil("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("学校召开新学期工作会议", headline.getText().toString());

		// 上拉：第 2 页接在后面
		PullToRefreshScrollView scroll = page.findViewById(R.id.scrollview_news);
		pull(scroll, false);
		waitUntil("page 2", () -> list.getAdapter().getCount() == 12);
		assertTrue(server.requests().contains("/manage/information/queryPageInfoDetailByCateId?pid=C01&page=2&rows=10"));
		// 再上拉：没有更多
		pull(scroll, false);
		// A third page brings nothing new: the toast appears and the count stays at 12.
		waitUntil("page 3", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getAdapter().getCount());

		// 下拉：重新载入第 1 页
		server.clearRequests();
		pull(scroll, true);
		waitUntil("the reload", () -> list.getAdapter().getCount() == 10);
		assertTrue(server.requests().contains("/manage/information/queryPageInfoDetailByCateId?pid=C01&page=1&rows=10"));

		// 第二个栏目
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		TextView second = pageView(news, 1).findViewById(R.id.news_img_describle);
		waitUntil("the notices", () -> "关于清明节放假安排的通知".equals(second.getText().toString()));
	}

	@Test
	public void withNoCategoriesTheListIsAskedForOnceAndNoTabShows() {
		JsonArray saved;
		synchronized (server) {
			// Keeps the original array and puts an empty one in its place, then restores the
			// original in the finally block so other tests still see the categories.
			saved = server.data().getAsJsonArray("newsCategories");
			server.data().add("newsCategories", new JsonArray());
		}
		try {
			server.clearRequests();
			HomeNewsActivity news = Robolectric.buildActivity(HomeNewsActivity.class).setup().get();
			// Waits 1500 ms, then expects exactly one category request and no tabs.
			HomeRig.settle(1500);
			assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/manage/information/queryPageInfoCategroyToApp")).count());
			assertEquals(0, ((LinearLayout) news.findViewById(R.id.mRadioGroup_content)).getChildCount());
		} finally {
			synchronized (server) {
				server.data().add("newsCategories", saved);
			}
		}
	}

	/**
	 * Each tab is a RelativeLayout whose first child is the label.
	 */
	private static String tabText(LinearLayout tabs, int i) {
		return ((TextView) ((RelativeLayout) tabs.getChildAt(i)).getChildAt(0)).getText().toString();
	}

	/**
	 * Idles so the pager's fragments are attached, then checks that the page is a
	 * HomeTopNewFragment and returns its root view.
	 */
	private static View pageView(HomeNewsActivity news, int index) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pager = news.findViewById(R.id.mViewPager);
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		assertTrue(f instanceof HomeTopNewFragment);
		return f.getView();
	}

	/** A finger pull: down from the top, or up from the bottom. */
	private static void pull(PullToRefreshScrollView view, boolean down) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ScrollView scroll = view.getRefreshableView();
		scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
		float x = 50, y = down ? 100 : 500, to = down ? y + 400 : y - 400;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, down ? y + 50 : y - 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
	}
}
