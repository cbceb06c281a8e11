/*
 * Presents a screen that shares a download link for the app to WeChat, WeChat Moments, QQ and
 * QZone through the Umeng social SDK, or copies the link to the clipboard. onCreate wires every
 * button to onClick, builds the download URL, registers the QQ/QZone and WeChat handlers, then
 * calls initialUM to create the shared service and attach content built from that URL. onClick
 * checks connectivity and passes a channel number to the static setShareListener, which posts
 * through the static mController using the static mContext. Both statics are assigned in onCreate,
 * so sharing depends on an instance having been created first. onActivityResult hands SSO results
 * back to the matching handler.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;

/**
 * 分享应用界面
 * 
 */
public class ShareAppActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private TextView titleText;
	private RadioButton share_to_wechat_rb;//微信分享的单选按钮
	private RadioButton share_to_wxCircle_rb;//微信朋友圈分享的单选按钮
	private RadioButton share_to_qq_rb;//QQ分享的单选按钮
	private RadioButton share_to_qzone_rb;//空间分享的单选按钮
	private RadioButton cope_url_rb;//复制分享链接的单选按钮
	private String shareTitle;
	private String shareUrl;//下载APP的的地址
	private String shareImageUrl;//下载APP的图标
	private UMImage urlImage;//下载APP的图标
	private String version;
	/**
	 * Static so that the static setShareListener can post without an instance; it holds the most
	 * recently created activity of this class.
	 */
	private static Context mContext;
	private PortalApplication mPortalApplication;
	/**
	 * Assigned in initialUM and read by setShareListener and onActivityResult, so both need
	 * onCreate to have run first.
	 */
	private static UMSocialService mController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app);
		ActionBarUtil.setTranslucentStatus(ShareAppActivity.this);
		// From API 19 onward the top text view is pushed down by the status bar height that
		// ImageUtil.statusBarHeights returns, so content starts below the status bar.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil
					.statusBarHeights(ShareAppActivity.this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);// 设置系统栏高度
		}
		mPortalApplication = (PortalApplication)getApplication();
		// Registers this activity in the application's shared activityStack.
		mPortalApplication.activityStack.add(ShareAppActivity.this);
		mContext = ShareAppActivity.this;
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText(R.string.share_app);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(this);
		share_to_wechat_rb = (RadioButton)findViewById(R.id.share_to_wechat_rb);
		share_to_wechat_rb.setOnClickListener(this);
		share_to_wxCircle_rb = (RadioButton)findViewById(R.id.share_to_wxCircle_rb);
		share_to_wxCircle_rb.setOnClickListener(this);
		share_to_qq_rb = (RadioButton)findViewById(R.id.share_to_qq_rb);
		share_to_qq_rb.setOnClickListener(this);
		share_to_qzone_rb = (RadioButton)findViewById(R.id.share_to_qzone_rb);
		share_to_qzone_rb.setOnClickListener(this);
		cope_url_rb = (RadioButton)findViewById(R.id.cope_url_rb);
		cope_url_rb.setOnClickListener(this);
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Prefixes the version name, so versionName 2.1 gives "V2.1".
		version = "V" + packageInfo.versionName;
		// The copy action and every platform's target URL read this value, so it must be set
		// before initialUM runs.
		shareUrl = CommonPara.mApiBaseUrl + "/jsps/public/appDownload/appDownload.jsp";
		urlImage = new UMImage(ShareAppActivity.this,shareImageUrl);
		// Platform handlers are registered first, then initialUM builds the share content from
		// shareUrl.
		addQZoneQQPlatform();
		addWXPlatform();
		initialUM();
	}

	@Override
	public void onClick(View v) {
		// Each share button checks the network first and shows a toast instead of posting when
		// offline; copying the link needs no network.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share_to_wechat_rb:
			if (InternateUtil.isNetAvailable(this)) {
				ShareAppActivity.setShareListener(2);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_to_wxCircle_rb:
			if (InternateUtil.isNetAvailable(this)) {
				ShareAppActivity.setShareListener(1);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_to_qq_rb:
			if (InternateUtil.isNetAvailable(this)) {
				ShareAppActivity.setShareListener(3);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_to_qzone_rb:
			if (InternateUtil.isNetAvailable(this)) {
				ShareAppActivity.setShareListener(4);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cope_url_rb:
			// Places the plain download URL on the clipboard through the android.content
			// ClipboardManager.
			ClipboardManager copy = (ClipboardManager) getSystemService(ShareAppActivity.CLIPBOARD_SERVICE); 
			copy.setText(shareUrl);  
			Toast.makeText(this, R.string.cope_success, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
	// 1:朋友圈 2:微信 3:QQ 4:QQ空间
	public static void setShareListener(int channel) {
		// A channel outside 1 to 4 matches no branch and posts nothing. Each branch posts the
		// content configured in initialUM, and the listeners ignore both start and completion, so
		// the user is not told whether the share succeeded.
		if(channel==1){
			mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
					  new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {

				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
				}
			});
		} else if(channel==2){
			mController.postShare(mContext, SHARE_MEDIA.WEIXIN,
					  new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {

				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
				}
			});
		} else if(channel==3){
			mController.postShare(mContext, SHARE_MEDIA.QQ,
					  new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {

				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
				}
			});
		} else if(channel==4){
			mController.postShare(mContext, SHARE_MEDIA.QZONE,
					  new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {

				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
				}
			});
		}
	}
	
	// QZone/QQ平台添加，这里使用QQZone平台的id和key
	private void addQZoneQQPlatform() {
		// The QQ and QZone handlers below both take this same id and key.
		String appId = CommonPara.QZONE_QQPLATFORM_APPID;
		String appKey = CommonPara.QZONE_QQPLATFORM_APPKEY;
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ShareAppActivity.this,
				appId, appKey);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				ShareAppActivity.this, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();

		qZoneSsoHandler.addToSocialSDK();
	}

	// 添加微信平台分享
	private void addWXPlatform() {
		String appId = CommonPara.WX_PLATFORM_APPID; 
		String appSecret = CommonPara.WX_PLATFORM_APPKEY;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(ShareAppActivity.this, appId,
				appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(ShareAppActivity.this,
				appId, appSecret);
		// Both WeChat handlers use the same id and secret; setToCircle(true) alone makes this
		// second one post to Moments instead of to chats.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void initialUM() {
		
		// Replaces the static service each time an instance of this activity is created.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		// Sets the default text and launcher icon. The slogan and URL are joined with no
		// separator, so the URL directly follows the sentence.
		mController.setShareContent("示例大学\n"+"下载示例大学App,发现更多校园精彩"+shareUrl);
		mController.setShareImage(new UMImage(ShareAppActivity.this,
				R.drawable.ic_launcher));
		
		SocializeConfig config = mController.getConfig();
		config.setShareSms(true);
		config.setShareMail(true);
        // Limits the configured platform list to QZone and Tencent; the buttons on this screen
        // post directly through postShare with an explicit platform.
        config.setPlatforms(SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);

		//QZone分享
        QZoneShareContent qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setShareContent("下载示例大学App,发现更多校园精彩");
        // The QZone content carries text, link and title, but unlike the other three it sets no
        // image.
        qzone.setTargetUrl(shareUrl);
        qzone.setTitle("示例大学");
        mController.setShareMedia(qzone);
		
		// The QQ content has the same text, title and link as QZone, plus the launcher icon.
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("下载示例大学App,发现更多校园精彩");
		qqShareContent.setTitle("示例大学");
		qqShareContent.setShareImage(new UMImage(ShareAppActivity.this,
				R.drawable.ic_launcher));
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
        
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// The WeChat content puts title, slogan and URL together into the text and sets no title.
		weixinContent.setShareContent("示例大学\n"+"下载示例大学App,发现更多校园精彩"+shareUrl);
		weixinContent.setTargetUrl(shareUrl);    
		weixinContent.setShareImage(new UMImage(ShareAppActivity.this,
				R.drawable.ic_launcher));
		mController.setShareMedia(weixinContent);
        
		CircleShareContent circleMedia = new CircleShareContent();
		// For Moments the URL alone is the text, and the title and slogan go into the title, the
		// reverse of the WeChat content above.
		circleMedia.setShareContent(shareUrl);   
		circleMedia.setTitle("示例大学\n"+"下载示例大学App,发现更多校园精彩");
		circleMedia.setShareImage(new UMImage(ShareAppActivity.this,
				R.drawable.ic_launcher));
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
        
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    // SSO授权回调
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
}
