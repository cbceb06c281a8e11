/*
 * Plays a full feedback exchange between AdviceBackActivity and Desk, a second websocket client
 * connected to the backend's relay. Messages the user sends must reach Desk and appear as sent
 * rows. Desk's messages must appear as received rows and post a notification. The screen then goes
 * through a stop and restart, to check that a later reply shows exactly once. Finally it is
 * destroyed, to check that it closes the shared WebSocketUtil client.
 */
package com.renvovan.openportal.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.my.AdviceBackActivity;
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

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import portal.backend.PortalServer;

/** Feedback to the service desk over the websocket. */
@RunWith(RobolectricTestRunner.class)
public class AdviceBackTest {
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	/** The service desk: a plain websocket client on the same relay. */
	private static final class Desk extends WebSocketClient {
		/**
		 * Filled on the client's own thread and read by the test's waits, hence the copy-on-write
		 * list.
		 */
		final List<String> received = new CopyOnWriteArrayList<>();

		Desk() throws Exception {
			super(new URI(server.wsUrl()));
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			received.add(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}

	/** The n-th message row (after the list's header rows): its type (1 sent by the user, 0 from the desk) and text. */
	private static String row(ListView list, int n) {
		// Header rows come first in the adapter, so message n sits at the header count plus n. The
		// child index is that position less the first visible one, because ListView only holds
		// children for visible rows. For example, with one header, message 1 is position 2, and
		// with the first visible at 0 it is child 2.
		int position = list.getHeaderViewsCount() + n;
		TextView content = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.tv_chatcontent);
		return list.getAdapter().getItemViewType(position) + ":" + content.getText();
	}

	@Test
	public void chatsWithTheServiceDeskBothWays() throws Exception {
		Desk desk = new Desk();
		assertTrue(desk.connectBlocking());
		try {
			ActivityController<AdviceBackActivity> controller = Robolectric.buildActivity(AdviceBackActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), AdviceBackActivity.class)).setup();
			AdviceBackActivity advice = controller.get();
			assertEquals("移动门户客服", ((TextView) advice.findViewById(R.id.titleText)).getText().toString());
			// Sending is only tried once the screen's client is open.
			MyLogin.await("the connection", () -> WebSocketUtil.client != null && WebSocketUtil.client.isOpen());
			ListView list = ((PullToRefreshListView) advice.findViewById(R.id.advice_listView)).getRefreshableView();
			EditText input = advice.findViewById(R.id.et_inputcontent);

			advice.findViewById(R.id.tv_send).performClick();
			assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

			// Leading and trailing spaces are trimmed: Desk receives the bare text, and the input
			// box is emptied after the send.
			input.setText("  应用打不开  ");
			advice.findViewById(R.id.tv_send).performClick();
			assertEquals("", input.getText().toString());
			MyLogin.await("the desk hears", () -> desk.received.contains("应用打不开"));
			// A last visible position equal to the header count means row 0 has been laid out, so
			// row() can read it.
			MyLogin.await("the sent row", () -> list.getLastVisiblePosition() == list.getHeaderViewsCount());
			assertEquals("1:应用打不开", row(list, 0));

			desk.send("请先更新到最新版本");
			MyLogin.await("the reply row", () -> list.getLastVisiblePosition() == list.getHeaderViewsCount() + 1);
			assertEquals("0:请先更新到最新版本", row(list, 1));
			NotificationManager notices = (NotificationManager) advice.getSystemService(Context.NOTIFICATION_SERVICE);
			// The reply posts exactly one notification.
			assertEquals(1, shadowOf(notices).size());

			// the user leaves the screen and comes back
			controller.pause().stop().restart().start().resume();
			desk.send("已经修复");
			MyLogin.await("the second reply", () -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + 3);
			MyLogin.await("the second reply shown", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
			assertEquals(list.getHeaderViewsCount() + 3, list.getAdapter().getCount());
			assertEquals("0:已经修复", row(list, 2));

			controller.pause().stop().destroy();
			// Destroying the screen must close the shared client.
			assertFalse(WebSocketUtil.client.isOpen());
		} finally {
			// Desk is closed even when an assertion fails, so no connection outlives the test.
			desk.closeBlocking();
		}
	}
}
