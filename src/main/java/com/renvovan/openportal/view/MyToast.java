package com.renvovan.openportal.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示：返回 Toast，由调用者 show()
 */
public class MyToast {

	public static Toast toast(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
	}

	public static Toast toast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
