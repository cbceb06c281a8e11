/*
 * Makes the status bar translucent on API 19 and above, the level that introduced
 * FLAG_TRANSLUCENT_STATUS; older devices are left unchanged.
 */
package com.renvovan.openportal.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 标题栏工具
 */
public class ActionBarUtil {

	/**
	 * 透明状态栏（4.4 以上）
	 */
	public static void setTranslucentStatus(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
