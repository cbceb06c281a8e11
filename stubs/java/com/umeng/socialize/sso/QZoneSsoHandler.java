// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.sso;

import android.content.Context;

/** QZone login handler; only records. */
public class QZoneSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5702;

	public QZoneSsoHandler(Context context, String appId, String appKey) {
		// appId and appKey are ignored here; the Umeng SDK uses them to reach QQ.
		super(REQUEST_CODE);
	}
}
