/*
 * Wraps each server call of the portal as a method that builds a GET URL and returns the parsed
 * result synchronously, so the network time is spent on the calling thread. Every method passes
 * its path through fullUrl, which picks the HTTPS or plain base from CommonPara string flags.
 * HttpRequest.createHttpUri then combines that base with the method's name/value pairs, and
 * sendHttpGet is given the URL and a response-specific parser, with its result cast to EntityList.
 * Failures reach the caller as exceptions. The token arguments are accepted but never put into a
 * request here.
 */
package com.renvovan.openportal.activity;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.exception.CatchExceptionParser;
import com.renvovan.openportal.jsonparsers.find.FindAppCommentParser;
import com.renvovan.openportal.jsonparsers.find.FindAppDetailParser;
import com.renvovan.openportal.jsonparsers.find.FindAppListParser;
import com.renvovan.openportal.jsonparsers.find.WriteAppCommentParser;
import com.renvovan.openportal.jsonparsers.home.AppListSyncParser;
import com.renvovan.openportal.jsonparsers.home.HeartBeatParser;
import com.renvovan.openportal.jsonparsers.home.HomeAppsParser;
import com.renvovan.openportal.jsonparsers.home.HomeBannerParser;
import com.renvovan.openportal.jsonparsers.home.HomeSearchParser;
import com.renvovan.openportal.jsonparsers.home.NewsInforListParser;
import com.renvovan.openportal.jsonparsers.home.NewsTypeListParser;
import com.renvovan.openportal.jsonparsers.home.NewsUpdateReadParser;
import com.renvovan.openportal.jsonparsers.home.UpdateApkListParser;
import com.renvovan.openportal.jsonparsers.information.AddViewCountParser;
import com.renvovan.openportal.jsonparsers.information.ConsultListParser;
import com.renvovan.openportal.jsonparsers.information.PublicServiceListParser;
import com.renvovan.openportal.jsonparsers.message.AddressBookContactsParser;
import com.renvovan.openportal.jsonparsers.message.AddressBookOrgParser;
import com.renvovan.openportal.jsonparsers.message.ContactSearchParser;
import com.renvovan.openportal.jsonparsers.message.MyFriendsParser;
import com.renvovan.openportal.jsonparsers.my.BasicUserInfoParser;
import com.renvovan.openportal.jsonparsers.my.UpdatePerssionParser;
import com.renvovan.openportal.jsonparsers.my.UpdateUserInfoParser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class HttpApi {

    /**
     * One HttpRequest instance serves every call made through this HttpApi.
     */
    private HttpRequest request = new HttpRequest();
    /**
     * Public, static and not final, so any change affects every reader. This class never reads it.
     */
    public static int TIME_OUT = 20000;

    /**
     * 首页内容搜索
     */
    public EntityList homeSearch(String user_id, String token, String content) throws Exception {

        // Sends userId and searchContent as query parameters. The content is passed as given, and
        // any encoding is left to createHttpUri.
        String httpUrl = request.createHttpUri(fullUrl("/home/content/search"),
                new BasicNameValuePair("userId", user_id), new BasicNameValuePair("searchContent",
                        content));
        Log.d("wally", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new HomeSearchParser());
    }

    /**
     * 搜索展开更多
     */
    public EntityList search(String user_id, String token, String content, int type)
            throws Exception {

        // Same parameters as homeSearch plus type, turned into text by concatenation, so 2 becomes
        // "2". It uses the same parser as homeSearch.
        String httpUrl = request.createHttpUri(fullUrl("/home/content/searchMore"),
                new BasicNameValuePair("userId", user_id), new BasicNameValuePair("searchContent",
                        content), new BasicNameValuePair("type", "" + type));
        Log.e("yjz", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new HomeSearchParser());
    }

    public EntityList Contactsearch(String user_id, String token, String content)
            throws Exception {

        // Uses the same parameter names as homeSearch but a contacts endpoint and
        // ContactSearchParser.
        String httpUrl = request.createHttpUri(fullUrl("/message/contacts/search"),
                new BasicNameValuePair("userId", user_id), new BasicNameValuePair("searchContent",
                        content));
        return (EntityList) request.sendHttpGet(httpUrl, new ContactSearchParser());
    }

    /**
     * 首页轮播图
     */
    public EntityList homeBanner(String token) throws Exception {

        String httpUrl;
        // The flag is a string compared with "true", so only that exact lower-case value picks the
        // alternate banner path. A null flag would throw here.
        if (CommonPara.IS_ZZYD.equals("true")) {
            httpUrl = request.createHttpUri(fullUrl("/home/banner/showNewZcmu"));
        } else {
            httpUrl = request.createHttpUri(fullUrl("/home/banner/show"));
        }
        Log.e("yjz", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new HomeBannerParser());
    }

    // ///首页开门轮播图
    public EntityList homeCardBanner(String token) throws Exception {

        String httpUrl = request.createHttpUri(fullUrl("/home/card/show"));
        // Card banners are parsed with HomeBannerParser, so they share the banner response shape.
        EntityList entities = (EntityList) request.sendHttpGet(httpUrl, new HomeBannerParser());
        return (EntityList) request.sendHttpGet(httpUrl, new HomeBannerParser());
    }

    public EntityList myFreinds() throws Exception {

        // A fixed address that skips fullUrl, so neither the HTTPS flag nor the configured base
        // URL applies to this call.
        String httpUrl = "http://www.portal-vendor.example:8000/json/getLocationList?";
        Log.d("wally", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new MyFriendsParser());
    }

    public EntityList addressBookOrg(String token) throws Exception {
        String httpUrl = request.createHttpUri(fullUrl("/message/contacts/list"));
        Log.e("yjz", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new AddressBookOrgParser());
    }

    public EntityList addressBookContacts(String user_id, String token, String org_code,
            String friend_id) throws Exception {
        // friendUserId is sent together with the caller's userId and the organisation code chosen
        // in the address book.
        String httpUrl = request.createHttpUri(fullUrl("/message/contacts/users"),
                new BasicNameValuePair("userId", user_id), new BasicNameValuePair("orgCode",
                        org_code), new BasicNameValuePair("friendUserId", friend_id));
        Log.e("yjz", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new AddressBookContactsParser());
    }

    public EntityList loadconsultlist(String currentPage, String pageSize, String token)
            throws Exception {
        // Paging values arrive as strings and are sent unchanged as currentPage and pageSize.
        String httpUrl = request.createHttpUri(fullUrl("/service/news/showThumbList"),
                new BasicNameValuePair("currentPage", currentPage), new BasicNameValuePair("pageSize",
                        pageSize));
        return (EntityList) request.sendHttpGet(httpUrl, new ConsultListParser());
    }

    public EntityList findAppList(String token) throws Exception {
        String httpUrl = request.createHttpUri(fullUrl("/market/apps/list"));

        return (EntityList) request.sendHttpGet(httpUrl, new FindAppListParser());
    }

    public EntityList heartBeat() throws Exception {
        // Sends no parameters, so the request carries no user or device identity from this method.
        String httpUrl = request.createHttpUri(fullUrl("/home/heartbeat/getInfo"));

        return (EntityList) request.sendHttpGet(httpUrl, new HeartBeatParser());
    }

    public EntityList findAppWriteComment(String token, String functionId, String score,
            String content, String userId, String name) throws Exception {

        // The comment text and score travel in the query string of a GET, like every other call
        // here.
        String httpUrl = request.createHttpUri(fullUrl("/market/apps/write"),
                new BasicNameValuePair("functionId", functionId),
                new BasicNameValuePair("score", score),
                new BasicNameValuePair("content", content),
                new BasicNameValuePair("userId", userId),
                new BasicNameValuePair("name", name));
        Log.e("yjz", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new WriteAppCommentParser());
    }

    public EntityList addViewCount(String newsId, String token) throws Exception {
        String httpUrl = request.createHttpUri(fullUrl("/service/news/updateViews"),
                new BasicNameValuePair("newsId", newsId));
        return (EntityList) request.sendHttpGet(httpUrl, new AddViewCountParser());
    }

    public EntityList addAppViewCount(String functionId, String token) throws Exception {
        // The URL is logged at error level before sending.
        String httpUrl = request.createHttpUri(fullUrl("/market/apps/updateViews"),
                new BasicNameValuePair("functionId", functionId));
        Log.e("wally",httpUrl);
        // The only call here that gives sendHttpGet no parser, so callers should not expect a
        // parsed list back.
        return (EntityList) request.sendHttpGet(httpUrl, null);
    }

    public EntityList findAppCommentList(String functionId, String token, String pageNo,
            String pageSize) throws Exception {
        String httpUrl = request.createHttpUri(fullUrl("/market/apps/remark"),
                new BasicNameValuePair("functionId", functionId), new BasicNameValuePair("pageNo",
                        pageNo), new BasicNameValuePair("pageSize", pageSize));
        Log.e("yjz", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new FindAppCommentParser());
    }

    public EntityList loadpublicservicelist(String currentPage, String pageSize, String token)
            throws Exception {
        // Paging works the same way as loadconsultlist, against the public service list path.
        String httpUrl = request.createHttpUri(fullUrl("/service/service/showList"),
                new BasicNameValuePair("currentPage", currentPage), new BasicNameValuePair("pageSize",
                        pageSize));
        return (EntityList) request.sendHttpGet(httpUrl, new PublicServiceListParser());
    }

    public EntityList loginSystem(String user_id, String password, String token, String os,
            String deviceId) throws Exception {

        // The os argument is sent under the name diverType; FullscreenActivity passes "android".
        // The device id comes from the caller's TelephonyManager.
        String httpUrl = request.createHttpUri(fullUrl("/appLogin"),
                new BasicNameValuePair("userId", user_id), new BasicNameValuePair("password",
                        password), new BasicNameValuePair("diverType", os),
                new BasicNameValuePair("deviceId", deviceId)

        );
        // The login response is parsed with BasicUserInfoParser, the same parser loginOutSystem
        // uses.
        return (EntityList) request.sendHttpGet(httpUrl, new BasicUserInfoParser());

    }

    public EntityList downloadAppPermission(String functionId, String userId) throws Exception {

        // Permission results are parsed with HomeAppsParser, like the add, delete and move calls
        // for the home screen.
        String httpUrl = request.createHttpUri(fullUrl("/manage/user/permissions"),
                new BasicNameValuePair("functionId", functionId), new BasicNameValuePair("userId",
                        userId));
        Log.e("wally", httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new HomeAppsParser());

    }

    public EntityList updatepersoninfo(String userid, String typeName, String content)
            throws Exception {
        String httpUrl;
        httpUrl = fullUrl("/manage/user/modifyUser");
        // typeName is sent as category and content as value, so one path serves every editable
        // profile field.
        httpUrl = request.createHttpUri(httpUrl, new BasicNameValuePair("userId", userid),
                new BasicNameValuePair("category", typeName), new BasicNameValuePair("value",
                        content));
        return (EntityList) request.sendHttpGet(httpUrl, new UpdateUserInfoParser());
    }

    public EntityList loginOutSystem(String token) throws Exception {

        // Logout sends no parameters of its own.
        String httpUrl = request.createHttpUri(fullUrl("/appLogout"));
        return (EntityList) request.sendHttpGet(httpUrl, new BasicUserInfoParser());

    }

    public EntityList findAppDetail(String token, String functionId) throws Exception {
        String httpUrl = request.createHttpUri(fullUrl("/market/apps/show"),
                new BasicNameValuePair("functionId", functionId));
        return (EntityList) request.sendHttpGet(httpUrl, new FindAppDetailParser());
    }

    public EntityList appAddToHome(String user_id, String functionId) throws Exception {

        // Both add and delete send functionId before userId and expect the home app list in reply.
        String httpUrl = request.createHttpUri(fullUrl("/home/apps/addApp"),
                new BasicNameValuePair("functionId", functionId), new BasicNameValuePair("userId",
                        user_id));
        return (EntityList) request.sendHttpGet(httpUrl, new HomeAppsParser());

    }

    public EntityList deleteAppFromHome(String user_id, String functionId) throws Exception {

        String httpUrl = request.createHttpUri(fullUrl("/home/apps/delete"),
                new BasicNameValuePair("functionId", functionId), new BasicNameValuePair("userId",
                        user_id));
        return (EntityList) request.sendHttpGet(httpUrl, new HomeAppsParser());

    }

    public EntityList moveAppFromHome(String user_id, String functionId, String sort)
            throws Exception {

        // sort is passed as the caller's string and is not checked here.
        String httpUrl = request.createHttpUri(fullUrl("/home/apps/move"),
                new BasicNameValuePair("functionId", functionId), new BasicNameValuePair("userId",
                        user_id), new BasicNameValuePair("sort", sort));
        return (EntityList) request.sendHttpGet(httpUrl, new HomeAppsParser());

    }

    /***
     * 更新桌面应用
     */
    public EntityList getallAppFromHome(String user_id, String functionsids) throws Exception {

        // All function ids travel in one functionIds parameter. Their joined format is whatever
        // the caller builds.
        String httpUrl = request.createHttpUri(fullUrl("/home/apps/appListSync"),
                new BasicNameValuePair("functionIds", functionsids), new BasicNameValuePair(
                        "userId", user_id));
        return (EntityList) request.sendHttpGet(httpUrl, new AppListSyncParser());

    }

    public EntityList GetAppVersionList(String apptype) throws Exception {

        // apptype selects which application's latest version is queried.
        String httpUrl = request.createHttpUri(fullUrl("/appVersion/queryLastVersion"),
                new BasicNameValuePair("apptype", apptype));
        return (EntityList) request.sendHttpGet(httpUrl, new UpdateApkListParser());

    }

    public EntityList AddPerssion(String userid, String typid, String value) throws Exception {

        // typid is sent as statusVal and value as columnValue.
        String httpUrl = request.createHttpUri(fullUrl("/manage/user/modifyPublicPermission"),
                new BasicNameValuePair("userId", userid), new BasicNameValuePair("statusVal",
                        typid), new BasicNameValuePair("columnValue", value));
        return (EntityList) request.sendHttpGet(httpUrl, new UpdatePerssionParser());

    }

    /*****
     * 获取信息类型列表
     * 
     * @throws Exception
     */
    public EntityList getInforTypeList() throws Exception {

        // Takes no parameters and returns the full category list.
        String httpUrl = request.createHttpUri(fullUrl("/manage/information/queryPageInfoCategroyToApp"));
        return (EntityList) request.sendHttpGet(httpUrl, new NewsTypeListParser());

    }

    /*****
     * 首页列表信息获取
     * 
     * @param typid
     * @param page
     * @param rows
     */
    public EntityList getHomeInforList(String typid, String page, String rows) throws Exception {

        // The category id typid is sent as pid, along with page and rows for paging.
        String httpUrl = request.createHttpUri(fullUrl("/manage/information/queryPageInfoDetailByCateId"),
                new BasicNameValuePair("pid", typid), new BasicNameValuePair("page", page),
                new BasicNameValuePair("rows", rows));
        return (EntityList) request.sendHttpGet(httpUrl, new NewsInforListParser());
    }

    /*****
     * 增加资讯的阅读数量
     * 
     * @param pid
     */
    public EntityList addvisitycount(String pid) throws Exception {

        // pid identifies the news item whose read count is raised.
        String httpUrl = request.createHttpUri(fullUrl("/manage/information/updateReadNum"),
                new BasicNameValuePair("pid", pid));
        return (EntityList) request.sendHttpGet(httpUrl, new NewsUpdateReadParser());

    }

    /*****
     * 设备保护设置
     */
    public EntityList deviceProtect(String user_id, String deviceName, String deviceId, String accountProtect)
            throws Exception {
        String httpUrl = null;
        // deviceId is placed last in the query even though it comes before accountProtect in the
        // signature. The reply is parsed with WriteAppCommentParser, the parser used for comment
        // writing.
        httpUrl = request.createHttpUri(fullUrl("/manage/user/deviceProtect"),
                new BasicNameValuePair("userId", user_id), new BasicNameValuePair("deviceName",
                        deviceName), new BasicNameValuePair("accountProtect", accountProtect),
                new BasicNameValuePair("deviceId", deviceId));

        return (EntityList) request.sendHttpGet(httpUrl, new WriteAppCommentParser());

    }

    /***
     * 发送异常日志
     */

    public EntityList exceptionSend(String userId, String os, String model, String operator,
            String nettype, String log) throws Exception {
        String httpUrl = null;
        // The whole log text goes as one query parameter, so the log length sets the URL length.
        httpUrl = request.createHttpUri(fullUrl("/exceptionSend"), new BasicNameValuePair("userId",
                userId),
                new BasicNameValuePair("os", os), new BasicNameValuePair("model", model),
                new BasicNameValuePair("operator", operator),
                new BasicNameValuePair("nettype", nettype), new BasicNameValuePair("log", log));
        // The complete URL, log text included, is written to the error log.
        Log.e("yjz", "错误日志：============" + httpUrl);
        return (EntityList) request.sendHttpGet(httpUrl, new CatchExceptionParser());
    }

    /**
     * String flag check: exactly "true" picks mApiBaseHttpsUrl, and anything else picks
     * mApiBaseUrl. For example, "/appLogin" becomes the chosen base followed by "/appLogin". A
     * null IS_HTTPS would throw.
     */
    private String fullUrl(String str) {
        return CommonPara.IS_HTTPS.equals("true") ? CommonPara.mApiBaseHttpsUrl + str
                : CommonPara.mApiBaseUrl + str;
    }

}
