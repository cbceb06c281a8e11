// Stand-in of the EaseMob chat SDK for this project: a text chat message.
package com.easemob.chat;

/**
 * A text message. Built with {@link #createTxtSendMessage}; {@link EMChatManager#sendMessage}
 * stamps the sender and the time. Each receiver keeps its own copy.
 */
public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private String msgId;
	private String from;
	private String to;
	private final String text;
	private long msgTime;
	private ChatType chatType = ChatType.Chat;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
		this.msgTime = System.currentTimeMillis();
	}

	/** A one-to-one text message to {@code to}; for a group, call setChatType(GroupChat) with {@code to} the group id. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text == null ? "" : text, to);
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType == null ? ChatType.Chat : chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** The sender; null until sent. */
	public String getFrom() {
		return from;
	}

	/** The receiving user, or the group id of a group message. */
	public String getTo() {
		return to;
	}

	/** Time in milliseconds: creation time, then sending time once sent. */
	public long getMsgTime() {
		return msgTime;
	}

	/** The message text (read by EaseCommonUtils.getMessageDigest). */
	public String getText() {
		return text;
	}

	void stamp(String msgId, String from, long msgTime) {
		this.msgId = msgId;
		this.from = from;
		this.msgTime = msgTime;
	}

	/** A receiver's copy. */
	EMMessage copy() {
		EMMessage m = new EMMessage(text, to);
		m.msgId = msgId;
		m.from = from;
		m.msgTime = msgTime;
		m.chatType = chatType;
		return m;
	}

	@Override
	public String toString() {
		return "EMMessage[" + msgId + " " + from + "->" + to + " " + chatType + ": " + text + "]";
	}
}
