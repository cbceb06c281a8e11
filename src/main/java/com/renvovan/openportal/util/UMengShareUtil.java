/*
 * Configures Umeng social sharing for QQ, QZone, WeChat and WeChat Moments. The two add methods
 * register each platform's handler with the SDK using credentials from CommonPara. initialUM then
 * fills in the text, image, title and target link for all four platforms on the given
 * UMSocialService.
 */
package com.renvovan.openportal.util;

import android.app.Activity;

import com.renvovan.openportal.activity.CommonPara;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享：添加平台，设置分享内容
 */
public class UMengShareUtil {

	/**
	 * 添加 QQ 与 QQ 空间平台
	 */
	public static void addQZoneQQPlatform(Activity activity) {
		// QQ and QZone are registered with the same app ID and key pair.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, CommonPara.QZONE_QQPLATFORM_APPID,
				CommonPara.QZONE_QQPLATFORM_APPKEY);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, CommonPara.QZONE_QQPLATFORM_APPID,
				CommonPara.QZONE_QQPLATFORM_APPKEY);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 添加微信与朋友圈平台
	 */
	public static void addWXPlatform(Activity activity) {
		UMWXHandler wxHandler = new UMWXHandler(activity, CommonPara.WX_PLATFORM_APPID, CommonPara.WX_PLATFORM_APPKEY);
		wxHandler.addToSocialSDK();
		// The Moments handler is a second WeChat handler with the same credentials; only
		// setToCircle(true) sets it apart.
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, CommonPara.WX_PLATFORM_APPID,
				CommonPara.WX_PLATFORM_APPKEY);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 设置各平台的分享文字、链接、标题和图片
	 */
	public static void initialUM(UMSocialService mController, Activity activity, String content, String url,
			String title, String img) {
		// A single UMImage built from img is shared by the controller-level setting and by all
		// four platform contents.
		UMImage image = new UMImage(activity, img);
		mController.setShareContent(content);
		mController.setShareImage(image);
		// Each platform gets its own content object because title and target URL can only be set
		// there; the controller-level setters above carry only the text and the image.
		BaseShareContent[] medias = { new WeiXinShareContent(), new CircleShareContent(), new QQShareContent(),
				new QZoneShareContent() };
		for (BaseShareContent media : medias) {
			media.setShareContent(content);
			media.setTitle(title);
			media.setTargetUrl(url);
			media.setShareImage(image);
			mController.setShareMedia(media);
		}
	}
}
