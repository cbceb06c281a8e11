// Stand-in of the EaseMob chat SDK for this project: the SDK entry point. There is nothing to
// start (the chat server is an in-memory store), so init only remembers the application context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private volatile Context appContext;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** Keeps the application context; safe to call more than once. */
	public void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}
}
