// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share settings. One instance is shared by every UMSocialService and by
 * UMSsoHandler.addToSocialSDK(); the settings are only recorded.
 */
public class SocializeConfig {

	private static final SocializeConfig SHARED = new SocializeConfig();

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private boolean shareSms;
	private boolean shareMail;

	/** The instance every service and handler uses. */
	public static SocializeConfig shared() {
		return SHARED;
	}

	/** Registers handler under its request code, replacing one with the same code. */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		if (handler != null) {
			ssoHandlers.put(handler.getRequestCode(), handler);
		}
	}

	/** The handler registered for requestCode, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/**
	 * Only stored here; in the Umeng SDK, setShareSms and setShareMail add SMS and mail entries to
	 * its share board.
	 */
	public synchronized void setShareSms(boolean shareSms) {
		this.shareSms = shareSms;
	}

	public synchronized void setShareMail(boolean shareMail) {
		this.shareMail = shareMail;
	}

	/** The platforms offered by the share board, in this order. */
	public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms.clear();
		if (platforms != null) {
			this.platforms.addAll(Arrays.asList(platforms));
		}
	}
}
