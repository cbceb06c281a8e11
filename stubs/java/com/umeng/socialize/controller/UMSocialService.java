// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * A share service (one per descriptor, from UMServiceFactory). It keeps the default text and image
 * and one content per platform; nothing is sent anywhere. What a share would have sent is kept
 * in {@link #getLastShared()}.
 */
public class UMSocialService {

	/** What one share (postShare or openShare) would have sent. */
	public static final class Shared {
		/** The platform shared to; null for openShare (the board, no platform chosen). */
		public final SHARE_MEDIA platform;
		public final String text;
		public final String title;
		public final String targetUrl;
		public final UMImage image;

		Shared(SHARE_MEDIA platform, String text, String title, String targetUrl, UMImage image) {
			this.platform = platform;
			this.text = text;
			this.title = title;
			this.targetUrl = targetUrl;
			this.image = image;
		}

		@Override
		public String toString() {
			return "Shared{platform=" + platform + ", text=" + text + ", title=" + title + ", targetUrl="
					+ targetUrl + ", image=" + image + "}";
		}
	}

	private static volatile Shared lastShared;

	private final String descriptor;
	private final Map<SHARE_MEDIA, BaseShareContent> media = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private BaseShareContent lastMedia;
	private String shareContent;
	private UMImage shareImage;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** The most recent share of any service since start or clearLastShared(), or null. */
	public static Shared getLastShared() {
		return lastShared;
	}

	public static void clearLastShared() {
		lastShared = null;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.shared();
	}

	/** The default text, used for a platform whose content has no text. */
	public synchronized void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/** The default image, used for a platform whose content has no image. */
	public synchronized void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	/** Sets the content for content.getTargetPlatform(), replacing an earlier one. */
	public synchronized void setShareMedia(BaseShareContent content) {
		if (content != null) {
			media.put(content.getTargetPlatform(), content);
			lastMedia = content;
		}
	}

	/**
	 * Records the share to platform (its content, text and image falling back to the defaults),
	 * then tells listener onStart and onComplete(platform, 200, entity), both before returning.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		// Unlike the Umeng SDK, which reports the outcome only after the platform answers, this
		// stub calls onComplete on the caller's thread before postShare returns, always with 200.
		if (listener != null) {
			listener.onStart();
		}
		BaseShareContent content;
		synchronized (this) {
			content = media.get(platform);
		}
		lastShared = build(platform, content);
		if (listener != null) {
			listener.onComplete(platform, 200, new SocializeEntity());
		}
	}

	/**
	 * Stands for showing the share board: records a share with platform null and the content last
	 * given to setShareMedia (text and image falling back to the defaults).
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		// No board is shown here, unlike the Umeng SDK, where openShare opens the share board for
		// the user to pick a platform; forceLogin is not used.
		BaseShareContent content;
		synchronized (this) {
			content = lastMedia;
		}
		lastShared = build(null, content);
	}

	private synchronized Shared build(SHARE_MEDIA platform, BaseShareContent content) {
		String text = shareContent;
		UMImage image = shareImage;
		String title = null;
		String url = null;
		if (content != null) {
			if (content.getShareContent() != null) {
				text = content.getShareContent();
			}
			if (content.getShareImage() != null) {
				image = content.getShareImage();
			}
			title = content.getTitle();
			url = content.getTargetUrl();
		}
		return new Shared(platform, text, title, url, image);
	}
}
