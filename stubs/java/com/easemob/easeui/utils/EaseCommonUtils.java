// Stand-in of the EaseMob UI library for this project: the one-line summary of a message shown
// in the conversation lists.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class EaseCommonUtils {

	private EaseCommonUtils() {
	}

	/** The text of a text message ("" for none); all messages here are text messages. */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message == null || message.getText() == null) {
			return "";
		}
		return message.getText();
	}
}
