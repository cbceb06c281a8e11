/*
 * Shows one chat conversation, either single or group, and sends text messages into it. onCreate
 * reads the partner or group id from the intent and fetches the SDK conversation for it. onResume
 * registers the event listener and reloads the messages, and onPause unregisters it, so incoming
 * messages only trigger a reload while the screen is in front. refresh refills the shared messages
 * list that MessageAdapter draws from, and getName picks the label for each row. The static
 * activityInstance lets another screen finish this one.
 */
package com.renvovan.openportal.huanxin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.GroupSetActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊或群聊，显示会话消息，发送文字，接收新消息
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	/**
	 * 当前聊天界面，退出或解散群组时由GroupSetActivity关闭
	 */
	public static ChatActivity activityInstance;
	/**
	 * Holds the partner's account in single chat and the group id in group chat, and serves both
	 * as the conversation key and as the message recipient.
	 */
	private String userId;
	private String nickName;
	/**
	 * onCreate falls back to single chat when the intent carries no type extra.
	 */
	private int chatType;
	private EMConversation conversation;
	/**
	 * Backing list for MessageAdapter. Only refresh changes it, by clearing and refilling it, and
	 * refresh always runs on the UI thread.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ListView chat_message_lv;
	private EditText chat_input_et;
	private MessageAdapter adapter;
	/**
	 * Text size read from preferences once in onCreate and applied to every message body.
	 */
	private int textSize;
	private ACache acache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Set before anything else so the screen can be finished from elsewhere. onDestroy clears
		// it only while it still points at this instance.
		activityInstance = this;
		acache = ACache.get(this);
		// 聊天对象：单聊为对方账号，群聊为群组id
		userId = getIntent().getStringExtra(Constant.EXTRA_USER_ID);
		nickName = getIntent().getStringExtra("nickName");
		chatType = getIntent().getIntExtra(Constant.EXTRA_CHAT_TYPE, Constant.CHATTYPE_SINGLE);
		// 聊天字号，由SettingSizeActivity保存
		textSize = new SharePreferenceUtil(this, SharePreferenceUtil.filename).getChatTextSize();

		((TextView) findViewById(R.id.chat_title_tv)).setText(nickName != null ? nickName : userId);
		findViewById(R.id.chat_back_img).setOnClickListener(this);
		findViewById(R.id.chat_send_btn).setOnClickListener(this);
		View groupSet = findViewById(R.id.chat_group_set_tv);
		groupSet.setOnClickListener(this);
		// The group settings entry is shown only for group chats.
		groupSet.setVisibility(chatType == Constant.CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
		chat_input_et = (EditText) findViewById(R.id.chat_input_et);
		chat_message_lv = (ListView) findViewById(R.id.chat_message_lv);
		adapter = new MessageAdapter();
		chat_message_lv.setAdapter(adapter);
		// The conversation is looked up by userId for both chat types, and refresh relies on it
		// being non-null.
		conversation = EMChatManager.getInstance().getConversation(userId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener lives only while the screen is visible. The refresh that follows picks up
		// any messages that arrived while the screen was paused.
		EMChatManager.getInstance().registerEventListener(eventListener);
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard keeps an older instance's late destroy from clearing the reference held by a
		// newer ChatActivity.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back_img:
			finish();
			break;
		case R.id.chat_send_btn:
			sendText();
			break;
		case R.id.chat_group_set_tv:
			Intent intent = new Intent(this, GroupSetActivity.class);
			// In group chat userId is the group id, so it is forwarded under the "groupId" key.
			intent.putExtra("groupId", userId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送文字消息
	 */
	private void sendText() {
		String content = chat_input_et.getText().toString();
		// Whitespace-only input is ignored, but non-blank text is sent untrimmed: "  hi " goes out
		// with its spaces.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		// The recipient is userId. A message to a group has its type switched to GroupChat before
		// sending; otherwise the default type is kept.
		EMMessage message = EMMessage.createTxtSendMessage(content, userId);
		if (chatType == Constant.CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message);
		// Clearing the input and reloading at once shows the sent message without waiting for an
		// event.
		chat_input_et.setText("");
		refresh();
	}

	/**
	 * 重新读取会话消息并标记为已读
	 */
	private void refresh() {
		// Messages are marked read before they are read, so every listed message is already read.
		// The whole conversation is copied again on each call rather than appended.
		conversation.markAllMessagesAsRead();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			// Scrolls to the newest message. An empty list is skipped because the index would be
			// -1.
			chat_message_lv.setSelection(messages.size() - 1);
		}
	}

	/**
	 * 新消息：属于本会话的在界面线程刷新
	 */
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			EMMessage message = event.getData();
			// Group messages are matched by their target group id and single messages by their
			// sender, so both cases compare against userId.
			String from = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			if (userId != null && userId.equals(from)) {
				// Events can arrive off the UI thread, while refresh touches views and the
				// adapter's list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}
	};

	/**
	 * 发送者名称：自己显示"我"，单聊显示对方昵称，群聊查昵称或缓存的联系人
	 */
	private String getName(EMMessage message) {
		String from = message.getFrom();
		// A null sender counts as the current user, the same rule the row alignment uses.
		if (from == null || from.equals(EMChatManager.getInstance().getCurrentUser())) {
			return "我";
		}
		// In single chat any other sender must be the partner, so the intent nickname wins. Group
		// chat falls through to the lookups below.
		if (chatType != Constant.CHATTYPE_GROUP && nickName != null) {
			return nickName;
		}
		EaseUser user = EaseUserUtils.getUserInfo(from);
		if (user != null && user.getNick() != null) {
			return user.getNick();
		}
		// Cached Contacts are keyed by account. When nothing is found, the raw account is shown.
		Contacts contact = (Contacts) acache.getAsObject(from);
		if (contact != null) {
			return contact.getUserName();
		}
		return from;
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and a new row is inflated only when none is passed in.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, null);
			}
			EMMessage message = messages.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.chat_item_name_tv);
			TextView content = (TextView) convertView.findViewById(R.id.chat_item_content_tv);
			name.setText(getName(message));
			content.setText(EaseCommonUtils.getMessageDigest(message, ChatActivity.this));
			// Every row uses the preference text size. The self check below treats a null sender
			// as the current user, as getName does, and the cast requires the row's root view to
			// be a LinearLayout.
			content.setTextSize(textSize);
			// 自己发的消息靠右
			boolean self = message.getFrom() == null
					|| message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			((LinearLayout) convertView).setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
			return convertView;
		}
	}
}
