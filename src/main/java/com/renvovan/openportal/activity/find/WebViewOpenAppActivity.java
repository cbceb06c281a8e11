/*
 * Shows a web page in a WebView and gives it a native bridge, registered as "demo", for scanning
 * codes, taking or picking photos, reading stored and login data, locating, Bluetooth printing,
 * sharing, contacts and SMS. Bridge methods either start an activity or post a message to handler,
 * which builds a small JSON string and answers the page by loading javascript:callback(...) into
 * the WebView. Results of launched activities come back through onActivityResult and reach the
 * page in the same way. File inputs go through WebChromeClientImpl: it keeps the WebView's upload
 * callback in mUploadMessage until a popup choice or an activity result completes it. Link
 * downloads are saved to external storage, then opened, with download progress shown in a
 * notification.
 */
package com.renvovan.openportal.activity.find;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.renvovan.openportal.activity.AsyncTaskUnit;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.PreferencesAdapter;
import com.renvovan.openportal.model.AddressInfo;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.AesUtil;
import com.renvovan.openportal.util.BluetoothService;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.ShowPopwindowUtil;
import com.renvovan.openportal.util.StringUtil;
import com.renvovan.openportal.util.UMengShareUtil;
import com.renvovan.openportal.view.KeyboardListenRelativeLayout;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开H5页面（有登录状态）
 */
