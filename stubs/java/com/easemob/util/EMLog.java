// Stand-in of the EaseMob chat SDK for this project: its logger, writing to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

	private EMLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
