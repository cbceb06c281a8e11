// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Share content used when sharing to SHARE_MEDIA.QZONE. */
public class QZoneShareContent extends BaseShareContent {

	public QZoneShareContent() {
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
