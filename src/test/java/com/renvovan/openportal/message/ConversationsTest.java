package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.huanxin.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

	@BeforeClass
	public static void backend() {
		Portal.server();
	}

	/** Job 1: the first page lists the conversation with a friend, opens the chat, and the read count refreshes. */
	@Test
	public void listsConversationsAndOpensTheChat() throws Exception {
		// 张建国 (t1001) is 李明's friend and sends him a message
		SignedIn.chatLogin("20150001");
		SignedIn.asPeer("t1001", new Runnable() {
			public void run() {
				try {
					if (!EMContactManager.getInstance().getContactUserNames().contains("20150001")) {
						EMContactManager.getInstance().addContact("20150001", "加个好友");
					}
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		if (!EMContactManager.getInstance().getContactUserNames().contains("t1001")) {
			EMChatManager.getInstance().acceptInvitation("t1001");
		}
		SignedIn.app("20150001", "123456");
		SignedIn.asPeer("t1001", new Runnable() {
			public void run() {
				EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("明天上午开会", "20150001"));
			}
		});

		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.conversation_lv);
		SignedIn.waitFor(() -> row(list, "t1001") >= 0);
		int position = row(list, "t1001");
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals("张建国", text(row, R.id.message_conversation_user_name_tv));
		assertEquals("明天上午开会", text(row, R.id.message_conversation_content_tv));
		assertTrue(text(row, R.id.message_conversation_time_tv).matches("\\d\\d:\\d\\d"));
		TextView unread = (TextView) row.findViewById(R.id.message_conversation_num_tv);
		assertEquals(View.VISIBLE, unread.getVisibility());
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
		row = list.getChildAt(row(list, "t1001") - list.getFirstVisiblePosition());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.message_conversation_num_tv).getVisibility());
	}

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
