// Stand-in of the EaseMob UI library for this project: the constants base class that the app's
// huanxin Constant and MyEaseConstant extend. Values are those the app's own code passes
// ("userId", "chatType" with 1 for a one-to-one chat and 2 for a group).
package com.easemob.easeui;

public class EaseConstant {

	/** Intent extra: the peer user id, or the group id for a group chat. */
	public static final String EXTRA_USER_ID = "userId";
	/** Intent extra: CHATTYPE_SINGLE or CHATTYPE_GROUP. */
	public static final String EXTRA_CHAT_TYPE = "chatType";

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
}
