// Stand-in of the EaseMob chat SDK for this project: a chat event handed to EMEventListener.
package com.easemob.chat;

public class EMNotifierEvent {

	public enum Event {
		/** A message arrived for the current user; {@link #getData()} is the message. */
		EventNewMessage
	}

	private final Event event;
	private final EMMessage data;

	EMNotifierEvent(Event event, EMMessage data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public EMMessage getData() {
		return data;
	}
}
