/*
 * Keeps one non-cancellable progress dialog in a static field shared by every caller; showing a
 * new dialog first dismisses any previous one, so at most one is ever tracked.
 */
package com.renvovan.openportal.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框
 */
public class WebUtils {

	private static ProgressDialog dialog;

	public static void showDialog(Context context, String message) {
		closeDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void closeDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
