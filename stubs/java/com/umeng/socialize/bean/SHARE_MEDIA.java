// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.bean;

/** The share targets the app names. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT
}
