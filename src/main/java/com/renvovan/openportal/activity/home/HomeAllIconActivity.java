/*
 * Shows the user's full grid of home icons from PortalApplication.userAllChannelGrid and opens,
 * downloads or updates the app behind a tapped icon. onItemClick clears the icon's "new" mark in
 * memory and in the icon table. It then either clears an existing selection or branches on
 * download state and app type: open a URI, open an in-app web view, or call updateApp. For type 0,
 * updateApp starts a DownloadTask whose completion arrives through appBroadCastReceiver, while
 * types 1 and 2 update the icon state and close the progress dialog after three seconds.
 * currentUpdateIndex carries the tapped position from onItemClick to those later completion steps,
 * and moves or removals posted by the adapter to myhandler reach the server only when the user is
 * logged in.
 */
package com.renvovan.openportal.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.adapter.home.HomeAppMoreDragGridViewAdapter;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.Downloader;
import com.renvovan.openportal.util.FileUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.LoadInfobean;
import com.renvovan.openportal.view.MoreDragGrid;
import com.renvovan.openportal.view.MyToast;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 首页全部图标
 */
public class HomeAllIconActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Holds the list shown in the grid and is handed myhandler, so the adapter is the source of
     * MOVE_APP and REMOVE_APP messages.
     */
    HomeAppMoreDragGridViewAdapter moreGridViewAdapter;
    private PortalApplication mPortalApplication;
    // 首页全部图标标题
    private TextView titleText;
    // 添加app按钮
    private TextView right_tv;
    // 返回按钮
    private ImageButton back;
    // 全部app展示列表
    private MoreDragGrid userGridView;
    // 跳转到添加app页面
    private Intent intent;
    // 点击更新更新的具体appUrl
    private String urlstr;
    /**
     * The app from the last tap; the receiver and the database writes in updateApp read its id and
     * version code.
     */
    private App app;
    /**
     * Message code for a reordered icon: obj carries the app id and arg1 the new sort position.
     */
    public static final int MOVE_APP = 19993;
    // 删除appicon
    public static final int REMOVE_APP = 19999;
    /**
     * Static, and refilled with the installed packages on each navigation-icon tap.
     */
    public static List<PackageInfo> packageInfoList;
    // 获取packageManager
    private PackageManager packageManager;

    // 当前正在更新的app下标
    private int currentUpdateIndex;

    // 下载进度弹框
    private ProgressDialog mProgressDialog;
    // 下载任务
    private DownloadTask downloadTask;

    // 广播
    private appBroadCastReceiver mBroadcastReceiver;

    /**
     * 修改appicon的handler
     */
    public static Handler gridViewHandler;


    /**
     * Shared ContentValues; a new instance is built before each database write so no columns leak
     * between writes.
     */
    private ContentValues values;

    // UI主线程
    private Handler myhandler = new Handler() {

        // Runs on the main thread and forwards grid edits to the server through MoveAppToServer or
        // DeleteAppToServer.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MOVE_APP:
                    String appId = (String) msg.obj;
                    // The position is sent as text, so arg1 of 3 becomes "3".
                    String sort = msg.arg1 + "";
                    Log.e("yjz", appId + "," + sort);
                    // When the user is not logged in, the reorder stays local and nothing is sent.
                    boolean Loginstate = mPortalApplication.getmPrefAdapter().getLoadStatues();
                    if (Loginstate) {
                        new MoveAppToServer(CommonPara.USER_ID, appId, sort).execute();
                    }
                    break;
                case REMOVE_APP:
                    String appId1 = (String) msg.obj;
                    boolean Loginstate1 = mPortalApplication.getmPrefAdapter().getLoadStatues();
                    if (Loginstate1) {
                        new DeleteAppToServer(CommonPara.USER_ID, appId1).execute();
                    }
                // REMOVE_APP has no break of its own and falls into default, which only breaks.
                default:
                    break;
            }
            super.handleMessage(msg);
        }


    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_icon);
        ActionBarUtil.setTranslucentStatus(this);
        // From KITKAT on, the status bar is translucent, so top_tv gets a top margin equal to the
        // status bar height to keep it below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
            ((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
        }
        mPortalApplication = (PortalApplication) getApplication();
        // 全部app onresume刷新
        CommonPara.toRefreshHome = true;
        CommonPara.toRefreshHomeView = 0;
        // 更新弹框提示
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在更新。。。");
        // initViews must run before gridViewHandler can receive anything, because that handler
        // uses moreGridViewAdapter.
        initViews();
        // dispatchMessage is overridden, so any message posted to this static handler, whatever
        // its what value, reloads the grid from userAllChannelGrid.
        gridViewHandler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                moreGridViewAdapter.setListDate(PortalApplication.userAllChannelGrid);
                moreGridViewAdapter.notifyDataSetChanged();
            }

        };

    }


    /**
     * 控件初始化
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.all_apps);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText(R.string.add_app);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        userGridView = (MoreDragGrid) findViewById(R.id.userGridView);
        // myhandler goes to the adapter so its drag and delete actions come back to this activity.
        moreGridViewAdapter = new HomeAppMoreDragGridViewAdapter(this, myhandler, mPortalApplication);
        userGridView.setAdapter(moreGridViewAdapter);

        // 设置点击listener
        userGridView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // 子视图下标相对于第一个可见项
        v = userGridView.getChildAt(position - userGridView.getFirstVisiblePosition());
        app = PortalApplication.userAllChannelGrid.get(position);
        if ("1".equals(app.getIsNew())) {
            PortalApplication.userAllChannelGrid.get(position).setIsNew("0");
        }
        // The badge is hidden and isNew is written as "0" to the icon table by appId on every tap,
        // even when the mark was already "0".
        v.findViewById(R.id.is_new_img).setVisibility(View.INVISIBLE);
        values = new ContentValues();
        values.put("isNew", "0");
        PortalApplication.dbUtilIcon.updateData("icon", values, "appId=?", new String[]{app.getAppId()});
        // A non-negative CommonPara.selected_index means an icon is marked selected; this tap only
        // clears that mark, refreshes the grid and resets the index to -1, without opening
        // anything.
        if (CommonPara.selected_index >= 0) {
            PortalApplication.userAllChannelGrid.get(CommonPara.selected_index).setSelected(0);
            moreGridViewAdapter.setListDate(PortalApplication.userAllChannelGrid);
            moreGridViewAdapter.notifyDataSetChanged();
            CommonPara.selected_index = -1;
        } else {
            if (app.isUsable()) {

                // app未下载
                if ("0".equals(app.getIsDown())) {
                    // A pending update takes priority; otherwise the icon is opened according to
                    // its type.
                    if (app.isToUpdate()) {
                        currentUpdateIndex = position;
                        updateApp(app, true);
                    } else {
                        // 导航图标
                        if (2 == app.getAppType()) {
                            packageManager = this.getPackageManager();
                            packageInfoList = packageManager
                                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
                            PortalApplication.stringBuilder = new StringBuilder();
                            // Labels are joined as "label," and the check below matches a whole
                            // label, so a name "Map" does not match a label "Maps".
                            for (PackageInfo packageInfo : packageInfoList) {
                                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");
                            }
                            // If an installed app has the same label, its openAppMethod URI is
                            // viewed; otherwise the download URL is viewed, with a null URL turned
                            // into an empty one.
                            if (("," + PortalApplication.stringBuilder).contains("," + app.getAppName() + ",")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(app.getOpenAppMethod()));
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse(app.getAppDownLoadUrl() == null ? "" : app
                                        .getAppDownLoadUrl());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                // The download intent is started only if some activity can handle
                                // it, which avoids an ActivityNotFoundException.
                                if (it.resolveActivity(getPackageManager()) != null) {
                                    startActivity(it);
                                }
                            }

                        } else {
                            // Every type other than 2 opens in WebViewOpenAppActivity with the app
                            // name as title and openAppMethod as URL.
                            intent = new Intent();
                            // h5图标跳转
                            intent.setClass(this, WebViewOpenAppActivity.class);
                            intent.putExtra("title", app.getAppName());
                            intent.putExtra("url", PortalApplication.userAllChannelGrid.get(position).getOpenAppMethod());
                            startActivity(intent);
                        }
                    }
                } else {
                    // app未更新，执行更新操作
                    // 执行更新操作
                    currentUpdateIndex = position;
                    // Icons whose isDown is anything but "0" go through updateApp with isUpdate
                    // false, so types 1 and 2 show the downloading message.
                    updateApp(app, false);
                }

            } else {
                // Unusable apps only show a hint, chosen from CommonPara.hints by the app's
                // disable type.
                MyToast.toast(HomeAllIconActivity.this,
                        CommonPara.hints[app.getDisableType()]).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // right_tv opens FindActivity in "add" mode; back finishes and falls through to default,
        // which only breaks.
        switch (v.getId()) {
            case R.id.right_tv:
                intent = new Intent(this, FindActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
            case R.id.back:
                finish();
            default:
                break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Branches on app type 0, 1 or 2; other types do nothing. isUpdate only picks the dialog text
     * for types 1 and 2 and is passed to the Downloader for type 0.
     */
    public void updateApp(App app1, boolean isUpdate) {
        switch (app1.getAppType()) {
            // 单机应用
            case 0:
                // The full URL is the API base plus the app's download path, and the local file
                // keeps the last path segment: a path ending in /apk/demo.apk gives name demo.apk
                // and localfile APP_FILE_DIR + "demo.apk".
                urlstr = CommonPara.mApiBaseUrl + app1.getAppDownLoadUrl();
                URL mUrl;
                try {

                    // The receiver is registered before the download starts so the completion
                    // broadcast can reach it; each call registers a new one.
                    mBroadcastReceiver = new appBroadCastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.renvovan.opnpartal.app");
                    PortalApplication.registerOwnReceiver(this, mBroadcastReceiver, intentFilter);
                    // A malformed URL is only logged and no task starts, although the receiver is
                    // already registered by then.
                    mUrl = new URL(urlstr);
                    String name = new File(mUrl.getFile()).getName();
                    String localfile = CommonPara.APP_FILE_DIR + name;
                    // 设置下载线程数--默认为1
                    String threadcount = "1";
                    new FileUtil();
                    // 初始化一个downloadtask
                    downloadTask = new DownloadTask(app1, isUpdate);
                    // 启动下载任务
                    downloadTask.execute(new String[]{urlstr, localfile, threadcount, name, app1.getAppId()});
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                break;
            // Web apps need no file, so the icon is only marked as not downloaded, new and up to
            // date, both in memory at currentUpdateIndex and in the icon table.
            case 1:
                // 网页应用
                if (!isUpdate) {
                    mProgressDialog.setMessage("正在下载...");
                } else {
                    mProgressDialog.setMessage("正在更新...");
                }
                mProgressDialog.show();
                // 设置app未下载
                app1.setAppState(0);
                app1.setIsNew("1");
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setAppState(0);
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsDown("0");
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsNew("1");
                // 设置不需要更新
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setToUpdate(false);

                CommonPara.toRefreshHome = true;
                CommonPara.toRefreshHomeView = 0;
                values = new ContentValues();
                values.put("isNew", "1");
                values.put("is_down", "0");
                values.put("app_versionCode", app.getAppVersionCode());
                PortalApplication.dbUtilCard.updateData("icon", values, "appId=?", new String[]{app.getAppId()});
                // 延时3秒后关闭弹框并刷新列表
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            // Integer.MAX_VALUE marks that no update is in progress; the refresh
                            // runs only if the dialog is still showing when the 3000 ms delay
                            // ends.
                            currentUpdateIndex = Integer.MAX_VALUE;
                            moreGridViewAdapter.setListDate(PortalApplication.userAllChannelGrid);
                            moreGridViewAdapter.notifyDataSetChanged();

                        }
                    }

                }, 3000);

                break;
            // Opens the installed app or its download URL the same way as in onItemClick, then
            // does the same bookkeeping and delayed refresh as type 1.
            case 2:
                // 导航图标
                packageManager = this.getPackageManager();
                packageInfoList = packageManager
                        .getInstalledPackages(PackageManager.GET_PERMISSIONS);
                PortalApplication.stringBuilder = new StringBuilder();
                for (PackageInfo packageInfo : packageInfoList) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");
                }
                if (("," + PortalApplication.stringBuilder).contains("," + app.getAppName() + ",")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(app.getOpenAppMethod()));
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse(app.getAppDownLoadUrl() == null ? "" : app
                            .getAppDownLoadUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (it.resolveActivity(getPackageManager()) != null) {
                        startActivity(it);
                    }
                }


                if (!isUpdate) {
                    mProgressDialog.setMessage("正在下载...");
                } else {
                    mProgressDialog.setMessage("正在更新...");
                }
                mProgressDialog.show();
                // 设置app未下载
                app1.setAppState(0);
                app1.setIsNew("1");
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setAppState(0);
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsDown("0");
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsNew("1");
                // 设置不需要更新
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setToUpdate(false);

                CommonPara.toRefreshHome = true;
                CommonPara.toRefreshHomeView = 0;
                values = new ContentValues();
                values.put("isNew", "1");
                values.put("is_down", "0");
                values.put("app_versionCode", app.getAppVersionCode());
                PortalApplication.dbUtilCard.updateData("icon", values, "appId=?", new String[]{app.getAppId()});
                // 延时3秒后关闭弹框并刷新列表
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            currentUpdateIndex = Integer.MAX_VALUE;
                            moreGridViewAdapter.setListDate(PortalApplication.userAllChannelGrid);
                            moreGridViewAdapter.notifyDataSetChanged();
                        }
                    }

                }, 3000);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up or creates one shared Downloader per URL, reads its download info on a background
     * thread, and starts the download on the main thread.
     */
    class DownloadTask extends AsyncTask<String, Integer, LoadInfobean> {

        private Downloader downloader;
        private LinearLayout ll;
        /**
         * Shadows the activity's urlstr field and holds the URL from params[0].
         */
        String urlstr = null;
        private boolean isUpdate = true;
        private App updateApp;

        public DownloadTask(App updateApp, boolean isUpdate) {
            this.updateApp = updateApp;
            this.isUpdate = isUpdate;
        }

        @Override
        protected void onPreExecute() {
            // The dialog opens before the work starts and is closed by appBroadCastReceiver when
            // the download finishes.
            mProgressDialog.show();
        }

        @Override
        protected LoadInfobean doInBackground(String... params) {
            urlstr = params[0];
            String localfile = params[1];
            int threadcount = Integer.parseInt(params[2]);
            // 初始化一个downloader 下载器
            downloader = PortalApplication.downloaders.get(urlstr);
            if (downloader == null) {
                downloader = new Downloader(urlstr, localfile, params[3], threadcount,
                        HomeAllIconActivity.this, updateApp,
                        isUpdate, mPortalApplication);
                PortalApplication.downloaders.put(urlstr, downloader);
            }
            // A Downloader that is already running yields null, so onPostExecute starts nothing
            // and the dialog stays open.
            if (downloader.isdownloading()) {
                return null;
            }
            return downloader.getDownloaderInfors();
        }

        @Override
        protected void onPostExecute(LoadInfobean loadInfo) {
            if (loadInfo != null) {
                // 开始下载
                downloader.download();
            }
        }
    }

    /**
     * 下载监听
     *
     **/
    private class appBroadCastReceiver extends BroadcastReceiver {

        private int what;
        private String obj;
        private String urlstr;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "what" extra defaults to 3; only 2 counts as a finished download.
            what = intent.getIntExtra("what", 3);
            urlstr = intent.getStringExtra("urlstr");
            if (what == 2) {
                // app下载完毕
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsNew("1");
                PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setToUpdate(false);
                CommonPara.toRefreshHome = true;
                CommonPara.toRefreshHomeView = 0;
                values = new ContentValues();
                values.put("isNew", "1");

                values.put("app_versionCode", app.getAppVersionCode());
                PortalApplication.dbUtilCard.updateData("icon", values, "appId=?", new String[]{app.getAppId()});

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                moreGridViewAdapter.setListDate(PortalApplication.userAllChannelGrid);
                moreGridViewAdapter.notifyDataSetChanged();
                // The receiver removes itself after completion, which is why updateApp registers a
                // new one for each download.
                if (mBroadcastReceiver != null) {
                    unregisterReceiver(this);
                }
            }
        }
    }
}
