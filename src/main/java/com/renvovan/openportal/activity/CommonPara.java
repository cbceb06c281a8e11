/*
 * Process-wide mutable settings held in static fields: the server URLs, the logged-in user, the
 * app lists and the home-page selection and refresh flags. Pages read and write these fields
 * directly with no locking. The derived URL fields are computed once, when the class loads.
 */
package com.renvovan.openportal.activity;

import android.os.Environment;

import com.renvovan.openportal.model.App;

/**
 * 全局参数：服务器地址、登录用户、应用分类和首页状态
 */
public class CommonPara {
	// 服务器地址，取自设置 portal.url（默认本机）
	public static String mApiBaseUrl = System.getProperty("portal.url", "http://127.0.0.1:8080");
	/**
	 * Starts equal to the plain base URL and takes no part in HTTPS_PORT or IS_HTTPS here.
	 */
	public static String mApiBaseHttpsUrl = mApiBaseUrl;
	public static String HTTPS_PORT = "";
	public static String IS_HTTPS = "false";
	/**
	 * Built from mApiBaseUrl when the class loads, so a later change to mApiBaseUrl does not
	 * change this value or the other derived URLs.
	 */
	public static String mApiBaseHeadImageUrl = mApiBaseUrl + "/upload/head/";
	public static String mApidBaseGroupImageUrl = mApiBaseUrl + "/upload/group/";
	public static String DownloadCerUrl = mApiBaseUrl;
	/**
	 * The external storage path is read once, when the class loads.
	 */
	public static final String DOWNLOADPATH = Environment.getExternalStorageDirectory().getPath() + "/campus/";
	public static final String APP_FILE_DIR = DOWNLOADPATH + "app/";

	// "true" 为学校定制版
	public static final String IS_ZZYD = "false";
	public static final String SQLLITE_CODE = "1";

	public static final String QZONE_QQPLATFORM_APPID = "";
	public static final String QZONE_QQPLATFORM_APPKEY = "";
	public static final String WX_PLATFORM_APPID = "";
	public static final String WX_PLATFORM_APPKEY = "";

	// 登录用户
	public static String USER_ID = "";
	public static String USER_TOKEN = "";
	public static String USER_NAME = "";
	public static String USER_IMAGE = "";

	// 应用图标：[1] 无权限，[2] IP 受限，[3] 默认
	public static final int[] views = { R.drawable.ic_launcher, R.drawable.icon_no_permission,
			R.drawable.icon_ip_limited, R.drawable.icon_default };
	// 不可用应用的提示，按 disableType 取
	public static final String[] hints = { "该应用暂不可用", "您没有该应用的使用权限", "该应用仅限校内网络使用" };
	/**
	 * Starts empty rather than null, so callers can loop over it before any data is loaded.
	 */
	public static String[] appClassify = new String[0];
	// 系统分配图标的应用
	public static App[] apps = new App[0];
	// 首页卡片：0 学校简介，1 天气
	public static App[] cardApps = { new App("0", "学校简介", R.layout.item_card_school_intro),
			new App("8", "天气", R.layout.item_card_weather) };

	// 首页选中的应用，-1 为未选中
	public static int selected_index = -1;
	/**
	 * Same -1 meaning as selected_index, for the "more" list.
	 */
	public static int more_selected_index = -1;
	// 返回首页时是否刷新，0 刷新应用网格，1 刷新卡片
	public static boolean toRefreshHome = false;
	public static int toRefreshHomeView = 0;
}
