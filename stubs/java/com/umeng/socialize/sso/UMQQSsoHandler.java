// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.sso;

import android.content.Context;

/** QQ login handler; only records. */
public class UMQQSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5701;

	public UMQQSsoHandler(Context context, String appId, String appKey) {
		// appId and appKey are ignored here; the Umeng SDK uses them to reach QQ.
		super(REQUEST_CODE);
	}
}
