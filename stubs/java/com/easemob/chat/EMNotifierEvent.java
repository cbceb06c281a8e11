// Stand-in of the EaseMob chat SDK for this project: a chat event handed to EMEventListener.
package com.easemob.chat;

public class EMNotifierEvent {

	private final EMMessage data;

	/** A message arrived for the current user; {@link #getData()} is the message. */
	EMNotifierEvent(EMMessage data) {
		this.data = data;
	}

	public EMMessage getData() {
		return data;
	}
}
