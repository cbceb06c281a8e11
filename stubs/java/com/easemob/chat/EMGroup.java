// Stand-in of the EaseMob chat SDK for this project: a chat group as a client sees it (a copy of
// the in-memory server's group at the time it was fetched, or a bare object the app fills itself).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private String groupId;
	private String groupName;
	private String owner;
	private List<String> members = new ArrayList<String>();
	private boolean msgBlocked;

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/** The owner's user name; null for a group the app built itself. */
	public String getOwner() {
		return owner;
	}

	void setOwner(String owner) {
		this.owner = owner;
	}

	/** Members, the owner included (first); never null. */
	public List<String> getMembers() {
		return members;
	}

	void setMembers(List<String> members) {
		this.members = members;
	}

	/** Number of members, the owner included. */
	public int getAffiliationsCount() {
		return members.size();
	}

	/** Whether the viewing user blocked this group's messages. */
	public boolean isMsgBlocked() {
		return msgBlocked;
	}

	public void setMsgBlocked(boolean msgBlocked) {
		this.msgBlocked = msgBlocked;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
