/*
 * Stateless helpers that read the screen width in pixels from the display metrics and show or hide
 * the soft keyboard for one EditText through InputMethodManager.
 */
package com.renvovan.openportal.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 屏幕与软键盘
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 弹出（show 为 true）或收起输入框的软键盘
	 */
	public static void inputMethod(Context context, EditText editText, Activity activity, boolean show) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// The view must hold focus for showSoftInput to open the keyboard for it.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding uses the EditText's window token, so the view must already be attached to a
			// window.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
