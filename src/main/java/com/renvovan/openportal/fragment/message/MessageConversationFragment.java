/*
 * Shows the current user's chat conversations, newest first. refresh rebuilds the list from
 * EMChatManager: it keeps only conversations that contain messages, sorts them by last message
 * time and updates the shared EntityList in place. refresh runs on each onResume, when an
 * "updatereadcount.action" broadcast arrives and when a chat event arrives while the fragment is
 * resumed. A tap opens ChatActivity with extras built from group data, from a cached Contacts
 * object or from the raw user name. The receiver is paired with onCreateView and onDestroyView,
 * and the chat event listener with onResume and onPause.
 */
package com.renvovan.openportal.fragment.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMNotifierEvent;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.message.MessageConversationSearch;
import com.renvovan.openportal.adapter.message.MessageConversationAdapter;
import com.renvovan.openportal.fragment.BaseFragment;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ACache;
import com.zjzyy.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息主界面第一页：当前用户的会话列表
 */
public class MessageConversationFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView mListView;
	private TextView no_data_tv;
	private MessageConversationAdapter mAdapter;
	/**
	 * The same object the adapter reads from, so refresh fills it in place and then notifies.
	 */
	private EntityList mEntityList;
	/**
	 * Holds Contacts objects under the chat user name, and is used to fill the extras for
	 * one-to-one chats.
	 */
	private ACache acache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_conversation, container, false);
		acache = ACache.get(getActivity());
		mListView = (ListView) view.findViewById(R.id.conversation_lv);
		no_data_tv = (TextView) view.findViewById(R.id.no_data_tv);
		view.findViewById(R.id.conversation_search_ll).setOnClickListener(this);
		mEntityList = new EntityList();
		mAdapter = new MessageConversationAdapter(getActivity(), mEntityList);
		mListView.setAdapter(mAdapter);
		// A search bar tap opens the separate search page instead of filtering this list.
		mListView.setOnItemClickListener(this);
		// 进入聊天前发送的广播，刷新未读数
		getActivity().registerReceiver(readCountReceiver, new IntentFilter("updatereadcount.action"));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Events are received only while the fragment is resumed. The refresh right after picks up
		// messages that arrived while it was paused.
		EMChatManager.getInstance().registerEventListener(eventListener);
		refresh();
	}

	@Override
	public void onPause() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration made in onCreateView, so each view creation and destruction
		// registers exactly once.
		getActivity().unregisterReceiver(readCountReceiver);
		super.onDestroyView();
	}

	/**
	 * 加载有消息的会话，按最后一条消息时间倒序
	 */
	private void refresh() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no messages are skipped, which also ensures the comparator below
			// always has a last message to read.
			if (conversation.getMsgCount() != 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				long t1 = c1.getLastMessage().getMsgTime();
				long t2 = c2.getLastMessage().getMsgTime();
				// Sorts newest first: t1 = 200 and t2 = 100 give -1, so c1 comes first. Equal
				// times return 0 and keep their relative order.
				return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
			}
		});
		mEntityList.items.clear();
		mEntityList.items.addAll(list);
		mAdapter.notifyDataSetChanged();
		// The empty-state text shows only when no conversation has messages.
		no_data_tv.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are the conversations added in refresh, so the cast holds for any
		// position.
		EMConversation conversation = (EMConversation) mAdapter.getItem(position);
		String username = conversation.getUserName();
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		if (conversation.isGroup()) {
			// Group chats fall back to the raw group id as the title when the group is not loaded
			// locally.
			EMGroup group = EMGroupManager.getInstance().getGroup(username);
			intent.putExtra("nickName", group != null ? group.getGroupName() : username);
			// chatType 2 marks a group chat for ChatActivity and 1 a one-to-one chat. Both
			// branches put the same four other extras.
			intent.putExtra("chatType", 2);
			intent.putExtra("userId", username);
			intent.putExtra("headerImage", CommonPara.USER_IMAGE);
			intent.putExtra("publicservice", "");
		} else {
			// 联系人信息
			Contacts contactsinfo = (Contacts) acache.getAsObject(username);
			intent.putExtra("chatType", 1);
			if (contactsinfo != null) {
				// The flag is passed as a string, "publicservice" or empty, rather than as a
				// boolean.
				intent.putExtra("publicservice", contactsinfo.isPublicService() ? "publicservice" : "");
				intent.putExtra("nickName", contactsinfo.getUserName());
				intent.putExtra("userId", contactsinfo.getUserId());
				intent.putExtra("headerImage", contactsinfo.getHeadImg());
			} else {
				// With no cached contact, the chat user name is used as both the title and the
				// user id.
				intent.putExtra("nickName", username);
				intent.putExtra("userId", username);
				// With no cached contact, the current user's image is passed as the header image.
				intent.putExtra("headerImage", CommonPara.USER_IMAGE);
				intent.putExtra("publicservice", "");
			}
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conversation_search_ll:
			startActivity(new Intent(getActivity(), MessageConversationSearch.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 更新未读数目
	 */
	private BroadcastReceiver readCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the whole list, so it runs on the main thread where the broadcast is
			// delivered.
			refresh();
		}
	};

	/**
	 * 新消息到达时刷新列表
	 */
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// The fragment may have been detached by the time an event arrives, and then nothing
			// is refreshed.
			Activity activity = getActivity();
			if (activity != null) {
				// The refresh is posted to the UI thread because it changes the adapter and views.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips the refresh when the view has not been built yet.
						if (mAdapter != null) {
							refresh();
						}
					}
				});
			}
		}
	};

	@Override
	public String getFragmentName() {
		// Fixed name that identifies this page.
		return "MessageConversationFragment";
	}
}
