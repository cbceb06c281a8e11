/*
 * Runs a search screen in one of three modes, chosen by the hint string resource passed in the
 * launching intent: messages (type 0), apps (type 1), or friends and address book (type 2). A
 * result list passed in the intent is shown at once by initData, and typing can start
 * SearchInfoTask, which queries HttpApi.search and feeds the matching adapter with each result
 * group minus its first item. In app mode each row is marked downloadable (state 1) or already
 * present (state 0) by matching it against PortalApplication.userAllChannelGrid. A row button
 * leads from startDownload through DownloadPermissionAsyncTask to downloadApp, which downloads
 * Android packages with DownloadTask, adds H5 and third-party-link apps to the user's grid and
 * icon table, or opens apps. Download progress returns as broadcasts to appBroadCastReceiver,
 * which finds each row's widgets through static maps keyed by download URL.
 */
package com.renvovan.openportal.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.find.FindAppIntroAndCommentActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.activity.home.AppAddToServerSyncTask;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.adapter.home.SearchResultsAppsAdapter;
import com.renvovan.openportal.adapter.home.SearchResultsContactsAdapter;
import com.renvovan.openportal.adapter.home.SearchResultsInformationAdapter;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.RoundProgressBarModel;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.Downloader;
import com.renvovan.openportal.util.FileUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoadInfobean;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.util.ScreenUtils;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.RoundProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 * 
 * 类型 type：0表示消息；1表示应用；2表示好友和通讯录
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SearchActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Last app tapped in app mode; onItemClick sends it to the detail screen.
	 */
	private App app;
	private TextView cancle_tv;
	private ImageView back_img, delete_img;
	private EditText select_ed;
	private ListView mListView;
	private PortalApplication mPortalApplication;
	/**
	 * mEntityList holds the latest server response, shared with SearchInfoTask; list is the result
	 * passed in the intent; applList holds the app rows that index_tv texts and ProgressBarsIndex
	 * values point into.
	 */
	private EntityList mEntityList, list, applList;
	private SearchResultsInformationAdapter mHomeSearchResultsInformationAdapter;
	private SearchResultsContactsAdapter mHomeSearchResultsContactsAdapter;
	private SearchResultsAppsAdapter mHomeSearchResultsAppsAdapter;
	/**
	 * hint is the string resource that picks the mode; type is the mode number sent to the server
	 * and stays 0 when the hint matches none of the three modes.
	 */
	private int type, hint;
	/**
	 * Initial query text from the intent, handed to every adapter this class creates.
	 */
	private String content;
	private TextView no_data_tv;
	private static final String TAG = "FindSearchActivity";
	private LinearLayout loading_ll;
	/**
	 * State button of the row last handled by downloadApp, used afterwards to redraw that row.
	 */
	private View onclickView;
	/**
	 * Full download URL that downloadApp builds from a base URL and the app's relative download
	 * path.
	 */
	private String urlstr;
	private appBroadCastReceiver mBroadcastReceiver;
	/**
	 * Static, so each onCreate replaces the handler that other code reaches through this field.
	 */
	public static Handler handler;
	/**
	 * These three maps are keyed by download URL: ProgressBars holds the row's RoundProgressBar,
	 * ProgressBarsIndex holds the row's position in applList as a string, and texts holds the
	 * row's state button. They are static, so entries outlive this activity instance.
	 */
	public static Map<String, RoundProgressBar> ProgressBars = new HashMap<String, RoundProgressBar>();
	public static Map<String, String> ProgressBarsIndex = new HashMap<String, String>();
	public static Map<String, View> texts = new HashMap<String, View>();
	private android.content.pm.PackageManager packageManager;
	/**
	 * Installed packages last read by downloadApp for third-party-link apps.
	 */
	public static List<PackageInfo> packageInfoList;
	/**
	 * Row built by downloadApp for the "icon" table.
	 */
	private ContentValues values;
	/**
	 * Reused for the launching intent and for each activity started here, so onCreate reads all
	 * extras before anything overwrites it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_search);
		mPortalApplication = (PortalApplication) getApplication();
		mPortalApplication.activityStack.add(this);
		// initUi must run first, because initEvent attaches listeners to the views it finds.
		initUi();
		initEvent();
		list = new EntityList();
		intent = getIntent();
		// The new EntityList is replaced at once; without a "list" extra, list becomes null,
		// initData shows nothing, and the text watcher is allowed to search.
		list = (EntityList) intent.getSerializableExtra("list");
		// Falls back to R.string.search when no hint is passed; then none of the branches below
		// matches and type keeps 0.
		hint = intent.getIntExtra("hint", R.string.search);
		if (hint == R.string.search_information) {
			type = 0;
		}
		if (hint == R.string.search_app) {
			type = 1;
		}
		if (hint == R.string.search_friend_and_address_book) {// 好友，通讯录
			type = 2;
		}
		select_ed.setHint(hint);
		content = intent.getStringExtra("content");
		// The literal text "null" is skipped as well as a real null.
		if (content != null && !"null".equals(content)) {
			// The watcher is already attached and list is already set, so this setText can start a
			// search right away when no list was passed and the network is up.
			select_ed.setText(content);
		}
		// Runs after content is set, so the adapters built here receive the initial query.
		initData();
		// Each message carries an app name in obj, which must be a String, since equals is called
		// on it.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				String appName = (String) msg.obj;
				// Every row whose name matches is set to state 0, duplicates included, and the
				// whole list is then pushed back to the adapter to redraw.
				if (applList != null && applList.items.size() > 0) {
					int size = applList.items.size();
					for (int j = 0; j < applList.items.size(); j++) {
						App app = (App) applList.items.get(j);
						if (appName.equals(app.getAppName())) {
							((App) applList.items.get(j)).setAppState(0);

						}
					}
					if (mHomeSearchResultsAppsAdapter != null) {
						mHomeSearchResultsAppsAdapter.setmEntityList(applList);
						mHomeSearchResultsAppsAdapter.notifyDataSetChanged();
					}
				}

			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver exists only in app mode; it is created once and re-registered through
		// PortalApplication.registerOwnReceiver on each resume.
		if (hint == R.string.search_app) {
			if (mBroadcastReceiver == null) {
				mBroadcastReceiver = new appBroadCastReceiver();
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.renvovan.opnpartal.app");
			PortalApplication.registerOwnReceiver(this, mBroadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is non-null only if app mode was resumed at least once.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * 下载进度与完成的广播
	 */
	private class appBroadCastReceiver extends BroadcastReceiver {

		/**
		 * Scratch fields, overwritten by every broadcast.
		 */
		private RoundProgressBarModel progressInfo;
		private RoundProgressBar bar;
		private int visiblePosition;
		private View itemView;
		private String obj;
		private int what;
		private String urlstr;
		private View view;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "what" gives 3, which neither branch handles, so such broadcasts are
			// ignored.
			what = intent.getIntExtra("what", 3);
			urlstr = intent.getStringExtra("urlstr");
			if (what == 1) {// 下载进度
				progressInfo = (RoundProgressBarModel) intent
						.getSerializableExtra("progressInfo");
				String barIndex = ProgressBarsIndex.get(urlstr);
				bar = ProgressBars.get(urlstr);
				// If no bar is cached but the row index is known, the row view is recovered: the
				// ListView child index is the list position minus the first visible position, e.g.
				// row 7 with row 5 first visible gives child 2. An off-screen row yields null and
				// nothing is cached; a newly cached bar is only drawn from the next broadcast,
				// because bar is still null here.
				if (bar == null && barIndex != null) {// 加回来.
					visiblePosition = mListView.getFirstVisiblePosition();
					itemView = mListView.getChildAt(Integer.parseInt(barIndex)
							- visiblePosition);
					if (itemView != null) {
						ProgressBars
								.put(urlstr, (RoundProgressBar) itemView
										.findViewById(R.id.roundProgressBar));
						texts.put(urlstr, itemView
								.findViewById(R.id.app_state_btn));
					}
				}
				if (bar != null) {
					// Hides the state button and shows the progress using the max and progress
					// carried in the broadcast model.
					texts.get(urlstr).setVisibility(View.INVISIBLE);
					bar.setMax(progressInfo.getMax());
					bar.setProgress(progressInfo.getProgress());
					bar.setVisibility(View.VISIBLE);
				}
			} else if (what == 2) {// 下载完成
				String[] url = intent.getStringExtra("obj").split(",");
				String barIndex = ProgressBarsIndex.get(url[0]);
				if (barIndex != null && !"".equals(barIndex)) {
					String openUrl = "file://" + url[1];
					// The row becomes openable: its open method points at the local file, its
					// state becomes 0 and it is flagged new.
					if (applList != null
							&& applList.items.get(Integer.valueOf(barIndex)) != null) {
						((App) applList.items.get(Integer.valueOf(barIndex)))
								.setOpenAppMethod(openUrl);
						((App) applList.items.get(Integer.valueOf(barIndex)))
								.setAppState(0);
						((App) applList.items.get(Integer.valueOf(barIndex)))
								.setIsNew("1");
					}
					bar = ProgressBars.get(url[0]);
					// The view cleanup runs only while the row's bar is cached; it redraws the
					// row, swaps the bar back for the button, and drops all three map entries so a
					// later download of the same URL starts without them. Without a cached bar the
					// entries are kept.
					if (bar != null) {
						mHomeSearchResultsAppsAdapter.updateItem((View) bar
								.getParent());
						mHomeSearchResultsAppsAdapter
								.updateItemData((RelativeLayout) bar
										.getParent(),
										(App) applList.items.get(Integer
												.valueOf(barIndex)),
										Integer.valueOf(barIndex));
						texts.get(url[0]).setVisibility(View.VISIBLE);
						bar.setVisibility(View.INVISIBLE);
						ProgressBarsIndex.remove(url[0]);
						ProgressBars.remove(url[0]);
						texts.remove(url[0]);
					}
				}
			}
		}
	}

	public void initUi() {
		cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		back_img = (ImageView) findViewById(R.id.back_img);
		select_ed = (EditText) findViewById(R.id.home_select_ed);
		mListView = (ListView) findViewById(R.id.search_lv);
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
	}

	public void initEvent() {
		// 设置透明状态栏
		ActionBarUtil.setTranslucentStatus(this);
		/* 安卓4.4以上，为状态栏留出顶部间距 */
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		cancle_tv.setOnClickListener(this);
		back_img.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// Only afterTextChanged acts; the other two callbacks are empty.
		select_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = select_ed.getText().toString();
				// Non-empty text shows the clear button and searches only when the network is up
				// and no list came with the intent; empty text hides the clear button, the no-data
				// label and the list.
				if (content.length() > 0) {
					delete_img.setVisibility(View.VISIBLE);
					if (InternateUtil.isNetAvailable(SearchActivity.this)) {
						if (list == null) {
							// A new task starts for every text change, so each keystroke sends its
							// own request.
							SearchInfoTask mSearchInfoTask = new SearchInfoTask(
									content);
							mSearchInfoTask.execute();
						}
					} else {
						MyToast.toast(SearchActivity.this,
								R.string.internate_exception).show();
					}
				} else {
					delete_img.setVisibility(View.GONE);
					no_data_tv.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void initData() {
		// Message mode: the first call builds the adapter with the list and its size, and later
		// calls only swap the data and notify.
		if (list != null && hint == R.string.search_information) {// 查询消息
			if (mHomeSearchResultsInformationAdapter == null) {
				mHomeSearchResultsInformationAdapter = new SearchResultsInformationAdapter(
						SearchActivity.this, list, list.items.size(), content);
				mListView.setAdapter(mHomeSearchResultsInformationAdapter);
			} else {
				mHomeSearchResultsInformationAdapter.setmEntityList(list);
				mHomeSearchResultsInformationAdapter.notifyDataSetChanged();
			}
		}
		if (list != null && hint == R.string.search_app) {// 查询应用
			applList = new EntityList();
			// applList now refers to the same object as list, so changes made through either name
			// show in both; the EntityList created just above is discarded.
			applList = list;
			for (int i = 0; i < CommonPara.appClassify.length; i++) {
				String s = CommonPara.appClassify[i];
				for (int j = 0; j < applList.items.size(); j++) {
					App app = (App) applList.items.get(j);
					((App) applList.items.get(j)).setAppState(1);
					for (int k = 0; k < PortalApplication.userAllChannelGrid.size(); k++) {
						App app1 = (App) PortalApplication.userAllChannelGrid
								.get(k);
						if (((app1.getAppId() != null && app1.getAppId()
								.equals(app.getAppId())) || app1.getAppName()
								.equals(app.getAppName()))
								&& app.isUsable()) {
							((App) applList.items.get(j)).setAppState(0);// 应用已存在，不可安装
							((App) applList.items.get(j)).setOpenAppMethod(app1
									.getOpenAppMethod());
							((App) applList.items.get(j)).setAppIconUrl(app1
									.getAppIconUrl());
						}
					}
				}
			}
			// Built with the arguments 1 and false here, while SearchInfoTask builds it with 1 and
			// true.
			if (mHomeSearchResultsAppsAdapter == null) {
				mHomeSearchResultsAppsAdapter = new SearchResultsAppsAdapter(
						SearchActivity.this, applList, applList.items.size(),
						content, 1, false);
				mListView.setAdapter(mHomeSearchResultsAppsAdapter);
			} else {
				mHomeSearchResultsAppsAdapter.setmEntityList(applList);
				mHomeSearchResultsAppsAdapter.notifyDataSetChanged();
				mListView.invalidate();
			}
		}
		// Contacts mode follows the same build-once, then swap-and-notify pattern.
		if (list != null && hint == R.string.search_friend_and_address_book) {// 查询好友或者通讯录
			if (mHomeSearchResultsContactsAdapter == null) {
				mHomeSearchResultsContactsAdapter = new SearchResultsContactsAdapter(
						SearchActivity.this, list, list.items.size(), content);
				mListView.setAdapter(mHomeSearchResultsContactsAdapter);
			} else {
				mHomeSearchResultsContactsAdapter.setmEntityList(list);
				mHomeSearchResultsContactsAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_tv:
		// Cancel and back both just close the screen.
		case R.id.back_img:
			finish();
			break;
		case R.id.delete_img:
			// Clearing the text goes through the watcher, which hides the list and the clear
			// button.
			select_ed.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 查询
	 */
	private class SearchInfoTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Query captured when the task is built; it shadows the activity's content field.
		 */
		private String content;
		HttpApi httpApi = new HttpApi();

		/**
		 * Runs on the UI thread when the task is built, so the shared response is reset and the
		 * loading view shown before the request starts.
		 */
		public SearchInfoTask(String content) {
			this.content = content;
			mEntityList = new EntityList();
			loading_ll.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Sends the account and the mode both as text and as a number. Any exception is
				// only printed, and onPostExecute then works with whatever mEntityList holds.
				mEntityList = httpApi.search(mPortalApplication
						.getmPrefAdapter().getLoginAccout(), type + "",
						content, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The loading view is hidden first, whatever the outcome.
			loading_ll.setVisibility(View.GONE);
			try {
				if (mEntityList != null
						&& "999998".equals(mEntityList.getRspcode())) {
					MyToast.toast(SearchActivity.this, R.string.login_timeout)
							.show();
					LoginOutUtil logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication, SearchActivity.this);
					intent =new Intent(SearchActivity.this,LoginActivity.class);
					startActivity(intent);
				} else if (mEntityList != null
						&& "000000".equals(mEntityList.getRspcode())) {
					// With code 000000, total decides whether the list or the no-data label is
					// shown; each item of the response is itself an EntityList group.
					if (mEntityList.getTotal() > 0) {
						no_data_tv.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						no_data_tv.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					for (int i = 0; i < mEntityList.items.size(); i++) {
						EntityList list = (EntityList) mEntityList.items.get(i);
						if (hint == R.string.search_information) {// 查询消息
							if (mHomeSearchResultsInformationAdapter == null) {
								
								// The first item of each group is dropped before display, and an
								// empty group is passed on unchanged. When there are several
								// groups, each replaces the previous one's data, so the last group
								// processed is what remains.
								if(list.items.size()>0){
									list.items.remove(0);//去掉第一个item
								}
								mHomeSearchResultsInformationAdapter = new SearchResultsInformationAdapter(
										SearchActivity.this, list,
										list.items.size(), content);
								mListView
										.setAdapter(mHomeSearchResultsInformationAdapter);
							} else {
								if(list.items.size()>0){
									list.items.remove(0);//去掉第一个item
								}
								mHomeSearchResultsInformationAdapter
										.setmEntityList(list);
								mHomeSearchResultsInformationAdapter
										.notifyDataSetChanged();
							}
						}
						if (hint == R.string.search_app) {// 查询应用
							// Clearing mutates the previous object in place; when that object is
							// the intent's list, shared through initData, the intent list is
							// emptied too.
							if (applList != null && applList.items.size() > 0) {
								applList.items.clear();
							}
							applList = list;
							// Same state marking as initData, except that the icon URL is not
							// copied.
							for (int j = 0; j < applList.items.size(); j++) {
								App app = (App) applList.items.get(j);
								((App) applList.items.get(j)).setAppState(1);
								for (int k = 0; k < PortalApplication.userAllChannelGrid
										.size(); k++) {
									App app1 = (App) PortalApplication.userAllChannelGrid
											.get(k);
									if (((app1.getAppId() != null && app1
											.getAppId()
											.equals(app.getAppId())) || app1
											.getAppName().equals(
													app.getAppName()))
											&& app.isUsable()) {
										((App) applList.items.get(j))
												.setAppState(0);
										((App) applList.items.get(j))
												.setOpenAppMethod(app1
														.getOpenAppMethod());
									}
								}
							}
							if (mHomeSearchResultsAppsAdapter == null) {
								// The first row is dropped after the marking, so positions the
								// adapter, index_tv and ProgressBarsIndex use refer to the list
								// after removal.
								if(applList.items.size()>0){
									applList.items.remove(0);//去掉第一个item
								}
								mHomeSearchResultsAppsAdapter = new SearchResultsAppsAdapter(
										SearchActivity.this, applList,
										applList.items.size(), content, 1, true);
								mListView
										.setAdapter(mHomeSearchResultsAppsAdapter);
							} else {
								if(applList.items.size()>0){
									applList.items.remove(0);//去掉第一个item
								}
								mHomeSearchResultsAppsAdapter
										.setmEntityList(applList);
								mHomeSearchResultsAppsAdapter
										.notifyDataSetChanged();
							}
						}
						if (hint == R.string.search_friend_and_address_book) {// 查询好友及通讯录
							if (mHomeSearchResultsContactsAdapter == null) {
								if(list.items.size()>0){
									list.items.remove(0);//去掉第一个item
								}
								// The count passed here is the group size plus one, e.g. 3
								// contacts after removal give 4, while the other modes pass the
								// plain size.
								mHomeSearchResultsContactsAdapter = new SearchResultsContactsAdapter(
										SearchActivity.this, list,
										list.items.size() + 1, content);
								mListView
										.setAdapter(mHomeSearchResultsContactsAdapter);
							} else {
								if(list.items.size()>0){
									list.items.remove(0);//去掉第一个item
								}
								mHomeSearchResultsContactsAdapter
										.setmEntityList(list);
							}
							// Notifies in both branches, just after creation or after the data
							// swap.
							mHomeSearchResultsContactsAdapter
									.notifyDataSetChanged();
						}
					}
				} else {// 请求失败，不显示结果
					// A failed request or a null response hides the list, shows the no-data label
					// and a network toast.
					mListView.setVisibility(View.GONE);
					no_data_tv.setVisibility(View.VISIBLE);
					MyToast.toast(SearchActivity.this,
							R.string.internate_exception).show();
				}
			} catch (Exception e) {
				// Exceptions while updating the views are printed and swallowed; the loading view
				// is already hidden by then.
				e.printStackTrace();
			}

		}
	}

	/**
	 * v is the row's state button; its RelativeLayout parent also holds the row's
	 * roundProgressBar.
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfobean> {
		Downloader downloader = null;
		View v = null;
		String urlstr = null;
		private RoundProgressBar roundProgressBar;
		private LinearLayout ll;
		private App app;

		public DownloadTask(View v, App app) {
			this.v = v;
			this.app = app;
		}

		@Override
		protected void onPreExecute() {// 下载前
			// Swaps the button for the progress bar before the background work starts.
			v.setVisibility(View.INVISIBLE);
			roundProgressBar = (RoundProgressBar) ((RelativeLayout) v
					.getParent()).findViewById(R.id.roundProgressBar);
			roundProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected LoadInfobean doInBackground(String... params) {// 下载中
			// Parameter order is URL, local path, thread count as a decimal string, then file
			// name; downloadApp passes "4" threads.
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			// Downloaders are shared in PortalApplication by URL, so a repeated tap reuses the
			// existing one instead of making a second.
			downloader = PortalApplication.downloaders.get(urlstr);

			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, params[3],
						threadcount, SearchActivity.this, app, false,
						mPortalApplication);
				PortalApplication.downloaders.put(urlstr, downloader);
			}
			if (downloader.isdownloading()) {
				// When already downloading, null is returned, and onPostExecute then takes its
				// failure branch.
				return null;
			}
			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfobean loadInfo) {// 下载后
			// The reported size must exceed 1024 + 29 = 1053 bytes: 1053 goes to the failure
			// branch, 1054 goes on.
			if (loadInfo != null && loadInfo.getFileSize() > 1024 + 29) {
				showProgress(loadInfo, urlstr, v);
				// Complete equals size: no new download is started; instead a what=1 broadcast at
				// full progress lets the receiver fill the row's bar. Otherwise the downloader is
				// started.
				if (loadInfo.getFileSize() == loadInfo.getComplete()) {// 下载完成
					intent = new Intent();
					intent.setAction("com.renvovan.opnpartal.app");
					intent.putExtra("urlstr", urlstr);
					intent.putExtra("what", 1);
					intent.putExtra("progressInfo", new RoundProgressBarModel(loadInfo.getFileSize(), loadInfo.getComplete()));
					intent.putExtra("length", 0);
					sendBroadcast(intent);
				} else {
					downloader.download();
				}
			} else {
				// Restores the button, hides the bar and shows a download-failed toast.
				v.setVisibility(View.VISIBLE);
				((RelativeLayout) v.getParent()).findViewById(
						R.id.roundProgressBar).setVisibility(View.INVISIBLE);
				MyToast.toast(SearchActivity.this, "下载失败").show();
			}
		}

	}

	/**
	 * 查询用户是否有权限下载应用
	 **/
	public class DownloadPermissionAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		/**
		 * functionId is the app id and userId the login account, both sent to the permission
		 * check.
		 */
		private String functionId, userId;
		private EntityList mEntityList;
		private View v;
		private Intent intent;

		public DownloadPermissionAsyncTask(String functionId, String userId,
				View v) {
			this.functionId = functionId;
			this.userId = userId;
			this.v = v;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			HttpApi httpApi = new HttpApi();
			try {
				// Any exception is only printed, leaving mEntityList null, which onPostExecute
				// turns into the network toast.
				mEntityList = httpApi.downloadAppPermission(functionId,
						userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Success hands the same button to downloadApp; otherwise the server's message is
			// shown if there is one, else the network toast.
			if (mEntityList != null
					&& "000000".equals(mEntityList.getRspcode())) {// 有下载权限
				downloadApp(v);
			} else if (mEntityList != null && mEntityList.getRspmsg() != null) {
				MyToast.toast(SearchActivity.this,
						mEntityList.getRspmsg()).show();
			} else {
				MyToast.toast(SearchActivity.this,
						R.string.internate_exception).show();
			}
		}
	}

	/**
	 * Entry point for a row's download button: the row's index_tv text is the app's position in
	 * applList. Logged in with network runs the permission check; logged in without network shows
	 * a toast; not logged in opens LoginActivity with tag "webview".
	 */
	public void startDownload(View v) {// 开始下载
		RelativeLayout ll = (RelativeLayout) v.getParent();
		TextView index_tv = (TextView) ll.findViewById(R.id.index_tv);
		String index = index_tv.getText().toString();
		App app = (App) applList.items.get(Integer.parseInt(index));
		if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {// 已登录
			if (InternateUtil.isNetAvailable(SearchActivity.this)) {
				DownloadPermissionAsyncTask mDownloadPermissionAsyncTask = new DownloadPermissionAsyncTask(
						app.getAppId(), mPortalApplication.getmPrefAdapter()
								.getLoginAccout(), v);
				mDownloadPermissionAsyncTask.execute();
			} else {
				MyToast.toast(this, R.string.internate_exception).show();
			}
		}else {//未登录
			intent = new Intent(SearchActivity.this, LoginActivity.class);
			intent.putExtra("tag","webview");
			startActivity(intent);
		}
	}

	/**
	 * Finds the app the same way as startDownload and remembers the button for redrawing the row.
	 */
	public void downloadApp(View v) {
		RelativeLayout ll = (RelativeLayout) v.getParent();
		TextView index_tv = (TextView) ll.findViewById(R.id.index_tv);
		String index = index_tv.getText().toString();
		App app = (App) applList.items.get(Integer.parseInt(index));
		onclickView = v;
		
		// Disabled apps only get a toast; state 1 acquires the app by type, state 0 opens it, and
		// any other state does nothing.
		if (app.isUsable()) {// 是否启用
			if (1 == app.getAppState()) {// 下载
				switch (app.getAppType()) {
				case 0:// 安卓应用
					// With IS_HTTPS "true" the URL is the HTTPS base, then HTTPS_PORT, then the
					// relative path; otherwise it is mApiBaseUrl followed by the relative path.
					if (CommonPara.IS_HTTPS.equals("true")) {
						urlstr = CommonPara.mApiBaseHttpsUrl
								+ CommonPara.HTTPS_PORT
								+ app.getAppDownLoadUrl();
					} else {
						urlstr = CommonPara.mApiBaseUrl
								+ app.getAppDownLoadUrl();
					}
					Log.e("yjz", urlstr);
					URL mUrl;
					try {
						mUrl = new URL(urlstr);
						// The name is the last segment of the URL's file part, which keeps any
						// query, e.g. "/dl/x.apk?v=2" gives "x.apk?v=2"; it is stored under
						// APP_FILE_DIR.
						String name = new File(mUrl.getFile()).getName();
						String localfile = CommonPara.APP_FILE_DIR + name;
						FileUtil fileUtil = new FileUtil();
						// An existing local file only gives the "existed" toast; no download
						// starts.
						if (fileUtil.isFileExist(localfile)) {
							MyToast.toast(this, R.string.existed).show();
						} else {
							String threadcount = "4";
							DownloadTask downloadTask = new DownloadTask(v, app);
							downloadTask.execute(urlstr, localfile,
									threadcount, name);
						}
					} catch (MalformedURLException e1) {
						// A malformed URL is only printed; the row stays unchanged.
						e1.printStackTrace();
					}
					break;
				case 1:// h5app
					// H5 apps are added only while the row is clickable: the row is marked present
					// and new, appended to the user grid, and the home screen is flagged for
					// refresh.
					if (app.isClickable()) {
						((App) applList.items.get(Integer.parseInt(index)))
								.setAppState(0);
						((App) applList.items.get(Integer.parseInt(index)))
								.setIsNew("1");
						PortalApplication.userAllChannelGrid
								.add((App) applList.items.get(Integer
										.parseInt(index)));
						CommonPara.toRefreshHome = true;
						CommonPara.toRefreshHomeView = 0;
						boolean Loginstate = mPortalApplication
								.getmPrefAdapter().getLoadStatues();
						// Null app fields are stored as "", except delable, which defaults to "0";
						// the time is stored in milliseconds as text.
						values = new ContentValues();
						values.put("isNew", "1");
						values.put("appId",
								app.getAppId() == null ? "" : app.getAppId());
						values.put("appName",
								app.getAppName() == null ? "" : app
										.getAppName());
						values.put(
								"appIconUrl",
								app.getAppIconUrl() == null ? "" : app
										.getAppIconUrl());
						values.put(
								"openAppMethod",
								app.getOpenAppMethod() == null ? "" : app
										.getOpenAppMethod());
						values.put("appDownloadTime",
								System.currentTimeMillis() + "");
						values.put("app_versionCode", app.getAppVersionCode() == null ? "" : app.getAppVersionCode());
						values.put("app_download_url", app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
						values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
						values.put("is_show", "0");
						values.put("is_down", "0");
						values.put("type", app.getAppType() + "");
						values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
						mPortalApplication.dbUtilIcon.insertData("icon",
								values);
						// The server is told about the new app only when logged in, using
						// CommonPara.USER_ID.
						if (Loginstate) {
							new AppAddToServerSyncTask(CommonPara.USER_ID,
									app.getAppId()).execute();
						}
						mHomeSearchResultsAppsAdapter
								.updateItem((View) onclickView.getParent());
						mHomeSearchResultsAppsAdapter
								.updateItemData(
										(View) onclickView.getParent(),
										(App) applList.items.get(Integer
												.valueOf(index)),
										Integer.valueOf(index));
						// After the row is redrawn it is made non-clickable, so a second tap
						// cannot add the app twice.
						onclickView.setVisibility(View.VISIBLE);
						((App) applList.items.get(Integer.parseInt(index)))
								.setClickable(false);
					}
					break;
				case 2:// 第三方link
					packageManager = getPackageManager();
					List<PackageInfo> packageInfos = packageManager
							.getInstalledPackages(PackageManager.GET_PERMISSIONS);
					packageInfoList = packageInfos;
					mPortalApplication.stringBuilder = new StringBuilder();
					// Installed app labels are joined with commas; an app counts as installed when
					// its name is a whole entry, e.g. with labels "Mail,Maps," the text
					// ",Mail,Maps," is searched for ",Maps,".
					for (PackageInfo packageInfo : packageInfoList) {
						ApplicationInfo applicationInfo = packageInfo.applicationInfo;
						mPortalApplication.stringBuilder.append(applicationInfo
								.loadLabel(packageManager) + ",");
					}
					if (("," + mPortalApplication.stringBuilder).contains(
							"," + app.getAppName() + ",")) {// 该应用已经安装
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");

						// Installed apps are opened by a VIEW intent on their open method;
						// otherwise the download URL is viewed only if some activity resolves it,
						// and a null download URL becomes an empty URI.
						Uri uri = Uri.parse(app.getOpenAppMethod());
						intent.setData(uri);
						startActivity(intent);
					} else {// 未安装
						Uri uri = Uri
								.parse(app.getAppDownLoadUrl() == null ? ""
										: app.getAppDownLoadUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						if (it.resolveActivity(getPackageManager()) != null) {
							startActivity(it);
						}
					}
					// The app is added to the grid as for H5 apps, whether or not anything was
					// launched above.
					if (app.isClickable()) {
						((App) applList.items.get(Integer.parseInt(index)))
								.setAppState(0);
						((App) applList.items.get(Integer.parseInt(index)))
								.setIsNew("1");
						PortalApplication.userAllChannelGrid
								.add((App) applList.items.get(Integer
										.parseInt(index)));
						CommonPara.toRefreshHome = true;
						CommonPara.toRefreshHomeView = 0;
						boolean Loginstate = mPortalApplication
								.getmPrefAdapter().getLoadStatues();
						values = new ContentValues();
						values.put("isNew", "1");
						values.put("appId",
								app.getAppId() == null ? "" : app.getAppId());
						values.put("appName",
								app.getAppName() == null ? "" : app
										.getAppName());
						values.put(
								"appIconUrl",
								app.getAppIconUrl() == null ? "" : app
										.getAppIconUrl());
						values.put(
								"openAppMethod",
								app.getOpenAppMethod() == null ? "" : app
										.getOpenAppMethod());
						values.put("appDownloadTime",
								System.currentTimeMillis() + "");
						values.put("app_versionCode", app.getAppVersionCode() == null ? "" : app.getAppVersionCode());
						values.put("app_download_url", app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
						values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
						values.put("is_show", "0");
						values.put("is_down", "0");
						values.put("type", app.getAppType() + "");
						values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
						mPortalApplication.dbUtilIcon.insertData("icon",
								values);
						if (Loginstate) {
							new AppAddToServerSyncTask(CommonPara.USER_ID,
									app.getAppId()).execute();
						}
						mHomeSearchResultsAppsAdapter
								.updateItem((View) onclickView.getParent());
						mHomeSearchResultsAppsAdapter
								.updateItemData(
										(View) onclickView.getParent(),
										(App) applList.items.get(Integer
												.valueOf(index)),
										Integer.valueOf(index));
						onclickView.setVisibility(View.VISIBLE);
						((App) applList.items.get(Integer.parseInt(index)))
								.setClickable(false);
					}
					break;
				default:
					break;
				}
			} else if (app.getAppState() == 0) {// 已下载进行打开应用
				// Third-party links repeat the installed-label check and launch.
				if (2 == app.getAppType()) {// 跳转至第三方应用
					packageManager = getPackageManager();
					List<PackageInfo> packageInfos = packageManager
							.getInstalledPackages(PackageManager.GET_PERMISSIONS);
					packageInfoList = packageInfos;
					mPortalApplication.stringBuilder = new StringBuilder();
					for (PackageInfo packageInfo : packageInfoList) {
						ApplicationInfo applicationInfo = packageInfo.applicationInfo;
						mPortalApplication.stringBuilder.append(applicationInfo
								.loadLabel(packageManager) + ",");
					}
					if (("," + mPortalApplication.stringBuilder).contains(
							"," + app.getAppName() + ",")) {// 该应用已经安装
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");

						Uri uri = Uri.parse(app.getOpenAppMethod());
						intent.setData(uri);
						startActivity(intent);
					} else {// 未安装
						Uri uri = Uri
								.parse(app.getAppDownLoadUrl() == null ? ""
										: app.getAppDownLoadUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						if (it.resolveActivity(getPackageManager()) != null) {
							startActivity(it);
						}
					}
				} else {
					// Every other type opens its open method in WebViewOpenAppActivity, including
					// Android packages whose open method the receiver set to a file URI.
					intent = new Intent();
					intent.setClass(SearchActivity.this,
							WebViewOpenAppActivity.class);
					intent.putExtra("url", app.getOpenAppMethod());
					intent.putExtra("title", app.getAppName());
					startActivity(intent);
				}
			}
		} else {
			// Disabled apps only get a toast.
			MyToast.toast(this, R.string.disabled).show();
		}

	}

	public static void showProgress(LoadInfobean loadInfo, String url, View v) {
	}

	public void pauseDownload(View v) {
		LinearLayout ll = (LinearLayout) v.getParent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScreenUtils.inputMethod(this, select_ed, SearchActivity.this, false);
		if (hint == R.string.search_information) {// 查询消息
			intent = new Intent();
			intent.setClass(SearchActivity.this, WebViewActivity.class);
			ConsultData info = (ConsultData) mHomeSearchResultsInformationAdapter
					.getItem(position);
			// The page URL is the base URL, a slash and the item's href, e.g. href "n/1.html"
			// gives base + "/n/1.html".
			intent.putExtra("url", CommonPara.mApiBaseUrl + "/" + info.getHref());
			intent.putExtra("title", info.getTitle());

			startActivity(intent);
		} else if (hint == R.string.search_app) {// 查询应用

			// App mode takes the item from the ListView's own adapter and keeps it in the app
			// field.
			app = (App) parent.getAdapter().getItem(position);
			intent = new Intent();
			intent.setClass(this, FindAppIntroAndCommentActivity.class);
			intent.putExtra("app", app);
			startActivity(intent);
		} else {
			// Contacts mode opens GrouperDetailActivity with the tapped contact.
			Contacts contact = (Contacts) mHomeSearchResultsContactsAdapter
					.getItem(position);
			intent = new Intent();
			intent.setClass(this, GrouperDetailActivity.class);
			intent.putExtra("contacts", contact);
			startActivity(intent);
		}
	}
}
