// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat handler (chats, or Moments after setToCircle(true)); only records. */
public class UMWXHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5704;

	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(appId, appSecret, REQUEST_CODE);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public boolean isToCircle() {
		return toCircle;
	}
}
