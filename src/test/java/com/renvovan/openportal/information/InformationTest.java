/*
 * Covers the Information tab under Robolectric with the shared PortalServer: the public-services
 * and news lists in the activity's view pager, and the service chat that runs over a websocket.
 * Lists are reached through their fragments by the tag FragmentPagerAdapter gives them, and rows
 * are counted and tapped net of the pull-to-refresh header. Paging is started by calling the
 * fragment's own pull-up listener rather than by a touch gesture. The chat test connects its own
 * websocket client as the desk, so messages sent by the activity land in a queue and messages the
 * desk sends come back into the activity's list.
 */
package com.renvovan.openportal.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.activity.information.InformationActivity;
import com.renvovan.openportal.activity.information.InformationDetailActivity;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.NewDetails;
import com.renvovan.openportal.model.PublicServiceData;
import com.renvovan.openportal.view.NoScrollViewPager;
import com.renvovan.openportal.websocket.WebSocketUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import portal.backend.PortalServer;

/** The Information tab: public services, news, and the service chat over the websocket. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	private static PortalServer server;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	/** Runs the main looper and lets background tasks talk to the server until the condition holds. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Each round within the ten-second wall-clock limit idles the looper so posted results
		// land, checks the condition, then sleeps 10 ms so background threads can reach the
		// server.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	private static ListView list(InformationActivity activity, int page) {
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.informations_reflist)).getRefreshableView();
	}

	/** Rows shown, without the pull-to-refresh header row. */
	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A missing adapter counts as zero rows, so until can poll before the list is set up.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount();
	}

	/** A pull-up, through the listener the fragment set on its list. */
	@SuppressWarnings("unchecked")
	private static void pullUp(ListView list) {
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		// The listener is read by reflection from a private field of the pull view; calling it
		// runs the fragment's pull-up code without a gesture.
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
		listener.onPullUpToRefresh(pull);
	}

	private static void tap(ListView list, int row) {
		// Adds the header count so that row 0 is the first data row.
		int position = row + list.getHeaderViewsCount();
		// A fresh row view from the adapter is passed, because the row may not be laid out on
		// screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static int views(String newsId) {
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray("consults")) {
				if (newsId.equals(e.getAsJsonObject().get("NEWSID").getAsString())) {
					// The stored entries use the upper-case keys NEWSID and VIEWS; an unknown id
					// fails the test.
					return e.getAsJsonObject().get("VIEWS").getAsInt();
				}
			}
		}
		throw new AssertionError(newsId);
	}

	@Test
	public void servicesListAtOncePageOnPullUpAndTapAsksLoginOrOpensTheChat() throws Exception {
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = list(activity, 0);
		until(() -> rows(list) == 10);
		// With the header at position 0, adapter item 1 is the first service row.
		assertEquals("教务处", ((PublicServiceData) list.getAdapter().getItem(1)).getServiceName());

		pullUp(list);
		// Page 2 adds five rows, for fifteen in all.
		until(() -> rows(list) == 15);
		assertTrue(server.requests().toString(), server.requests().stream()
				.anyMatch(r -> r.startsWith("/service/service/showList?") && r.contains("currentPage=2")));

		// 未登录：弹出登录提示，点登录进入登录界面
		tap(list, 0);
		// The popup is found through the application's shadow as the latest one shown.
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		hint.getContentView().findViewById(R.id.tv_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 已登录：进入与该服务号的聊天
		PortalApplication.getInstance().getmPrefAdapter().setLoadStatues(true);
		// Row 11 is adapter item 12, whose service id and name the chat must carry.
		tap(list, 11);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		PublicServiceData twelfth = (PublicServiceData) list.getAdapter().getItem(12);
		assertEquals(twelfth.getServiceId(), chat.getStringExtra("userId"));
		ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertEquals(twelfth.getServiceName(), ((TextView) chatActivity.findViewById(R.id.chat_title_tv)).getText().toString());
	}

	@Test
	public void newsTabPagesAndTapCountsTheViewAndOpensTheWebPage() throws Exception {
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		NoScrollViewPager pager = (NoScrollViewPager) activity.findViewById(R.id.viewpager);
		// The btn2 click switches the pager to the news page at once.
		activity.findViewById(R.id.btn2).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView list = list(activity, 1);
		until(() -> rows(list) == 10);

		pullUp(list);
		until(() -> rows(list) == 15);
		assertTrue(server.requests().toString(), server.requests().stream()
				.anyMatch(r -> r.startsWith("/service/news/showThumbList?") && r.contains("currentPage=2")));
		// 没有更多：再上拉，列表仍保留已显示的两页
		pullUp(list);

		// Item 12 is the row tapped below as row 11.
		ConsultData news = (ConsultData) list.getAdapter().getItem(12);
		int before = views(news.getNewsId());
		// Clearing the log lets the wait below see only requests caused by this tap.
		server.clearRequests();
		tap(list, 11);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(news.getHref(), web.getStringExtra("url"));
		assertEquals(news.getTitle(), web.getStringExtra("title"));
		// 浏览数加一，当前页重新载入后列表仍是那15条，显示新的浏览数
		until(() -> server.requests().stream().anyMatch(r -> r.startsWith("/service/news/showThumbList?")) && !loading(activity, 1));
		assertTrue(server.requests().contains("/service/news/updateViews?newsId=" + news.getNewsId()));
		assertEquals(before + 1, views(news.getNewsId()));
		assertEquals(15, rows(list));
		// The view count is a string in ConsultData, so the new value is compared as text.
		assertEquals(String.valueOf(before + 1), ((ConsultData) list.getAdapter().getItem(12)).getViews());

		activity.findViewById(R.id.btn1).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	private static boolean loading(InformationActivity activity, int page) {
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		return fragment.getView().findViewById(R.id.loading_ll).getVisibility() == View.VISIBLE;
	}

	@Test
	public void serviceChatSendsToTheDeskAndShowsAndNotifiesWhatComesBack() throws Exception {
		// The desk's incoming messages are queued so the test can block on them with a timeout.
		BlockingQueue<String> atDesk = new LinkedBlockingQueue<String>();
		WebSocketClient desk = new WebSocketClient(new URI(server.wsUrl())) {
			@Override
			public void onOpen(ServerHandshake handshake) {
			}

			@Override
			public void onMessage(String message) {
				atDesk.add(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		// connectBlocking waits up to ten seconds for the handshake and returns false if it fails.
		assertTrue(desk.connectBlocking(10, TimeUnit.SECONDS));
		try {
			ActivityController<InformationDetailActivity> controller = Robolectric
					.buildActivity(InformationDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class))
					.setup();
			InformationDetailActivity activity = controller.get();
			// WebSocketUtil.client is static and is opened in the background, so it is polled
			// until open.
			until(() -> WebSocketUtil.client != null && WebSocketUtil.client.isOpen());
			ListView list = ((PullToRefreshListView) activity.findViewById(R.id.information_listview)).getRefreshableView();
			// Earlier messages may already be listed, so row counts are taken relative to this
			// one.
			int shown = rows(list);
			EditText input = (EditText) activity.findViewById(R.id.et_inputcontent);

			// 空白内容不发送
			input.setText("  ");
			// Blank text is refused with a toast and adds no row.
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
			assertEquals(shown, rows(list));

			input.setText("请问图书馆几点开门");
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			// poll returns null after ten seconds, which then fails the equality check.
			assertEquals("请问图书馆几点开门", atDesk.poll(10, TimeUnit.SECONDS));
			assertEquals("", input.getText().toString());
			NewDetails sent = (NewDetails) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
			// msgType 2 here, and 1 for the reply below, is what tells sent from received.
			assertEquals(2, sent.getMsgType());
			assertEquals("请问图书馆几点开门", sent.getContent());

			desk.send("早上八点");
			// shown + 2 counts the sent message and the desk's reply.
			until(() -> rows(list) == shown + 2);
			NewDetails received = (NewDetails) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
			assertEquals(1, received.getMsgType());
			assertEquals("早上八点", received.getContent());
			List<Notification> notes = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			// Exactly one notification is posted for the reply, with the new-message title.
			assertEquals(1, notes.size());
			assertEquals("新消息", shadowOf(notes.get(0)).getContentTitle().toString());

			// Tearing down the activity closes the static client, and the finally block closes the
			// desk even when an assertion fails.
			controller.pause().stop().destroy();
			assertTrue(WebSocketUtil.client.isClosed());
		} finally {
			desk.closeBlocking();
		}
	}
}
