// Stand-in of the EaseMob chat SDK for this project: login, accounts, invitations and messages,
// served by the in-memory store shared by every client in the JVM (ChatStore).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One client for the whole JVM; the current user is the last one logged in. Callbacks and
 * listeners are called on the calling thread, after the store has been updated.
 */
public class EMChatManager {

	private static final String TAG = "EMChatManager";
	/** Action of the incoming-call broadcast; no call ever comes (there is no audio or video here). */
	private static final String INCOMING_CALL_ACTION = "com.easemob.chat.action.INCOMING_CALL";

	private static final EMChatManager INSTANCE = new EMChatManager();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Logs in: unknown user gives onError(-1006), wrong password onError(-1005); otherwise the user
	 * becomes the current one, onSuccess() is called, then the notices kept for that user while it
	 * was offline (invitations, contact and group changes) go to the listeners.
	 */
	public void login(String username, String password, EMCallBack callback) {
		List<Runnable> out = new ArrayList<Runnable>();
		int code = 0;
		String message = null;
		synchronized (ChatStore.LOCK) {
			String stored = username == null ? null : ChatStore.accounts.get(username);
			if (stored == null) {
				code = ChatStore.ERROR_USER_NOT_FOUND;
				message = "user not found: " + username;
			} else if (!stored.equals(password)) {
				code = ChatStore.ERROR_WRONG_PASSWORD;
				message = "wrong password";
			} else {
				ChatStore.currentUser = username;
				ChatStore.drainContactNotices(out);
				ChatStore.drainGroupNotices(out);
			}
		}
		// The callback runs on the caller's thread before login returns, while in the EaseMob SDK
		// login returns at once and the callback comes later from an SDK thread. Code that depends
		// on that order behaves differently here.
		if (callback != null) {
			if (code != 0) {
				callback.onError(code, message);
			} else {
				callback.onSuccess();
			}
		}
		ChatStore.run(out);
	}

