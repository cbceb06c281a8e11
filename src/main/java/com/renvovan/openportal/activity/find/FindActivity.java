/*
 * Shows a two-pane catalogue of apps: a left list of the categories in CommonPara.appClassify and
 * a right pinned-header list with one section of apps per category. onCreate builds the views,
 * starts appListTask when online and calls initData at once. initData fills the static `list` from
 * cached JSON and marks apps already in the user's grid. A tap on a row's button goes through
 * downloadApp, then DownloadPermissionAsyncTask, then DownAppInfo, which downloads, adds or opens
 * the app. Download progress and completion arrive as broadcasts that appBroadCastReceiver maps to
 * rows through the static URL-keyed maps ProgressBarsIndex, ProgressBars and texts.
 */
package com.renvovan.openportal.activity.find;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.SearchActivity;
import com.renvovan.openportal.activity.home.AppAddToServerSyncTask;
import com.renvovan.openportal.adapter.find.FindLeftAdapter;
import com.renvovan.openportal.adapter.find.FindRightAdapter;
import com.renvovan.openportal.db.SqliteHelper;
import com.renvovan.openportal.jsonparsers.find.FindAppListParser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.RoundProgressBarModel;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.Downloader;
import com.renvovan.openportal.util.FileUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoadInfobean;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.PinnedHeaderListView;
import com.renvovan.openportal.view.RoundProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FindActivity extends FragmentActivity implements OnClickListener {
	private Intent intent;
	private LinearLayout loading_ll, has_data_ll, search_ll;
	/**
	 * Static and set in onCreate, so it holds the most recently created instance; DownloadTask
	 * sends its broadcasts through it.
	 */
	private static Context context;
	private LinearLayout internate_exception_ll;
	private PinnedHeaderListView right_listview;
	private ImageButton back;
	private TextView titleText;
	private ListView left_listView;
	private PopupWindow pw;
	private View parentView;
	private View backView;
	private PackageManager packageManager;
	/**
	 * Static and replaced on every initData call; the receiver and the left-click handler always
	 * use the current one.
	 */
	private static FindRightAdapter sectionedAdapter;
	private String UserId;
	private IntentFilter intentFilter;
	private appBroadCastReceiver mBroadcastReceiver;
	/**
	 * Outer index is the category's position in CommonPara.appClassify and inner index is the
	 * app's place in that category. A row's index_tv text "section,position" points into this
	 * list, for example "2,5" means list.get(2).get(5).
	 */
	private static List<List<App>> list;
	/**
	 * onResume checks this flag: when it is true and the network is up, the list is fetched again
	 * and the flag is cleared.
	 */
	public static boolean refresh = false;
	public static List<PackageInfo> packageInfoList;
	private PortalApplication mPortalApplication;
	public EntityList mEntityList;
	private SqliteHelper sqliteHelper;
	private static ContentValues values;
	/**
	 * Maps a download URL to the right-list row position as a string. The receiver needs an entry
	 * here before it can find the row for a progress or completion broadcast.
	 */
	public static Map<String, String> ProgressBarsIndex = new HashMap<String, String>();
	/**
	 * Caches, per download URL, the progress bar of the row once the receiver has located it, so
	 * later broadcasts skip the row lookup.
	 */
	public static Map<String, RoundProgressBar> ProgressBars = new HashMap<String, RoundProgressBar>();
	/**
	 * Per download URL, the row's state button, which is hidden while progress is drawn and shown
	 * again when the download finishes.
	 */
	public static Map<String, View> texts = new HashMap<String, View>();
	private ACache acache;
	private String type;
	/**
	 * A left click sets this to false. The scroll callback triggered by setSelection then skips
	 * re-highlighting once and turns it back to true.
	 */
	private boolean isScroll = true;
	private FindLeftAdapter leftAdapter;
	private View leftItemView;
	private ImageView find_left_hot_app_img;
	private TextView left_list_item_tv;
	private boolean isFirst = true;
	/**
	 * These indexes remember the highlighted category and the first visible right row, so initData
	 * can restore both after it rebuilds the adapters.
	 */
	private int currentLeftIndex = 0;
	private int currentRightIndex = 0;
	private float y = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		mPortalApplication = (PortalApplication) getApplication();
		sqliteHelper = new SqliteHelper(this, "icon");
		mEntityList = new EntityList();
		acache = ACache.get(this);
		context = this;
		mBroadcastReceiver = new appBroadCastReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.renvovan.opnpartal.app"); // 只有持有相同的action的接受者才能接收此广播
		// A "type" of "add" shows the back button and a translucent status bar. onBackPressed then
		// simply finishes instead of showing the exit popup.
		type = getIntent().getStringExtra("type");
		back = (ImageButton) findViewById(R.id.back);
		if ("add".equals(type)) {
			back.setVisibility(View.VISIBLE);
			ActionBarUtil.setTranslucentStatus(FindActivity.this);
		} else {
			back.setVisibility(View.INVISIBLE);
		}
		back.setOnClickListener(this);
		// On API 19 and later, the top text is moved down by the status bar height so it is not
		// drawn under a translucent status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.find);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		search_ll.setOnClickListener(this);
		// The login account also forms the cache key that initData reads and appListTask writes.
		UserId = mPortalApplication.getmPrefAdapter().getLoginAccout();
		list = new ArrayList<List<App>>();
		right_listview = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout header1 = (LinearLayout) inflator.inflate(R.layout.item_find_right, null);
		((TextView) header1.findViewById(R.id.app_name_tv)).setText("HEADER 1");
		LinearLayout header2 = (LinearLayout) inflator.inflate(R.layout.item_find_right, null);
		((TextView) header2.findViewById(R.id.app_name_tv)).setText("HEADER 2");
		LinearLayout footer = (LinearLayout) inflator.inflate(R.layout.item_find_right, null);
		((TextView) footer.findViewById(R.id.app_name_tv)).setText("FOOTER");
		internate_exception_ll = (LinearLayout) findViewById(R.id.internate_exception_ll);
		internate_exception_ll.setOnClickListener(this);
		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
		has_data_ll = (LinearLayout) findViewById(R.id.has_data_ll);
		left_listView = (ListView) findViewById(R.id.left_listview);
		// The fetch runs only when online, but initData runs in every case, so cached data appears
		// at once and the fresh result redraws it later.
		if (InternateUtil.isNetAvailable(this)) {
			new appListTask().execute();
		}
		initData();
		left_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Suppresses the highlight pass of the scroll callback that setSelection below
				// will trigger.
				isScroll = false;
				// Walks the rows currently attached to the left list. The tapped one gets the
				// checked icon, arrow, line and main colour, and the rest are reset.
				for (int i = 0; i < left_listView.getChildCount(); i++) {
					leftItemView = left_listView.getChildAt(i);
					find_left_hot_app_img = (ImageView) leftItemView.findViewById(R.id.find_left_hot_app_img);
					left_list_item_tv = (TextView) leftItemView.findViewById(R.id.left_list_item_tv);
					if (i == position) {
						if (find_left_hot_app_img != null)
							find_left_hot_app_img.setImageResource(R.drawable.find_left_hot_app_checked);
						leftItemView.findViewById(R.id.arrows_img).setVisibility(View.VISIBLE);
						left_list_item_tv.setTextColor(getResources().getColorStateList(R.color.main));
						leftItemView.findViewById(R.id.line_tv).setVisibility(View.VISIBLE);
						currentLeftIndex = position;
					} else {
						if (find_left_hot_app_img != null)
							find_left_hot_app_img.setImageResource(R.drawable.find_left_hot_app_unchecked);
						left_list_item_tv.setTextColor(getResources().getColorStateList(R.color.pop_text_black));
						leftItemView.findViewById(R.id.line_tv).setVisibility(View.INVISIBLE);
						leftItemView.findViewById(R.id.arrows_img).setVisibility(View.INVISIBLE);
					}
				}
				// Each earlier section takes its item count plus one header row. For example,
				// tapping category 2 when sections 0 and 1 hold 3 and 5 apps gives (3+1)+(5+1)=10,
				// the header row of section 2.
				int rightSection = 0;
				for (int i = 0; i < position; i++) {
					rightSection += sectionedAdapter.getCountForSection(i) + 1;
				}
				right_listview.setSelection(rightSection);
				currentRightIndex = rightSection;
			}
		});
		right_listview.setOnScrollListener(new OnScrollListener() {
			private View leftItemView;
			private ImageView find_left_hot_app_img;
			private TextView left_list_item_tv;
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				y = right_listview.getScaleY();
				// Tracks the first visible row so that a later initData can scroll back to it.
				if (firstVisibleItem >= 1) {
					currentRightIndex = firstVisibleItem;
				} else {
					currentRightIndex = 0;
				}
				// Re-highlights the left row matching the section of the first visible right row,
				// unless a left click has just set isScroll to false.
				if (isScroll) {
					for (int i = 0; i < left_listView.getChildCount(); i++) {
						leftItemView = left_listView.getChildAt(i);
						find_left_hot_app_img = (ImageView) leftItemView.findViewById(R.id.find_left_hot_app_img);
						left_list_item_tv = (TextView) leftItemView.findViewById(R.id.left_list_item_tv);
						// getSectionForPosition turns a right-list row into its category index,
						// which is compared against the left child index.
						if (i ==  sectionedAdapter.getSectionForPosition(firstVisibleItem)) {
							if (find_left_hot_app_img != null)
								find_left_hot_app_img.setImageResource(R.drawable.find_left_hot_app_checked);
							leftItemView.findViewById(R.id.line_tv).setVisibility(View.VISIBLE);
							leftItemView.findViewById(R.id.arrows_img).setVisibility(View.VISIBLE);
							left_list_item_tv.setTextColor(getResources().getColorStateList(R.color.main));
							currentLeftIndex = i;
						} else {
							if (find_left_hot_app_img != null)
								find_left_hot_app_img.setImageResource(R.drawable.find_left_hot_app_unchecked);
							left_list_item_tv.setTextColor(getResources().getColorStateList(R.color.pop_text_black));
							leftItemView.findViewById(R.id.arrows_img).setVisibility(View.INVISIBLE);
							leftItemView.findViewById(R.id.line_tv).setVisibility(View.INVISIBLE);
						}
					}
				} else {
					isScroll = true;
				}
			}
		});
	}
	/**
	 * Rebuilds the screen from the cached JSON. When the cache is empty and the device is offline,
	 * the error pane is shown. When the cache is empty and the device is online, the panes stay as
	 * they are until appListTask stores data and calls this again.
	 */
	public void initData() {
		String json = acache.getAsString(UserId + "_find_list_cach");
		internate_exception_ll.setVisibility(View.GONE);
		has_data_ll.setVisibility(View.GONE);
		// Cleared first so repeated calls, such as after each fetch, don't append duplicate
		// sections.
		list.clear();
		if (json != null && !json.equals("")) {
			loading_ll.setVisibility(View.GONE);
			mEntityList = FindAppListParser.GetEntityList(json);
			// Runs one pass over every app for each category. An app lands only in the category
			// equal to its getAppClassify, so apps whose category is not in appClassify are not
			// shown.
			for (int i = 0; i < CommonPara.appClassify.length; i++) {
				String classifyName = CommonPara.appClassify[i];
				List<App> apps = new ArrayList<App>();
				for (int j = 0; j < mEntityList.items.size(); j++) {
					App app = (App) mEntityList.items.get(j);
					// State 1 is the default. It becomes 0 when the user's grid holds an app with
					// the same id or the same name and this app is usable, and then the grid
					// copy's open method and icon URL are copied onto it.
					app.setAppState(1);
					for (int k = 0; k < PortalApplication.userAllChannelGrid.size(); k++) {
						App app1 = PortalApplication.userAllChannelGrid.get(k);
						if (((app1.getAppId()!=null&&app1.getAppId().equals(app.getAppId()))|| app1.getAppName().equals(app.getAppName())) && app.isUsable()) {
							app.setAppState(0);
							app.setOpenAppMethod(app1.getOpenAppMethod());
							app.setAppIconUrl(app1.getAppIconUrl());
						}
					}
					if (classifyName.equals(app.getAppClassify())) {
						apps.add(app);
					}
				}
				list.add(apps);
			}
			// A new adapter is created on every call, and the saved right index restores the
			// scroll position after the data is replaced.
			sectionedAdapter = new FindRightAdapter(this, CommonPara.appClassify,list);
            right_listview.setAdapter(sectionedAdapter);
            right_listview.setSelection(currentRightIndex);
			internate_exception_ll.setVisibility(View.GONE);
			has_data_ll.setVisibility(View.VISIBLE);
			// The left adapter is created once and afterwards only refreshed, so its list keeps
			// its state.
			if(leftAdapter == null){
				leftAdapter = new FindLeftAdapter(this, CommonPara.appClassify);
				left_listView.setAdapter(leftAdapter);
			}else{
				leftAdapter.setLeftStr(CommonPara.appClassify);
				leftAdapter.notifyDataSetChanged();
			}
			left_listView.setSelection(currentLeftIndex);
		} else if (!InternateUtil.isNetAvailable(this)) {
			internate_exception_ll.setVisibility(View.VISIBLE);
			has_data_ll.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs one download for a row. onPreExecute swaps the row's button for its progress bar,
	 * doInBackground gets or creates the shared Downloader, and onPostExecute either broadcasts
	 * completion or starts the transfer.
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfobean> { 
		Downloader downloader = null; 
		View v = null;
		private RoundProgressBar roundProgressBar;
		private LinearLayout ll;

		private App app;
		String urlstr = null;
		public DownloadTask(View v,App app) { 
			this.v = v; 
			this.app = app;			
		} 
		@Override 
		protected void onPreExecute() {
			// v and the progress bar must share a RelativeLayout parent; the bar is found through
			// that parent.
			v.setVisibility(View.INVISIBLE);
			roundProgressBar = (RoundProgressBar)((RelativeLayout)v.getParent()).findViewById(R.id.roundProgressBar);
			roundProgressBar.setVisibility(View.VISIBLE);
		} 
		@Override 
		protected LoadInfobean doInBackground(String... params) { 
			// params are, in order: URL, local file path, thread count as a string, and file name.
			urlstr = params[0]; 
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]); 
			// Downloaders are shared per URL in PortalApplication.downloaders, so a second tap
			// reuses the running one. In that case null is returned and onPostExecute takes the
			// failure branch.
			downloader = PortalApplication.downloaders.get(urlstr); 
			if(downloader==null){ 
				downloader = new Downloader(urlstr, localfile, params[3], threadcount, FindActivity.this,app,false,mPortalApplication); 
				PortalApplication.downloaders.put(urlstr, downloader); 
			} 
			if(downloader.isdownloading()) 
				return null; 
			return downloader.getDownloaderInfors();    
		} 
		@Override 
		protected void onPostExecute(LoadInfobean loadInfo) { 
			// A null info or a file size of 1053 or less restores the button and shows the failure
			// toast. Otherwise a fully complete file is reported through a what=1 broadcast, and a
			// partial one continues through downloader.download().
			if (loadInfo != null&&loadInfo.getFileSize()>1053) {
				showProgress(loadInfo, urlstr,v);
				if(loadInfo.getFileSize()==loadInfo.getComplete()){
					intent = new Intent();
					intent.setAction("com.renvovan.opnpartal.app");
					intent.putExtra("urlstr", urlstr);
					intent.putExtra("what", 1);
					intent.putExtra("progressInfo", new RoundProgressBarModel(loadInfo.getFileSize(), loadInfo.getComplete()));
					context.sendBroadcast(intent);
				}else{
					downloader.download();	
				}
			} else {
				v.setVisibility(View.VISIBLE);
				((RelativeLayout)v.getParent()).findViewById(R.id.roundProgressBar).setVisibility(View.INVISIBLE);
				MyToast.toast(FindActivity.this, "下载失败").show();
			}
		} 
	}
	public void startDownload(View v) { 
		// index_tv carries "section,position" into `list`. downloadApp parses it again and does
		// the actual work.
		String[] index = ((TextView)((RelativeLayout)v.getParent()).findViewById(R.id.index_tv)).getText().toString().split(",");
		this.onclickView = v;
		App app = list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1]));
			 
            downloadApp(v);
		
	}
	/**
	 * For a usable app in state 1, this requires login and then checks download permission over
	 * the network. For state 0, it opens the app: type 2 as an installed or downloadable app and
	 * anything else in WebViewOpenAppActivity. Other states do nothing.
	 */
	public void downloadApp(View v){
		String[] index = ((TextView)((RelativeLayout)v.getParent()).findViewById(R.id.index_tv)).getText().toString().split(",");
		// Remembered so that DownAppInfo can later update this row's view.
		this.onclickView = v;
		App app = list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1]));
		if (app.isUsable()) {
			if (1 == app.getAppState()) {
				boolean Loginstate = mPortalApplication.getmPrefAdapter().getLoadStatues();
				if (!Loginstate) {
					intent = new Intent(this, LoginActivity.class);
					intent.putExtra("tag", "webview");
					startActivity(intent);
				} else {
					if(InternateUtil.isNetAvailable(FindActivity.this)){
						new DownloadPermissionAsyncTask(app,index,app.getAppId(), mPortalApplication.getmPrefAdapter().getLoginAccout(),v).execute();
					}else{
						MyToast.toast(FindActivity.this, R.string.internate_exception).show();
					}
				}
			}
			else if (app.getAppState() == 0) {
				if (2 == app.getAppType()) {
					// 打开第三方应用
			 		packageManager = this.getPackageManager();
			 		// Joins every installed app label with commas. Wrapping both sides in commas
			 		// matches whole labels only: ",Mail,Maps," contains ",Maps," but not ",Map,".
			 		packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			 		PortalApplication.stringBuilder = new StringBuilder();
			 		for (PackageInfo packageInfo : packageInfoList) {
				   		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				   		PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");
			 		}
			 		if(("," + PortalApplication.stringBuilder).contains("," + app.getAppName() + ",")){
			 			Uri uri = Uri.parse(app.getOpenAppMethod());
				 		Intent intent = new Intent("android.intent.action.VIEW");
				 		intent.setData(uri);
				 		startActivity(intent);	 
			 		}else{
			 			// When the app is not installed, its download URL is opened. This happens
			 			// only if some activity can handle the intent, so startActivity cannot
			 			// throw here.
			 			Uri uri = Uri.parse(app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
				 		Intent it = new Intent(Intent.ACTION_VIEW, uri);
				 		if (it.resolveActivity(getPackageManager()) != null) {
				 			startActivity(it);
				 		}
			 		} 			 
		 		} else {
		 			// 内部h5
		 			intent = new Intent();
					intent.setClass(FindActivity.this,WebViewOpenAppActivity.class);
					intent.putExtra("url", app.getOpenAppMethod());
					intent.putExtra("title", app.getAppName());
					startActivity(intent);
		 		}
			}
		} else {
			MyToast.toast(FindActivity.this, R.string.disabled).show();
		}
	}
	/**
	 * Written by DownAppInfo for type 0 apps with the full download URL.
	 */
	private String urlstr;
	/**
	 * Asks the server whether the user may download the app. An exception in the request leaves
	 * mEntityList null, which ends in the network-error toast.
	 */
	public class DownloadPermissionAsyncTask extends AsyncTask<Object, Integer, Integer> {
		private App app;
		private String[] index;
		private String functionId;
		private String userId;
		private EntityList mEntityList;
		private View v;
		public DownloadPermissionAsyncTask(App app,String[] index, String functionId,String userId,View v) {
			this.functionId = functionId;
			this.userId = userId;		
			this.app = app;
			this.v = v;
			this.index = index;
		}
		@Override
		protected Integer doInBackground(Object... params) {
			HttpApi httpApi = new HttpApi();
			try {
				mEntityList = httpApi.downloadAppPermission(functionId, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only the response code "000000" goes on to DownAppInfo. Any other response shows the
			// server's message when one is present.
			if (mEntityList != null&& "000000".equals(mEntityList.getRspcode())) {
				DownAppInfo(app,index,v);
			} else if (mEntityList != null && mEntityList.getRspmsg() != null) {
				MyToast.toast(FindActivity.this, mEntityList.getRspmsg()).show();
			} else {
				MyToast.toast(FindActivity.this, R.string.internate_exception).show();
			}
		}
	}
	/**
	 * Acts by app type. Type 0 downloads a file, type 1 adds the app to the user's grid, and type
	 * 2 launches or opens the download page and then adds it the same way. Other types do nothing.
	 * onclickView must already be set by downloadApp.
	 */
	public void DownAppInfo(App app,String[] index,View v) {
		switch (app.getAppType()) {
		case 0:
			Integer.parseInt(index[1]);
			// The download path is appended to the API base URL. The local file name is the last
			// segment of its path, so "/files/a.apk" becomes APP_FILE_DIR + "a.apk".
			urlstr = CommonPara.mApiBaseUrl + app.getAppDownLoadUrl(); 
			Log.e("FindActivity",urlstr);
		    
	        URL mUrl;
			try {
				mUrl = new URL(urlstr);
				String name = new File(mUrl.getFile()).getName(); 
				String localfile = CommonPara.APP_FILE_DIR + name; 
				FileUtil fileUtils = new FileUtil();
				// An existing local file stops the download with the "existed" toast; otherwise
				// four threads are requested.
				boolean isExist = fileUtils.isFileExist(localfile); 
				if(isExist){
					MyToast.toast(FindActivity.this, R.string.existed).show();
				}else{
					String threadcount = "4";
					DownloadTask downloadTask = new DownloadTask(v,app); 
					downloadTask.execute(urlstr, localfile, threadcount, name);
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} 
			break;
		case 1:
			// The clickable flag is cleared at the end of this block, so a repeated tap does not
			// add the app to the grid or the icon table twice.
			if (app.isClickable()) {
				list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])).setAppState(0);
				list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])).setIsNew("1");
				// Adds the same App object to the user's grid and asks the home screen to refresh.
				PortalApplication.userAllChannelGrid.add(list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])));
				CommonPara.toRefreshHome = true;
				CommonPara.toRefreshHomeView = 0;
				// Null fields are stored as "" and delable as "0", so the icon table never
				// receives nulls from these fields.
				values = new ContentValues();
				values.put("isNew", "1");
				values.put("appId", app.getAppId() == null ? "" : app.getAppId());
				values.put("appName", app.getAppName()==null?"":app.getAppName());
				values.put("appIconUrl", app.getAppIconUrl()==null?"":app.getAppIconUrl());
				values.put("openAppMethod", app.getOpenAppMethod()==null?"":app.getOpenAppMethod());
				values.put("appDownloadTime", System.currentTimeMillis()+"");
				values.put("app_versionCode", app.getAppVersionCode()==null?"":app.getAppVersionCode());
				values.put("app_download_url", app.getAppDownLoadUrl()==null?"":app.getAppDownLoadUrl());
				values.put("delable", app.getDelable()==null?"0":app.getDelable());
				values.put("is_show", "0");
				values.put("is_down", "0");
				values.put("type", app.getAppType()+"");
				PortalApplication.dbUtilIcon.insertData("icon", values);
				boolean Loginstate = mPortalApplication.getmPrefAdapter().getLoadStatues();
				// The server is told about the addition only when the user is logged in; otherwise
				// the app is saved locally only.
				if (Loginstate) {
					new AppAddToServerSyncTask(CommonPara.USER_ID,app.getAppId()).execute();
				}
				sectionedAdapter.updateItem((View)onclickView.getParent(), list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])));
				onclickView.setVisibility(View.VISIBLE);
				list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])).setClickable(false);
			}
			break;
		case 2:
			// 打开第三方应用
	 		packageManager = this.getPackageManager();
	 		packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
	 		PortalApplication.stringBuilder = new StringBuilder();
	 		for (PackageInfo packageInfo : packageInfoList) {
		   		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		   		PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");
	 		}
	 		// Both launch paths are attempted inside the try. A missing handler is only logged,
	 		// and the app is still added below.
	 		try {
	 		if(("," + PortalApplication.stringBuilder).contains("," + app.getAppName() + ",")){
	 			Uri uri = Uri.parse(app.getOpenAppMethod());
		 		Intent intent = new Intent("android.intent.action.VIEW");
		 		intent.setData(uri);
		 		startActivity(intent);	 
	 		}else{
	 			Uri uri = Uri.parse(app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
		 		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		 		startActivity(it);
	 		}
	 		} catch (ActivityNotFoundException e) {
	 			e.printStackTrace();
	 		}
			if (app.isClickable()) {
				list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])).setAppState(0);
				list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])).setIsNew("1");
				PortalApplication.userAllChannelGrid.add(list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])));
				CommonPara.toRefreshHome = true;
				CommonPara.toRefreshHomeView = 0;
				values = new ContentValues();
				values.put("isNew", "1");
				values.put("appId", app.getAppId()==null?"":app.getAppId());
				values.put("appName", app.getAppName()==null?"":app.getAppName());
				values.put("appIconUrl", app.getAppIconUrl()==null?"":app.getAppIconUrl());
				values.put("openAppMethod", app.getOpenAppMethod()==null?"":app.getOpenAppMethod());
				values.put("appDownloadTime", System.currentTimeMillis()+"");
				values.put("app_versionCode", app.getAppVersionCode()==null?"":app.getAppVersionCode());
				values.put("app_download_url", app.getAppDownLoadUrl()==null?"":app.getAppDownLoadUrl());
				values.put("delable", app.getDelable()==null?"0":app.getDelable());
				values.put("is_show", "0");
				values.put("is_down", "0");
				// The type is stored as the literal "2", matching this branch.
				values.put("type", "2");
				PortalApplication.dbUtilIcon.insertData("icon", values);
				
				boolean Loginstate = mPortalApplication.getmPrefAdapter().getLoadStatues();
				if (Loginstate) {
					new AppAddToServerSyncTask(CommonPara.USER_ID,app.getAppId()).execute();
				}
				sectionedAdapter.updateItem((View)onclickView.getParent(), list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])));
				onclickView.setVisibility(View.VISIBLE);
				list.get(Integer.parseInt(index[0])).get(Integer.parseInt(index[1])).setClickable(false);
			}
	 		
		}
	}
	/**
	 * Drops any progress bar cached for the URL so the receiver looks up the row again. It records
	 * the row's state button under the URL so a later progress broadcast can hide it.
	 */
	public static void showProgress(LoadInfobean loadInfo, String url,View v) { 
		RoundProgressBar bar = ProgressBars.get(url);
		if(bar!=null){
			ProgressBars.remove(url);
		}
		RelativeLayout layout = (RelativeLayout) v.getParent();
		RoundProgressBar bar1 = ((RoundProgressBar)layout.findViewById(R.id.roundProgressBar));
		texts.put(url, layout.findViewById(R.id.app_state_btn));
	} 
	public void pauseDownload(View v) { 
		LinearLayout parent = (LinearLayout)v.getParent();
    } 
	private View onclickView;
	/**
	 * Fetches the app list for the catalogue. The constructor runs on the creating thread and
	 * shows the loading pane only when `list` is empty, so a refresh keeps the current data
	 * visible.
	 */
	private class appListTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi = new HttpApi();
		public appListTask() {
			if(list.size()<=0){
				loading_ll.setVisibility(View.VISIBLE);
				has_data_ll.setVisibility(View.GONE);
				internate_exception_ll.setVisibility(View.GONE);
			}
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Writes the activity's mEntityList. An exception leaves the previous value in
				// place, and onPostExecute judges by that value.
				mEntityList = httpApi.findAppList("1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			loading_ll.setVisibility(View.GONE);
			if (mEntityList != null
					&& "999998".equals(mEntityList.getRspcode())) {//tokenid失效
				// Logs the user out and opens LoginActivity instead of showing data.
				MyToast.toast(FindActivity.this, R.string.login_timeout).show();
				LoginOutUtil logoutUtil = new LoginOutUtil();
				logoutUtil.loginOut(mPortalApplication, FindActivity.this);
				intent = new Intent(FindActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (mEntityList != null
					&& "000000".equals(mEntityList.getRspcode())) {
				if (mEntityList.items.size() > 0) {
					// Stores the JSON under the same key initData reads, then calls initData to
					// rebuild both lists from it.
					acache.put(UserId+ "_find_list_cach", mEntityList.getJson());
					has_data_ll.setVisibility(View.VISIBLE);
					initData();
				} else {
					MyToast.toast(FindActivity.this, "没有请求到数据").show();
				}
			}else {
				// Any other or missing response shows the error pane; tapping it retries through
				// onClick.
				internate_exception_ll.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on resume and unregistered in onDestroy.
		if (InternateUtil.isNetAvailable(this) && refresh) {
			new appListTask().execute();
			refresh = false;
		}
		PortalApplication.registerOwnReceiver(this, mBroadcastReceiver, intentFilter);// 动态注册

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.internate_exception_ll:
			// The error pane works as a retry button: when online it fetches again, otherwise it
			// stays visible and shows a toast.
			if (InternateUtil.isNetAvailable(this)) {
				new appListTask().execute();
			} else {
				has_data_ll.setVisibility(View.GONE);
				internate_exception_ll.setVisibility(View.VISIBLE);
				MyToast.toast(this, R.string.internate_exception)
						.show();
			}
			break;
		case R.id.search_ll:
			intent = new Intent();
			intent.setClass(FindActivity.this, SearchActivity.class);
			intent.putExtra("hint", R.string.search_app);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if ("add".equals(type)) {
			finish();
		} else {
			if (backView == null) {
				backView = LayoutInflater.from(this).inflate(R.layout.pop_exit,null);
				parentView = LayoutInflater.from(this).inflate(R.layout.activity_find, null);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				final int screenWidth = dm.widthPixels;
				final int height = dm.heightPixels;
				pw = new PopupWindow(backView, screenWidth, height);
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);
				TextView submit = (TextView) backView.findViewById(R.id.sure);
				submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginOutUtil loginOutUtil = new LoginOutUtil();
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}
						loginOutUtil.loginOut(mPortalApplication,FindActivity.this);
					}
				});
				TextView cancel = (TextView) backView.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
						backView = null;
						parentView = null;
						pw = null;
					}
				});
			}
		}
	}

	/**
	 * Handles download broadcasts. what=1 carries progress for urlstr, and what=2 carries
	 * "url,path" in obj when a download is done. A missing "what" defaults to 3, which is ignored.
	 */
	private class appBroadCastReceiver extends BroadcastReceiver {
		private int what;
		private String urlstr;
		private String obj;
		private String barIndex;
		private String type;
		private RoundProgressBar bar;
		private View itemView;
		private View text;
		private int visiblePosition;
		private RoundProgressBarModel progressInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			what = intent.getIntExtra("what", 3);
			urlstr = intent.getStringExtra("urlstr");			
			type = intent.getStringExtra("type");
			if (what == 1) {
				progressInfo = (RoundProgressBarModel) intent.getSerializableExtra("progressInfo");
				this.barIndex = FindActivity.ProgressBarsIndex.get(urlstr);
				bar = FindActivity.ProgressBars.get(urlstr); 
				// Finds the row only when no bar is cached and the row index is known. The child
				// index is the row index minus the first visible position, so row "12" with row 9
				// at the top is child 3.
				if(bar==null&&(this.barIndex)!=null){
					visiblePosition = right_listview.getFirstVisiblePosition();
					itemView = right_listview.getChildAt(Integer.parseInt(this.barIndex)-visiblePosition);
					// the row may be scrolled out of view
					if (itemView != null) {
						FindActivity.ProgressBars.put(urlstr, (RoundProgressBar)itemView.findViewById(R.id.roundProgressBar));
						FindActivity.texts.put(urlstr, itemView.findViewById(R.id.app_state_btn));
					}
				}   
				bar = FindActivity.ProgressBars.get(urlstr);
				text = FindActivity.texts.get(urlstr);
				if(bar!=null){
					if(text!=null){
						text.setVisibility(View.INVISIBLE);
					}					
					bar.setMax(progressInfo.getMax()); 
					bar.setProgress(progressInfo.getProgress()); 
					bar.setVisibility(View.VISIBLE); 
				}
			} else if (what == 2 && intent.getStringExtra("obj") != null) {
				// obj is split into the download URL and the local file path.
				String[] url = intent.getStringExtra("obj").split(",");
				String barIndex = FindActivity.ProgressBarsIndex.get(url[0]);	
				if(barIndex!=null&&!"".equals(barIndex)){
					obj = "file://" + url[1];
					bar = FindActivity.ProgressBars.get(url[0]); 
					if (bar!=null) {
						// The bar's grandparent must be the row layout holding index_tv, which
						// gives the row's section and position in `list`.
						String[] index = ((TextView)((LinearLayout)bar.getParent().getParent()).findViewById(R.id.index_tv)).getText().toString().split(",");
						section = Integer.parseInt(index[0]);
						position = Integer.parseInt(index[1]);
						String openUrl = "file://"+url[1];
						// The finished row now opens the local file, is marked added, and its
						// three map entries are removed so later broadcasts for this URL are
						// ignored.
						list.get(section).get(position).setOpenAppMethod(openUrl);
						list.get(section).get(position).setAppState(0);
						list.get(section).get(position).setIsNew("1");
						sectionedAdapter.setApps(list);
						sectionedAdapter.updateItem((View)bar.getParent(), list.get(section).get(position));
						texts.get(url[0]).setVisibility(View.VISIBLE);
						bar.setVisibility(View.INVISIBLE);
						FindActivity.ProgressBarsIndex.remove(url[0]);
						FindActivity.ProgressBars.remove(url[0]); 
						FindActivity.texts.remove(url[0]);
					}else if(type!=null&&"1".equals(type)){
						visiblePosition = right_listview.getFirstVisiblePosition();
						itemView = right_listview.getChildAt(Integer.parseInt(barIndex)-visiblePosition);
						if (itemView!=null) {
							String[] index = ((TextView)itemView.findViewById(R.id.index_tv)).getText().toString().split(",");
							section = Integer.parseInt(index[0]);
							position = Integer.parseInt(index[1]);
							list.get(section).get(position).setAppState(0);
							list.get(section).get(position).setIsNew("1");
							sectionedAdapter.setApps(list);
							sectionedAdapter.updateItem(itemView, list.get(section).get(position));
							itemView.findViewById(R.id.app_state_btn).setVisibility(View.VISIBLE);
							itemView.findViewById(R.id.roundProgressBar).setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}
	/**
	 * Scratch indexes written by the receiver just before it reads `list`.
	 */
	private static int section;
	private static int position;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBroadcastReceiver!=null)
			unregisterReceiver(mBroadcastReceiver);	
	}
	
}
