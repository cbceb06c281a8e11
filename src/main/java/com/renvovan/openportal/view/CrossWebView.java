/*
 * Plain WebView subclass that adds only the two standard constructors, so it can be inflated from
 * layout XML.
 */
package com.renvovan.openportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 首页卡片的 WebView
 */
public class CrossWebView extends WebView {

	public CrossWebView(Context context) {
		super(context);
	}

	public CrossWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
