/*
 * Robolectric tests that drive the app detail screen opened from the market list, its comment tab
 * and the write-comment screen, all against the PortalServer fetched once in startServer.
 * openDetail reaches the detail screen the way a user does, pullUp imitates a finger loading the
 * next comment page, and rows, text and commentCount read what the screens and the server hold.
 * Tests read and change server.data() only inside synchronized (server). They call
 * server.clearRequests() before the action under test, so each later requested(...) check matches
 * only calls made after that point.
 */
package com.renvovan.openportal.find;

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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.FindAppIntroAndCommentActivity;
import com.renvovan.openportal.activity.find.FindAppWriteCommentActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import portal.backend.PortalServer;

/** 应用详情（工作 3）、评论列表（工作 4）、写评论（工作 5）。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FindAppDetailTest {
	private static PortalServer server;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	/** Taps the app's row in the market and opens the detail screen it asks for. */
	private static FindAppIntroAndCommentActivity openDetail(String name) {
		// Goes through the market screen and the row tap rather than starting the detail activity
		// directly, so the assertion checks that the row really asks for the detail screen.
		FindActivity find = openFind();
		row(find, name).performClick();
		Intent detail = shadowOf(find).getNextStartedActivity();
		assertEquals(FindAppIntroAndCommentActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is built with the exact Intent the row started, so any extras the row
		// put on it reach the screen under test.
		return Robolectric.buildActivity(FindAppIntroAndCommentActivity.class, detail).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Counts every stored comment whose FUNCTIONID equals functionId, including any comments that
	 * were already in the data before addComments ran.
	 */
	private static int commentCount(String functionId) {
		int n = 0;
		// Holds the lock on server, as every other access to server.data() in these tests does,
		// while walking the comments array.
		synchronized (server) {
			for (com.google.gson.JsonElement c : server.data().getAsJsonArray("comments")) {
				n += c.getAsJsonObject().get("FUNCTIONID").getAsString().equals(functionId) ? 1 : 0;
			}
		}
		return n;
	}

	/** Scrolls to the end of the list and drags it up past its end, as a finger does to load more. */
	private static void pullUp(PullToRefreshListView list) {
		// Selecting the last item puts the list at its bottom end, which the pull-to-refresh list
		// needs before an upward drag counts as a pull for more; idling lets that scroll finish
		// first.
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The finger lands 10 px above the bottom edge, at the horizontal middle. Six moves go 80
		// px further up each, and the release happens at y - 480, for example 1190 down to 710 on
		// a 1200 px tall list.
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y - 480, 0));
	}

	@Test
	public void tappingAnAppOpensItsDetailWithTheSameAddButton() {
		signIn("t1003", "刘洋", "1");
		// Clearing after sign-in keeps the sign-in's own calls out of the requested(...) checks
		// below.
		server.clearRequests();
		FindAppIntroAndCommentActivity d = openDetail("课程表");
		// Waits for both the show request and the rendered description, so the field assertions
		// that follow never read an empty layout.
		waitFor(() -> requested("/market/apps/show?functionId=A002") && "课程表：示例校园应用。".equals(text(d.getWindow().getDecorView(), R.id.app_detail_tv)));
		View intro = d.getWindow().getDecorView();
		assertEquals("课程表", text(intro, R.id.app_name_tv));
		assertEquals("2", text(intro, R.id.app_version_name_tv));
		assertEquals("0.1M", text(intro, R.id.app_size_tv));
		assertEquals("示例大学信息中心", text(intro, R.id.app_developers_tv));
		assertEquals(3.0f, ((RatingBar) intro.findViewById(R.id.app_ratingbar)).getRating(), 0.01f);
		assertEquals(2, ((LinearLayout) intro.findViewById(R.id.find_imgs_ll)).getChildCount());
		TextView state = intro.findViewById(R.id.app_state_tv);
		assertEquals("添加", state.getText().toString());

		// The first tap on "添加" must send both addApp and the permissions request for this user.
		// It also turns the label into "打开" and puts A002 first in the shared home app list.
		state.performClick();
		waitFor(() -> requested("/home/apps/addApp?functionId=A002&userId=t1003") && state.getVisibility() == View.VISIBLE);
		assertTrue(requested("/manage/user/permissions?functionId=A002&userId=t1003"));
		assertEquals("打开", state.getText().toString());
		assertEquals("A002", PortalApplication.userAllChannelGrid.get(0).getAppId());

		// Now that the app is added, the same button opens the app's H5 page instead of adding it
		// again.
		state.performClick();
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals(WebViewOpenAppActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/h5/A002/index.html", open.getStringExtra("url"));
		assertEquals("课程表", open.getStringExtra("title"));

		// 旋转屏幕：详情页重建，两页仍是这个应用
		FindAppIntroAndCommentActivity turned = Robolectric.buildActivity(FindAppIntroAndCommentActivity.class, d.getIntent())
				.setup().recreate().get();
		waitFor(() -> "课程表：示例校园应用。".equals(text(turned.getWindow().getDecorView(), R.id.app_detail_tv)));
		assertEquals("课程表", text(turned.getWindow().getDecorView(), R.id.app_name_tv));
	}

	/** Stores comments "第10条" .. "第21条" of April 2024 for the app on the server. */
	private static void addComments(String functionId) {
		synchronized (server) {
			for (int i = 10; i < 22; i++) {
				JsonObject c = new JsonObject();
				c.addProperty("FUNCTIONID", functionId);
				c.addProperty("USERID", "20150002");
				c.addProperty("OPERATORNAME", "王芳");
				c.addProperty("SCORE", i % 2 == 0 ? 4 : 5);
				c.addProperty("CONTENT", "第" + i + "条");
				c.addProperty("CREATETIME", "2024-04-" + i + " 08:00:00");
				server.data().getAsJsonArray("comments").add(c);
			}
		}
	}

	/**
	 * Counts only data rows: the adapter's count also includes the pull-to-refresh list's header
	 * and footer views, so those are subtracted.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void commentPageListsRemarksWithAverageAndCountAndLoadsFurtherPages() {
		addComments("A003");
		// The total is taken after adding the comments, so it includes both the twelve new ones
		// and any comments A003 already had.
		int total = commentCount("A003");
		server.clearRequests();
		FindAppIntroAndCommentActivity d = openDetail("成绩查询");
		// btn2 switches the detail screen to its comment tab, which holds the pull-to-refresh
		// comment list.
		d.findViewById(R.id.btn2).performClick();
		PullToRefreshListView list = d.findViewById(R.id.app_comment_reflist);
		ListView lv = list.getRefreshableView();
		// A page holds 10 rows; the wait ends only once the first page has arrived.
		waitFor(() -> lv.getAdapter() != null && rows(lv) == 10);
		View page = d.getWindow().getDecorView();
		assertEquals(String.valueOf(total), text(page, R.id.app_comment_num_tv));
		assertEquals("4.5", text(page, R.id.app_avgScore_tv));
		// Row one shows the comment with the latest creation time, "第21条", so the list comes
		// newest first.
		assertEquals("第21条", ((TextView) lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.app_comment_content_tv)).getText().toString());

		pullUp(list);
		// This wait can end only if page 2 holds all the remaining comments, that is, if the total
		// is 20 or fewer.
		waitFor(() -> rows(lv) == total);
		assertTrue(requested("/market/apps/remark?functionId=A003&pageNo=2&pageSize=10"));
		server.clearRequests();
		// Once every comment is loaded, a further pull must not send any remark request at all.
		pullUp(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(requested("/market/apps/remark"));
	}

	@Test
	public void writeCommentRefusesAnEmptyTextThenSendsItAndTheListShowsIt() {
		// The signed-in user's name is what the new comment row must show at the end.
		signIn("20150003", "赵磊", "2");
		addComments("A007");
		FindAppIntroAndCommentActivity d = openDetail("校园地图");
		d.findViewById(R.id.btn2).performClick();
		PullToRefreshListView list = d.findViewById(R.id.app_comment_reflist);
		ListView lv = list.getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && rows(lv) == 10);
		// 已上拉到最后一页，写评论后回到第一页
		pullUp(list);
		waitFor(() -> rows(lv) == commentCount("A007"));
		pullUp(list);
		d.findViewById(R.id.write_comment_ll).performClick();
		// The write screen is started for a result and carries the app id as the "AppId" extra.
		Intent write = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals("A007", write.getStringExtra("AppId"));
		FindAppWriteCommentActivity w = Robolectric.buildActivity(FindAppWriteCommentActivity.class, write).setup().get();
		View submit = w.findViewById(R.id.right_tv);
		RatingBar stars = w.findViewById(R.id.app_ratingbar);
		EditText edit = w.findViewById(R.id.write_comment_ed);

		// Submitting with no text is refused first; with text but no stars the score message
		// follows, so the text is checked before the score.
		submit.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		edit.setText("地图很准");
		submit.performClick();
		assertEquals("评论分数不能为空", ShadowToast.getTextOfLatestToast());
		// Fifteen copies of a 10-character phrase make 150 characters.
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			longText.append("地图很准，找楼方便。");
		}
		edit.setText(longText);
		// The field keeps only 140 of the 150 characters, and the counter then shows 0 left.
		assertEquals(140, edit.getText().length());
		assertEquals("0", ((TextView) w.findViewById(R.id.length_tv)).getText().toString());

		edit.setText("地图很准");
		// Four characters leave 140 - 4 = 136.
		assertEquals("136", ((TextView) w.findViewById(R.id.length_tv)).getText().toString());
		stars.setRating(4);
		server.clearRequests();
		submit.performClick();
		waitFor(w::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Only the prefix up to content= is matched, so how the text is encoded in the request
		// does not affect the check.
		assertTrue(requested("/market/apps/write?functionId=A007&score=4&content="));
		// Builds the first data row from the adapter directly, so the check does not depend on the
		// on-screen list having been laid out again.
		waitFor(() -> "地图很准".equals(text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.app_comment_content_tv)));
		// After the comment is sent the list goes back to page 1, so it holds 10 rows again rather
		// than every comment.
		assertEquals(10, rows(lv));
		View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("赵磊", ((TextView) first.findViewById(R.id.app_observer_name_tv)).getText().toString());
		assertEquals(String.valueOf(commentCount("A007")), ((TextView) d.findViewById(R.id.app_comment_num_tv)).getText().toString());
	}
}
