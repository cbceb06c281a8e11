/*
 * Declares the same constants with the same values as Constant, also extending EaseConstant.
 * Because the literals are identical, a value read from either class compares equal, and with Java
 * string interning is the same object.
 */
package com.renvovan.openportal.huanxin;

import com.easemob.easeui.EaseConstant;

/**
 * 常量类
 */
public class MyEaseConstant extends EaseConstant{

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";// 申请与通知
    public static final String GROUP_USERNAME = "item_groups";// 群聊

    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";


    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    public static final String ACCOUNT_CONFLICT = "conflict";//冲突
    public static final String ACCOUNT_REMOVED = "account_removed";//移除账号
}
