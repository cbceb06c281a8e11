/*
 * Runs a home-screen search that queries the server as the user types and shows up to three result
 * groups: information, apps and contacts. Each edit starts a HomeSearchInfoTask, whose
 * onPostExecute sorts the response into the three static lists and adapters and toggles list and
 * footer visibility. App rows can be added, downloaded or opened through startDownload, then
 * DownloadPermissionAsyncTask, then downloadApp. Type-0 apps go through DownloadTask, whose
 * progress reaches appBroadCastReceiver by broadcast. The static maps keyed by download URL tie
 * each download to its row's progress bar and state button, and the static handler lets other code
 * mark an app as added by name.
 */
package com.renvovan.openportal.activity.home;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.SearchActivity;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.activity.find.FindAppIntroAndCommentActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.adapter.home.HomeSearchResultsAppsAdapter;
import com.renvovan.openportal.adapter.home.HomeSearchResultsContactsAdapter;
import com.renvovan.openportal.adapter.home.HomeSearchResultsInformationAdapter;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.ConsultData;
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
import com.renvovan.openportal.view.NoScrollListView;
import com.renvovan.openportal.view.RoundProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(16)
public class HomeSearchActivity extends Activity implements OnClickListener, OnItemClickListener {

	/**
	 * Visibility flags for the three result lists and their footers; onPostExecute clears all six
	 * on every response before deciding which groups to show.
	 */
	private boolean show_information_lv = false;
	private boolean show_app_lv = false;
	private boolean show_contacts_lv = false;
	private boolean show_information_foot = false;
	private boolean show_app_foot = false;
	private boolean show_contacts_foot = false;
	
	private TextView cancle_tv;
	private LinearLayout home_search_information_ll;
	private LinearLayout home_search_find_ll;
	private LinearLayout home_search_contacts_ll;
	private NoScrollListView home_search_information_lv;
	private NoScrollListView home_search_apps_lv;
	private NoScrollListView home_search_contacts_lv;
	private HomeSearchResultsInformationAdapter mHomeSearchResultsInformationAdapter;
	private HomeSearchResultsContactsAdapter mHomeSearchResultsContactsAdapter;
	private HomeSearchResultsAppsAdapter mHomeSearchResultsAppsAdapter;
	private EditText home_select_ed;
	private ImageView back_img;
	private ImageView delete_img;
	
	private View foot_information_view;
	private View foot_apps_view;
	private View foot_contacts_view;
	
	private LinearLayout home_search_type_ll;
	
	private TextView no_data_tv;
	private LinearLayout loading_ll;
	
	/**
	 * Holds the latest raw search response; doInBackground overwrites it, and if the request
	 * throws it keeps whatever the previous search or initData left there.
	 */
	private EntityList mEntityList;
	private PortalApplication mPortalApplication;
	private String type;
	/**
	 * Latest result group per type, kept static so the handler, the broadcast receiver and the
	 * footer intents all read the same current lists.
	 */
	public static EntityList informationEntityList;
	public static EntityList contactsEntityList;
	public static EntityList appEntityList;
	private Intent intent;
	private View onclickView;
	private String urlstr;
	/**
	 * Assigned in onCreate; its messages must carry an app name String in obj.
	 */
	public static Handler handler;
	private static final String TAG = "HomeSearchActivity";
	/**
	 * Keyed by download URL: the row index as a string, the row's RoundProgressBar, and (in texts)
	 * the row's state button view.
	 */
	public static Map<String, String> ProgressBarsIndex = new HashMap<String, String>();
	public static Map<String, RoundProgressBar> ProgressBars = new HashMap<String, RoundProgressBar>();
	private appBroadCastReceiver mBroadcastReceiver;
	public static Map<String, View> texts = new HashMap<String, View>();
	private PackageManager packageManager;
	public static List<PackageInfo> packageInfoList;
	private ContentValues values;

	/**
	 * initUi must run before initEvent, because initEvent attaches listeners to the views that
	 * initUi looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		
		initUi();
		initData();
		initEvent();
		
		// Posting a message whose obj is an app name sets every app row with that exact name to
		// state 0 and redraws the app list.
		handler=new Handler()
		{   
            @Override
            public void dispatchMessage(Message msg){
                super.dispatchMessage(msg);
                
                String appName = (String) msg.obj;
    			
        		// Skips the work when no app results exist yet, so a message that arrives before
        		// any search does nothing.
        		if(appEntityList!=null&&appEntityList.items.size()>0){
        			int size=appEntityList.items.size();
        						
        			for (int i = 0; i < appEntityList.items.size(); i++) {
        			    
            			App tempApp = (App) appEntityList.items.get(i);
            			
            			// Compares by name only, so two results that share a name both change
            			// state.
            			if (appName.equals(tempApp.getAppName())) {
            				((App) appEntityList.items.get(i)).setAppState(0);
            			}
            			
        			}
                
        			// The adapter exists only after the first app results have been shown.
        			if (mHomeSearchResultsAppsAdapter != null) {
            			mHomeSearchResultsAppsAdapter.setmEntityList(appEntityList);
            			mHomeSearchResultsAppsAdapter.notifyDataSetChanged();		
        			}
        		}
            };
		};
	}

	/**
	 * Registers this activity as the application's current activity and starts every list empty,
	 * so size checks and the handler work before the first search.
	 */
	public void initData() {
		mPortalApplication = (PortalApplication) this.getApplication();
		mPortalApplication.activityStack.add(this);
		mPortalApplication.activity = this;
		informationEntityList = new EntityList();
		appEntityList = new EntityList();
		contactsEntityList = new EntityList();
		mEntityList = new EntityList();
	}

