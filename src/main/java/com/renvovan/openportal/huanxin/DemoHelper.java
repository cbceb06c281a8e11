/*
 * Initialises the chat SDK and routes its callbacks into local storage and screen refreshes. init
 * must run before any callback fires, because the listeners rely on appContext. Friend requests
 * and additions resolve the other person through getContact: first the ACache, then the server,
 * and finally a placeholder built from the account. Database writes run off the calling thread,
 * and afterwards the static handlers of the message screens are poked through post.
 */
package com.renvovan.openportal.huanxin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.GroupChangeListener;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.message.MessageMyFriendActivity;
import com.renvovan.openportal.fragment.message.MessageManageFragment;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ACache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 环信初始化与监听：来电广播、好友申请、好友增删、群组变化、用户昵称
 */
public class DemoHelper {
	/**
	 * Created lazily. getInstance is synchronized, so concurrent first calls share one instance.
	 */
	private static DemoHelper instance = null;
	/**
	 * 环信连接状态，退出程序前置为false
	 */
	public static boolean isConnecting = false;
	private Context appContext;
	private DemoModel demoModel;

	private DemoHelper() {
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 初始化环信SDK，注册来电广播和各监听
	 */
	public void init(Context context) {
		// Kept so listener callbacks can send broadcasts and open the cache.
		appContext = context;
		EMChat.getInstance().init(context);
		demoModel = new DemoModel(context);
		// 音视频来电广播
		context.registerReceiver(new CallReceiver(),
				new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
		EMContactManager.getInstance().setContactListener(contactListener);
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		// A global listener, separate from ChatActivity's, so sender nicknames are saved even when
		// no chat is open.
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	/**
	 * 是否已登录环信
	 */
	public boolean isLoggedIn() {
		// Reports the SDK connection state rather than a stored login flag.
		return EMChatManager.getInstance().isConnected();
	}

	public DemoModel getModel() {
		return demoModel;
	}

	/**
	 * A single worker runs invitation writes one at a time in arrival order, so two
	 * delete-then-insert sequences for the same friend never interleave.
	 */
	private final ExecutorService invitations = Executors.newSingleThreadExecutor();

	/**
	 * 好友监听：申请写入friendinfo表，好友增删同步myfriend表
	 */
	private EMContactListener contactListener = new EMContactListener() {

		@Override
		public void onContactInvited(final String username, final String reason) {
			// The current user is captured on the callback thread, so the row belongs to whoever
			// was logged in when the request arrived.
			final String userId = EMChatManager.getInstance().getCurrentUser();
			// 申请逐个写入：同一人紧接着的两次申请只留一行
			invitations.execute(new Runnable() {
				@Override
				public void run() {
					// getContact may make a network request, which is why this work runs on the
					// executor.
					Contacts contact = getContact(userId, username);
					// 同一人的旧申请先删除
					PortalApplication.dbUtilFriendInfo.deleteData("friendinfo", "friendId = ? and userId = ?",
							new String[] { username, userId });
					ContentValues values = new ContentValues();
					values.put("friendId", username);
					values.put("reason", reason);
					values.put("friendName", contact.getUserName());
					// Every new request starts in "init" status and is stamped with the local time
					// of the insert.
					values.put("status", "init");
					values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					values.put("friendIcon", contact.getHeadImg());
					values.put("friendSex", contact.getGenDer());
					values.put("friendOrg", contact.getOrgName());
					values.put("userId", userId);
					PortalApplication.dbUtilFriendInfo.insertData("friendinfo", values);
					// Both the message list screen and the friend list screen are told to reload.
					post(MessageManageFragment.mHanlder);
					post(MessageMyFriendActivity.mHandler);
				}
			});
		}

		@Override
		public void onContactAdded(final List<String> usernames) {
			final String userId = EMChatManager.getInstance().getCurrentUser();
			// Runs on a fresh thread because getContact may hit the network. These writes are not
			// serialized with the invitation writes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (String username : usernames) {
						Contacts contact = getContact(userId, username);
						Cursor cs = PortalApplication.dbUtilMyfriend.selectData("myfriend", null,
								"friendId = ? and userId = ?", new String[] { username, userId }, null, null, null);
						// A row is inserted only when none exists for this friend and user, so
						// repeated add events create no duplicates.
						if (cs.getCount() == 0) {
							ContentValues values = new ContentValues();
							values.put("friendId", username);
							values.put("friendName", contact.getUserName());
							values.put("userId", userId);
							PortalApplication.dbUtilMyfriend.insertData("myfriend", values);
						}
						// The cursor is closed on every pass, including when a row already
						// existed.
						cs.close();
					}
					// One reload is sent after all names are processed.
					post(MessageMyFriendActivity.mHandler);
				}
			}).start();
		}