	/** Registers an account; -1008 for an empty name or password, -1015 if the name is taken. */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			throw new EaseMobException(ChatStore.ERROR_INVALID_ARGUMENT, "user name and password must not be empty");
		}
		synchronized (ChatStore.LOCK) {
			if (ChatStore.accounts.containsKey(username)) {
				throw new EaseMobException(ChatStore.ERROR_USER_EXISTS, "user already exists: " + username);
			}
			ChatStore.accounts.put(username, password);
		}
	}

	/** Forgets the current user; the listeners stay registered. */
	public void logout() {
		synchronized (ChatStore.LOCK) {
			ChatStore.currentUser = null;
		}
	}

	/** True between a successful login and logout. */
	public boolean isConnected() {
		synchronized (ChatStore.LOCK) {
			return ChatStore.currentUser != null;
		}
	}

	/** The logged-in user, null when nobody is logged in. */
	public String getCurrentUser() {
		synchronized (ChatStore.LOCK) {
			return ChatStore.currentUser;
		}
	}

	/** Nothing to load: conversations live in memory. */
	public void loadAllConversations() {
	}

	/** Records the current user's nick, read back through EaseUserUtils.getUserInfo. */
	public void updateCurrentUserNick(String nick) {
		String me = getCurrentUser();
		if (me == null) {
			return;
		}
		EaseUser user = new EaseUser(me);
		user.setNick(nick);
		EaseUserUtils.saveUserInfo(user);
	}

	/**
	 * Accepts the pending invitation of {@code username}: both become friends; the current user's
	 * contact listener hears onContactAdded, the inviter's onContactAgreed and onContactAdded.
	 * -1007 not logged in, -1006 unknown user, -1008 no invitation from that user.
	 */
	public void acceptInvitation(String username) throws EaseMobException {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			final String me = ChatStore.requireLogin();
			ChatStore.requireAccount(username);
			Map<String, String> mine = ChatStore.invitations.get(me);
			if (mine == null || !mine.containsKey(username)) {
				throw new EaseMobException(ChatStore.ERROR_INVALID_ARGUMENT, "no invitation from " + username);
			}
			mine.remove(username);
			Map<String, String> theirs = ChatStore.invitations.get(username);
			if (theirs != null) {
				theirs.remove(me);
			}
			ChatStore.set(ChatStore.contacts, me).add(username);
			ChatStore.set(ChatStore.contacts, username).add(me);
			final List<String> added = Collections.singletonList(username);
			final List<String> addedMe = Collections.singletonList(me);
			ChatStore.notifyContact(me, l -> l.onContactAdded(added), out);
			ChatStore.notifyContact(username, l -> l.onContactAgreed(me), out);
			ChatStore.notifyContact(username, l -> l.onContactAdded(addedMe), out);
		}
		ChatStore.run(out);
	}

	/**
	 * The current user's conversations, keyed by peer user or group id (a new table holding the
	 * live conversations); empty when nobody is logged in.
	 */
	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (ChatStore.LOCK) {
			Hashtable<String, EMConversation> all = ChatStore.currentUser == null ? null
					: ChatStore.conversations.get(ChatStore.currentUser);
			return all == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(all);
		}
	}

	/**
	 * The current user's conversation with a user or a group (a group when {@code id} names a
	 * group), created empty if needed. Nobody logged in: an empty conversation that is not kept.
	 */
	public EMConversation getConversation(String id) {
		synchronized (ChatStore.LOCK) {
			EMConversation.EMConversationType type = ChatStore.groups.containsKey(id)
					? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
			if (ChatStore.currentUser == null || id == null) {
				return new EMConversation(id, type);
			}
			return ChatStore.conversation(ChatStore.currentUser, id, type);
		}
	}

	/**
	 * Sends as the current user: the message is stamped (sender, time) and kept in the sender's
	 * conversation with its receiver; a copy goes, counted unread, to the receiver's conversation
	 * with the sender, or for a group message to every other member's conversation keyed by the
	 * group id (members who blocked the group get nothing). Event listeners then hear
	 * EventNewMessage if the receiver is the current user. Without a logged-in user, or without a
	 * receiver, nothing is sent. A receiver that is no account (or a group that does not exist or
	 * that the sender is not in) leaves the message in the sender's conversation only.
	 */
	public void sendMessage(EMMessage message) {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.currentUser;
			if (message == null || me == null || message.getTo() == null) {
				EMLog.d(TAG, "message not sent: " + (me == null ? "not logged in" : "no receiver"));
				return;
			}
			String to = message.getTo();
			message.stamp(ChatStore.nextMsgId(), me, ChatStore.nextTime());
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				ChatStore.conversation(me, to, EMConversation.EMConversationType.GroupChat).addMessage(message, false);
				ChatStore.GroupRecord group = ChatStore.groups.get(to);
				if (group != null && group.members.contains(me)) {
					for (String member : group.members) {
						if (member.equals(me) || group.blockedBy.contains(member)) {
							continue;
						}
						EMMessage copy = message.copy();
						ChatStore.conversation(member, to, EMConversation.EMConversationType.GroupChat).addMessage(copy, true);
						ChatStore.notifyMessage(member, copy, out);
					}
				}
			} else {
				ChatStore.conversation(me, to, EMConversation.EMConversationType.Chat).addMessage(message, false);
				if (!to.equals(me) && ChatStore.accounts.containsKey(to)) {
					EMMessage copy = message.copy();
					ChatStore.conversation(to, me, EMConversation.EMConversationType.Chat).addMessage(copy, true);
					ChatStore.notifyMessage(to, copy, out);
				}
			}
		}
		ChatStore.run(out);
	}

	/** Adds a listener of new-message events (once). */
	public void registerEventListener(EMEventListener listener) {
		synchronized (ChatStore.LOCK) {
			if (listener != null && !ChatStore.eventListeners.contains(listener)) {
				ChatStore.eventListeners.add(listener);
			}
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		ChatStore.eventListeners.remove(listener);
	}

	/** Action of the incoming-call broadcast (never sent: no call can come in). */
	public String getIncomingCallBroadcastAction() {
		return INCOMING_CALL_ACTION;
	}
}
