// Stand-in of the EaseMob chat SDK for this project: a group listener that only cares about
// removal (being removed, or the group being dismissed); the other calls do nothing.
package com.easemob.chat;

public abstract class GroupReomveListener implements GroupChangeListener {

	@Override
	public void onUserAdded(String groupId, String groupName, String inviter) {
	}

	@Override
	public abstract void onUserRemoved(String groupId, String groupName);

	@Override
	public abstract void onGroupDestroy(String groupId, String groupName);
}
