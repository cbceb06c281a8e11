// Stand-in of the EaseMob chat SDK for this project: chat groups, served by the in-memory store
// shared by every client in the JVM.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups are public and joined without approval. The returned EMGroup objects are copies taken
 * at the time of the call, with isMsgBlocked() for the current user. Error codes: -1007 not
 * logged in, -1022 unknown group, -1006 unknown user, -1021 not allowed (not a member, or a call
 * reserved to the owner), -1008 invalid argument, -1031 group full.
 */
public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Nothing to load: groups live in memory. */
	public void loadAllGroups() {
	}

	/** The groups the current user is in, in creation order. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			List<EMGroup> list = new ArrayList<EMGroup>();
			for (ChatStore.GroupRecord g : ChatStore.groups.values()) {
				if (g.members.contains(me)) {
					list.add(ChatStore.snapshot(g, me));
				}
			}
			return list;
		}
	}

	/** Any existing group (members included, the owner among them); -1022 when unknown. */
	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (ChatStore.LOCK) {
			return ChatStore.snapshot(ChatStore.requireGroup(groupId), ChatStore.currentUser);
		}
	}

	/** A group the current user is in, or null (unknown group, not a member, nobody logged in). */
	public EMGroup getGroup(String groupId) {
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.currentUser;
			ChatStore.GroupRecord g = groupId == null ? null : ChatStore.groups.get(groupId);
			if (me == null || g == null || !g.members.contains(me)) {
				return null;
			}
			return ChatStore.snapshot(g, me);
		}
	}

	/**
	 * Creates a group owned by the current user with the given members (null for none) besides
	 * the owner; each member hears onUserAdded. {@code maxUsers} &gt; 0 limits the members, the
	 * owner included (-1031). -1008 for an empty name, -1006 for an unknown member.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired,
			int maxUsers) throws EaseMobException {
		List<Runnable> out = new ArrayList<Runnable>();
		EMGroup result;
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			if (groupName == null || groupName.length() == 0) {
				throw new EaseMobException(ChatStore.ERROR_INVALID_ARGUMENT, "group name must not be empty");
			}
			Set<String> newMembers = newMembers(members, me, null);
			if (maxUsers > 0 && newMembers.size() + 1 > maxUsers) {
				throw new EaseMobException(ChatStore.ERROR_GROUP_FULL, "too many members: " + (newMembers.size() + 1));
			}
			ChatStore.GroupRecord g = new ChatStore.GroupRecord(ChatStore.nextGroupId(), groupName, desc, me, maxUsers,
					needApprovalRequired);
			g.members.add(me);
			ChatStore.groups.put(g.id, g);
			join(g, newMembers, me, out);
			result = ChatStore.snapshot(g, me);
		}
		ChatStore.run(out);
		return result;
	}

	/** A member adds users (unknown users: -1006; members already in are skipped). */
	public void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
		add(groupId, newmembers);
	}

	/** Same as addUsersToGroup: a public group takes invitees in at once; the reason is unused. */
	public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws EaseMobException {
		add(groupId, beInvitedUsernames);
	}

	private void add(String groupId, String[] users) throws EaseMobException {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			ChatStore.GroupRecord g = ChatStore.requireGroup(groupId);
			requireMember(g, me);
			Set<String> newMembers = newMembers(users, me, g);
			if (g.max > 0 && g.members.size() + newMembers.size() > g.max) {
				throw new EaseMobException(ChatStore.ERROR_GROUP_FULL, "group full: " + g.max);
			}
			join(g, newMembers, me, out);
		}
		ChatStore.run(out);
	}

	/** Users of {@code users} who exist and are not yet in {@code g} (nor {@code me}). */
	private static Set<String> newMembers(String[] users, String me, ChatStore.GroupRecord g) throws EaseMobException {
		Set<String> result = new LinkedHashSet<String>();
		if (users == null) {
			return result;
		}
		for (String user : users) {
			if (user == null || user.length() == 0 || user.equals(me) || (g != null && g.members.contains(user))) {
				continue;
			}
			ChatStore.requireAccount(user);
			result.add(user);
		}
		return result;
	}

	private static void join(ChatStore.GroupRecord g, Set<String> users, final String inviter, List<Runnable> out) {
		final String id = g.id;
		final String name = g.name;
		for (String user : users) {
			g.members.add(user);
			ChatStore.notifyGroup(user, l -> l.onUserAdded(id, name, inviter), out);
		}
	}

	private static void requireMember(ChatStore.GroupRecord g, String user) throws EaseMobException {
		if (!g.members.contains(user)) {
			throw new EaseMobException(ChatStore.ERROR_PERMISSION_DENIED, "not a member of group " + g.id);
		}
	}

	private static void requireOwner(ChatStore.GroupRecord g, String user) throws EaseMobException {
		if (!g.owner.equals(user)) {
			throw new EaseMobException(ChatStore.ERROR_PERMISSION_DENIED, "only the owner may do this");
		}
	}

	/**
	 * The owner removes a member (not himself: -1021; not a member: -1008). The removed user loses
	 * the group's conversation and hears onUserRemoved.
	 */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			ChatStore.GroupRecord g = ChatStore.requireGroup(groupId);
			requireOwner(g, me);
			if (g.owner.equals(username)) {
				throw new EaseMobException(ChatStore.ERROR_PERMISSION_DENIED, "the owner cannot be removed");
			}
			if (username == null || !g.members.remove(username)) {
				throw new EaseMobException(ChatStore.ERROR_INVALID_ARGUMENT, username + " is not a member");
			}
			g.blockedBy.remove(username);
			ChatStore.removeConversation(username, g.id);
			final String id = g.id;
			final String name = g.name;
			ChatStore.notifyGroup(username, l -> l.onUserRemoved(id, name), out);
		}
		ChatStore.run(out);
	}

	/** The owner renames the group (-1008 for an empty name). */
	public void changeGroupName(String groupId, String changedGroupName) throws EaseMobException {
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			ChatStore.GroupRecord g = ChatStore.requireGroup(groupId);
			requireOwner(g, me);
			if (changedGroupName == null || changedGroupName.length() == 0) {
				throw new EaseMobException(ChatStore.ERROR_INVALID_ARGUMENT, "group name must not be empty");
			}
			g.name = changedGroupName;
		}
	}

	/**
	 * A member other than the owner leaves (the owner: -1021, he dismisses instead; not a member:
	 * -1008) and loses the group's conversation. Nobody is told.
	 */
	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			ChatStore.GroupRecord g = ChatStore.requireGroup(groupId);
			if (g.owner.equals(me)) {
				throw new EaseMobException(ChatStore.ERROR_PERMISSION_DENIED, "the owner cannot leave, only dismiss");
			}
			if (!g.members.remove(me)) {
				throw new EaseMobException(ChatStore.ERROR_INVALID_ARGUMENT, "not a member of group " + g.id);
			}
			g.blockedBy.remove(me);
			ChatStore.removeConversation(me, g.id);
		}
	}

	/** The owner dismisses the group: every member loses its conversation, the others hear onGroupDestroy. */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		List<Runnable> out = new ArrayList<Runnable>();
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			ChatStore.GroupRecord g = ChatStore.requireGroup(groupId);
			requireOwner(g, me);
			ChatStore.groups.remove(g.id);
			final String id = g.id;
			final String name = g.name;
			for (String member : g.members) {
				ChatStore.removeConversation(member, g.id);
				if (!member.equals(me)) {
					ChatStore.notifyGroup(member, l -> l.onGroupDestroy(id, name), out);
				}
			}
		}
		ChatStore.run(out);
	}

	/** The current user (a member) stops receiving the group's messages. */
	public void blockGroupMessage(String groupId) throws EaseMobException {
		setBlocked(groupId, true);
	}

	/** The current user (a member) receives the group's messages again. */
	public void unblockGroupMessage(String groupId) throws EaseMobException {
		setBlocked(groupId, false);
	}

	private void setBlocked(String groupId, boolean blocked) throws EaseMobException {
		synchronized (ChatStore.LOCK) {
			String me = ChatStore.requireLogin();
			ChatStore.GroupRecord g = ChatStore.requireGroup(groupId);
			requireMember(g, me);
			if (blocked) {
				g.blockedBy.add(me);
			} else {
				g.blockedBy.remove(me);
			}
		}
	}

	/** Adds a listener of group changes concerning the current user (once). */
	public void addGroupChangeListener(GroupChangeListener listener) {
		synchronized (ChatStore.LOCK) {
			if (listener != null && !ChatStore.groupListeners.contains(listener)) {
				ChatStore.groupListeners.add(listener);
			}
		}
	}

	/** Removes a listener added by addGroupChangeListener. */
	public void removeGroupChangeListener(GroupChangeListener listener) {
		ChatStore.groupListeners.remove(listener);
	}
}
