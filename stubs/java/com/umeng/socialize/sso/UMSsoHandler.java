// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * A platform login handler. It only records its app id/key; addToSocialSDK registers it in the
 * shared SocializeConfig under its request code (a number of this stand-in's own choosing).
 */
public abstract class UMSsoHandler {

	private final String appId;
	private final String appKey;
	private final int requestCode;

	protected UMSsoHandler(String appId, String appKey, int requestCode) {
		this.appId = appId;
		this.appKey = appKey;
		this.requestCode = requestCode;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	/** The onActivityResult request code this handler answers to. */
	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.shared().setSsoHandler(this);
	}

	/** Login results are not processed by this stand-in. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
