// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * A platform login handler. addToSocialSDK registers it in the
 * shared SocializeConfig under its request code (a number of this stand-in's own choosing).
 */
public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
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
