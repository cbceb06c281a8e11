/*
 * Central configuration: static API paths, request keys, cache folder and file names, page size,
 * timeout and server URLs, most of them built by concatenating HOST when the class is initialized.
 * fullURL joins a base and a path, and each instance creates its own HTTP client.
 */
package com.renvovan.openportal.service;

import com.renvovan.openportal.util.HttpRequest;

import org.apache.http.auth.AuthScope;
import org.apache.http.impl.client.DefaultHttpClient;

public class Setting {
    public static final int SCHOOLVIEW_IMAGE_INIT = 0;
    public static final String URL_API_CHECKIN = "/account/user/login";
    public static final String URL_API_CHECKOUT = "/account/user/logout";
    public static final String URL_API_SCHOOLSTYLE = "/ishafc/services/api/news/getNewsByCategory.do?category=6";
    public static final String URL_API_SERVICE = "/services/api";
    public static int TIME_OUT = 20000;
    public static String DATA = "data";
    public static String PHONE_NUMBER = "username";
    public static String PASSWORD = "password";
    public static String ROOT_PATH = "PocketCampus/";
    public static String SELL_PATH = "SellCache/";
    public static String PHOTO_PATH = "PhotoCache/";
    public static String SHARE_PATH = "ShareCache/";
    public static String PHOTO_NAME = "photo.png";
    public static String SHARE_IMG_NAME = "shareimg.jpg";
    /**
     * Format pattern for String.format, for example an index of 3 gives goods_3.jpg.
     */
    public static String GOODS_IMG_NAME_BASE = "goods_%d.jpg";
    public static int PAGE_SIZE = 6;
    public static String HOST = "http://192.168.1.107:8080";
    public static int HOST_PORT = 80;
    /**
     * These URLs are computed once at class initialization from HOST as it is then; HOST is not
     * final, so assigning it later leaves them unchanged.
     */
    public static String GET_APP = (HOST + "/aaa/aaa");
    public static String LOGIN_URL = (HOST + "/bbb/bbb");
    public static String REGIST_URL = ("" + HOST);
    public static String GET_QUESTION_URL = ("" + HOST);
    public static String GET_PASSWORD_URL = ("" + HOST);
    public static String SET_PASSWORD_URL = ("" + HOST);
    public static String SET_USERINFO_URL = ("" + HOST);
    public static String GET_NEWS_INFO_LIST_URL = (HOST + "/ccc/cccc");
    public static String GET_NOTICE_INFO_CONTENT_URL = ("" + HOST);
    /**
     * Created per instance at construction, so each Setting holds its own client.
     */
    private final DefaultHttpClient mHttpClient = HttpRequest.createHttpClient();
    private final String mApiBaseUrl = ("http://" + HOST + URL_API_SERVICE);
    private final AuthScope mAuthScope = new AuthScope(HOST, HOST_PORT);

    public Setting(String clientId, String secret, boolean useFrenchLang, boolean requestNewAccessToken) {
    }

    /**
     * Appends smallurl to base with no separator, so fullURL("/api", "/news") gives /api/news; a
     * null smallurl appends the text null, while a null base throws NullPointerException.
     */
    public static String fullURL(String base, String smallurl) {
        StringBuffer buff = new StringBuffer(base);
        buff.append(smallurl);
        return buff.toString();
    }
}
