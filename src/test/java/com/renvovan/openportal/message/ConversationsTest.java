/*
 * Opens the message tab inside MainActivity, where a message from a peer must appear as a
 * conversation row with name, last text, time, avatar and unread badge. It then checks the chat
 * intent and that the unread-count broadcast hides the badge. Setup order matters: the chat login
 * and the friendship come before the app login, and the message is sent while acting as t1001.
 * Rows are found by conversation user name because the list may hold other conversations. A row's
 * adapter position is turned into a child index by subtracting the first visible position.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.renvovan.openportal.Portal;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.renvovan.openportal.activity.MainActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.huanxin.ChatActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

	@BeforeClass
	public static void backend() {
		Portal.server();
	}

	/**
	 * Runs before each test and replaces the static FEATURE_FLAGS with a proxy whose every method
	 * returns false.
	 */
	@Before
	public void tabHost() {
		// starting the tab activities inside MainActivity needs the SDK sandbox flags off (Robolectric on SDK 35)
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
				FeatureFlags.class.getClassLoader(), new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> false));
	}

	/** The first page lists the conversation with a friend, opens the chat, and the read count refreshes. */
	@Test
	public void listsConversationsAndOpensTheChat() throws Exception {
		// 张建国 (t1001) is 李明's friend and sends him a message
		SignedIn.chatLogin("20150001");
		SignedIn.befriend("t1001");
		SignedIn.app("20150001", "123456");
		// Sent to 20150001 from t1001's side, so it arrives in the app user's conversation as an
		// unread incoming message.
		SignedIn.asPeer("t1001",
				() -> EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("明天上午开会", "20150001")));

		// 主界面的"消息"标签
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_message_tv).performClick();
		// The tab host keeps the tab as a child activity, so the conversation list is looked up in
		// that activity, not in MainActivity.
		Activity activity = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(activity instanceof MessageActivity);
		SignedIn.idle();
		final ListView list = (ListView) activity.findViewById(R.id.conversation_lv);
		// The list is filled after the tab starts, so positions are read only once the
		// conversation is listed.
		SignedIn.waitFor(() -> row(list, "t1001") >= 0);
		int position = row(list, "t1001");
		// Maps the adapter position to a child index; for example, position 4 with first visible 2
		// is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals("张建国", text(row, R.id.message_conversation_user_name_tv));
		assertEquals("明天上午开会", text(row, R.id.message_conversation_content_tv));
		// Only the two-digit hour and minute format is checked, since the text depends on the
		// clock.
		assertTrue(text(row, R.id.message_conversation_time_tv).matches("\\d\\d:\\d\\d"));
		final ImageView avatar = (ImageView) row.findViewById(R.id.message_conversation_user_icon_simv);
		// The avatar loads asynchronously, so the test waits for a drawable instead of checking at
		// once.
		SignedIn.waitFor(() -> avatar.getDrawable() != null);
		TextView unread = (TextView) row.findViewById(R.id.message_conversation_num_tv);
		assertEquals(View.VISIBLE, unread.getVisibility());
		// The badge is compared with the count the conversation itself reports, so the number of
		// arrived messages is not hard-coded.
		assertEquals(String.valueOf(conversation(list, position).getUnreadMsgCount()), unread.getText().toString());

		list.performItemClick(row, position, position);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("t1001", chat.getStringExtra("userId"));
		assertEquals("张建国", chat.getStringExtra("nickName"));
		assertEquals(1, chat.getIntExtra("chatType", 0));

		// the chat marks the messages read; "updatereadcount.action" refreshes the list without a resume
		Robolectric.buildActivity(ChatActivity.class, chat).setup();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("updatereadcount.action"));
		SignedIn.idle();
		// The row is looked up again because the refresh may rebind or reorder the list's
		// children.
		row = list.getChildAt(row(list, "t1001") - list.getFirstVisiblePosition());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.message_conversation_num_tv).getVisibility());
	}

	/**
	 * Returns the first position whose conversation user name equals the user, or -1; every
	 * adapter item is cast to EMConversation.
	 */
	private static int row(ListView list, String user) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (user.equals(conversation(list, i).getUserName())) {
				return i;
			}
		}
		return -1;
	}

	private static EMConversation conversation(ListView list, int position) {
		return (EMConversation) list.getAdapter().getItem(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