	/**
	 * The three footers come from the same layout, but each is a separate inflated instance,
	 * because a view can be attached to only one list.
	 */
	public void initUi() {
		cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		back_img= (ImageView) findViewById(R.id.back_img);
		
		home_select_ed = (EditText) findViewById(R.id.home_select_ed);
		home_search_information_ll = (LinearLayout) findViewById(R.id.home_search_information_ll);
		home_search_find_ll = (LinearLayout) findViewById(R.id.home_search_find_ll);
		home_search_contacts_ll = (LinearLayout) findViewById(R.id.home_search_contacts_ll);
		home_search_information_lv = (NoScrollListView) findViewById(R.id.home_search_information_lv);
		home_search_apps_lv = (NoScrollListView) findViewById(R.id.home_search_apps_lv);
		home_search_contacts_lv = (NoScrollListView) findViewById(R.id.home_search_contacts_lv);
		foot_information_view = LayoutInflater.from(this).inflate(R.layout.item_home_search_result_foot, null);
		foot_apps_view = LayoutInflater.from(this).inflate(R.layout.item_home_search_result_foot, null);
		foot_contacts_view = LayoutInflater.from(this).inflate(R.layout.item_home_search_result_foot, null);
		home_search_type_ll = (LinearLayout) findViewById(R.id.home_search_type_ll);
		
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered lazily on the first app result, so it is unregistered only if
		// that happened.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Sets up the translucent status bar and wires every click, item and text listener; all of
	 * them assume initUi has already run.
	 */
	public void initEvent() {
		
		ActionBarUtil.setTranslucentStatus(this);
		
		// With a translucent status bar from KitKat on, the top title is pushed down by the status
		// bar height so it is not drawn under it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
            ((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
        }
		
		cancle_tv.setOnClickListener(this);
		back_img.setOnClickListener(this);
		home_search_information_ll.setOnClickListener(this);
		home_search_find_ll.setOnClickListener(this);
		home_search_contacts_ll.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		
		// Opens an information result in a web view; the position indexes the adapter directly, so
		// a footer tap here reaches getItem with a position past the data.
		home_search_information_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent();
				intent.setClass(HomeSearchActivity.this, WebViewActivity.class);
				ConsultData info = (ConsultData) mHomeSearchResultsInformationAdapter.getItem(position);
				// Hrefs are joined to the API base with a "/" separator, for example base "B" and
				// href "n/1" give "B/n/1".
				intent.putExtra("url", CommonPara.mApiBaseUrl + "/" + info.getHref());
				intent.putExtra("title", info.getTitle());
				startActivity(intent);
			}
		});

		
		home_search_apps_lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// HeaderViewListAdapter reports id -1 for footer rows, so this test keeps
						// a footer tap from being read as an app.
						if (id > 0) {
							intent = new Intent();
							intent.setClass(HomeSearchActivity.this, FindAppIntroAndCommentActivity.class);
							// Position is used as an index into appEntityList, which matches the
							// adapter's rows only while the adapter shows that same list.
							intent.putExtra("app", (App) appEntityList.items.get(position));
							startActivity(intent);
						}
					}
				});

		home_select_ed.setHint("搜索");
		home_select_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including each single keystroke, starts a new search; with
				// AsyncTask's serial executor on API 11 and later these run one after another, so
				// the last text typed is applied last.
				String content = home_select_ed.getText().toString();
				if (content.length() > 0) {
				    delete_img.setVisibility(View.VISIBLE);
					// The type field is passed along, but the request in doInBackground uses only
					// the content.
					new HomeSearchInfoTask(type, content).execute();
				} else {
				    // Clearing the box brings back the type chooser and hides every result list
				    // and the no-data text without touching the server.
				    delete_img.setVisibility(View.GONE);
					home_search_type_ll.setVisibility(View.VISIBLE);
					no_data_tv.setVisibility(View.GONE);
					home_search_information_lv.setVisibility(View.GONE);
					home_search_apps_lv.setVisibility(View.GONE);
					home_search_contacts_lv.setVisibility(View.GONE);
				}
			}
		});
		
		// Each footer opens the full search screen for its own group, passing the hint resource
		// id, the current query and that group's current result list.
		foot_information_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(HomeSearchActivity.this, SearchActivity.class);
				intent.putExtra("hint", R.string.search_information);
				intent.putExtra("content", home_select_ed.getText().toString());
				intent.putExtra("list", informationEntityList);
				startActivity(intent);
			}
		});
		
		foot_apps_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(HomeSearchActivity.this, SearchActivity.class);
				intent.putExtra("hint", R.string.search_app);
				intent.putExtra("content", home_select_ed.getText().toString());
				intent.putExtra("list", appEntityList);
				startActivity(intent);
			}
		});
		
		foot_contacts_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(HomeSearchActivity.this, SearchActivity.class);
				intent.putExtra("hint", R.string.search_friend_and_address_book);
				intent.putExtra("content", home_select_ed.getText().toString());
				intent.putExtra("list", contactsEntityList);
				startActivity(intent);
			}
		});
		

	}

	@Override
	public void onClick(View v) {
		// cancle_tv and back_img share a case and both close the screen.
		switch (v.getId()) {
		case R.id.cancle_tv:
		case R.id.back_img:
			finish();
			break;
		case R.id.delete_img:
		    // Setting empty text fires afterTextChanged, which hides the results and this delete
		    // icon.
		    home_select_ed.setText(""); 
		    break;
		// The type tiles open the full search screen with only a hint and no query or list.
		case R.id.home_search_information_ll:
			intent = new Intent();
			intent.setClass(HomeSearchActivity.this, SearchActivity.class);
			intent.putExtra("hint", R.string.search_information);
			startActivity(intent);
			break;
		case R.id.home_search_find_ll:
			intent = new Intent();
			intent.setClass(HomeSearchActivity.this, SearchActivity.class);
			intent.putExtra("hint", R.string.search_app);
			startActivity(intent);
			break;
		case R.id.home_search_contacts_ll:
			// Contact search needs a logged-in user; otherwise the login screen opens instead.
			if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
				intent = new Intent();
				intent.setClass(HomeSearchActivity.this, SearchActivity.class);
				intent.putExtra("hint", R.string.search_friend_and_address_book);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(HomeSearchActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		}

	}
	
	public void appListDate(){

	}

	/**
	 * Runs one search request off the main thread and applies it on the main thread; the
	 * constructor, which runs on the calling thread, shows the loading view at once.
	 */
	private class HomeSearchInfoTask extends AsyncTask<Object, Integer, Integer> {

		HttpApi httpApi = new HttpApi();
		private String content;

		public HomeSearchInfoTask(String type, String content) {
			this.content = content;
			loading_ll.setVisibility(View.VISIBLE);
			home_search_type_ll.setVisibility(View.GONE);
		}

		@Override
		protected Integer doInBackground(Object... params) {

			try {
				// Always asks for the first page ("1") for the logged-in account.
				mEntityList = httpApi.homeSearch(mPortalApplication.getmPrefAdapter().getLoginAccout(), "1", content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Everything below runs inside one try, so an exception such as a missing type on a
			// group stops the remaining visibility updates and is only printed.
			try {
				show_information_lv = false;
				show_app_lv = false;
				show_contacts_lv = false;
				show_information_foot = false;
				show_app_foot = false;
				show_contacts_foot = false;
				
				loading_ll.setVisibility(View.GONE);
				// Only a "000000" code reaches the result handling; "999998" logs the user out,
				// and any other code shows a network error with the type chooser.
				if ("000000".equals(mEntityList.getRspcode())) {
				    if (mEntityList.getTotal() > 0) {
				        home_search_type_ll.setVisibility(View.GONE);
				        no_data_tv.setVisibility(View.GONE);
				        // Each item of the response is itself an EntityList for one group, and its
				        // type text decides which of the three slots it fills.
				        for (int i = 0; i < mEntityList.items.size(); i++) {
				            EntityList list = (EntityList) mEntityList.items.get(i);
				            String type = getResources().getString(R.string.information);
				            // Matching uses contains on the localized resource string, so a group
				            // whose type text holds more than one of these strings fills more than
				            // one slot.
				            if (list.getType().contains(type)) {
				                // A footer is shown only when the group has more than three hits;
				                // a total of 5 shows it, and a total of 3 does not.
				                if (list.getTotal() > 3) {
				                    show_information_foot = true;
				                } else {
				                    show_information_foot = false;
				                }
				                show_information_lv = true;
				                // The old list's items are cleared before the reference moves to
				                // the new list, so anything still holding the old list object sees
				                // it empty.
				                if (informationEntityList != null && informationEntityList.items.size() > 0) {
				                    informationEntityList.items.clear();
				                }
				                informationEntityList = list;
				                // Each adapter is built once and afterwards only handed the new
				                // list and refreshed.
				                if (mHomeSearchResultsInformationAdapter == null) {
				                    mHomeSearchResultsInformationAdapter = new HomeSearchResultsInformationAdapter(HomeSearchActivity.this, list, 4, content);
				                    home_search_information_lv.setAdapter(mHomeSearchResultsInformationAdapter);
				                } else {
				                    mHomeSearchResultsInformationAdapter.setmEntityList(list);
				                    mHomeSearchResultsInformationAdapter.notifyDataSetChanged();
				                }

				            }

				            type = getResources().getString(R.string.app);
				            if (list.getType().contains(type)) {
				                if (list.getTotal() > 3) {
				                    show_app_foot = true;
				                } else {
				                    show_app_foot = false;
				                }
				                // The previous app list's items are cleared before the field
				                // points to the new list.
				                if (appEntityList != null && appEntityList.items.size() > 0) {
				                    appEntityList.items.clear();
				                }

				                show_app_lv = true;
				                appEntityList = list;
				                // a download's row index belongs to the list it started in
				                ProgressBarsIndex.clear();
				                ProgressBars.clear();
				                texts.clear();
				                
				                // mark results the user already has as added (state 0)
				                for (int j = 0; j < appEntityList.items.size(); j++) {
				                    App app = (App) appEntityList.items.get(j);
				                    ((App) appEntityList.items.get(j)).setAppState(1);
				                    // Every result starts at state 1 and drops to 0 when a channel
				                    // app matches it by id or by name and the result is usable.
				                    // For example, a result with no id but the same name as a
				                    // channel app still counts as added.
				                    for (int k = 0; k < PortalApplication.userAllChannelGrid.size(); k++) {
				                        App tApp = PortalApplication.userAllChannelGrid.get(k);
				                        if ((tApp.getAppId() != null && tApp.getAppId().equals(app.getAppId())) || (tApp.getAppName().equals(app.getAppName()))) {
				                            if (app.isUsable()) {
				                                ((App) appEntityList.items.get(j)).setAppState(0);
				                                ((App) appEntityList.items.get(j)).setOpenAppMethod(tApp.getOpenAppMethod());
				                            }
				                        }
				                    }
				                }

				                // Registration happens once, at the first app result, so later
				                // searches reuse the same receiver.
				                if (mBroadcastReceiver == null) {
				                	mBroadcastReceiver = new appBroadCastReceiver();
				                	IntentFilter intentFilter = new IntentFilter();
				                	intentFilter.addAction("com.renvovan.opnpartal.app");
				                	PortalApplication.registerOwnReceiver(HomeSearchActivity.this, mBroadcastReceiver, intentFilter);
				                }
				                // The app adapter is created with the filtered list, so its row
				                // positions match appEntityList indexes.
				                if (mHomeSearchResultsAppsAdapter == null) {
				                    mHomeSearchResultsAppsAdapter = new HomeSearchResultsAppsAdapter(HomeSearchActivity.this, appEntityList, 4, content, 0, true);
				                    home_search_apps_lv.setAdapter(mHomeSearchResultsAppsAdapter);
				                } else {
				                    mHomeSearchResultsAppsAdapter.setmEntityList(appEntityList);
				                    mHomeSearchResultsAppsAdapter.notifyDataSetChanged();
				                }

				            }

				            type = getResources().getString(R.string.contacts);
				            if (list.getType().contains(type)) {
				                if (list.getTotal() > 3) {
				                    show_contacts_foot = true;
				                } else {
				                    show_contacts_foot = false;
				                }
				                show_contacts_lv = true;
				                if (contactsEntityList != null && contactsEntityList.items.size() > 0) {
				                    contactsEntityList.items.clear();
				                }
				                contactsEntityList = list;
				                if (mHomeSearchResultsContactsAdapter == null) {
				                    mHomeSearchResultsContactsAdapter = new HomeSearchResultsContactsAdapter(HomeSearchActivity.this, list, 4, content);
				                    home_search_contacts_lv.setAdapter(mHomeSearchResultsContactsAdapter);
				                } else {
				                    mHomeSearchResultsContactsAdapter.setmEntityList(list);
				                    mHomeSearchResultsContactsAdapter.notifyDataSetChanged();
				                }
				            }

				        }

				    } else {
				        // A success code with a total of 0 shows the no-data text in place of the
				        // chooser.
				        home_search_type_ll.setVisibility(View.GONE);
				        no_data_tv.setVisibility(View.VISIBLE);
				    }

				} else if ("999998".equals(mEntityList.getRspcode())) {
				    // A timed-out session logs out through LoginOutUtil and then opens the login
				    // screen.
				    MyToast.toast(HomeSearchActivity.this, R.string.login_timeout).show();
				    LoginOutUtil logoutUtil = new LoginOutUtil();
				    logoutUtil.loginOut(mPortalApplication, HomeSearchActivity.this);
				    intent = new Intent(HomeSearchActivity.this, LoginActivity.class);
				    startActivity(intent);
				} else {
				    home_search_type_ll.setVisibility(View.VISIBLE);
				    no_data_tv.setVisibility(View.GONE);
				    MyToast.toast(HomeSearchActivity.this, R.string.internate_exception).show();
				}
				
				// Lists and footers are updated from the flags after the response is handled, so a
				// group missing from this response is hidden even if the last one showed it.
				if(show_information_lv){
					home_search_information_lv.setVisibility(View.VISIBLE);
				}else{
					home_search_information_lv.setVisibility(View.GONE);
				}
				
				if (show_information_foot) {
				    // Each list carries at most its one footer, so a footer is added only when
				    // none is attached.
				    if (home_search_information_lv.getFooterViewsCount() <= 0) {
	                    home_search_information_lv.addFooterView(foot_information_view);
	                }
				} else {
				    home_search_information_lv.removeFooterView(foot_information_view);
				}
				
				if(show_app_lv){
					home_search_apps_lv.setVisibility(View.VISIBLE);
				}else{
					home_search_apps_lv.setVisibility(View.GONE);
				}
				
				// The app footer is removed only when one is attached.
				if (show_app_foot) {
				    if (home_search_apps_lv.getFooterViewsCount() <= 0) {
	                    home_search_apps_lv.addFooterView(foot_apps_view);
	                }
				} else {
				    if (home_search_apps_lv.getFooterViewsCount() > 0) {
				        home_search_apps_lv.removeFooterView(foot_apps_view);
				    }
				}

				if (show_contacts_foot) {
				    if (home_search_contacts_lv.getFooterViewsCount() <= 0) {
                        home_search_contacts_lv.addFooterView(foot_contacts_view);
                    }

				} else {
				    home_search_contacts_lv.removeFooterView(foot_contacts_view);
                }
				
				if(show_contacts_lv){
					home_search_contacts_lv.setVisibility(View.VISIBLE);
				}else{
					home_search_contacts_lv.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the server whether the user may download an app and, if allowed, continues with
	 * downloadApp on the same row view.
	 */
	public class DownloadPermissionAsyncTask extends AsyncTask<Object, Integer, Integer> {

		private EntityList mEntityList;
		private Intent intent;
		private String functionId;
		private String userId;
		private View v;

		public DownloadPermissionAsyncTask(String functionId, String userId, View v) {
			this.functionId = functionId;
			this.userId = userId;
			this.v = v;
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
			// A null response, from a failed request, falls through to the generic network toast,
			// and a refusal shows the server's message when it has one.
			if (mEntityList != null && "000000".equals(mEntityList.getRspcode())) {
				downloadApp(v);
			} else {
				if(mEntityList!=null){
					if(mEntityList.getRspmsg()!=null){
						MyToast.toast(HomeSearchActivity.this, mEntityList.getRspmsg()).show();
					}else{
						MyToast.toast(HomeSearchActivity.this, R.string.internate_exception).show();
					}
				}else{
					MyToast.toast(HomeSearchActivity.this, R.string.internate_exception).show();
				}
			}
		}
		
	}

	/**
	 * Handles item clicks for the activity itself by passing the search box to
	 * ScreenUtils.inputMethod with false.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScreenUtils.inputMethod(HomeSearchActivity.this, home_select_ed, HomeSearchActivity.this, false);
	}
	
	/**
	 * Receives the download broadcasts: what 1 carries progress for a URL, and what 2 reports a
	 * finished file and turns its row into an added app.
	 */
	private class appBroadCastReceiver extends BroadcastReceiver
	{

		private View itemView;
		private String barIndex;
		private RoundProgressBar bar;
		private int what;
		private int visiblePosition;
		private String urlstr;
		private RoundProgressBarModel progressInfo;
		 
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// A broadcast with no what extra defaults to 3, which matches neither branch and is
			// ignored.
			what = intent.getIntExtra("what", 3);
			
			 urlstr=intent.getStringExtra("urlstr");
			 
			if (what == 1) 
			{   
				
			    progressInfo=(RoundProgressBarModel) intent.getSerializableExtra("progressInfo");
				 
				 // The row index must already be in ProgressBarsIndex for a URL before its views
				 // can be found from a broadcast.
				 barIndex=HomeSearchActivity.ProgressBarsIndex.get(urlstr);
				 
		   		 bar=HomeSearchActivity.ProgressBars.get(urlstr);
		   		 
		   		 // The visible child index is the row index minus the first visible position. For
		   		 // example, row 5 with row 3 at the top gives child 2; if that row is scrolled
		   		 // off, getChildAt returns null.
		   		 if(bar==null&&barIndex!=null){   
		   			 
		   			 visiblePosition=home_search_apps_lv.getFirstVisiblePosition();
		   		     itemView=home_search_apps_lv.getChildAt(Integer.parseInt(barIndex)-visiblePosition);
		   		     
		   		     // The views are cached in the maps, but the local bar still holds the earlier
		   		     // null lookup, so drawing begins with the next progress broadcast.
		   		     HomeSearchActivity.ProgressBars.put(urlstr, (RoundProgressBar)itemView.findViewById(R.id.roundProgressBar));
		   		     HomeSearchActivity.texts.put(urlstr, itemView.findViewById(R.id.app_state_btn));
		   		 }
		   		
		   		 // The state button is hidden while the ring shows progress, with its max and
		   		 // progress set from the broadcast model.
		   		 if(bar!=null)
			 		{
			   		 HomeSearchActivity.texts.get(urlstr).setVisibility(View.INVISIBLE);
			   		 
			   		 bar.setMax(progressInfo.getMax());
			   		 bar.setProgress(progressInfo.getProgress());
			   		 
			   		 bar.setVisibility(View.VISIBLE);
			 		}
				
			}else if(what==2){   
				
				String obj = intent.getStringExtra("obj");
				String[] urlAndOpenAppMethod = obj.split(",");
				
				String barIndex=HomeSearchActivity.ProgressBarsIndex.get(urlAndOpenAppMethod[0]);  
				
				if(barIndex!=null&&!"".equals(barIndex)){
					String openAppMethod =  "file://"+urlAndOpenAppMethod[1];
					// The finished app is marked added (state 0) and new, with the local file as
					// its open target.
					if(appEntityList!=null&&appEntityList.items.get(Integer.valueOf(barIndex))!=null){
						((App) appEntityList.items.get(Integer.valueOf(barIndex))).setOpenAppMethod(openAppMethod);
						((App) appEntityList.items.get(Integer.valueOf(barIndex))).setAppState(0);
						((App) appEntityList.items.get(Integer.valueOf(barIndex))).setIsNew("1");
					}
					bar=HomeSearchActivity.ProgressBars.get(urlAndOpenAppMethod[0]);

					if(bar!=null){  
					    // The row is redrawn only when a bar was cached for the URL; afterwards
					    // all three map entries for that URL are dropped, so it is no longer
					    // tracked.
					    mHomeSearchResultsAppsAdapter.updateItem((View) bar.getParent());
					    mHomeSearchResultsAppsAdapter.updateItemData((RelativeLayout) bar.getParent(), (App) appEntityList.items.get(Integer.valueOf(barIndex)), Integer.valueOf(barIndex));
					    HomeSearchActivity.texts.get(urlAndOpenAppMethod[0]).setVisibility(View.VISIBLE);
						bar.setVisibility(View.INVISIBLE);
						
						HomeSearchActivity.ProgressBarsIndex.remove(urlAndOpenAppMethod[0]);   
						HomeSearchActivity.ProgressBars.remove(urlAndOpenAppMethod[0]);
						HomeSearchActivity.texts.remove(urlAndOpenAppMethod[0]);
						
					}
				}
			}
			
		}
		

	}
	
	public void pauseDownload(View v) {
	    
	}

	/**
	 * Entry point for an app row's action button. The row's index comes from the hidden index_tv
	 * text in the same RelativeLayout, so that text must hold the app's position in appEntityList.
	 */
	public void startDownload(View v) {
	
		RelativeLayout layout = (RelativeLayout) v.getParent();
		String indexString = ((TextView) layout.findViewById(R.id.index_tv)).getText().toString();
		App app = (App) appEntityList.items.get(Integer.parseInt(indexString));

		// Kept so that downloadApp, which runs after the permission request, can still update the
		// row that was tapped.
		onclickView = v;

		// Users who are not logged in go to login tagged "webview", and no permission request is
		// sent.
		if (!mPortalApplication.getmPrefAdapter().getLoadStatues()) {
			intent = new Intent(HomeSearchActivity.this, LoginActivity.class);
			intent.putExtra("tag", "webview");			
			startActivity(intent);
		} else {
			// The server permission check runs only when a network is available; downloadApp is
			// reached only from its success path.
			if (InternateUtil.isNetAvailable(HomeSearchActivity.this)) {
				new DownloadPermissionAsyncTask(app.getAppId(), mPortalApplication.getmPrefAdapter().getLoginAccout(), v).execute();
			} else {
				MyToast.toast(HomeSearchActivity.this, R.string.internate_exception).show();
			}
		}

	}

	/**
	 * Acts on one app row according to usability, state and type. In state 1 (not added), type 0
	 * downloads a file, type 1 is added directly, and type 2 opens or fetches an external app and
	 * is then added. In state 0 it opens the app.
	 */
	public void downloadApp(View v) {

		RelativeLayout layout = (RelativeLayout) v.getParent();
		String indexString = ((TextView) layout.findViewById(R.id.index_tv)).getText().toString();
		App app = (App) appEntityList.items.get(Integer.parseInt(indexString));

		if (app.isUsable()) {
			if(1==app.getAppState()){

				switch (app.getAppType()) {
				case 0:

					// The download path is joined to the API base with no separator, so the stored
					// path must begin with "/".
					urlstr = CommonPara.mApiBaseUrl + app.getAppDownLoadUrl();
Log.e("yjz", urlstr);
					// 1--判断文件是否存在
					URL mUrl = null;
					try {
						mUrl = new URL(urlstr);
						// The local file name is the last segment of the URL path; for example a
						// path ending in "/x.apk" is saved as APP_FILE_DIR plus "x.apk".
						String name = new File(mUrl.getFile()).getName();
						String localfile = CommonPara.APP_FILE_DIR + name;

						FileUtil fileUtils = new FileUtil();
						// An existing file only shows a toast, and no download starts.
						if (fileUtils.isFileExist(localfile)) {
							MyToast.toast(HomeSearchActivity.this, R.string.existed).show();
						} else {
							// The thread count travels as a string and is parsed back in
							// DownloadTask.doInBackground.
							String threadcount = "4";
							DownloadTask downloadTask = new DownloadTask(v, app);
							downloadTask.execute(urlstr, localfile, threadcount, name);
						}
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
					
					break;

				case 1:

					// clickable guards against adding the same app twice, because it is set to
					// false once the add completes.
					if (app.isClickable()) {

						((App) appEntityList.items.get(Integer.parseInt(indexString))).setAppState(0);
						((App) appEntityList.items.get(Integer.parseInt(indexString))).setIsNew("1");
						// Adding to the shared channel grid and setting the refresh flags makes
						// the home screen treat this app as added on its next refresh.
						PortalApplication.userAllChannelGrid.add((App) appEntityList.items.get(Integer.parseInt(indexString)));
						CommonPara.toRefreshHome = true;
						CommonPara.toRefreshHomeView = 0;
						// Null fields are stored as empty strings, except delable, which defaults
						// to "0".
						values = new ContentValues();
				        values.put("isNew", "1");
				        values.put("appId", app.getAppId() == null ? "" : app.getAppId());
				        values.put("appName", app.getAppName() == null ? "" : app.getAppName());
				        values.put("appIconUrl", app.getAppIconUrl() == null ? "" : app.getAppIconUrl());
				        values.put("openAppMethod", app.getOpenAppMethod() == null ? "" : app.getOpenAppMethod());
				        values.put("appDownloadTime", System.currentTimeMillis() + "");
				        values.put("app_versionCode", app.getAppVersionCode() == null ? "" : app.getAppVersionCode());
				        values.put("app_download_url", app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
				        values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
				        values.put("is_show", "0");
				        values.put("is_down", "0");
				        values.put("type", ""+app.getAppType());
				        
						PortalApplication.dbUtilIcon.insertData("icon", values);
						// The add is sent to the server only when logged in, although the local
						// insert above happens either way.
						if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
							new AppAddToServerSyncTask(CommonPara.USER_ID, app.getAppId()).execute();
						}
						// onclickView is the row button from the most recent startDownload; it is
						// redrawn as added and kept visible.
						mHomeSearchResultsAppsAdapter.updateItem((View) onclickView.getParent());
						mHomeSearchResultsAppsAdapter.updateItemData((View) onclickView.getParent(), (App) appEntityList.items.get(Integer.valueOf(indexString)), Integer.valueOf(indexString));
						onclickView.setVisibility(View.VISIBLE);
						((App) appEntityList.items.get(Integer.parseInt(indexString))).setClickable(false);
					}
					

					break;

				case 2:
					// Installed apps are listed again on every tap, and their labels are written
					// to the shared PortalApplication.stringBuilder.
					packageManager = getPackageManager();
					packageInfoList = packageManager.getInstalledPackages(
							PackageManager.GET_PERMISSIONS);
					
					
					// installed state is decided by matching the app name against installed labels
					PortalApplication.stringBuilder = new StringBuilder();
					for (PackageInfo packageInfo : packageInfoList) {
						ApplicationInfo applicationInfo = packageInfo.applicationInfo;
						PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");

					}
					
					// Wrapping names in commas makes the match exact. For example, with labels
					// "Mail,Maps," the test string is ",Mail,Maps,": "Map" is not found, while
					// "Maps" is found.
					if(("," + PortalApplication.stringBuilder).contains("," + app.getAppName() + ",")){
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setData(Uri.parse(app.getOpenAppMethod()));
						startActivity(intent1);
					}else{
						// A missing download URL becomes an empty Uri, and the intent is started
						// only when some activity can handle it.
						Uri uri = Uri.parse(app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						if (it.resolveActivity(getPackageManager()) != null) {
							startActivity(it);
						}
					}
					

					// After the app is opened or fetched, a type-2 app is added to the home screen
					// the same way as a type-1 app, again only once because of the clickable flag.
					if (app.isClickable()) {
						((App) appEntityList.items.get(Integer.parseInt(indexString))).setAppState(0);
						((App) appEntityList.items.get(Integer.parseInt(indexString))).setIsNew("1");
						PortalApplication.userAllChannelGrid.add((App) appEntityList.items.get(Integer.parseInt(indexString)));
						CommonPara.toRefreshHome = true;
						CommonPara.toRefreshHomeView = 0;
					
						values = new ContentValues();
				        values.put("isNew", "1");
				        values.put("appId", app.getAppId() == null ? "" : app.getAppId());
				        values.put("appName", app.getAppName() == null ? "" : app.getAppName());
				        values.put("appIconUrl", app.getAppIconUrl() == null ? "" : app.getAppIconUrl());
				        values.put("openAppMethod", app.getOpenAppMethod() == null ? "" : app.getOpenAppMethod());
				        values.put("appDownloadTime", System.currentTimeMillis() + "");
				        values.put("app_versionCode", app.getAppVersionCode() == null ? "" : app.getAppVersionCode());
				        values.put("app_download_url", app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
				        values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
				        values.put("is_show", "0");
				        values.put("is_down", "0");
				        values.put("type", ""+app.getAppType());
				        
						PortalApplication.dbUtilIcon.insertData("icon", values);
						if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
							new AppAddToServerSyncTask(CommonPara.USER_ID, app.getAppId())
									.execute();
						}
						mHomeSearchResultsAppsAdapter.updateItem((View) onclickView.getParent());
						mHomeSearchResultsAppsAdapter.updateItemData((View) onclickView.getParent(), (App) appEntityList.items.get(Integer.valueOf(indexString)), Integer.valueOf(indexString));
						onclickView.setVisibility(View.VISIBLE);
						((App) appEntityList.items.get(Integer.parseInt(indexString))).setClickable(false);
					}
					
					break;

				default:
					break;
				}

			}else if(app.getAppState()==0){
				// An added type-2 app is launched if its name matches an installed label and
				// otherwise sent to its download URL, using the same check as above.
				if (2 == app.getAppType()) {
					packageManager = getPackageManager();
					packageInfoList = packageManager.getInstalledPackages(
							PackageManager.GET_PERMISSIONS);
					PortalApplication.stringBuilder = new StringBuilder();
					for (PackageInfo packageInfo : packageInfoList) {
						ApplicationInfo applicationInfo = packageInfo.applicationInfo;
						PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager) + ",");

					}
					if (("," + PortalApplication.stringBuilder).contains(
							"," + app.getAppName() + ",")) {
	
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setData(Uri.parse(app.getOpenAppMethod()));
						startActivity(intent1);
	
					} else {
						Uri uri = Uri.parse(app.getAppDownLoadUrl() == null ? ""
								: app.getAppDownLoadUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						if (it.resolveActivity(getPackageManager()) != null) {
							startActivity(it);
						}
					}
	
				} else {	    
	
					// Any other added app type opens its openAppMethod URL in the in-app web view,
					// with the app name as the title.
					intent = new Intent();
					intent.setClass(HomeSearchActivity.this, WebViewOpenAppActivity.class);
					intent.putExtra("url", app.getOpenAppMethod());
					intent.putExtra("title", app.getAppName());
					startActivity(intent);
				}
			}
		} else {
			MyToast.toast(HomeSearchActivity.this, R.string.disabled).show();
		}
	}
    
    /**
     * Caches the row's progress ring and state button under the download URL the first time, so
     * broadcasts can find them later.
     */
    public static void showProgress(LoadInfobean loadInfo, String url, View v) {

		RelativeLayout layout = (RelativeLayout) v.getParent();
		
        RoundProgressBar bar = ProgressBars.get(url);

        if (bar == null) {
            bar = (RoundProgressBar) layout.findViewById(R.id.roundProgressBar);
            ProgressBars.put(url, bar);
            texts.put(url, layout.findViewById(R.id.app_state_btn));
        }
    }
	
	/**
	 * Starts or resumes one file download for a row: it swaps the row button for the progress
	 * ring, reuses a shared Downloader per URL and reports the result on the main thread.
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfobean> {

		Downloader downloader = null;
		View v = null;
		String urlstr = null;
		private App app = null;
	    private RoundProgressBar roundProgressBar;
	    private LinearLayout ll;

		public DownloadTask(View v, App app) {
			this.v = v;
			this.app = app;
		}

		@Override
		protected void onPreExecute() {
			// The button is hidden before the background work starts, so a second tap cannot start
			// another task for this row.
			v.setVisibility(View.INVISIBLE);
			roundProgressBar = (RoundProgressBar) ((RelativeLayout) v.getParent()).findViewById(R.id.roundProgressBar);
			roundProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected LoadInfobean doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);

			// Downloaders are shared through PortalApplication per URL, so a second request for
			// the same URL reuses the existing one and its state.
			downloader = PortalApplication.downloaders.get(urlstr);

			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, params[3], threadcount, HomeSearchActivity.this, app, false, mPortalApplication);
				PortalApplication.downloaders.put(urlstr, downloader);
			}

			// A download already in progress returns null, which onPostExecute handles like a
			// failure: the button comes back and a toast is shown.
			if (downloader.isdownloading())
				return null;

			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfobean loadInfo) {

			// Any result of 1053 or less, or a null result, takes the failure branch below.
			if (loadInfo != null && loadInfo.getFileSize() > 1053 ) {
				showProgress(loadInfo, urlstr, v);
				// An already complete file is not downloaded again; a what-1 broadcast with size
				// equal to progress draws the ring as full.
				if (loadInfo.getFileSize() == loadInfo.getComplete()) {
					intent = new Intent();
					intent.setAction("com.renvovan.opnpartal.app");
					intent.putExtra("urlstr", urlstr);
					intent.putExtra("what", 1);
					intent.putExtra("progressInfo", new RoundProgressBarModel(loadInfo.getFileSize(), loadInfo.getComplete()));
					intent.putExtra("length", 0);
					HomeSearchActivity.this.sendBroadcast(intent);
				} else {
					// download() is started from the main thread, after the size check and once
					// the ring is cached.
					downloader.download();
				}
			} else {
				// On failure the row goes back to its button, with the ring hidden.
				v.setVisibility(View.VISIBLE);
				((RelativeLayout) v.getParent()).findViewById(R.id.roundProgressBar).setVisibility(View.INVISIBLE);
				MyToast.toast(HomeSearchActivity.this, "下载失败").show();
			}
		}
	}

}
