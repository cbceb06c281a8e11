// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat handler (chats, or Moments after setToCircle(true)); this stand-in tells them not apart. */
public class UMWXHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5704;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(REQUEST_CODE);
	}

	/**
	 * Empty here, while in the Umeng SDK setToCircle(true) makes the handler share to WeChat
	 * Moments.
	 */
	public void setToCircle(boolean toCircle) {
	}
}
