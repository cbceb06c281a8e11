// Stand-in of the EaseMob chat SDK for this project: listener of chat events (new messages) of
// the logged-in user.
package com.easemob.chat;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
