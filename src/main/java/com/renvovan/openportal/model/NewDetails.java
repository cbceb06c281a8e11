/*
 * Holds one message as an integer type, its text and its send time, with the time kept as a
 * string.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 聊天消息：msgType 区分收发
 */
public class NewDetails implements Serializable {
	private int msgType;
	private String content;
	private String sendtime;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
