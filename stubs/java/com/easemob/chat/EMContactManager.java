// Stand-in of the EaseMob chat SDK for this project: friends, friend invitations and the black
// list of the current user, served by the in-memory store shared by every client in the JVM.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

	private static final EMContactManager INSTANCE = new EMContactManager();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/** The current user's friends (a copy, never null; empty when nobody is logged in). */
	public List<String> getContactUserNames() {
		// This reads from memory, makes no network call and declares no checked exception. The
		// EaseMob SDK's version fetches the list from the server and declares EaseMobException.
		synchronized (ChatStore.LOCK) {
			return copy(ChatStore.contacts);
		}
	}

	/** The current user's black list (a copy, never null). */
	public List<String> getBlackListUsernames() {
		synchronized (ChatStore.LOCK) {
			return copy(ChatStore.blackLists);
		}
	}

	private static List<String> copy(Map<String, Set<String>> map) {
		Set<String> s = ChatStore.currentUser == null ? null : map.get(ChatStore.currentUser);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s);
	}

	/**
	 * Invites {@code username} to become a friend of the current user: the invitation is kept
	 * until accepted, and that user's contact listener hears onContactInvited (now if logged in,
	 * else at its next login). Nothing happens if they are friends already, or if that user has
	 * the current user on its black list. -1007 not logged in, -1008 inviting yourself, -1006
	 * unknown user.
	 */
	public void addContact(String username, String reason) throws EaseMobException {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			final String me = ChatStore.requireLogin();
			if (me.equals(username)) {
				throw new EaseMobException(ChatStore.ERROR_INVALID_ARGUMENT, "cannot add yourself");
			}
			ChatStore.requireAccount(username);
			if (ChatStore.set(ChatStore.contacts, me).contains(username)
					|| ChatStore.set(ChatStore.blackLists, username).contains(me)) {
				return;
			}
			Map<String, String> theirs = ChatStore.invitations.get(username);
			if (theirs == null) {
				theirs = new HashMap<String, String>();
				ChatStore.invitations.put(username, theirs);
			}
			theirs.put(me, reason);
			ChatStore.notifyContact(username, l -> l.onContactInvited(me, reason), out);
		}
		ChatStore.run(out);
	}

	/**
	 * Ends the friendship of the current user and {@code username} in both directions; both
	 * contact listeners hear onContactDeleted. Not friends: nothing happens. -1007 not logged in,
	 * -1006 unknown user.
	 */
	public void deleteContact(String username) throws EaseMobException {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			ChatStore.requireAccount(username);
			boolean removed = ChatStore.set(ChatStore.contacts, me).remove(username);
			removed |= ChatStore.set(ChatStore.contacts, username).remove(me);
			if (removed) {
				final List<String> deleted = Collections.singletonList(username);
				final List<String> deletedMe = Collections.singletonList(me);
				ChatStore.notifyContact(me, l -> l.onContactDeleted(deleted), out);
				ChatStore.notifyContact(username, l -> l.onContactDeleted(deletedMe), out);
			}
		}
		ChatStore.run(out);
	}

	/**
	 * Sets the (single) contact listener. If someone is logged in, the notices kept for that user
	 * are delivered to it now.
	 */
	public void setContactListener(EMContactListener listener) {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			ChatStore.contactListener = listener;
			ChatStore.drainContactNotices(out);
		}
		ChatStore.run(out);
	}
}
