// Stand-in of the EaseMob chat SDK for this project: listener of contact events that concern the
// logged-in user.
package com.easemob.chat;

import java.util.List;

/**
 * Set with {@link EMContactManager#setContactListener}. Each call concerns the current user;
 * calls meant for a user who is not logged in are delivered when that user logs in.
 */
public interface EMContactListener {

	/** These users became friends of the current user. */
	void onContactAdded(List<String> usernames);

	/** These users are no longer friends of the current user. */
	void onContactDeleted(List<String> usernames);

	/** {@code username} asks the current user to become friends. */
	void onContactInvited(String username, String reason);

	/** {@code username} accepted the current user's invitation. */
	void onContactAgreed(String username);

	/** {@code username} refused the current user's invitation (never happens here: nothing refuses). */
	void onContactRefused(String username);
}
