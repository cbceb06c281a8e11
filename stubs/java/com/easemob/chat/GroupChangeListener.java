// Stand-in of the EaseMob chat SDK for this project: listener of group changes that concern the
// logged-in user.
package com.easemob.chat;

/**
 * Registered with {@link EMGroupManager#addGroupChangeListener}. Each call concerns the current
 * user; calls meant for a user who is not logged in are delivered when that user logs in.
 */
public interface GroupChangeListener {

	/** The current user was added to a group by {@code inviter} (at creation or later). */
	void onUserAdded(String groupId, String groupName, String inviter);

	/** The owner removed the current user from the group. */
	void onUserRemoved(String groupId, String groupName);

	/** The owner dismissed the group the current user was in. */
	void onGroupDestroy(String groupId, String groupName);
}
