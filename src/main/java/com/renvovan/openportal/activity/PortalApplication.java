/*
 * Sets up app-wide shared state when the process starts and refreshes it on a repeating heartbeat.
 * onCreate fills static lists, per-table DBUtil helpers and a comma-joined string of installed app
 * labels, starts the map, chat and crash-handler SDKs, and schedules timeTask. Each tick starts
 * heartBeatAsyncTask, rebuilds the installed-label string, flags the find screen for refresh, and
 * re-logs into chat when it is disconnected but the preferences show a logged-in account. The
 * task's onPostExecute merges the server's app list into userAllChannelGrid and the "icon" table,
 * then pokes the home grid handlers so they redraw.
 */
package com.renvovan.openportal.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.home.HomeActivity;
import com.renvovan.openportal.activity.home.HomeAllIconActivity;
import com.renvovan.openportal.adapter.PreferencesAdapter;
import com.renvovan.openportal.db.DBUtil;
import com.renvovan.openportal.exception.CrashHandler;
import com.renvovan.openportal.huanxin.DemoHelper;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.User;
import com.renvovan.openportal.util.Downloader;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class PortalApplication extends Application{
	/**
	 * Assigned in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static PortalApplication instance;
	public static SelectImgActivity selectImgActivity;
	public static  List<String> mSelectedImage;
	public static Activity activity;
	public User mUser;
	private Context context;
	private boolean notifGridviewToRefresh = false;
	public static boolean UMengDebugFlg = false;
	/**
	 * Created in onCreate; activities such as WebViewActivity push themselves onto it in their own
	 * onCreate.
	 */
	public static Stack<Activity> activityStack;

	/**
	 * One timer thread runs timeTask for the life of the process.
	 */
	private final Timer timer = new Timer();
	private TimerTask timeTask;

	public PreferencesAdapter mPrefAdapter;

	public static HttpApi mHttpApi;
	private EntityList mDefaultAppList;
	/**
	 * Replaced by each heartbeat response in doInBackground and read in onPostExecute.
	 */
	public EntityList mEntityList;
	public EntityList groupList;
	public static boolean isClear = false;
	public static List<App> userAllCardList;// 用户的所有名片应用

	public static PortalApplication getInstance() {
		return instance;
	}

	/**
	 * app图标列表，用来保存从数据库中读取的信息，在首页显示用
	 */

	public static ArrayList<App> userAllChannelGrid;
	/**
	 * 订阅的app列表
	 */
	public static ArrayList<App> userShowInHomeChannelGrid;

	/**
	 * 数据表
	 */
	public static DBUtil dbUtilMyfriend;
	public static DBUtil dbUtilIcon;
	// 默认app
	public static DBUtil dbDefualtUtilIcon;
	// 某个学生的证件持有情况
	public static DBUtil dbUtilCard;
	// 获得的好友信息
	public static DBUtil dbUtilFriendInfo;
	// 获得的群信息
	public static DBUtil dbUtilGroupInfo;

	private ContentValues values;
	/**
	 * Refreshed at the start of every heartbeat onPostExecute and then matched by substring
	 * against each app's allowed-IP string.
	 */
	public static String ipAddress;// 存储Ip地址，进行App权限控制

	/**
	 * 用户账号信息
	 */
	public static String userAccount;

	/**
	 * 下载器
	 */
	public static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();

	/**
	 * Holds every installed app label followed by a comma, so two apps labelled A and B give
	 * "A,B," with a trailing comma; rebuilt on every timer tick.
	 */
	public static  StringBuilder stringBuilder;
	public static List<PackageInfo> packageInfoList;
	public int getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}
	public int friendNum=0;
	public static Stack<Activity> getActivityStack() {
		return activityStack;
	}

	public static void setActivityStack(Stack<Activity> activityStack) {
		PortalApplication.activityStack = activityStack;
	}

	/**
	 * Registers a receiver for the app's own broadcasts. From API 33 on, RECEIVER_NOT_EXPORTED
	 * limits delivery to broadcasts from inside this app.
	 */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// The RECEIVER_NOT_EXPORTED constant exists only from API 33, so older versions register
		// without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}



	@Override
	public void onCreate() {
		super.onCreate();
		mPrefAdapter=new PreferencesAdapter(this);
		activityStack=new Stack<Activity>();
		userAllChannelGrid = new ArrayList<App>();
		userShowInHomeChannelGrid = new ArrayList<App>();
		userAllCardList = new ArrayList<App>();
		mEntityList=new EntityList();
		groupList=new EntityList();

		// instance and context are set only here, after the lists above are created.
		instance = this;
		context=this;
		mUser=new User();

		// Each helper works on its own named table; the heartbeat deletes rows through dbUtilIcon.
		dbUtilMyfriend=DBUtil.getInstance(PortalApplication.this, "myfriend");
		dbUtilIcon = DBUtil.getInstance(PortalApplication.this, "icon");
		dbDefualtUtilIcon=DBUtil.getInstance(PortalApplication.this, "default_icon");
		dbUtilCard=DBUtil.getInstance(PortalApplication.this, "card");
		dbUtilFriendInfo=DBUtil.getInstance(PortalApplication.this, "friendinfo");
		dbUtilGroupInfo=DBUtil.getInstance(PortalApplication.this, "groupinfo");
		// 已安装应用的名称列表
		packageInfoList=new ArrayList<PackageInfo>();
		PackageManager packageManager=getPackageManager();
		// Replaces the empty list created just above; GET_PERMISSIONS also fills in each package's
		// permission info.
		packageInfoList= packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		stringBuilder=new StringBuilder();
		for (PackageInfo packageInfo : packageInfoList) {
		ApplicationInfo applicationInfo =	packageInfo.applicationInfo;
			stringBuilder.append(applicationInfo.loadLabel(packageManager)+",");
		}

		// 百度地图
		SDKInitializer.initialize(this);

		// 初始化环信SDK
		DemoHelper.getInstance().init(getApplicationContext());

		// 程序崩溃时触发线程 以下用来捕获程序崩溃异常
				CrashHandler.getInstance().init(getApplicationContext());

		/**
		 * 启动定时器，定时进行心跳包测试
		 */
		timeTask = new TimerTask() {
			// Runs on the timer thread, first at once and then every ten minutes.
			@Override
			public void run() {
				/**
				 * 发送心跳包，进行系统在线状态查看和应用的使用权限校验
				 */
				new heartBeatAsyncTask().execute();
				// Rebuilt each tick so the label string follows apps installed or removed since
				// the last run.
				PackageManager packageManager = getPackageManager();
				packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
				stringBuilder = new StringBuilder();
				for (PackageInfo packageInfo : packageInfoList) {
					ApplicationInfo applicationInfo = packageInfo.applicationInfo;
					stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");
				}
				FindActivity.refresh=true;//设置查找界面的查找数据刷新为true
				// Re-login runs only when all three hold: chat is disconnected, the saved load
				// status is true, and the saved account is non-null and non-empty.
				if (!EMChatManager.getInstance().isConnected()&&getmPrefAdapter().getLoadStatues()&&
						getmPrefAdapter().getLoginAccout()!=null&&!"".equals(getmPrefAdapter().getLoginAccout()))
					ReLoginHuanxin( );
			}
		};
		// A delay of 0 (written 00) and a period of 10 * 60 * 1000 = 600000 ms.
		timer.schedule(timeTask, 00, 10 * 60 * 1000);// 10分钟进行一次查询
	}

	/**
	 * Logs in with the account saved in preferences; on success it loads groups and conversations.
	 * Progress and errors are ignored, so a failed login is tried again on the next tick if chat
	 * is still disconnected.
	 */
	private void ReLoginHuanxin( ){
		EMChatManager.getInstance().login(getmPrefAdapter().getLoginAccout(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}
	/**
	 * app1 and app2 are reused as the server and local cursors in onPostExecute's nested loop.
	 */
	private App app;
	private App app1;
	private App app2;

	/**
	 * 首页数据更新异步
	 */
	private class heartBeatAsyncTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi;

		public heartBeatAsyncTask() {
			httpApi = new HttpApi();
		}

		/**
		 * If heartBeat throws, mEntityList keeps the previous tick's value, and onPostExecute then
		 * works on that. The returned Integer is always null.
		 */
		@Override
		protected Integer doInBackground(Object... params) {
			try {
				mEntityList = httpApi.heartBeat();// 发送一次
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// -----定时刷新start------
			// 心跳包更新，应用变动界面也跟着变，应用使用权限心跳包校验
			ipAddress = InternateUtil.getIpAddress(context);// 获得IP地址
			// Merging happens only when the response exists, its code is "000000" and its total is
			// above zero.
			if (mEntityList != null
					&& "000000".equals(mEntityList.getRspcode())
					&& mEntityList.getTotal() > 0) {// 心跳包数据操作完再进行异步刷新应用界面

				// Each server app is compared with every local app; matching is by appId.
				for (int i = 0; i < mEntityList.items.size(); i++) {// 循环服务器传回来的满足条件的应用
					app1 = (App) mEntityList.items.get(i);
					for (int j = 0; j < userAllChannelGrid.size(); j++) {// 循环本地的应用
						app2 = userAllChannelGrid.get(j);
						// 判断本地数据库和服务器传来的对应的应用的appId是否相同，如果相同，就对比数据
						if (app1.getAppId().equals(app2.getAppId())) {
							if ("校外新闻".equals(app1.getAppName())) {
								app1.getAppUpdownState();
							}
							// A state of "0" takes the app offline. The j-- keeps the next element
							// from being skipped: removing at j=2 sets j to 1, and the loop's j++
							// lands on 2, which now holds the old index 3.
							if ("0".equals(app1.getAppUpdownState())) {
								// 下线应用
								userAllChannelGrid.remove(j--);
								dbUtilIcon.deleteData("icon", "appId=?", new String[] { app2.getAppId() });// 数据库中对应的应用也要删除

								// 通知更新界面
								notifGridviewToRefresh = true;
								continue;// 已删除，不再比较版本和权限
							}
							// A non-numeric version code throws NumberFormatException here, and
							// nothing in this method catches it.
							int app1VersionCode = Integer.parseInt(app1.getAppVersionCode());// 服务器的versionCode
							int app2VersionCode = Integer.parseInt(app2.getAppVersionCode());// 本地的appVersionCode
							// Any difference marks an update, so server 3 against local 4 is
							// flagged just like 5 against 4.
							if (app1VersionCode != app2VersionCode) {// 不相同，就说明要更新版本
								userAllChannelGrid.get(j).setToUpdate(true);// 设置需要更新
								userAllChannelGrid.get(j).setAppVersionCode(app1.getAppVersionCode());// 只更新版本，再下载是不是外链的另说

								// For app type 1 the server's download URL is copied as well.
								if (1 == app2.getAppType()) {// 是Android本地应用
									userAllChannelGrid.get(j).setAppDownLoadUrl(app1.getAppDownLoadUrl());

								}
								// 通知更新界面
								notifGridviewToRefresh = true;
							}
							// app2 is the same object as userAllChannelGrid.get(j), so both
							// setters change one entry. It gets disableType 1 and views[1].
							if (app1.isUsable() != app2.isUsable()) {// 应用权限不等
								app2.setUsable(app1.isUsable());
								userAllChannelGrid.get(j).setUsable(app1.isUsable());
								userAllChannelGrid.get(j).setDisableType(1);
								userAllChannelGrid.get(j).setView(CommonPara.views[1]);
								// 通知更新界面
								notifGridviewToRefresh = true;
							}
							// 通过服务器返回，应用访问IP地址，判断当前是不是校内或者校外等等
							// 通过服务器传回来的信息，包含该IP地址，那么就设置当前手机应用点击权限
							if (!StringUtil.isEmpty(app1.getIp()) && !"null".equals(app1.getIp())) {
								if (!(app1.getIp().contains(ipAddress))) {// 不包含当前ip，应用权限不可访问，且变色
									userAllChannelGrid.get(j).setUsable(false);
									userAllChannelGrid.get(j).setDisableType(2);
									userAllChannelGrid.get(j).setView(CommonPara.views[2]);
									// 通知更新界面
									notifGridviewToRefresh = true;
								}
							}
						}
					}
				}
			}

			// The flag is cleared before notifying, so the next tick starts from false.
			if (notifGridviewToRefresh) {// 判断是否通知刷新界面
				notifGridviewToRefresh = false;
				if (HomeAllIconActivity.gridViewHandler != null) {
					// sendMessage queues the message on the handler's looper.
					HomeAllIconActivity.gridViewHandler.sendMessage(new Message());// 采取异步回调，注意是空消息对象
				}
				if (HomeActivity.gridViewHandler != null) {
					// dispatchMessage runs the handler's code at once on the current thread, which
					// is the main thread in onPostExecute.
					HomeActivity.gridViewHandler.dispatchMessage(new Message());// 采取异步回调
				}
			}

		}
	}

public HttpApi getmHttpApi() {
	return mHttpApi;
}

public void setmHttpApi(HttpApi mHttpApi) {
	PortalApplication.mHttpApi = mHttpApi;
}

public PreferencesAdapter getmPrefAdapter() {
	return mPrefAdapter;
}

public void setmPrefAdapter(PreferencesAdapter mPrefAdapter) {
	this.mPrefAdapter = mPrefAdapter;
}

public User getmUser() {
	return mUser;
}

public void setmUser(User mUser) {
	this.mUser = mUser;
}

}
