// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.sso;

/** Sina Weibo login handler; only records. */
public class SinaSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5703;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
