/*
 * Shows the detail page of one App and lets the user open, add or download it from a single state
 * button. The list App comes in through the fragment arguments and fills the header. A cached
 * detail JSON, keyed by login account and app id, fills the detail fields, and a background
 * request refreshes that cache and redraws the page. A click opens the app when its state is 0.
 * Otherwise it requires login, asks the server for download permission, then branches on app type
 * in downloadApp. A broadcast receiver, registered after url is set, redraws the progress ring or
 * the button when a broadcast carries the same url.
 */
package com.renvovan.openportal.fragment.find;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.SearchActivity;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.activity.home.AppAddToServerSyncTask;
import com.renvovan.openportal.activity.home.HomeSearchActivity;
import com.renvovan.openportal.fragment.BaseFragment;
import com.renvovan.openportal.jsonparsers.find.FindAppDetailParser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.RoundProgressBarModel;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.Downloader;
import com.renvovan.openportal.util.FileUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoadInfobean;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.RoundProgressBar;
import com.zjzyy.activity.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用详情Fragment
 */
@SuppressLint("ValidFragment")
@SuppressWarnings({ "deprecation", "unchecked" })
public class FindAppIntroFragment extends BaseFragment implements
		OnClickListener {

	private Activity mActivity;
	private SmartImageView find_app_icon_img;
	private TextView app_name_tv;
	private TextView app_classify_tv;
	private TextView app_size_tv;
	private TextView app_down_load_count_tv;
	private TextView app_state_tv;
	private RatingBar app_ratingbar;
	private RoundProgressBar roundProgressBar;
	// Static and public; case 2 of downloadApp refills it with every installed package on each
	// call.
	public static List<PackageInfo> packageInfoList;

	private LinearLayout find_imgs_ll;
	private LinearLayout progressBar_ll;
	private TextView app_developers_tv;
	private TextView app_update_time_tv;
	private TextView app_version_name_tv;
	private TextView app_detail_tv;
	private PortalApplication mPortalApplication;
	private Intent intent;

	private ACache acache;
	// Holds the list app at first; initDataAndEvent replaces it with the list parsed from the
	// cached detail JSON.
	public EntityList mEntityList;
	// Written by AppDetailAsyncTask: reset in its constructor on the UI thread, filled in
	// doInBackground, read in onPostExecute.
	public EntityList newDataList;

	private LayoutInflater mLayoutInflater;
	private PackageManager packageManager;
	private App app;
	private ContentValues values;

	// Download link compared against the urlstr extra of each broadcast; case 1 of downloadApp
	// swaps it for the open method.
	private String url;
	private String urlstr;
	public Downloader downloader;
	private DownloadTask downloadTask;
	private appBroadCastReceiver mBroadcastReceiver;
	// The app the button acts on: the list app, or the cached detail with the list app's id,
	// state, type and links copied in.
	private App appCache;

	/** Used by the framework to recreate the fragment; the app comes back from its arguments. */
	public FindAppIntroFragment() {
	}

	// Stores the app in the arguments too, so onCreate can restore it when the framework rebuilds
	// the fragment through the no-argument constructor.
	public FindAppIntroFragment(App app) {
		this.app = app;
		Bundle args = new Bundle();
		args.putSerializable("app", app);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments holding an App under the key app; the public constructor always
		// puts one there.
		app = (App) getArguments().getSerializable("app");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_app_intro,
				container, false);
		mPortalApplication = (PortalApplication) getActivity().getApplication();
		mLayoutInflater = LayoutInflater.from(getActivity());
		acache = ACache.get(getActivity());
		mEntityList = new EntityList();
		// Seeds the list with the list app so it has one item before any cached detail is parsed.
		mEntityList.items.add(app);
		initViews(view);
		// The ring runs 0 to 100 until a what 1 broadcast sets the real maximum.
		roundProgressBar.setMax(100);
		roundProgressBar.setProgress(1);

		if (InternateUtil.isNetAvailable(getActivity())) {
			// The app id goes in as functionId; on success the task caches the reply under that id
			// and calls initDataAndEvent again.
			new AppDetailAsyncTask(app.getAppId(), "1").execute();
		}
		// Must run after initViews, which assigns the views it writes to, and before the receiver
		// is registered, because it sets url.
		initDataAndEvent();
		// Runs after initDataAndEvent, so on first display the text fields show the list app's
		// values with nulls as empty text. Cached detail values reappear only when the detail task
		// calls initDataAndEvent again.
		initBaseDate();
		try {
			FindActivity.refresh = true;
		} catch (Exception e) {
		}

		mBroadcastReceiver = new appBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renvovan.opnpartal.app");
		// The action matches the broadcasts downloadApp sends, so this fragment's own add and
		// install actions come back to the receiver.
		PortalApplication.registerOwnReceiver(getActivity(), mBroadcastReceiver, intentFilter);

		return view;
	}

	// Writes the list app's detail fields, replacing null strings with empty text. State 0 gives
	// an orange open button, and any other state a blue add button.
	public void initBaseDate() {

		app_ratingbar.setRating((float) app.getScore());
		app_developers_tv.setText(app.getProvider() != null ? app.getProvider()
				: "");
		app_classify_tv
				.setText(app.getAppClassify() != null ? app.getAppClassify()
						: "");
		app_update_time_tv
				.setText(app.getAppUpdateTime() != null ? app
						.getAppUpdateTime() : "");
		app_version_name_tv
				.setText(app.getAppVersionCode() != null ? app
						.getAppVersionCode() : "");
		app_size_tv.setText(app.getAppSize() != null ? app.getAppSize() : "");
		app_detail_tv.setText(app.getAppIntro() != null ? app.getAppIntro()
				: "");
		if (app.getAppState() == 0) {
			app_state_tv.setText(R.string.open);
			app_state_tv.setBackgroundResource(R.drawable.shape_orange);
			app_state_tv.setTextColor(getResources().getColorStateList(
					com.easemob.easeui.R.color.white));
		} else {
			app_state_tv.setText(R.string.add);
			app_state_tv.setBackgroundResource(R.drawable.shape_blue);
			app_state_tv.setTextColor(getResources().getColorStateList(
					R.color.blue));
		}
		app_state_tv.setOnClickListener(this);

	}

	public void initDataAndEvent() {
		// The receiver keeps only broadcasts whose urlstr equals this value.
		url = CommonPara.mApiBaseUrl + app.getAppDownLoadUrl();
		// 无缓存详情时按钮用列表传来的应用
		appCache = app;
		// Example key: account u1 and app id 42 give u1_app_detail_cach_42, the same key
		// AppDetailAsyncTask writes.
		String json = acache.getAsString(mPortalApplication.getmPrefAdapter()
				.getLoginAccout() + "_app_detail_cach_" + app.getAppId());
		// With no cached entry the page and the button keep using the list app.
		if (json != null && !json.equals("")) {
			mEntityList.items.clear();
			// The parser fills the cleared list; item 0 is taken as the detail record.
			mEntityList = FindAppDetailParser.GetEntityList(json, mEntityList);

			appCache = (App) mEntityList.items.get(0);
			// Copies the id, state, type, open method and download link from the list app, so
			// onClick and downloadApp act on the list app's values rather than the cached JSON's.
			appCache.setAppId(app.getAppId());
			appCache.setAppState(app.getAppState());
			appCache.setAppType(app.getAppType());
			appCache.setOpenAppMethod(app.getOpenAppMethod());
			appCache.setAppDownLoadUrl(app.getAppDownLoadUrl());

			app_ratingbar.setRating((float) appCache.getScore());
			app_developers_tv.setText(appCache.getProvider());
			app_classify_tv.setText(appCache.getAppClassify());
			app_update_time_tv.setText(appCache.getAppUpdateTime());
			app_version_name_tv.setText(appCache.getAppVersionCode());
			app_size_tv.setText(appCache.getAppSize());
			app_detail_tv.setText(appCache.getAppIntro());
			if (appCache.getAppState() == 0) {
				app_state_tv.setText(R.string.open);
				app_state_tv.setBackgroundResource(R.drawable.shape_orange);
				app_state_tv.setTextColor(getResources().getColorStateList(
						com.easemob.easeui.R.color.white));
			} else {
				app_state_tv.setText(R.string.add);
				app_state_tv.setBackgroundResource(R.drawable.shape_blue);
				app_state_tv.setTextColor(getResources().getColorStateList(
						R.color.blue));
			}
			app_state_tv.setOnClickListener(this);

			// Each screenshot keeps its own width, fills the strip's height and is centred
			// vertically.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			param.gravity = Gravity.CENTER_VERTICAL;
			try {
				JSONArray screenJson = new JSONArray(appCache.getAppScreen());
				// The strip is cleared only when the array has entries, so an empty array keeps
				// whatever previews are already shown.
				if (screenJson.length() > 0) {
					find_imgs_ll.removeAllViews();
				}
				for (int i = 0; i < screenJson.length(); i++) {
					JSONObject obj = screenJson.optJSONObject(i);
					View view = mLayoutInflater.inflate(
							R.layout.item_find_app_intro_preview_image, null);
					SmartImageView mImg = (SmartImageView) view
							.findViewById(R.id.show_image);
					// Each entry is an object whose PICURL field is a path relative to the API
					// base URL.
					mImg.setImageUrl(CommonPara.mApiBaseUrl
							+ obj.optString("PICURL"));
					find_imgs_ll.addView(view, param);
				}

			} catch (JSONException e) {
				// A malformed screenshot string is logged; any previews added before the bad entry
				// stay.
				e.printStackTrace();
			}

		}
	}

	// Looks up every view, then fills the header from the list app. With no icon URL it falls back
	// to the bundled launcher icon.
	private void initViews(View view) {
		find_app_icon_img = (SmartImageView) view
				.findViewById(R.id.find_app_icon_img);
		app_name_tv = (TextView) view.findViewById(R.id.app_name_tv);
		app_classify_tv = (TextView) view.findViewById(R.id.app_classify_tv);
		app_size_tv = (TextView) view.findViewById(R.id.app_size_tv);
		app_down_load_count_tv = (TextView) view
				.findViewById(R.id.app_down_load_count_tv);
		app_state_tv = (TextView) view.findViewById(R.id.app_state_tv);
		app_ratingbar = (RatingBar) view.findViewById(R.id.app_ratingbar);

		roundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar);

		find_imgs_ll = (LinearLayout) view.findViewById(R.id.find_imgs_ll);
		app_developers_tv = (TextView) view
				.findViewById(R.id.app_developers_tv);
		app_classify_tv = (TextView) view.findViewById(R.id.app_classify_tv);
		app_update_time_tv = (TextView) view
				.findViewById(R.id.app_update_time_tv);
		app_version_name_tv = (TextView) view
				.findViewById(R.id.app_version_name_tv);
		app_size_tv = (TextView) view.findViewById(R.id.app_size_tv);
		app_detail_tv = (TextView) view.findViewById(R.id.app_detail_tv);
		if (app.getAppIconUrl() != null) {
			find_app_icon_img.setImageUrl(CommonPara.mApiBaseUrl
					+ app.getAppIconUrl());
		} else {
			find_app_icon_img
					.setImageResource(com.easemob.easeui.R.drawable.ic_launcher);
		}
		app_name_tv.setText(app.getAppName());
		app_size_tv.setText(app.getAppSize());
		app_classify_tv.setText(app.getAppClassify());
		app_down_load_count_tv.setText(app.getAppDownLoadCount());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return null;
	}

	// Runs one download through a Downloader shared across screens. Each Downloader is stored in
	// PortalApplication.downloaders under its URL, so the same file is never handled by two of
	// them.
	class DownloadTask extends AsyncTask<String, Integer, LoadInfobean> {

		View v = null;
		String urlstr = null;
		private LinearLayout ll;

		public DownloadTask(View v) {
			this.v = v;
		}

		@Override
		protected void onPreExecute() {
			// Hides both the clicked view and the state button and shows the ring before any work
			// starts.
			v.setVisibility(View.INVISIBLE);
			app_state_tv.setVisibility(View.INVISIBLE);
			roundProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected LoadInfobean doInBackground(String... params) {
			// Parameter order is URL, local path, thread count as text, then file name.
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			Downloader downloader = PortalApplication.downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, params[3],
						threadcount, getActivity(), app, false,
						mPortalApplication);
				PortalApplication.downloaders.put(urlstr, downloader);
			}
			FindAppIntroFragment.this.downloader = downloader;
			// Returns null while that URL is already downloading, so onPostExecute starts nothing
			// a second time.
			return downloader.isdownloading() ? null : downloader
					.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfobean loadInfo) {
			if (loadInfo != null) {
				FindActivity.showProgress(loadInfo, urlstr, v);
				// This is the fragment's downloader field, set in doInBackground, not the local
				// variable there.
				downloader.download();
			}
		}
	}

	// Fetches the app's detail in the background. A success with at least one record refreshes the
	// cache entry that initDataAndEvent reads, then redraws the page.
	private class AppDetailAsyncTask extends AsyncTask<Object, Integer, Integer> {
		private String functionId;
		private String token;

		public AppDetailAsyncTask(String functionId, String token) {
			this.functionId = functionId;
			this.token = token;
			newDataList = new EntityList();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			HttpApi httpApi = new HttpApi();
			try {
				// If the call throws, newDataList stays the empty list made in the constructor and
				// onPostExecute handles that.
				newDataList = httpApi.findAppDetail(token, functionId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// Code 999998 is handled as a login timeout: a toast, the login screen, and the
				// host activity finished.
				if (newDataList != null
						&& "999998".equals(newDataList.getRspcode())) {
					MyToast.toast(getActivity(), R.string.login_timeout).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else if (newDataList != null
						&& "000000".equals(newDataList.getRspcode())) {
					// A success with zero records leaves both cache and page untouched.
					if (newDataList.getTotal() > 0) {
						acache.put(mPortalApplication.getmPrefAdapter()
								.getLoginAccout()
								+ "_app_detail_cach_"
								+ functionId, newDataList.getJson());
						initDataAndEvent();
					}
				} else {
					MyToast.toast(getActivity(), R.string.internate_exception)
							.show();
				}
			} catch (Exception e) {
				// Exceptions are only logged, for example when the fragment has already left its
				// activity.
				e.printStackTrace();
			}
		}
	}

	// Only the state button has this listener, so v is that button. State 0 opens the app's open
	// method in WebViewOpenAppActivity. Any other state needs login, then network, then the
	// permission check.
	@Override
	public void onClick(View v) {
		try {
			if (appCache.getAppState() == 0) {
				intent = new Intent();
				intent.setClass(getActivity(), WebViewOpenAppActivity.class);
				intent.putExtra("url", appCache.getOpenAppMethod());
				intent.putExtra("title", appCache.getAppName());
				startActivity(intent);
			} else {
				if (!mPortalApplication.getmPrefAdapter().getLoadStatues()) {
					intent = new Intent(getActivity(), LoginActivity.class);
					// The tag extra tells LoginActivity where the request came from.
					intent.putExtra("tag", "webview");
					startActivity(intent);
				} else {
					if (InternateUtil.isNetAvailable(getActivity())) {
						new DownloadPermissionAsyncTask(appCache.getAppId(), v)
								.execute();
					} else {
						MyToast.toast(getActivity(),
								R.string.internate_exception).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Asks the server whether the logged-in account may download this app; code 000000 passes
	// straight to downloadApp with the clicked view.
	public class DownloadPermissionAsyncTask extends
			AsyncTask<Object, Integer, Integer> {

		private String founctionId;
		private View v;
		private Intent intent;
		/**
		 * Shadows the fragment's mEntityList, so this reply never overwrites the detail list.
		 */
		private EntityList mEntityList;

		public DownloadPermissionAsyncTask(String founctionId, View v) {
			this.founctionId = founctionId;
			this.v = v;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			HttpApi httpApi = new HttpApi();
			try {
				Log.e("FindAppIntroFragment", "-------------:" + founctionId);
				mEntityList = httpApi.downloadAppPermission(founctionId,
						mPortalApplication.getmPrefAdapter().getLoginAccout());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mEntityList != null
					&& "000000".equals(mEntityList.getRspcode())) {
				downloadApp(v);
			} else {
				// Shows the server's message when there is one, and the generic network error
				// otherwise.
				if (mEntityList != null && mEntityList.getRspmsg() != null) {
					MyToast.toast(getActivity(), mEntityList.getRspmsg())
							.show();
				} else {
					MyToast.toast(getActivity(), R.string.internate_exception)
							.show();
				}
			}
		}
	}

	// Branches on the app type: 0 downloads a file, 1 adds a link app to home, 2 launches an
	// installed app or its download page and records it. Any other type does nothing.
	public void downloadApp(View v) {
		switch (appCache.getAppType()) {
		case 0:
			urlstr = CommonPara.mApiBaseUrl + appCache.getAppDownLoadUrl();
			try {
				URL mUrl = new URL(urlstr);
				// The local name is the last segment of the URL's path; a download link
				// files/app.apk gives app.apk under APP_FILE_DIR.
				String name = new File(mUrl.getFile()).getName();
				String localfile = CommonPara.APP_FILE_DIR + name;
				FileUtil fileUtils = new FileUtil();
				// An existing file only triggers the existed toast and starts no download.
				if (fileUtils.isFileExist(localfile)) {
					MyToast.toast(getActivity(), R.string.existed).show();
				} else {
					String threadcount = "1";
					downloadTask = new DownloadTask(v);

					downloadTask.execute(urlstr, localfile, threadcount, name,
							appCache.getAppId());
				}
			} catch (MalformedURLException e) {
				// A malformed URL is logged and nothing else happens.
				e.printStackTrace();
			}
			break;
		case 1:
			// Pointing url at the open method lets the receiver match the broadcast sent at the
			// end of this case.
			url = appCache.getOpenAppMethod();
			appCache.setAppState(0);
			appCache.setIsNew("1");
			// Adds the app to the shared home grid and sets the flags that make home refresh with
			// this app marked new.
			PortalApplication.userAllChannelGrid.add(appCache);
			CommonPara.toRefreshHome = true;
			CommonPara.toRefreshHomeView = 0;
			values = new ContentValues();
			values.put("appId", appCache.getAppId());
			values.put("appName", appCache.getAppName());
			values.put("appIconUrl", appCache.getAppIconUrl());
			values.put("openAppMethod", appCache.getOpenAppMethod());
			values.put("appDownloadTime", System.currentTimeMillis()
					+ "");
			values.put("isNew", "1");
			values.put("app_versionCode", appCache.getAppVersionCode());
			values.put("app_download_url", appCache.getAppDownLoadUrl());
			values.put("is_show", "0");
			values.put("is_down", "0");
			values.put("is_down", "0");
			values.put("type", app.getAppType() + "");
			values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
			// Clears the clickable flag on the first insert, so further taps on the same appCache
			// add no duplicate icon rows.
			if (appCache.isClickable()) {
				appCache.setClickable(false);
				PortalApplication.dbUtilIcon.insertData("icon",
						values);
			}
			// The server is told about the addition only when the user is logged in.
			if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
				new AppAddToServerSyncTask(CommonPara.USER_ID, app.getAppId())
						.execute();
			}

			app_state_tv.setText(R.string.open);
			app_state_tv.setBackgroundResource(R.drawable.shape_orange);
			app_state_tv.setTextColor(getResources().getColorStateList(
					com.easemob.easeui.R.color.white));
			// The button is hidden and the ring shown; the what 2 broadcast below, whose urlstr
			// equals url, brings the button back through the receiver.
			app_state_tv.setVisibility(View.INVISIBLE);
			roundProgressBar.setVisibility(View.VISIBLE);

			intent = new Intent();
			intent.setAction("com.renvovan.opnpartal.app");
			intent.putExtra("obj", appCache.getOpenAppMethod() + ","
					+ appCache.getOpenAppMethod());
			intent.putExtra("what", 2);
			intent.putExtra("type", "1");
			intent.putExtra("app", appCache);
			intent.putExtra("urlstr", appCache.getOpenAppMethod());
			getActivity().sendBroadcast(intent, null);

			// Each search screen that has a live handler gets the app name, so it can update its
			// own list.
			if (HomeSearchActivity.handler != null) {
				Message msg = new Message();
				msg.obj = app.getAppName();
				HomeSearchActivity.handler.sendMessage(msg);
			}
			if (SearchActivity.handler != null) {
				Message msg = new Message();
				msg.obj = app.getAppName();
				SearchActivity.handler.sendMessage(msg);
			}
			break;
		case 2:
			
			packageManager = getActivity().getPackageManager();
			// Rebuilds the shared label list on each call; every installed label is followed by a
			// comma.
			packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
	
	        PortalApplication.stringBuilder = new StringBuilder();
	        for (PackageInfo packageInfo : packageInfoList) {
	        	ApplicationInfo applicationInfo = packageInfo.applicationInfo;
	        	PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");
	        	
			}
	
	        String apks = PortalApplication.stringBuilder.toString();
	        // A leading comma makes the search match whole labels only: labels Mail,Mailbox, match
	        // the name Mail through ,Mail, but do not match the name Box.
	        if(("," + apks).contains("," + app.getAppName() + ",")){
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(app.getOpenAppMethod()));
				startActivity(intent);
	        }else{
				// A null download link becomes an empty Uri. The intent starts only when some
				// activity can handle it, so nothing is launched when no handler exists.
				Uri uri = Uri.parse(app.getAppDownLoadUrl() == null?"":app
									.getAppDownLoadUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				if (it.resolveActivity(packageManager) != null) {
					startActivity(it);
				}
	        }
			

			// The row is recorded whether or not anything was launched above.
			values = new ContentValues();
			values.put(
					"appId",
					appCache.getAppId() == null ? ((int) (1 + Math.random() * (1000 - 1 + 1))
							+ "id") : appCache.getAppId());
			values.put("appName", appCache.getAppName());
			values.put("appIconUrl", appCache.getAppIconUrl());
			values.put("openAppMethod", appCache.getOpenAppMethod());
			values.put("appDownloadTime", System.currentTimeMillis()
					+ "");
			values.put("isNew", "1");
			values.put("app_versionCode", appCache.getAppVersionCode());
			values.put("app_download_url", appCache.getAppDownLoadUrl());
			values.put("is_show", "0");
			values.put("is_down", "0");
			values.put("is_down", "0");
			values.put("type", "2");
			values.put("delable", (app.getDelable() == null ? "0" : app.getDelable()));
			if (appCache.isClickable()) {
				appCache.setClickable(false);
				PortalApplication.dbUtilIcon.insertData("icon",
						values);
			}
			if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
				new AppAddToServerSyncTask(CommonPara.USER_ID,
						appCache.getAppId()).execute();
			}

			app_state_tv.setText(R.string.open);
			app_state_tv.setBackgroundResource(R.drawable.shape_orange);
			app_state_tv.setTextColor(getResources().getColorStateList(
					com.easemob.easeui.R.color.white));
			// Unlike case 1, the button is restored here directly instead of waiting for the
			// broadcast.
			app_state_tv.setVisibility(View.VISIBLE);
			roundProgressBar.setVisibility(View.INVISIBLE);

			intent = new Intent();
			intent.setAction("com.renvovan.opnpartal.app");
			intent.putExtra("obj", appCache.getOpenAppMethod() + ","
					+ appCache.getOpenAppMethod());
			intent.putExtra("what", 2);
			intent.putExtra("type", "1");
			intent.putExtra("app", appCache);
			intent.putExtra("urlstr", appCache.getOpenAppMethod());
			getActivity().sendBroadcast(intent, null);

			if (HomeSearchActivity.handler != null) {
				Message msg = new Message();
				msg.obj = app.getAppName();
				HomeSearchActivity.handler.sendMessage(msg);
			}
			if (SearchActivity.handler != null) {
				Message msg = new Message();
				msg.obj = app.getAppName();
				SearchActivity.handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	private void showProgress(LoadInfobean loadInfo, String url, View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stop receiving broadcasts once the fragment is gone
		if (mBroadcastReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
			// Clearing the field keeps a second call from unregistering the same receiver again.
			mBroadcastReceiver = null;
		}
	}

	// Updates this page from download and install broadcasts, ignoring any whose urlstr differs
	// from url.
	private class appBroadCastReceiver extends BroadcastReceiver {
		private int what;
		private String urlstr;
		private App receivedApp;
		private RoundProgressBarModel progressInfo;
		private String obj;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing what extra defaults to 3, which matches neither branch, so such broadcasts
			// change nothing.
			what = intent.getIntExtra("what", 3);
			urlstr = intent.getStringExtra("urlstr");
			receivedApp = (App) intent.getSerializableExtra("app");

			if (url.equals(urlstr)) {
				if (what == 1) {
					progressInfo = (RoundProgressBarModel) intent
							.getSerializableExtra("progressInfo");
					if (roundProgressBar != null) {
						// A what 1 broadcast carries a progress model; its max and progress
						// replace the ring's, and the state button stays hidden while the ring
						// shows.
						roundProgressBar.setMax(progressInfo.getMax());
						roundProgressBar.setProgress(progressInfo.getProgress());
						app_state_tv.setVisibility(View.INVISIBLE);
						roundProgressBar.setVisibility(View.VISIBLE);
					}
				} else if (what == 2) {
					if (receivedApp != null) {
						// A what 2 broadcast copies the received open method and state into app,
						// then shows the button again and redraws it from that state.
						app.setOpenAppMethod(receivedApp.getOpenAppMethod());
						app.setAppState(receivedApp.getAppState());
						
						app_state_tv.setVisibility(View.VISIBLE);
						roundProgressBar.setVisibility(View.GONE);
						

						if (app.getAppState() == 0) {
							app_state_tv.setText(R.string.open);
							app_state_tv
									.setBackgroundResource(R.drawable.shape_orange);
							app_state_tv.setTextColor(getResources()
									.getColorStateList(com.easemob.easeui.R.color.white));
						} else {
							app_state_tv.setText(R.string.add);
							app_state_tv
									.setBackgroundResource(R.drawable.shape_blue);
							app_state_tv.setTextColor(getResources()
									.getColorStateList(R.color.blue));
						}
					}
				}
			}
		}
	}

}
