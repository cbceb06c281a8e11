/*
 * Creates a public group and sends one group message so that a group conversation exists, then
 * opens the conversation search and types one character. The search does two things: it asks the
 * server for matching contacts and it filters the local conversations. These finish independently,
 * so the wait covers both. Position 0 of both adapters is not a data item, which is why counts
 * subtract one and the row helper starts at 1.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.activity.message.MessageConversationSearch;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.Contacts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.backend.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationSearchTest {
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	/** The search filters the conversations, asks the server for contacts, and opens the chat. */
	@Test
	public void filtersConversationsAsksForContactsAndOpensTheChat() throws Exception {
		SignedIn.app("20150001", "123456");
		// The group name contains the character searched for below, which is what lets its
		// conversation match the filter.
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("陈老师答疑群", "", null, false, 200);
		EMMessage message = EMMessage.createTxtSendMessage("请问作业截止时间", group.getGroupId());
		message.setChatType(EMMessage.ChatType.GroupChat);
		// Sending the message gives the group a conversation for the search to find.
		EMChatManager.getInstance().sendMessage(message);

		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		messages.findViewById(R.id.conversation_search_ll).performClick();
		Intent intent = shadowOf(messages).getNextStartedActivity();
		MessageConversationSearch search = Robolectric.buildActivity(MessageConversationSearch.class, intent).setup().get();
		// Cleared right before typing so the request assertion only sees what the text change
		// sent.
		server.clearRequests();
		((EditText) search.findViewById(R.id.home_select_ed)).setText("陈");

		final ListView contacts = (ListView) search.findViewById(R.id.search_lv_contact);
		final ListView conversations = (ListView) search.findViewById(R.id.search_lv);
		// getCount() > 1 because item 0 is not a contact. row(...) > 0 for the same reason, since
		// it starts at 1 and returns -1 when the group is absent.
		SignedIn.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 1
				&& row(conversations, group.getGroupId()) > 0);
		assertTrue(server.requests().contains("/message/contacts/search?userId=20150001&searchContent=陈"));
		assertEquals("联系人(1)", text(search, R.id.tv_contact_count));
		assertEquals("陈静", ((Contacts) contacts.getAdapter().getItem(1)).getUserName());
		assertEquals(View.VISIBLE, conversations.getVisibility());
		// The label leaves out the non-data row: an adapter of 3 items shows a count of 2.
		assertEquals("聊天记录(" + (conversations.getAdapter().getCount() - 1) + ")", text(search, R.id.tv_conversation_count));
		int position = row(conversations, group.getGroupId());
		// The row is built through the adapter instead of taken from the list's children, so it
		// exists even if that position has not been laid out.
		View row = conversations.getAdapter().getView(position, null, conversations);
		assertEquals("陈老师答疑群", ((TextView) row.findViewById(R.id.message_conversation_user_name_tv)).getText().toString());

		conversations.performItemClick(row, position, position);
		Intent chat = shadowOf(search).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group.getGroupId(), chat.getStringExtra("userId"));
		assertEquals("陈老师答疑群", chat.getStringExtra("nickName"));
		// After starting the chat the search screen finishes itself.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertTrue(search.isFinishing());
	}

	/**
	 * Returns the first position from 1 upward whose conversation user name equals the group id,
	 * or -1; every item in that range is cast to EMConversation.
	 */
	private static int row(ListView list, String id) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 1; i < adapter.getCount(); i++) {
			if (id.equals(((EMConversation) adapter.getItem(i)).getUserName())) {
				return i;
			}
		}
		return -1;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