		@Override
		public void onContactDeleted(List<String> usernames) {
			// Deletions run directly on the callback thread without any contact lookup.
			String userId = EMChatManager.getInstance().getCurrentUser();
			for (String username : usernames) {
				PortalApplication.dbUtilMyfriend.deleteData("myfriend", "friendId = ? and userId = ?",
						new String[] { username, userId });
			}
			post(MessageMyFriendActivity.mHandler);
		}

		@Override
		public void onContactAgreed(String username) {
		}

		@Override
		public void onContactRefused(String username) {
		}
	};

	/**
	 * 群组变化时发送广播，群组列表重新加载
	 */
	private GroupChangeListener groupChangeListener = new GroupChangeListener() {

		@Override
		public void onUserAdded(String groupId, String groupName, String inviter) {
			// All three group events send the same broadcast with no extras, so receivers cannot
			// tell which group changed.
			appContext.sendBroadcast(new Intent(Constant.ACTION_GROUP_CHANAGED));
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			appContext.sendBroadcast(new Intent(Constant.ACTION_GROUP_CHANAGED));
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			appContext.sendBroadcast(new Intent(Constant.ACTION_GROUP_CHANAGED));
		}
	};

	/**
	 * 收到消息时，用缓存中的联系人姓名作为发送者昵称
	 */
	private EMEventListener eventListener = new EMEventListener() {

		@Override
		public void onEvent(EMNotifierEvent event) {
			EMMessage message = event.getData();
			// A nick is saved only for senders the UI kit does not yet know and only from a cached
			// contact; no network lookup happens here.
			if (message != null && EaseUserUtils.getUserInfo(message.getFrom()) == null) {
				Contacts contact = (Contacts) ACache.get(appContext).getAsObject(message.getFrom());
				if (contact != null) {
					saveNick(message.getFrom(), contact.getUserName());
				}
			}
		}
	};

	/**
	 * 联系人资料：先查缓存，再向服务器获取并缓存；都没有时以账号为姓名
	 */
	private Contacts getContact(String userId, String username) {
		ACache acache = ACache.get(appContext);
		Contacts contact = (Contacts) acache.getAsObject(username);
		if (contact == null) {
			try {
				EntityList list = new HttpApi().addressBookContacts(userId, "1", "", username);
				// The server reply is used only when its code equals this exact value and it holds
				// at least one item. The first item is cached under the account.
				if ("000000".equals(list.getRspcode()) && list.items.size() > 0) {
					contact = (Contacts) list.items.get(0);
					acache.put(username, contact);
				}
			} catch (Exception e) {
				// Network or parse failures are only printed, so contact stays null and the
				// placeholder below is used.
				e.printStackTrace();
			}
		}
		// The placeholder uses the account as both id and name, so callers never receive null.
		if (contact == null) {
			contact = new Contacts();
			contact.setUserId(username);
			contact.setUserName(username);
		}
		// The nick is saved on every path, the placeholder included, so the UI kit can at least
		// show the account.
		saveNick(username, contact.getUserName());
		return contact;
	}

	private void saveNick(String username, String nick) {
		EaseUser user = new EaseUser(username);
		user.setNick(nick);
		EaseUserUtils.saveUserInfo(user);
	}

	/**
	 * 通知界面刷新（界面不在时handler为null）
	 */
	private void post(Handler handler) {
		// The message carries no data, so the receiving screen simply reloads.
		if (handler != null) {
			handler.sendMessage(new Message());
		}
	}
}
