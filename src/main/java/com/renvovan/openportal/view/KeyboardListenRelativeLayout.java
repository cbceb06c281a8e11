/*
 * RelativeLayout subclass with no behaviour beyond the two standard constructors, so layout XML
 * can inflate it under this type name.
 */
package com.renvovan.openportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局 RelativeLayout（WebViewOpenAppActivity 只声明了该类型的字段）
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
