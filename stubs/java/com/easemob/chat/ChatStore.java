// Stand-in of the EaseMob chat SDK for this project: the in-memory "server" that every client in
// the JVM shares (accounts, contacts, invitations, groups, conversations, pending notices).
package com.easemob.chat;

import android.util.Log;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One static store for the whole JVM. All state is read and written under {@link #LOCK}; listener
 * calls are collected while the lock is held and run after it is released (see {@link #run}).
 *
 * <p>Notices for a user (contact and group events) reach the listeners only while that user is
 * the current one; otherwise they wait in a per-user queue and are delivered when that user logs
 * in (contact notices also when a contact listener is set later). New-message events are only
 * delivered when the receiver is the current user; the message itself is always stored.
 */
final class ChatStore {

	static final int ERROR_NETWORK = -1001;
	static final int ERROR_WRONG_PASSWORD = -1005;
	static final int ERROR_USER_NOT_FOUND = -1006;
	static final int ERROR_NOT_LOGGED_IN = -1007;
	static final int ERROR_INVALID_ARGUMENT = -1008;
	static final int ERROR_USER_EXISTS = -1015;
	static final int ERROR_PERMISSION_DENIED = -1021;
	static final int ERROR_GROUP_NOT_FOUND = -1022;
	static final int ERROR_GROUP_FULL = -1031;

	private static final String TAG = "ChatStore";

	static final Object LOCK = new Object();

	/** user -> password */
	static final Map<String, String> accounts = new HashMap<String, String>();
	/** user -> friends (always kept in both directions) */
	static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** invitee -> (inviter -> reason), until accepted */
	static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	/** user -> users on the black list */
	static final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();
	/** group id -> group */
	static final Map<String, GroupRecord> groups = new LinkedHashMap<String, GroupRecord>();
	/** user -> (peer user or group id -> conversation) */
	static final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	static final Map<String, List<ContactNotice>> pendingContactNotices = new HashMap<String, List<ContactNotice>>();
	static final Map<String, List<GroupNotice>> pendingGroupNotices = new HashMap<String, List<GroupNotice>>();

	/** Last user logged in, null after logout. */
	static String currentUser;
	static EMContactListener contactListener;
	static final List<GroupChangeListener> groupListeners = new CopyOnWriteArrayList<GroupChangeListener>();
	static final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();

	private static long lastTime;
	private static long groupSeq;
	private static long msgSeq;

	private ChatStore() {
	}

	interface ContactNotice {
		void tell(EMContactListener listener);
	}

	interface GroupNotice {
		void tell(GroupChangeListener listener);
	}

	/** A group as the server keeps it. */
	static final class GroupRecord {
		final String id;
		String name;
		final String description;
		final String owner;
		final int max;
		final boolean needApproval;
		/** Members in joining order, the owner first. */
		final Set<String> members = new LinkedHashSet<String>();
		/** Members who blocked the group's messages. */
		final Set<String> blockedBy = new HashSet<String>();

		GroupRecord(String id, String name, String description, String owner, int max, boolean needApproval) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.owner = owner;
			this.max = max;
			this.needApproval = needApproval;
		}
	}

	// ---- helpers, all called with LOCK held ----

	static String requireLogin() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
		}
		return currentUser;
	}

	static void requireAccount(String user) throws EaseMobException {
		if (user == null || !accounts.containsKey(user)) {
			throw new EaseMobException(ERROR_USER_NOT_FOUND, "user not found: " + user);
		}
	}

	static GroupRecord requireGroup(String groupId) throws EaseMobException {
		GroupRecord g = groupId == null ? null : groups.get(groupId);
		if (g == null) {
			throw new EaseMobException(ERROR_GROUP_NOT_FOUND, "group not found: " + groupId);
		}
		return g;
	}

	static Set<String> set(Map<String, Set<String>> map, String user) {
		Set<String> s = map.get(user);
		if (s == null) {
			s = new LinkedHashSet<String>();
			map.put(user, s);
		}
		return s;
	}

	static EMConversation conversation(String owner, String id, EMConversation.EMConversationType type) {
		Hashtable<String, EMConversation> all = conversations.get(owner);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			conversations.put(owner, all);
		}
		EMConversation c = all.get(id);
		if (c == null) {
			c = new EMConversation(id, type);
			all.put(id, c);
		}
		return c;
	}

	static void removeConversation(String owner, String id) {
		Hashtable<String, EMConversation> all = conversations.get(owner);
		if (all != null) {
			all.remove(id);
		}
	}

	static EMGroup snapshot(GroupRecord g, String viewer) {
		EMGroup group = new EMGroup(g.id);
		group.setGroupName(g.name);
		group.setOwner(g.owner);
		group.setMembers(new ArrayList<String>(g.members));
		group.setMsgBlocked(viewer != null && g.blockedBy.contains(viewer));
		return group;
	}

	/** Message times strictly increase, so ordering by time is the sending order. */
	static long nextTime() {
		long now = System.currentTimeMillis();
		lastTime = now > lastTime ? now : lastTime + 1;
		return lastTime;
	}

	static String nextGroupId() {
		groupSeq++;
		return String.valueOf(100000000000L + groupSeq);
	}

	static String nextMsgId() {
		msgSeq++;
		return "msg" + msgSeq;
	}

	/** Tells the contact listener of {@code user} now if that user is current, else later. */
	static void notifyContact(String user, ContactNotice notice, List<Runnable> out) {
		final EMContactListener listener = contactListener;
		if (user.equals(currentUser) && listener != null) {
			out.add(() -> notice.tell(listener));
		} else {
			List<ContactNotice> queue = pendingContactNotices.get(user);
			if (queue == null) {
				queue = new ArrayList<ContactNotice>();
				pendingContactNotices.put(user, queue);
			}
			queue.add(notice);
		}
	}

	/** Tells the group listeners of {@code user} now if that user is current, else at its login. */
	static void notifyGroup(String user, GroupNotice notice, List<Runnable> out) {
		if (user.equals(currentUser)) {
			for (final GroupChangeListener listener : groupListeners) {
				out.add(() -> notice.tell(listener));
			}
		} else {
			List<GroupNotice> queue = pendingGroupNotices.get(user);
			if (queue == null) {
				queue = new ArrayList<GroupNotice>();
				pendingGroupNotices.put(user, queue);
			}
			queue.add(notice);
		}
	}

	/** New-message event, for the current user only. */
	static void notifyMessage(String receiver, EMMessage message, List<Runnable> out) {
		if (receiver.equals(currentUser)) {
			final EMNotifierEvent event = new EMNotifierEvent(message);
			for (final EMEventListener listener : eventListeners) {
				out.add(() -> listener.onEvent(event));
			}
		}
	}

	/** Hands the waiting contact notices of the current user to the contact listener, if set. */
	static void drainContactNotices(List<Runnable> out) {
		final EMContactListener listener = contactListener;
		if (currentUser == null || listener == null) {
			return;
		}
		List<ContactNotice> queue = pendingContactNotices.remove(currentUser);
		if (queue != null) {
			for (final ContactNotice notice : queue) {
				out.add(() -> notice.tell(listener));
			}
		}
	}

	/** Hands the waiting group notices of the current user to the group listeners there are. */
	static void drainGroupNotices(List<Runnable> out) {
		if (currentUser == null) {
			return;
		}
		List<GroupNotice> queue = pendingGroupNotices.remove(currentUser);
		if (queue != null) {
			for (final GroupNotice notice : queue) {
				for (final GroupChangeListener listener : groupListeners) {
					out.add(() -> notice.tell(listener));
				}
			}
		}
	}

	/** Runs collected listener calls; called without LOCK held. A failing listener is logged. */
	static void run(List<Runnable> out) {
		for (Runnable r : out) {
			try {
				r.run();
			} catch (RuntimeException e) {
				Log.e(TAG, "listener failed", e);
			}
		}
	}
}
