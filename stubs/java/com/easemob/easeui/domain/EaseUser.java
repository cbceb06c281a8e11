// Stand-in of the EaseMob UI library for this project: a chat user's display data (the nick).
package com.easemob.easeui.domain;

public class EaseUser {

	private final String username;
	private String nick;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The display name, null if none was given. */
	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
