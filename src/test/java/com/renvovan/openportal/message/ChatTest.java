/*
 * Opens ChatActivity for a single chat and for a group chat and checks what the screen shows after
 * a send. SignedIn.asPeer reads what the other side received. The single chat first sets the text
 * size through SettingSizeActivity, and the message rows then show at that size. The xhdpi
 * qualifier fixes the density at which that size is checked. The group chat also checks the static
 * ChatActivity.activityInstance and the intent that opens GroupSetActivity.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.GroupSetActivity;
import com.renvovan.openportal.activity.my.SettingSizeActivity;
import com.renvovan.openportal.huanxin.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ChatTest {

	@BeforeClass
	public static void backend() {
		Portal.server();
	}

	/** A single chat at the saved text size sends what is typed and shows the reply. */
	@Test
	public void singleChatSendsAndShowsTheReplyAtTheSavedSize() {
		SignedIn.app("20150001", "123456");
		// 最大字号：24sp (48px at xhdpi)
		SettingSizeActivity size = Robolectric.buildActivity(SettingSizeActivity.class).setup().get();
		((SeekBar) size.findViewById(R.id.seekbar_find)).setProgress(100);

		// chatType 1 is a single chat, and userId is the peer's account. For this chat the
		// group-set button is hidden.
		Intent intent = new Intent().putExtra("userId", "20150002").putExtra("nickName", "王芳")
				.putExtra("headerImage", "").putExtra("chatType", 1).putExtra("publicservice", "");
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup();
		ChatActivity chat = controller.get();
		assertEquals("王芳", ((TextView) chat.findViewById(R.id.chat_title_tv)).getText().toString());
		assertEquals(View.GONE, chat.findViewById(R.id.chat_group_set_tv).getVisibility());

		EditText input = (EditText) chat.findViewById(R.id.chat_input_et);
		input.setText("晚上一起自习吗");
		chat.findViewById(R.id.chat_send_btn).performClick();
		SignedIn.idle();
		// Sending clears the input.
		assertEquals("", input.getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.chat_message_lv);
		View row = last(list);
		assertEquals("我", text(row, R.id.chat_item_name_tv));
		assertEquals("晚上一起自习吗", text(row, R.id.chat_item_content_tv));
		// The seek bar at 100 set the largest size. The 0.5 delta allows for float rounding.
		assertEquals(48f, ((TextView) row.findViewById(R.id.chat_item_content_tv)).getTextSize(), 0.5f);

		// Runs the block as the peer account, which sees the sent text as its last message and
		// replies.
		SignedIn.asPeer("20150002", () -> {
			EMConversation withMe = EMChatManager.getInstance().getConversation("20150001");
			assertEquals("晚上一起自习吗", withMe.getLastMessage().getText());
			EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("好的，七点图书馆", "20150001"));
		});
		// the replacement tells only its current user of new messages: the reply shows when the chat comes back
		controller.pause().resume();
		// Idles so the resumed screen refreshes its list before the last row is read.
		SignedIn.idle();
		row = last(list);
		assertEquals("王芳", text(row, R.id.chat_item_name_tv));
		assertEquals("好的，七点图书馆", text(row, R.id.chat_item_content_tv));
	}

	/** A group chat sends to the members and opens the group settings; it is the activityInstance GroupSetActivity closes. */
	@Test
	public void groupChatSendsToTheMembersAndOpensGroupSettings() throws Exception {
		SignedIn.app("20150001", "123456");
		SignedIn.chatAccount("20150002");
		final EMGroup group = EMGroupManager.getInstance().createPublicGroup("自习小组", "",
				new String[] { "20150002" }, false, 200);

		// For a group, userId carries the group id and chatType is 2.
		Intent intent = new Intent().putExtra("userId", group.getGroupId()).putExtra("nickName", group.getGroupName())
				.putExtra("headerImage", "").putExtra("chatType", 2).putExtra("publicservice", "");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup().get();
		// After setup the static field points to this very instance.
		assertSame(chat, ChatActivity.activityInstance);
		assertEquals(group.getGroupName(), ((TextView) chat.findViewById(R.id.chat_title_tv)).getText().toString());

		((EditText) chat.findViewById(R.id.chat_input_et)).setText("周五晚上讨论");
		chat.findViewById(R.id.chat_send_btn).performClick();
		SignedIn.idle();
		assertEquals("周五晚上讨论", text(last((ListView) chat.findViewById(R.id.chat_message_lv)), R.id.chat_item_content_tv));
		SignedIn.asPeer("20150002", () -> {
			EMConversation conversation = EMChatManager.getInstance().getConversation(group.getGroupId());
			assertEquals("周五晚上讨论", conversation.getLastMessage().getText());
			// The peer sees the message in the group's conversation, typed as a group chat.
			assertEquals(EMMessage.ChatType.GroupChat, conversation.getLastMessage().getChatType());
		});

		View set = chat.findViewById(R.id.chat_group_set_tv);
		assertEquals(View.VISIBLE, set.getVisibility());
		set.performClick();
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupSetActivity.class.getName(), started.getComponent().getClassName());
		// The settings intent passes the group id under "groupId".
		assertEquals(group.getGroupId(), started.getStringExtra("groupId"));
	}

	/**
	 * The last adapter item's child index is its position minus the first visible position, so
	 * this works only while the last row is drawn.
	 */
	private static View last(ListView list) {
		return list.getChildAt(list.getAdapter().getCount() - 1 - list.getFirstVisiblePosition());
	}

	/**
	 * Reads the text of one TextView, found by id within a single row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