@SuppressLint("JavascriptInterface")
public class WebViewOpenAppActivity extends Activity implements
        OnClickListener {

    // Intent request codes
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * Resolved once, when the class is loaded, from the external storage root at that moment.
     */
    private static final File PHOTO_DIR = new File(Environment
            .getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Path the camera is asked to write its photo to. It is set by takePhotoOption and by the
     * popup's camera button, and read back in onActivityResult. Being static, it is shared by
     * every instance, so the last photo request wins.
     */
    private static String fileFullName;
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * Its value, 4, is also the message code that openFileChooser posts to handler. handler treats
     * 4 and FILECHOOSER_TAKE_PICTURE the same way: both show the photo-source popup.
     */
    public static final int FILECHOOSER_RESULTCODE = 4;
    public static final int LOGIN = 3033;
    public static final int CAMERA_SCAN_QRCODE = 3;
    /**
     * Request code for a single scan. The same value 1 is sent to CaptureActivity as the "type"
     * extra.
     */
    public static final int SCAN_QRCODE1 = 1;
    /**
     * Request code for batch scanning. The matching "type" extra sent to CaptureActivity is 2.
     */
    public static final int SCAN_QRCODE_BATCH = 2;
    /**
     * The camera is launched with this code from the popup, so onActivityResult hands the shrunk
     * photo to the page's file input instead of calling callback.
     */
    public static final int FILECHOOSER_TAKE_PICTURE = 3034;

    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /**
     * 网络类型结果
     */
    private static final int NATWORK_INFO = 3025;

    public Thread thread;

    /**
     * 定位结果
     */
    private static final int LOCATION_INFO = 3026;

    private static final int STOP_RECORD = 3027;

    private static final int SELECT_IMG = 3028;

    /**
     * 返回设备号
     */
    private static final int DEVICE_ID = 3029;

    /**
     * 返回缓存值
     */
    private static final int TOKEN = 3030;

    /**
     * 返回用户信息
     */
    private static final int USER_INFO = 3031;

    /**
     * 未登录时返回用户信息
     */
    private static final int NOLOGIN_USER_INFO = 3032;

    /**
     * 用于Handler传值标识
     */
    private Handler handler;

    /**
     * Static, and replaced each time onCreate runs, so it always points at the most recently
     * created instance. A message whose data Bundle holds a "pics" string array is pushed into
     * that page as a localIds callback.
     */
    public static Handler myhandler;

    /**
     * Static handle through which other code can close the newest instance. Any message finishes
     * it unless it is already finishing.
     */
    public static Handler FinishHanlder = null;

    private Bitmap photo;

    private PopupWindow pw;
    private PreferencesAdapter mPreferencesAdapter;

    /**
     * 百度地图定位的对象
     */
    @SuppressWarnings("unused")
    private LocationClient mLocClient;

    private boolean isFirst = true;

    // Layout views
    private WebView web;

    private LinearLayout loading_ll;

    // Name of the connected device
    private String mConnectedDeviceName = null;

    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;

    /**
     * 存放缓存数据
     */
    private Map jsonMap = new HashMap();

    /**
     * 客户端获取字符串
     */
    private String jsonObj;

    /**
     * 获取URL地址
     */
    private String url = "";

    /**
     * 获取标题
     */
    private String title;

    /**
     * 默认蓝牙打印设备地址
     */
    private String address;

    /**
     * 处理回调结果
     */
    public static Handler mHandler;

    /**
     * 百度定位结果的处理方式
     */
    private String aboutDaiDuMap = "";

    /**
     * 判断是否跳转到定位地址一览页面
     */
    private boolean toBaiDu = false;

    /**
     * The LOCATION_INFO case forwards the stored location to the page only while this is false.
     */
    private boolean locationSuccess = false;

    private Timer timer;

    private boolean isStartAudio = false;

    private boolean isOpen = false;

    /**
     * 下载进度通知
     */
    private Notification mNotification;

    /**
     * 下载进度通知的NotificationManager
     */
    private NotificationManager mNotificationManager;

    /**
     * 下载进度通知的视图
     */
    RemoteViews contentView;

    /**
     * 弹出窗口的父视图
     */
    private View parentView;

    /**
     * 友盟分享服务
     */
    private UMSocialService mController;

    private ProgressDialog mProgressDialog;

    /**
     * 手机与蓝牙配对连接的对象
     */
    private BluetoothDevice device;

    private PortalApplication mPortalApplication;

    private ImageView iv,img_nodate;

    private PopupWindow pwIcon;

    private Intent intent;

    private KeyboardListenRelativeLayout keyboardRelativeLayout;

    private ImageButton back;

    private TextView titleText;

    private String currentUrl;

    private RelativeLayout layout2;

    private Thread blueThread;

    private String lastUrl = "";

    /**
     * 网页选择文件的回调
     */
    private ValueCallback mUploadMessage;

    private File mCurrentPhotoFile;

    private String photoSaveName;

    /**
     * Turns the translucent status-bar flag on by OR-ing its bit into a copy of the window
     * attributes, or off by AND-ing with the bit's complement. The attributes are then written
     * back, because changes only take effect through setAttributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity act, boolean on) {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout, and with it the WebView, when the keyboard opens, so
        // page inputs stay visible. STATE_HIDDEN keeps the keyboard closed when the screen first
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_web);

        ActionBarUtil.setTranslucentStatus(this);
        // From API 19 the status bar is drawn translucent over the content. top_tv therefore gets
        // a top margin equal to the status-bar height, which pushes everything below it clear of
        // the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            // 4.4兼容性问题
            LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0,ImageUtil.statusBarHeights(this),0,0);
            TextView tv= (TextView) findViewById(R.id.top_tv);
            tv.setLayoutParams(para);
        }

        intent = getIntent();

        title = intent.getStringExtra("title");

        mPortalApplication = (PortalApplication) getApplication();

        // Adds this activity to the application's activityStack list.
        mPortalApplication.activityStack.add(this);

        // A second, separately inflated copy of the layout, not the views on screen. It is used
        // only as the anchor passed to popup windows.
        parentView = LayoutInflater.from(this).inflate(
                R.layout.activity_web, null);

        // 获取要打开的应用的URL地址
        String href = intent.getStringExtra("url");

        mPreferencesAdapter = mPortalApplication.getmPrefAdapter();

        /**
         *拼接校验码
         */
        Date day = new Date();
        // The pattern has three year letters. SimpleDateFormat prints the full year for any count
        // other than two, so the result is an 8-digit year-month-day string.
        SimpleDateFormat df = new SimpleDateFormat("yyyMMdd");
        try {

            // The plaintext is the login account, an underscore, then the day string. For account
            // "u1" it is "u1_" followed by the 8 digits, and it is AES-encrypted through AesUtil
            // before being appended. If href is null or the encryption throws, the exception is
            // caught here and url stays empty.
            String para = AesUtil.encrypt(StringUtil.isSp(mPreferencesAdapter.getLoginAccout()) + "_" + df.format(day));
            // The separator depends on whether a query string already exists. "a.html?x=1" becomes
            // "a.html?x=1&vany=...", while "a.html" becomes "a.html?vany=...".
            if(href.indexOf('?')!=-1){
                url = href + "&vany=" + para;
            } else {
                url = href + "?vany=" + para;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        titleText = (TextView) findViewById(R.id.titleText);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        // The title passed in the intent decides the header. For one specific title the title bar
        // layout2 is hidden; for every other title it is shown with the title text.
        if ("商品查询".equals(title)) { // 商品查询时隐藏标题栏

            if ("蓝牙打印".equals(title)) {
                if (BluetoothActivity.mService == null) {
                    BluetoothActivity.mService = new BluetoothService(this,
                            mHandler);
                } else {
                    BluetoothActivity.mService.setmHandler(mHandler);
                }
            }
            layout2.setVisibility(View.GONE);
        } else {
            layout2.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        // Runs on the main thread, where the WebView must be called. It reads the "pics" array
        // from the message data, when present, and returns it to the page as the localIds field of
        // callback.
        myhandler = new Handler() {
            public void handleMessage(Message msg) {
                String[] str = null;
                Bundle    b = msg.getData();
                if (b != null){
                    str = b.getStringArray("pics");
                }
                jsonObj = "{\"localIds\":\"" + str + "\"}";

                web.loadUrl("javascript:callback(" + jsonObj + ")");
                super.handleMessage(msg);
            }
        };

        FinishHanlder = new Handler(){
            public void handleMessage(Message msg) {
                if(!isFinishing()){
                    finish();
                }
            }
        };

        loading_ll = (LinearLayout) findViewById(R.id.loading_ll);

        img_nodate = (ImageView) findViewById(R.id.img_nodate);
        web = (WebView) findViewById(R.id.web);
        // The 30% initial scale works together with the wide viewport and overview mode set below,
        // so a desktop-width page first appears fitted to the screen width.
        web.setInitialScale(30);// 初始缩放为30%

        // 设置wenView自适应屏幕大小
        web.getSettings().setSupportZoom(false);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);

        // 设置支持Javascript,Html5中的js特效需要Javascript的支持
        web.getSettings().setJavaScriptEnabled(true);

        web.setDownloadListener(new MyWebViewDownLoadListener());

        // Lets page script call window.open without a user gesture.
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        WebChromeClient wvcc;
        wvcc = new WebChromeClientImpl();
        web.setWebChromeClient(wvcc);

        // A tel: start URL opens the dialer instead of a page.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url));
            startActivity(intent);
        } else if (title.equals("一卡通") || title.equals("交通资讯")) {
            web.loadUrl(url);
        }

        // android与JS交互
            web.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void navigationBarHidden() {
                    Message msg = handler.obtainMessage();
                    msg.what = 900;
                    handler.sendMessage(msg);
                }

                /**
                 *返回
                 */
                @JavascriptInterface
                public void back() {
                    finish();
                }

                @JavascriptInterface
                public void scanQRCode1(String lang) {
                    intent = new Intent();
                    intent.setClass(WebViewOpenAppActivity.this,
                            CaptureActivity.class);
                    intent.putExtra("type",1);
                    if ("CH".equals(lang)) {
                        intent.putExtra("title",getResources().getString(R.string.scan_cn));
                        intent.putExtra("hint", getString(R.string.scan_hint_cn));

                    } else if ("EN".equals(lang)) {
                        intent.putExtra("title",getResources().getString(R.string.scan_en));
                        intent.putExtra("hint", getString(R.string.scan_hint_en));
                    }
                    startActivityForResult(intent, SCAN_QRCODE1);
                }

                @JavascriptInterface
                public void scanQRCodeBatch(String lang) {
                    intent = new Intent();
                    intent.setClass(WebViewOpenAppActivity.this,
                            CaptureActivity.class);
                    intent.putExtra("type",2);
                    if ("CH".equals(lang)) {
                        intent.putExtra("title",getResources().getString(R.string.out_of_stock_report_cn));
                        intent.putExtra("hint",getString(R.string.scan_hint_cn));
                    } else if ("EN".equals(lang)) {
                        intent.putExtra("title",getResources().getString(R.string.out_of_stock_report_en));
                        intent.putExtra("hint",getString(R.string.scan_hint_en));

                    }
                    startActivityForResult(intent, SCAN_QRCODE_BATCH);
                }

                @JavascriptInterface
                public void scanQRCode1() {
                    intent = new Intent();
                    intent.setClass(WebViewOpenAppActivity.this,
                            CaptureActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("title","扫描二维码");
                    startActivityForResult(intent, SCAN_QRCODE1);
                }

                @JavascriptInterface
                public void endEditing() {
                    // 关闭键盘
                    InputMethodManager imm = (InputMethodManager) web
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(web
                                .getApplicationWindowToken(), 0);
                    }
                }

                @JavascriptInterface
                public void setStorage(String jsonStr) {
                    try {
                        JSONObject o = new JSONObject(jsonStr);
                        Map m = jsonToObject(o);
                        jsonMap.putAll(m);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @JavascriptInterface
                public void getStorage(String key) {
                    Message msg = new Message();
                    msg.obj = key;
                    msg.what = TOKEN;
                    handler.sendMessage(msg);
                }

                @JavascriptInterface
                public void takePhoto() {

                    takePhotoOption("testimg" + Math.random() * 1000 + "1.jpg");

                }

                @JavascriptInterface
                public void onMenuShare(String shareContent, String targetUrl, String title,
                                        String shareImage) {

                    // 微信分享
                    mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

                    // 添加QQ平台
                    UMengShareUtil.addQZoneQQPlatform(WebViewOpenAppActivity.this);
                    // 添加微信平台
                    UMengShareUtil.addWXPlatform(WebViewOpenAppActivity.this);
                    UMengShareUtil.initialUM(mController, WebViewOpenAppActivity.this, shareContent, targetUrl,
                            title, "http://p.qq181.com/cms/1210/2012100413195471481.jpg");

                    mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
                    mController.openShare(WebViewOpenAppActivity.this, false);
                }

                @JavascriptInterface
                public void networkType() {
                    Message msg = new Message();
                    msg.what = NATWORK_INFO;
                    handler.sendMessage(msg);
                }

                @JavascriptInterface
                public void getDeviceId(String content, String mobileNos) {
                    TelephonyManager manage = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    Message msg = new Message();
                    msg.what = DEVICE_ID;
                    msg.obj = manage.getDeviceId();
                    handler.sendMessage(msg);
                }

                @JavascriptInterface
                public void getDeviceId() {
                    TelephonyManager manage = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    Message msg = new Message();
                    msg.what = DEVICE_ID;
                    msg.obj = manage.getDeviceId();
                    handler.sendMessage(msg);
                }

                @JavascriptInterface
                public void addContact(String userName, String mobileNo) {

                    Intent it = new Intent(Intent.ACTION_INSERT,
                            Uri.withAppendedPath(Uri
                                    .parse("content://com.android.contacts"),
                                    "contacts"));
                    it.setType("vnd.android.cursor.dir/person");
                    // 姓名
                    it.putExtra(android.provider.ContactsContract.Intents.Insert.NAME,
                            userName);
                    // 手机
                    it.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
                            mobileNo);
                    startActivity(it);
                }

                @JavascriptInterface
                public void sendSMS(String content, String mobileNos) {
                    SmsManager sms = SmsManager.getDefault();
                    sms.sendTextMessage(mobileNos, null, content, null, null);
                }

                @JavascriptInterface
                public void previewImage(String current, String[] urls) {

                    Intent intent = new Intent(WebViewOpenAppActivity.this, PicturePreviewActivity.class);
                    EntityList techList = new EntityList();
                    for (int i = 0; i < urls.length; i++) {
                        techList.items.add(urls[i]);
                    }
                    intent.putExtra("urls", techList);
                    intent.putExtra("current", current);

                    startActivity(intent);

                }

                @JavascriptInterface
                public void getUserInfo() {
                    if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
                        Message msg = new Message();
                        msg.what = USER_INFO;
                        handler.sendMessage(msg);
                    } else {
                        intent = new Intent(WebViewOpenAppActivity.this,
                                LoginActivity.class);
                        intent.putExtra("tag", "webview");
                        startActivityForResult(intent, LOGIN);
                    }
                }

                @JavascriptInterface
                public void fetchUserInfo() {
                    intent = new Intent(WebViewOpenAppActivity.this,
                            LoginActivity.class);
                    intent.putExtra("tag", "webview");
                    startActivityForResult(intent, LOGIN);
                }

                @JavascriptInterface
                public void login() {
                    if (!mPortalApplication.getmPrefAdapter().getLoadStatues()) {
                        intent = new Intent(WebViewOpenAppActivity.this,
                                LoginActivity.class);
                        intent.putExtra("tag", "webview");
                        startActivityForResult(intent, LOGIN);
                    }

                }

                @JavascriptInterface
                public void fetchUserInfo(String loginFlag) {

                    if (loginFlag.equals("0") && !"".equals(loginFlag)) {
                        if (mPortalApplication.getmPrefAdapter()
                                .getLoadStatues()) {
                            Message msg = new Message();
                            msg.what = USER_INFO;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = NOLOGIN_USER_INFO;
                            handler.sendMessage(msg);
                        }
                    } else {
                        if (mPortalApplication.getmPrefAdapter()
                                .getLoadStatues()) {
                            Message msg = new Message();
                            msg.what = USER_INFO;
                            handler.sendMessage(msg);
                        } else {
                            intent = new Intent(WebViewOpenAppActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("tag", "webview");
                            startActivityForResult(intent, LOGIN);
                        }
                    }

                }

                @JavascriptInterface
                public void getUserInfo(String loginFlag) {
                    // 0:表示不需要用户登录也可以获取信息；1:表示需要用户登录之后才能获取信息；
                    int Flag = Integer.parseInt(loginFlag);
                    if (Flag == 0) {
                        if (mPortalApplication.getmPrefAdapter()
                                .getLoadStatues()) {
                            Message msg = new Message();
                            msg.what = USER_INFO;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = NOLOGIN_USER_INFO;
                            handler.sendMessage(msg);
                        }
                    } else {
                        if (mPortalApplication.getmPrefAdapter()
                                .getLoadStatues()) {
                            Message msg = new Message();
                            msg.what = USER_INFO;
                            handler.sendMessage(msg);
                        } else {
                            intent = new Intent(WebViewOpenAppActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("tag", "webview");
                            startActivityForResult(intent, LOGIN);
                        }
                    }

                }

                @JavascriptInterface
                @SuppressLint("InlinedApi")
                public void location() {
                    aboutDaiDuMap = "location";
                    baiDuLocation();
                }

                @JavascriptInterface
                @SuppressLint("InlinedApi")
                public void openLocation() {
                    aboutDaiDuMap = "showMap";
                    toBaiDu = true;
                    baiDuLocation();
                }

                @JavascriptInterface
                public void sendBluetooth(String values) {

                    // Get local Bluetooth adapter
                    if (BluetoothActivity.mDeviceBluetoothAdapter == null) {
                        BluetoothActivity.mDeviceBluetoothAdapter = BluetoothAdapter
                                .getDefaultAdapter();
                    }

                    address = mPortalApplication.getmPrefAdapter()
                            .getDefaultBluetoothAddress();
                    if (BluetoothActivity.mDeviceBluetoothAdapter == null) {
                        Toast.makeText(WebViewOpenAppActivity.this,
                                        "您的设备不支持蓝牙", Toast.LENGTH_LONG)
                                .show();
                    } else if (address == null || "".equals(address)) {
                        MyToast.toast(WebViewOpenAppActivity.this, "请设置默认打印设备")
                                .show();
                    } else {

                        if (!BluetoothActivity.mDeviceBluetoothAdapter
                                .isEnabled()) {
                            ShowPopwindowUtil.showHintWindow(
                                    WebViewOpenAppActivity.this, parentView);
                        } else {
                            // Initialize the BluetoothService to perform
                            // Bluetooth connections
                            if (BluetoothActivity.mService == null) {
                                BluetoothActivity.mService = new BluetoothService(
                                        WebViewOpenAppActivity.this, mHandler);
                            } else {
                                BluetoothActivity.mService.setmHandler(mHandler);
                            }

                            // 3:已连接 2:连接中
                            if (BluetoothActivity.mService.getState() != 3
                                    && BluetoothActivity.mService.getState() != 2) {
                                BluetoothDevice device = BluetoothActivity.mDeviceBluetoothAdapter
                                        .getRemoteDevice(address);
                                // Attempt to connect to the device
                                BluetoothActivity.mService.connect(device);
                            }

                            // Check that there's actually something to send
                            if (values.length() > 0) {
                                // Get the message bytes and tell the
                                // BluetoothService to write
                                byte[] send;
                                try {
                                    // The text is encoded as GB2312 before writing.
                                    // String.getBytes replaces characters that charset cannot map;
                                    // the exception is thrown only if the charset itself is
                                    // unavailable.
                                    send = values.getBytes("GB2312");

                                    BluetoothActivity.mService.write(send);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                }

                @JavascriptInterface
                public void selectBluetoothDefault() {

                    if (BluetoothActivity.mDeviceBluetoothAdapter == null) {
                        BluetoothActivity.mDeviceBluetoothAdapter = BluetoothAdapter
                                .getDefaultAdapter();
                    }
                    if (BluetoothActivity.mDeviceBluetoothAdapter
                            .isEnabled()) {
                        intent = new Intent(WebViewOpenAppActivity.this,
                                BluetoothActivity.class);
                        startActivity(intent);
                    } else {
                        ShowPopwindowUtil.showHintWindow(
                                WebViewOpenAppActivity.this, parentView);
                    }

                }

            }, "demo");

        // This is the main load of the built URL. A tel: URL opens the dialer instead.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url));
            startActivity(intent);
        } else {
            web.loadUrl(url);
        }


        // The loading indicator stays visible until onPageFinished hides it.
        img_nodate.setVisibility(View.GONE);
        loading_ll.setVisibility(View.VISIBLE);
        // shouldOverrideUrlLoading always returns true, so the app decides every link. tel: links
        // open the dialer. One fixed host prefix is not loaded at all; lastUrl is set to the error
        // page under CommonPara.mApiBaseUrl. Every other link is loaded in this same WebView.
        // lastUrl first records the clicked URL.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                lastUrl = url;
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                } else if(url.startsWith("http://sh.114so.cn")){
                    lastUrl = CommonPara.mApiBaseUrl+"/error.html";
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loader and remembers the finished URL in currentUrl, which the back
                // handling compares against page names.
                loading_ll.setVisibility(View.GONE);
                currentUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // 处理子线程发送来的消息
        handler = new Handler() {
            private String value;

            public void dispatchMessage(android.os.Message msg) {
                super.dispatchMessage(msg);

                int tag = msg.what;
                switch (tag) {
                    // Code 4 comes from openFileChooser. Both codes show the camera/album popup,
                    // which later completes mUploadMessage.
                    case 4:
                    case FILECHOOSER_TAKE_PICTURE:
                        showHintWindow(WebViewOpenAppActivity.this);
                        break;
                    case 900:

                        layout2.setVisibility(View.GONE);

                        break;
                    case NATWORK_INFO:
                        // 获取网络类型
                        String type = InternateUtil.getNetworkType(WebViewOpenAppActivity.this);

                        jsonObj = "{\"NetworkType\":\"" + type + "\"}";

                        web.loadUrl("javascript:callback(" + jsonObj + ")");

                        break;

                    // jsonObj already holds the Gson form of the AddressInfo written by the
                    // location listener.
                    case LOCATION_INFO:
                        if (!locationSuccess) {
                            web.loadUrl("javascript:callback(" + jsonObj + ")");
                            locationSuccess = false;
                        }
                        break;

                    case DEVICE_ID:
                        String id = (String) msg.obj;
                        jsonObj = "{\"localId\":\"" + id + "\"}";
                        web.loadUrl("javascript:callback(" + jsonObj + ")");
                        break;

                    // The value goes into the handler's own field. If setStorage stored {"k":"v"},
                    // getStorage("k") answers {"message":"v"}; an unknown key answers
                    // {"message":""}.
                    case TOKEN:
                        String key = (String) msg.obj;

                        if (jsonMap.get(key) != null) {
                            value = (String) jsonMap.get(key);
                        } else {
                            value = "";
                        }
                        jsonObj = "{\"message\":\"" + value + "\"}";
                        web.loadUrl("javascript:callback(" + jsonObj + ")");
                        break;

                    // The adapter is fetched again so that values saved by a login that just
                    // finished are used. Each field goes through StringUtil.isSp and is placed in
                    // quotes. The LOGIN case in onActivityResult builds the same object, so the
                    // two must be kept in sync.
                    case USER_INFO:
                        mPreferencesAdapter = mPortalApplication
                                .getmPrefAdapter();
                        jsonObj = "{" + "\"userName\":" + "\""
                                + StringUtil.isSp(mPreferencesAdapter
                                .getUserName())
                                + "\""
                                + ","
                                + "\"userAccount\":"
                                + "\""
                                + StringUtil.isSp(mPreferencesAdapter
                                .getLoginAccout())
                                + "\""
                                + ","
                                + "\"sex\":"
                                + "\""
                                + StringUtil.isSp(mPreferencesAdapter.getSex())
                                + "\""
                                + ","
                                + "\"email\":"
                                + "\""
                                + StringUtil.isSp(mPreferencesAdapter.getEmail())
                                + "\""
                                + ","
                                + "\"type\":"
                                + "\""
                                + StringUtil.isSp(mPreferencesAdapter
                                .getUserType())
                                + "\""
                                + ","
                                + "\"orgCode\":"
                                + "\""
                                + StringUtil.isSp(mPreferencesAdapter
                                .getOrgCode())
                                + "\""
                                + ","
                                + "\"orgName\":"
                                + "\""
                                + StringUtil.isSp(mPreferencesAdapter
                                .getDepartment())
                                + "\""
                                + ","
                                + "\"password\":"
                                + "\""
                                + StringUtil.isSp(mPreferencesAdapter
                                .getUserPass()) + "\"" + "}";
                        web.loadUrl("javascript:callback(" + jsonObj + ")");
                        break;

                    // An empty object tells the page that no user is logged in.
                    case NOLOGIN_USER_INFO:
                        // 通知网页处于未登陆状态
                        jsonObj = "{}";
                        web.loadUrl("javascript:callback(" + jsonObj + ")");
                        break;
                    default:
                        break;
                }
            };
        };

        // 蓝牙打印通信机制
        mHandler = new Handler() {
            private Object jsonObj;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // arg1 carries the new connection state. 3 and 2 are reported as connected and
                    // connecting, 1 and 0 as failed. Any other value sends nothing to the page.
                    case 1: // 连接状态变化
                        switch (msg.arg1) {
                            case 3: // 已连接

                                jsonObj = "{" + "\"message\":" + "\"" + "连接成功"
                                        + "\"" + "}";
                                web.loadUrl("javascript:callback(" + jsonObj
                                        + ")");
                                break;
                            case 2: // 连接中

                                jsonObj = "{" + "\"message\":" + "\"" + "连接中"
                                        + "\"" + "}";
                                web.loadUrl("javascript:callback(" + jsonObj
                                        + ")");
                                break;

                            case 1:
                            case 0:

                                jsonObj = "{" + "\"message\":" + "\"" + "连接失败"
                                        + "\"" + "}";
                                web.loadUrl("javascript:callback(" + jsonObj
                                        + ")");
                                break;
                        }
                        break;

                    // A what of 4 also answers "connected", the same message as state 3.
                    case 4:

                        jsonObj = "{" + "\"message\":" + "\"" + "连接成功"
                                + "\"" + "}";
                        web.loadUrl("javascript:callback(" + jsonObj + ")");
                        break;
                    case 3: // 发送完成

                        jsonObj = "{" + "\"message\":" + "\"" + "打印完成" + "\""
                                + "}";
                        web.loadUrl("javascript:callback(" + jsonObj + ")");
                        break;
                    default:
                        break;
                }

            }
        };

    }

    /**
     * Iterates the object's top-level keys and stores each value with getString, which turns it
     * into text. {"n":2,"o":{"a":1}} becomes "n" -> "2" and "o" -> "{\"a\":1}". Nested objects are
     * kept as JSON text, not flattened.
     */
    Map jsonToObject(JSONObject jsonObj) throws Exception {
        Iterator<String> nameItr = jsonObj.keys();
        @SuppressWarnings({"rawtypes", "unchecked"})
        Map<String, String> outMap = (Map<String, String>) new HashMap();
        while (nameItr.hasNext()) {
            String name = nameItr.next();
            outMap.put(name, jsonObj.getString(name));
        }
        return outMap;

    }

    /*****************************************************************************
     * activity result
     ****************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String jsonObj;
        if (resultCode == RESULT_OK) {
            // mController exists only after onMenuShare has run. Request codes the share service
            // does not recognize give a null handler and are skipped.
            if(mController != null) {
                UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
                if(ssoHandler != null){
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }
        } else {
            // resultCode is never RESULT_OK in this branch, so the callback always receives null,
            // which tells the WebView nothing was chosen. The callback is then cleared so a later
            // file input can open the chooser again.
            if (requestCode == FILECHOOSER_RESULTCODE || requestCode == FILECHOOSER_TAKE_PICTURE) {
                Uri result = null;
                if (data != null && resultCode == RESULT_OK)
                    result = data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            return;
        }
        // The scan text is read from the "result" extra of the returned intent. It stays empty if
        // there are no extras.
        String scanResult = "";
        if (requestCode == SCAN_QRCODE1 || requestCode == SCAN_QRCODE_BATCH) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                scanResult = bundle.getString("result");
            }
        }
        switch (requestCode) {
            case LOGIN:
                mPreferencesAdapter = mPortalApplication.getmPrefAdapter();
                jsonObj = "{" + "\"userName\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getUserName())
                        + "\"" + "," + "\"userAccount\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getLoginAccout())
                        + "\"" + "," + "\"sex\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getSex()) + "\""
                        + "," + "\"email\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getEmail()) + "\""
                        + "," + "\"type\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getUserType())
                        + "\"" + "," + "\"orgCode\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getOrgCode())
                        + "\"" + "," + "\"orgName\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getDepartment())
                        + "\"" + "," + "\"password\":" + "\""
                        + StringUtil.isSp(mPreferencesAdapter.getUserPass())
                        + "\"" + "}";
                web.loadUrl("javascript:callback(" + jsonObj + ")");
                break;
            // Returns early when no chooser is pending. Otherwise it passes the picked content
            // Uri, or null, and clears the callback.
            case FILECHOOSER_RESULTCODE:
                if (null == mUploadMessage)
                    return;
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                break;
            case SCAN_QRCODE1:
                // Double quotes are stripped before the text is placed inside the JSON string. A
                // scan of ab"c gives {"message":"abc"}, and an empty scan gives {"message":""}.
                if (!("".equals(scanResult)||scanResult==null)) {
                    jsonObj = "{\"message\":\"" + scanResult.replace("\"", "")
                            + "\"}";
                } else {
                    jsonObj = "{\"message\":\"" + "" + "\"}";
                }

                web.loadUrl("javascript:callback(" + jsonObj + ")");
                break;
            case SCAN_QRCODE_BATCH:
                if (!("".equals(scanResult)||scanResult==null)) {
                    jsonObj = "{\"message\":\"" + scanResult.replace("\"", "")
                            + "\"}";
                } else {
                    jsonObj = "{\"message\":\"" + "" + "\"}";
                }
                web.loadUrl("javascript:callback(" + jsonObj + ")");
                break;
            // The camera wrote to fileFullName. handleFile shrinks the photo into upload.png in
            // the same folder, and that file's Uri goes to the file input.
            case FILECHOOSER_TAKE_PICTURE:
                result = null;
                if (fileFullName != null) {
                    File file = new File(fileFullName);
                    result = Uri.fromFile(handleFile(file));
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                break;
            case CAMERA_WITH_DATA:
                jsonObj = "{\"localIds\":\"" + Uri.fromFile(new File(fileFullName)) + "\"}";
                web.loadUrl("javascript:callback(" + jsonObj + ")");
                break;
            default:
                break;
        }
    }

    /**
     * 启动百度定位程序
     */
    private void baiDuLocation() {
        // The client is created on the first call and again after the listener has stopped and
        // cleared it. A new listener is registered on every call. The options ask for GPS, a
        // street address and bd09ll coordinates at a 1000 ms interval, and start() runs only when
        // the client is not already started.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
        mLocClient.setLocOption(option);
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
    }


    public void takePhotoOption(String filename) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2); // 调用前置摄像头
        intent.putExtra("android.intent.extra.title", "TakePhoto");
        // 判断存储卡是否可以用，可用进行存储
        String targetDir = "";
        // External storage is used when it is mounted. Otherwise the system root directory is
        // used, and the webview_camera folder is created under whichever was chosen.
        boolean isSDcardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isSDcardExist) {
            targetDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            targetDir = Environment.getRootDirectory().getAbsolutePath();

        }
        targetDir = targetDir + "/webview_camera";
        File file = new File(targetDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        fileFullName = targetDir + "/" + filename;
        intent.putExtra("mime_type", "image/jpeg");
        Uri uri = Uri.fromFile(new File(fileFullName));
        // EXTRA_OUTPUT makes the camera write the full-size image to this path rather than return
        // a thumbnail. onActivityResult then rebuilds the URI from fileFullName.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 获取百度坐标
     *
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Fixes that are null or have no city are ignored, and the client keeps polling every
         * second until one has a city. Each branch stops the client and clears the field after
         * acting, so the next request starts a new client.
         */
        @Override
        public void onReceiveLocation(BDLocation arg0) {
            if (arg0 != null && arg0.getCity() != null) {

                if ("location".equals(aboutDaiDuMap)) {

                    Message msg = new Message();
                    msg.what = LOCATION_INFO;

                        // The coordinates are turned into strings, and the object is serialized
                        // into jsonObj before the message is sent, so the handler reads the
                        // finished value.
                        AddressInfo addInfo = new AddressInfo(""
                                + arg0.getLatitude(), "" + arg0.getLongitude(),
                                arg0.getAddrStr());
                        Gson gson = new Gson();
                        jsonObj = gson.toJson(addInfo);
                    handler.sendMessage(msg);
                    if (mLocClient != null && mLocClient.isStarted()) {
                        mLocClient.stop();
                        mLocClient = null;
                    }

                } else if ("showMap".equals(aboutDaiDuMap)) {

                    if (toBaiDu) {
                        toBaiDu = false;
                        intent = new Intent();

                        intent.putExtra("lat", "" + arg0.getLatitude());
                        intent.putExtra("lon", "" + arg0.getLongitude());
                        intent.setClass(WebViewOpenAppActivity.this,
                                BaiDuMapGeoCoderActivity.class);
                        startActivity(intent);
                    }

                    if (mLocClient != null && mLocClient.isStarted()) {
                        mLocClient.stop();
                        mLocClient = null;
                    }

                }

            }
        }

    }

    private Intent createCameraIntent() {
        // Returns only a plain image-capture intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        return cameraIntent;
    }

    /**
     * First decodes bounds only, to learn the size, then decodes with a sample so the image is
     * scaled towards 90 dp on its larger side. With a 3000x4000 photo at density 2.0, the width
     * gives 16 and the height gives 22, so 22 is used. The decoder rounds that down to 16 and
     * outputs 187x250. A sample of 0 or 1 leaves the size unchanged.
     */
    private File handleFile(File file) {

        DisplayMetrics dMetrics = getResources().getDisplayMetrics();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        System.out.println("  imageWidth = " + imageWidth + " imageHeight = "
                + imageHeight);
        int widthSample = (int) (imageWidth / (90 * dMetrics.density));
        int heightSample = (int) (imageHeight / (90 * dMetrics.density));
        System.out.println("widthSample = " + widthSample + " heightSample = "
                + heightSample);
        int sample = widthSample;
        if (widthSample < heightSample) {
            sample = heightSample;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                options);
        System.out.println("newBitmap.size = "
                + newBitmap.getRowBytes() * newBitmap.getHeight());

        // The output always goes to upload.png beside the source, overwriting it each time. It is
        // written as PNG, which is lossless, so the quality value 50 has no effect.
        File handleFile = new File(file.getParentFile(), "upload.png");
        try {
            if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50,
                    new FileOutputStream(handleFile))) {
                System.out.println("保存图片成功");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return handleFile;
    }

    /**
     * Shows a full-screen popup with three choices: take a photo, pick from the album, or cancel.
     * Each choice must complete mUploadMessage in some way. The popup is created only once and
     * reused afterwards, and it is not focusable.
     */
    public void showHintWindow(Context context) {
        // 监听popwindow布局点击事件的布局的view
        View backView = LayoutInflater.from(context).inflate(
                R.layout.home_item_set, null);
        TextView home_set_to_top_tv = (TextView) backView
                .findViewById(R.id.home_set_to_top_tv);
        home_set_to_top_tv.setText(R.string.taking_pictures);
        TextView home_set_delete_tv = (TextView) backView
                .findViewById(R.id.home_set_delete_tv);
        home_set_delete_tv.setText(R.string.take_from_photo_album);
        TextView home_set_cancel_tv = (TextView) backView
                .findViewById(R.id.home_set_cancel_tv);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int height = dm.heightPixels;

        if (pwIcon == null) {
            pwIcon = new PopupWindow(backView, screenWidth, height);
        }
        pwIcon.setFocusable(false);
        pwIcon.setBackgroundDrawable(new BitmapDrawable());

        // Builds the same target path as takePhotoOption but launches the camera under
        // FILECHOOSER_TAKE_PICTURE, so the photo goes to the file input instead of callback.
        home_set_to_top_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("camerasensortype", 2); // 调用前置摄像头
                intent.putExtra("android.intent.extra.title", "TakePhoto");
                // 判断存储卡是否可以用，可用进行存储
                String targetDir = "";
                boolean isSDcardExist = Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED);
                if (isSDcardExist) {
                    targetDir = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                } else {
                    targetDir = Environment.getRootDirectory().getAbsolutePath();

                }
                targetDir = targetDir + "/webview_camera";
                File file = new File(targetDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                fileFullName = targetDir + "/" + "testimg" + Math.random()
                        * 1000 + "1.jpg";
                intent.putExtra("mime_type", "image/jpeg");
                Uri uri = Uri.fromFile(new File(fileFullName));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, FILECHOOSER_TAKE_PICTURE);
                pwIcon.dismiss();

            }
        });

        // Opens a chooser for openable images under FILECHOOSER_RESULTCODE. The picked Uri is
        // passed to mUploadMessage in onActivityResult.
        home_set_delete_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebViewOpenAppActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
                pwIcon.dismiss();
            }
        });

        // Completes the pending request with null, so the page's file input sees a cancelled
        // choice and can be used again.
        home_set_cancel_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri result = null;
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                pwIcon.dismiss();
            }
        });

        pwIcon.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }



    /**
     * onJsAlert shows a native dialog and confirms the JsResult at once, so page script continues
     * without waiting for the button. Returning true stops the WebView from showing its own alert.
     * The three openFileChooser overloads are not annotated overrides; the WebView finds them by
     * signature. Each one stores the callback and posts code 4.
     */
    public class WebChromeClientImpl extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", null);
            // 不需要绑定按键事件
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();

            return true;
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg) {
            mUploadMessage = uploadMsg;
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);

        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg, String acceptType,
                                    String capture) {
            mUploadMessage = uploadMsg;
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    /**
     * Header back button. When CommonPara.IS_ZZYD is "true", it steps back in WebView history,
     * unless there is no history or the title is one particular value; in those cases the screen
     * closes.
     */
    @Override
    public void onClick(View v) {

        if(CommonPara.IS_ZZYD.equals("true")){
            if (web.canGoBack()&&!"学校邮箱".equals(title)){
                web.goBack();
            } else {
                finish();
            }
        }
        if("false".equals("true")){
            if (web.canGoBack()) {
                if (title.contains("订餐")) {
                    if ( currentUrl.contains("orderFoodIndex.jsp")) {

                        finish();

                    } else {
                        web.loadUrl(url);
                    }

                } else if (title.contains("校内预订")) {
                    if ( currentUrl.contains("goodsList.jsp")) {

                        finish();

                    } else {
                        web.loadUrl(url);
                    }

                } else {
                    web.goBack();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Every key press, back or not, first calls the page's physicalReturn function. Back with
     * history dismisses the photo popup, then goes back or closes, following the same IS_ZZYD rule
     * as onClick, and consumes the key. Back with no history closes the screen. Other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        web.loadUrl("javascript:physicalReturn()");

        boolean onKeyDownReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            if (pwIcon != null && pwIcon.isShowing()) {
                pwIcon.dismiss();
            }
            if(CommonPara.IS_ZZYD.equals("true")){
                if (title.equals("学校邮箱")){
                    finish();
                } else {
                    web.goBack(); // goBack()表示返回WebView的上一页面
                    onKeyDownReturn = true;
                }
            }
            if("false".equals("true")){
                if (title.contains("订餐")) {
                    if (currentUrl.contains("orderFoodIndex.jsp")) {

                        finish();

                    } else {
                        web.loadUrl(url);
                    }

                } else if (title.contains("校内预订")) {
                    if (currentUrl.contains("goodsList.jsp")) {

                        finish();

                    } else {
                        web.loadUrl(url);
                    }

                } else {
                    web.goBack();
                }
                onKeyDownReturn= true;
            }




        } else if (keyCode == KeyEvent.KEYCODE_BACK && !web.canGoBack()) {

            finish();// 关闭当前页面

            onKeyDownReturn = true;
        } else {
            onKeyDownReturn = super.onKeyDown(keyCode, event);
        }

        return onKeyDownReturn;
    }

    /**
     * Posts notification id 1 with a custom view: app name, "0%" and a progress bar from 0 to 100.
     * Later updates reuse id 1 and the same contentView, so they replace this notification instead
     * of adding new ones.
     */
    @SuppressWarnings("deprecation")
    public void createNotification() {
        mNotificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE); // 获取通知管理器对象
        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.setLatestEventInfo(this, "掌上门户", "下载：" + 0 + "%", null);

            contentView = new RemoteViews(getPackageName(),
                    R.layout.notification_item);
            contentView.setTextViewText(R.id.appname_notifition, "掌上门户"); // 应用名
            contentView.setTextViewText(R.id.notificationPercent, "0%"); // 百分比
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false); // 设置进度条
            contentView.setImageViewResource(R.id.notificationImage,
                    R.drawable.ic_launcher);
            mNotification.contentView = contentView;

        mNotificationManager.notify(1, mNotification); // 设置的Id不能超出int的范围

    }

    /**
     * Shows a progress dialog and the notification, then runs the download in AsyncTaskUnit's
     * background method. Any existing file is deleted first. HttpUtils reports back through the
     * callbacks: progress updates the notification, success closes the dialog and notification and
     * opens the file, and failure leaves a failure title. doInBackground always returns null, and
     * onPostExecute does nothing.
     */
    @SuppressWarnings("unused")
    private void updateApk(String url1, File file1) {

        createNotification();

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("正在下载...");
            mProgressDialog.show();

        final String apkUrl = url1;
        final File file = file1;
        final Intent intent1 = new Intent(Intent.ACTION_VIEW).setType("application/vnd.android.package-archive");

        new AsyncTaskUnit(this, null, R.string.file_download, 0, R.string.update_failed, false) {
            @Override
            protected Boolean doInBackground(Void... params) {

                try {

                    if (file.exists()) {
                        file.delete();
                    }
                    HttpUtils http = new HttpUtils();
                    http.download(apkUrl, file.getAbsolutePath(), true, true,
                            new RequestCallBack<File>() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                        if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                        }

                                    contentView.setTextViewText(R.id.notificationTitle, "下载完成");
                                    mNotificationManager.notify(1, mNotification);

                                    // The notification is cancelled right after the final "done"
                                    // update, so it disappears once the file is opened.
                                    mNotificationManager.cancel(1); // 取消通知

                                    // 打开下载完成的文件
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    String path = file.getPath();
                                    File apkFile = new File(path);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(apkFile), "*/*");

                                    startActivity(intent);
                                }

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                        if (mProgressDialog.isShowing()){
                                        mProgressDialog.dismiss();
                                        }
                                    contentView.setTextViewText(R.id.notificationTitle, "下载失败");
                                    mNotificationManager.notify(1, mNotification);
                                }

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    super.onLoading(total, current, isUploading);

                                    contentView.setTextViewText(R.id.notificationTitle, "正在下载...");

                                    // The progress ratio is formatted to two decimals, then scaled
                                    // to a whole percent. With 512 of 2048 bytes the ratio is
                                    // 0.25, which gives 25%; a ratio of 0.256 formats to "0.26"
                                    // and gives 26%. The percent text and the bar are then
                                    // re-posted under id 1.
                                    double x_double = current * 1.0;
                                    double tempresult = x_double / total;

                                    // 百分比格式，后面不足2位的用0补齐
                                    DecimalFormat df1 = new DecimalFormat("0.00");
                                    String result = df1.format(tempresult);

                                    contentView.setTextViewText(R.id.notificationPercent, (int)(Float.parseFloat(result) * 100) + "%"); // 百分比
                                    contentView.setProgressBar(R.id.notificationProgress, 100, (int) (Float.parseFloat(result) * 100), false); // 设置进度条
                                    mNotificationManager.notify(1, mNotification);

                                }
                            });

                } catch (Exception exception) {

                    exception.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(final Boolean loggedIn) {

            }


        }.execute((Void) null);

    }

    /**
     * Saves WebView downloads under portal/file on external storage. mkdir creates only that last
     * folder. If the target file already exists it is opened with ACTION_VIEW; otherwise it is
     * fetched through updateApk, with a progress notification.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            File file = new File(Environment.getExternalStorageDirectory() + "/portal/file/");
            if (!file.exists()) {
                file.mkdir();
            }

            String fileName = "";
            if (url.length() > 0) {
                try {
                    // Takes everything from the last slash onward, including the slash and any
                    // query string. For ".../docs/a.pdf" this gives "/a.pdf", which File(file,
                    // name) resolves to a.pdf inside the download folder. An empty URL leaves the
                    // name empty.
                    fileName = url.substring(url.lastIndexOf("/"), url.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File file1 = new File(file,	fileName );

            if (file1.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file1), "*/*");

                startActivity(intent);
            } else {
                updateApk(url, file1);
            }

        }

    }



}
