/*
 * Runs the portal home screen: a banner carousel, a grid of app shortcuts, news tabs with a lead
 * picture and list, an HTML card area, an app-version check, app downloads and an exit popup. Most
 * content follows one path: a background task fetches JSON through HttpApi and stores it in ACache
 * under an account-keyed or type-keyed entry, then an init method rebuilds the views from that
 * cache. App lists live in static collections on PortalApplication, and refresh requests from
 * other screens arrive through CommonPara flags read in onResume. Banner autoplay runs on the
 * static mHandler and is stopped in onPause.
 */
package com.renvovan.openportal.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renvovan.openportal.activity.AsyncTaskUnit;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.adapter.home.HomeDragGridViewAdapter;
import com.renvovan.openportal.adapter.home.HomeListCardAdapter;
import com.renvovan.openportal.adapter.home.HomeNewsListAdapter;
import com.renvovan.openportal.adapter.home.HomePageAdapter;
import com.renvovan.openportal.db.InitIconData;
import com.renvovan.openportal.huanxin.DemoHelper;
import com.renvovan.openportal.jsonparsers.home.HomeBannerParser;
import com.renvovan.openportal.jsonparsers.home.NewsInforListParser;
import com.renvovan.openportal.jsonparsers.home.NewsTypeListParser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.AppVersion;
import com.renvovan.openportal.model.Banner;
import com.renvovan.openportal.model.ChannelItem;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.HomeInformation;
import com.renvovan.openportal.model.InformationType;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.Downloader;
import com.renvovan.openportal.util.FadingActionBarHelper;
import com.renvovan.openportal.util.FileUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoadInfobean;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.view.ChildViewPager;
import com.renvovan.openportal.view.CrossWebView;
import com.renvovan.openportal.view.DragGrid;
import com.renvovan.openportal.view.ListViewForScrollView;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.PullToRefreshLayout;
import com.renvovan.openportal.view.PullableScrollView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HomeActivity extends Activity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG=HomeActivity.class.getSimpleName();
	private ACache acache;
	private HomePageAdapter mPageAdapter;
	/**
	 * Delay in milliseconds shared by banner autoplay, the pull-to-refresh finish and the install
	 * progress dialog timeout.
	 */
	private static final int PLAY_TIME = 3000;
	/**
	 * Channel tabs rebuilt by initNewsType from the cached type list; position i holds the i-th
	 * type's name.
	 */
	private static ArrayList<ChannelItem> userChannelLists;
	private PortalApplication mPortalApplication;
	private PullToRefreshScrollView RefreshScrollview;
	/**
	 * A second, separately inflated copy of the home layout, not the one on screen; it is passed
	 * to the card adapter and used as the anchor for popup windows.
	 */
	private View view;
	public ProgressDialog mProgressDialog;
	private RadioButton rb_tt,rb_ty,rb_yl,rb_sh;
	private TextView mTvHomeLine,mTvHomeBigbg;
	private TextView titleText;
	private TextView sh_line,yl_line,tt_line,ty_line,news_img_describle;
	private RelativeLayout tt_layout,sh_layout,yl_layout,ty_layout;

	private Button add_card_btn;
	private Button manage_card_btn;

	/**
	 * Non-null while the exit popup exists; onBackPressed builds the popup only when this is null,
	 * and cancel resets it so the next back press builds it again.
	 */
	private View backView; // 退出时的弹出框窗口
	private View parentView;
	/**
	 * Shared by the exit popup and the update popup; showHintWindow(AppVersion) creates a window
	 * only when this is null.
	 */
	private PopupWindow pw;

	private Handler homeListCardAdapterHander;

	private CrossWebView cardWebview; // h5的卡片

	/**
	 * Banner pager; positions grow without bound and are mapped to banners with position % size.
	 */
	private ChildViewPager view_guide_pager;
	private TextView add_or_more_tv,look_more_news,tv_viewpage_title;
	private LinearLayout count_ll,mHomeInforlayout;
	private LinearLayout more_icon_ll;
	/**
	 * Static so that the static showHintWindow can also assign it when it opens the login screen.
	 */
	private static Intent intent;
	HomeDragGridViewAdapter userGridViewAdapter;
	private DragGrid userGridView;
	private SmartImageView news_img;
	private ListViewForScrollView home_information_list;
	/**
	 * Number of banners parsed in initViewPager; used as the modulus for pager positions and as
	 * the dot count.
	 */
	private int size;
	public static PullableScrollView scrollview;
	/**
	 * Last vertical scroll offset of the home scroll view, stored on every scroll event.
	 */
	public static int scrollviewY;
	private ImageButton right_imbt;
	private ImageView grid_manage_img,iv_nobanner,titleImage;
	private FrameLayout layout_homeinfo_img;//新闻资讯的图片布局容器，用于控制可见性
	/**
	 * Message codes sent by HomeDragGridViewAdapter through myhandler when the user moves or
	 * removes a grid app.
	 */
	public static final int MOVE_APP = 19993;
	public static final int REMOVE_APP = 19999;

	/**
	 * Message codes handled by mHandler: start or advance autoplay, pause it, and resume it after
	 * one PLAY_TIME delay.
	 */
	public static int PAGER_START_PLAY = 291;
	public static int PAUSE_START_PLAY = 292;
	public static int PAGER_START_REPLAY = 293;

	private EntityList viewPagerList;
	private EntityList mEntityList;
	private EntityList mAppVersionList;
	private EntityList mHomeInforsList;
	private AlertDialog mUpdateDialog;
	private PackageManager packageManager;
	private App app1;
	private ContentValues values;
	private HomeListCardAdapter userListViewAdapter;
	private EntityList mTechnikonList;
	private EntityList newsList;
	private HomeNewsListAdapter mHomeNewsAdapter;
	private PullToRefreshLayout pullToRefreshLayout;	//下拉刷新容器
	private RelativeLayout layout;
	private FadingActionBarHelper mFadingActionBarHelper;
	private FrameLayout mContentOverlay;
	private TextView tv_zzyddlayoutheight,tv_layoutheight,tv_zzydlayoutheight,tv_zzydheight,tv_height;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	RemoteViews contentView;
	private PendingIntent mContentIntent;

	private Button mSearchButton;
	private appBroadCastReceiver mBroadcastReceiver;
	private App app;
	private StringBuilder applicationIds;
	private String urlstr;
	private DownloadTask downloadTask;

	public Downloader downloader;

	/**
	 * Static so other screens can ask for a grid rebuild; any message it receives runs
	 * initGridView.
	 */
	public static Handler gridViewHandler;
	private boolean ExitState = false;
	/**
	 * Index of the chosen news tab (0 to 3), set by setAllLineVisible and read by initNewsType
	 * when it fetches that tab's news.
	 */
	private int selected=0;
	public static List<PackageInfo> packageInfoList;

	/**
	 * Takes the grid adapter's move and remove events to the server, but only while the user is
	 * logged in; logged-out edits are not sent.
	 */
	private Handler myhandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MOVE_APP:
					String appId=(String) msg.obj;
					// arg1 carries the app's new position, sent to the server as a decimal string.
					String sort=""+msg.arg1;
					boolean Loginstate=mPortalApplication.getmPrefAdapter().getLoadStatues();
					if(Loginstate){
						new MoveAppToServer(CommonPara.USER_ID, appId, sort).execute();
					}
					break;

				case REMOVE_APP:
					String appid=(String) msg.obj;
					boolean state=mPortalApplication.getmPrefAdapter().getLoadStatues();
					if(state){
						new DeleteAppToServer(CommonPara.USER_ID, appid).execute();
					}
				break;

				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mPortalApplication=(PortalApplication) getApplication();
		// Registers this screen in the shared activity stack that the exit confirmation finishes.
		PortalApplication.activityStack.add(HomeActivity.this);
		view=LayoutInflater.from(this).inflate(R.layout.activity_home,null);
		
		tv_layoutheight=(TextView)findViewById(R.id.tv_layoutheight);
		tv_viewpage_title=(TextView)findViewById(R.id.tv_viewpage_title);
		tv_zzyddlayoutheight=(TextView)findViewById(R.id.tv_zzyddlayoutheight);
		tv_zzydheight=(TextView)findViewById(R.id.tv_zzydheight);
		iv_nobanner=(ImageView)findViewById(R.id.iv_nobanner);
		tv_height=(TextView)findViewById(R.id.tv_height);
		tv_zzydlayoutheight=(TextView)findViewById(R.id.tv_zzydlayoutheight);
		titleText = (TextView)findViewById(R.id.titleText);
		mTvHomeBigbg=(TextView)findViewById(R.id.tv_home_bigbg);
		mTvHomeLine=(TextView)findViewById(R.id.tv_home_line);
		titleImage=(ImageView)findViewById(R.id.titleImage);
		layout_homeinfo_img = (FrameLayout) findViewById(R.id.layout_homeinfo_img);
		mHomeInforlayout = (LinearLayout) findViewById(R.id.home_inforlayout);
		look_more_news = (TextView) findViewById(R.id.look_more_news);
		home_information_list = (ListViewForScrollView) findViewById(R.id.home_information_list);
		titleText.setText(R.string.home);
		titleText.setVisibility(View.INVISIBLE);
		right_imbt=(ImageButton)findViewById(R.id.right_imbt);
		// CommonPara.IS_ZZYD is compared as the string "true"; that mode uses the alternate search
		// icon, hides the news section and banner title, and pins the refresh area below the title
		// bar.
		if(CommonPara.IS_ZZYD.equals("true")){
			right_imbt.setImageResource(R.drawable.home_search_1);
		}else{
			right_imbt.setImageResource(R.drawable.home_search);
		}

		right_imbt.setOnClickListener(this);

		tt_line = (TextView) findViewById(R.id.tt_line);
		ty_line = (TextView) findViewById(R.id.ty_line);
		yl_line = (TextView) findViewById(R.id.yl_line);
		sh_line = (TextView) findViewById(R.id.sh_line);
		tt_layout = (RelativeLayout) findViewById(R.id.tt_layout);
		ty_layout = (RelativeLayout) findViewById(R.id.ty_layout);
		yl_layout = (RelativeLayout) findViewById(R.id.yl_layout);
		sh_layout = (RelativeLayout) findViewById(R.id.sh_layout);
		news_img = (SmartImageView) findViewById(R.id.news_img);
		news_img_describle = (TextView) findViewById(R.id.news_img_describle);
		rb_tt = (RadioButton) findViewById(R.id.rb_tt);
		rb_ty = (RadioButton) findViewById(R.id.rb_ty);
		rb_yl = (RadioButton) findViewById(R.id.rb_yl);
		rb_sh = (RadioButton) findViewById(R.id.rb_sh);
		pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		cardWebview=(CrossWebView)findViewById(R.id.card_webview);
		mPortalApplication=(PortalApplication) getApplication();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在更新...");
		acache=ACache.get(this);
		view_guide_pager = (ChildViewPager) findViewById(R.id.view_guide);
		// Passes every message straight to the base dispatch, so it behaves like a plain Handler.
		homeListCardAdapterHander= new Handler() {
			@Override
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
			}
		};

		userGridView=(DragGrid)findViewById(R.id.userGridView);
		count_ll = (LinearLayout) findViewById(R.id.count_ll);
		more_icon_ll = (LinearLayout) findViewById(R.id.more_icon_ll);
		add_or_more_tv = (TextView) findViewById(R.id.add_or_more_tv);
		grid_manage_img = (ImageView) findViewById(R.id.grid_manage_img);
		
		manage_card_btn=(Button)findViewById(R.id.manage_card_btn);
		add_card_btn=(Button)findViewById(R.id.add_card_btn);

		//viewpager默认背景颜色
		viewPagerList = new EntityList();
		// The default banner drawable stays as the background until a fetched banner list arrives.
		view_guide_pager.setBackgroundResource(R.drawable.banner_default);
		//获取viewpager数据 并初始化
		if(InternateUtil.isNetAvailable(this)){
			// Starts the network banner fetch before initViewPager runs, so any cached banners
			// appear at once and are rebuilt when the fetch stores a fresh copy.
			new ViewpagerDataAsyncTask().execute();
		}
		// viewPagerList must already exist here because initViewPager clears its items before
		// parsing.
		initViewPager();
		initIcondData();
		initGridView();
		initCardData();
		WebSettings webSettings = cardWebview.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The card area is a local HTML page in the app's assets, shown with wide-viewport and
		// overview scaling.
		cardWebview.loadUrl("file:///android_asset/card/index.html");

		add_card_btn.setOnClickListener(this);

		userGridView.setOnItemClickListener(this);
		more_icon_ll.setOnClickListener(this);

		manage_card_btn.setOnClickListener(this);
		look_more_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this,HomeNewsActivity.class));
			}
		});
		// Overrides dispatchMessage rather than handleMessage, so every message, whatever its
		// code, only rebuilds the grid.
		gridViewHandler=new Handler(){
			@Override
			public void dispatchMessage(android.os.Message msg) {
				initGridView();
			};
		};
		initView();
		setListener();
		if(InternateUtil.isNetAvailable(this)){
			// The update check runs only at creation and only with a network; without one, no
			// version check happens on this visit.
			checkUpdate();
		}
		if(CommonPara.IS_ZZYD.equals("true")){
			titleImage.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			mTvHomeLine.setVisibility(View.GONE);
			mHomeInforlayout.setVisibility(View.GONE);
			tv_viewpage_title.setVisibility(View.GONE);
			//模块化的情况下动态设置
			setLayoutParams();
		}else{
			titleImage.setVisibility(View.GONE);
			titleText.setVisibility(View.INVISIBLE);
			mTvHomeLine.setVisibility(View.VISIBLE);
			tv_viewpage_title.setVisibility(View.VISIBLE);
			mHomeInforlayout.setVisibility(View.VISIBLE);
		}
	}
	private void setLayoutParams(){
		// In this mode the title bar stays visible, so the refresh container is placed below it
		// instead of under it.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW,R.id.layout_rl);
		pullToRefreshLayout.setLayoutParams(params);
		
	}

	/**
	 * 获取新闻资讯分类
     */
	private void initNewsType() {
		// Reads only the cached type list; getInforTypes fills that cache and calls this method
		// again once its fetch finishes.
		mTechnikonList = new EntityList();
		// The cache key combines the login account with a fixed suffix, so each account keeps its
		// own type list.
		String s = acache.getAsString(mPortalApplication.getmPrefAdapter().getLoginAccout() + "_home_informaiontype_cach");
		if(s!=null&&!s.equals("")){
			mTechnikonList.items.clear();
			mTechnikonList = NewsTypeListParser.GetEntityList(s, mTechnikonList);
			userChannelLists =new ArrayList<ChannelItem>();
			// Each type becomes a channel whose constructor receives i + 1, the name, i + 1 and i,
			// so the list keeps the server's order.
			for (int i = 0; i < mTechnikonList.getItems().size(); i++) {
				userChannelLists.add(new ChannelItem(i + 1, ((InformationType) mTechnikonList.getItems().get(i)).getTypename(), i + 1, i));
			}
			// Only four tabs exist; with N types the first min(N, 4) tabs get names in the order
			// tt, yl, ty, sh and the rest are hidden, so a fifth type never gets a tab.
			if (userChannelLists.size() == 1) {
				rb_tt.setText(userChannelLists.get(0).getName());
				tt_layout.setVisibility(View.VISIBLE);
				yl_layout.setVisibility(View.GONE);
				ty_layout.setVisibility(View.GONE);
				sh_layout.setVisibility(View.GONE);
			}
			if (userChannelLists.size() == 2) {
				rb_tt.setText(userChannelLists.get(0).getName());
				rb_yl.setText(userChannelLists.get(1).getName());
				tt_layout.setVisibility(View.VISIBLE);
				yl_layout.setVisibility(View.VISIBLE);
				ty_layout.setVisibility(View.GONE);
				sh_layout.setVisibility(View.GONE);
			}
			if (userChannelLists.size() == 3) {
				rb_tt.setText(userChannelLists.get(0).getName());
				rb_yl.setText(userChannelLists.get(1).getName());
				rb_ty.setText(userChannelLists.get(2).getName());
				tt_layout.setVisibility(View.VISIBLE);
				yl_layout.setVisibility(View.VISIBLE);
				ty_layout.setVisibility(View.VISIBLE);
				sh_layout.setVisibility(View.GONE);
			}
			if(userChannelLists.size() >= 4){
				rb_tt.setText(userChannelLists.get(0).getName());
				rb_yl.setText(userChannelLists.get(1).getName());
				rb_ty.setText(userChannelLists.get(2).getName());
				rb_sh.setText(userChannelLists.get(3).getName());
				tt_layout.setVisibility(View.VISIBLE);
				yl_layout.setVisibility(View.VISIBLE);
				ty_layout.setVisibility(View.VISIBLE);
				sh_layout.setVisibility(View.VISIBLE);
			}
			// Loads news for the selected tab, 100 rows from page 1; selected must stay below the
			// type count, since it indexes the parsed list.
			new getHomeInfors(""+((InformationType) mTechnikonList.getItems().get(selected)).getTypid(), "1", "100").execute();
		}
	}
	/**
	 * 新闻咨讯初始化
	 */
	private void initNewsInfo(String typid) {
		// Shows news only from the cache entry for this type id; getHomeInfors stores it before
		// calling here.
		newsList = new EntityList();
		List<HomeInformation> list = new ArrayList<HomeInformation>();
		mHomeInforsList = new EntityList();
		String s = acache.getAsString(typid + "_home_information_cach");
		if(s!=null&&!"".equals(s)){
			mHomeInforsList.items.clear();
			mHomeInforsList = NewsInforListParser.GetEntityList(s, mHomeInforsList);
			// Item 0 supplies the large picture and its caption, so the parsed list must hold at
			// least one item.
			news_img.setImageUrl(CommonPara.mApiBaseUrl + ((HomeInformation) mHomeInforsList.getItems().get(0)).getNewsimageurl());
			news_img_describle.setText(((HomeInformation) mHomeInforsList.getItems().get(0)).getNewstitle());
			//获取最多5条的集合数据
			if(mHomeInforsList.getItems().size() >= 5){
				for (int i = 0; i < 5; i++) {
					list.add((HomeInformation) mHomeInforsList.getItems().get(i));
				}
				newsList.items.addAll(list);
			}else{
				newsList.items.addAll(mHomeInforsList.getItems());
			}
			// This condition always holds, so item 0, already shown as the large picture, is
			// removed and the list shows at most four rows; a one-item cache leaves the list
			// empty.
			if(!"false".equals("true")){
				newsList.getItems().remove(0);
			}
			mHomeNewsAdapter = new HomeNewsListAdapter(this, newsList);
			home_information_list.setAdapter(mHomeNewsAdapter);
			mHomeNewsAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置所有的布局的左边选择框为false
	 * @param v
     */
	private void setAllRadioSelected(View v){
		// Clears every tab's radio and then checks only the one whose id matches v, so at most one
		// tab looks chosen.
		rb_tt.setChecked(false);
		rb_sh.setChecked(false);
		rb_ty.setChecked(false);
		rb_yl.setChecked(false);
		switch (v.getId()){
			case R.id.rb_tt:
				rb_tt.setChecked(true);
				break;
			case R.id.rb_yl:
				rb_yl.setChecked(true);
				break;
			case R.id.rb_ty:
				rb_ty.setChecked(true);
				break;
			case R.id.rb_sh:
				rb_sh.setChecked(true);
				break;
			default:
				break;
		}
	}
	/**
	 * 设置所有的textview不显示
	 * @param view
     */
	private void setAllLineVisible(View view){
		// Hides all four underlines, shows the one matching the given view and records its tab
		// index in selected; an unknown id leaves every underline hidden and selected unchanged.
		tt_line.setVisibility(View.INVISIBLE);
		yl_line.setVisibility(View.INVISIBLE);
		ty_line.setVisibility(View.INVISIBLE);
		sh_line.setVisibility(View.INVISIBLE);
		switch (view.getId()){
			case R.id.tt_line:
				selected=0;
				tt_line.setVisibility(View.VISIBLE);
				break;
			case R.id.yl_line:
				selected=1;
				yl_line.setVisibility(View.VISIBLE);
				break;
			case R.id.ty_line:
				selected=2;
				ty_line.setVisibility(View.VISIBLE);
				break;
			case R.id.sh_line:
				selected=3;
				sh_line.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void setListener(){
		// Opening an article first reports a read through AddReadNumTaskUnit, then shows its
		// relative link, prefixed with the API base URL, in WebViewActivity.
		home_information_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeInformation information = (HomeInformation) mHomeNewsAdapter.getItem(position);
				new AddReadNumTaskUnit(information.getInforid()).execute();
				Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.infordetail_txt));
				intent.putExtra("url", CommonPara.mApiBaseUrl + information.getHrefurl());
				startActivity(intent);
			}
		});
		news_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture can be tapped before any news has loaded, so an empty or missing
				// list is ignored.
				if (mHomeInforsList == null || mHomeInforsList.getItems().isEmpty()) {
					return;
				}
				new AddReadNumTaskUnit(((HomeInformation) mHomeInforsList.getItems().get(0)).getInforid()).execute();
				Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.infordetail_txt));
				intent.putExtra("url", CommonPara.mApiBaseUrl + ((HomeInformation) mHomeInforsList.getItems().get(0)).getHrefurl());
				startActivity(intent);
			}
		});
		// Each tab layout must hold its radio button as child 0 and its underline as child 1,
		// because these handlers pass those children to the two helpers.
		tt_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAllLineVisible(tt_layout.getChildAt(1));
				setAllRadioSelected(tt_layout.getChildAt(0));
				// With types loaded, the tab's index (0 here) picks the type id and 100 rows are
				// asked for; with no types, an empty type id and 10 rows are used.
				if (mTechnikonList != null && mTechnikonList.getItems().size() > 0) {
					new getHomeInfors("" + ((InformationType) mTechnikonList.getItems().get(0)).getTypid(), "1", "100").execute();
				} else {
					new getHomeInfors("", "1", "10").execute();
				}
			}
		});
		yl_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAllLineVisible(yl_layout.getChildAt(1));
				setAllRadioSelected(yl_layout.getChildAt(0));
				if (mTechnikonList != null && mTechnikonList.getItems().size() > 0) {
					// Index 1 assumes at least two types, which holds whenever this tab is
					// visible.
					new getHomeInfors("" + ((InformationType) mTechnikonList.getItems().get(1)).getTypid(), "1", "100").execute();
				} else {
					new getHomeInfors("", "1", "10").execute();
				}
			}
		});
		ty_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAllLineVisible(ty_layout.getChildAt(1));
				setAllRadioSelected(ty_layout.getChildAt(0));
				if (mTechnikonList != null && mTechnikonList.getItems().size() > 0) {
					// Index 2 assumes at least three types, which holds whenever this tab is
					// visible.
					new getHomeInfors("" + ((InformationType) mTechnikonList.getItems().get(2)).getTypid(), "1", "100").execute();

				} else {
					new getHomeInfors("", "1", "10").execute();
				}
			}
		});
		sh_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAllLineVisible(sh_layout.getChildAt(1));
				setAllRadioSelected(sh_layout.getChildAt(0));
				if (mTechnikonList != null && mTechnikonList.getItems().size() > 0) {
					// Index 3 assumes at least four types, which holds whenever this tab is
					// visible.
					new getHomeInfors("" + ((InformationType) mTechnikonList.getItems().get(3)).getTypid(), "1", "100").execute();
				} else {
					new getHomeInfors("", "1", "10").execute();
				}
			}
		});
	}
	private void initCardList() {
		// The card adapter is built once; later calls, reached through the refresh flag in
		// onResume, only tell it the data changed.
		if (userListViewAdapter == null) {
			userListViewAdapter = new HomeListCardAdapter(this, view);
		} else {
			userListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化viewpager
	 */
	public void initViewPager() {

		// The banner list is read only from the per-account cache; ViewpagerDataAsyncTask fills
		// that cache and calls this method again.
		String s=acache.getAsString(mPortalApplication.getmPrefAdapter().getLoginAccout() +"_home_banner_cach");
		if(s!=null&&!s.equals("")){
			iv_nobanner.setVisibility(View.GONE);
			view_guide_pager.setVisibility(View.VISIBLE);
			viewPagerList.items.clear();
			viewPagerList = HomeBannerParser.GetEntityList(s,viewPagerList);
			size = viewPagerList.items.size();
			//为viewpager 设置点击事件
			view_guide_pager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
				@Override
				public void onSingleTouch() {
					// The pager index is reduced modulo the banner count; with 3 banners, position
					// 301 opens banner 1.
					Banner banner= (Banner) viewPagerList.items.get(view_guide_pager.getCurrentItem()%size);
					Intent intent=new Intent(HomeActivity.this,WebViewActivity.class);
					intent.putExtra("title", banner.getTitle());
					// Links containing "http" or "htp" are opened as they are; anything else, null
					// included, is joined to the API base URL with a slash.
					if(banner.getHrefUrl()!=null&&(banner.getHrefUrl().contains("http")||banner.getHrefUrl().contains("htp"))){
						intent.putExtra("url", banner.getHrefUrl());
					}else{
						intent.putExtra("url", CommonPara.mApiBaseUrl+"/"+banner.getHrefUrl());
					}
					startActivity(intent);
				}
			});
			view_guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The dot row is rebuilt on every page change: the dot at position % size gets
					// the highlighted image and the rest the plain one.
					count_ll.removeAllViews();
					for (int i = 0; i < size; i++) {
						ImageView imageView = new ImageView(mPortalApplication);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						if(i==position%size){
							imageView.setImageResource(R.drawable.point2);
						}else{
							imageView.setImageResource(R.drawable.point1);
						}
						lp.setMargins(0, 0, 2, 0);
						count_ll.addView(imageView, lp);
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
					switch (arg0) {
						case ViewPager.SCROLL_STATE_DRAGGING:
							break;
						case ViewPager.SCROLL_STATE_IDLE:
							break;
						case ViewPager.SCROLL_STATE_SETTLING:
							break;
					}
				}
			});
			//设置Banner计数Linearlayout布局
			for (int i = 0; i < size; i++) {
				// First drawing of the dots, with dot 0 highlighted to match the starting page.
				ImageView imageView = new ImageView(HomeActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i == 0) {
					imageView.setImageResource(R.drawable.point2);
				} else {
					imageView.setImageResource(R.drawable.point1);
				}
				lp.setMargins(0, 0, 2, 0);
				count_ll.addView(imageView, lp);
			}
			mPageAdapter = new HomePageAdapter(HomeActivity.this, viewPagerList);
			view_guide_pager.setAdapter(mPageAdapter);
			mPageAdapter.notifyDataSetChanged();
			// Starting at size*100 leaves room to swipe backwards; with 4 banners the pager opens
			// at 400, and 400 % 4 = 0 matches the highlighted first dot.
			view_guide_pager.setCurrentItem(size*100);
			// Starts autoplay, replacing any earlier handler so only one timer loop runs.
			setupMyHandler();
		}else{
			iv_nobanner.setVisibility(View.VISIBLE);
			view_guide_pager.setVisibility(View.GONE);
		}
	}
	public void initGridView(){
		int allSize = PortalApplication.userAllChannelGrid.size();
		// Any pending selection in the full list is cleared before the visible list is rebuilt; -1
		// means nothing is selected.
		if(CommonPara.more_selected_index>=0){
			PortalApplication.userAllChannelGrid.get(CommonPara.more_selected_index).setSelected(0);
		}
		CommonPara.more_selected_index=-1;
		// A new list is built on each call, so other code holding the old list keeps a stale copy.
		PortalApplication.userShowInHomeChannelGrid=new ArrayList<App>();
		
		if(CommonPara.IS_ZZYD.equals("true")){
			// In this mode every app is shown and the trailing tile always reads as "add".
			for(int i=0;i<allSize;i++){
				PortalApplication.userShowInHomeChannelGrid.add(PortalApplication.userAllChannelGrid.get(i));
			}
				add_or_more_tv.setText(R.string.add);
				grid_manage_img.setImageResource(R.drawable.add_app);
		}else{
		// Otherwise at most 16 apps are shown: 10 apps show all ten with "add", while 20 show the
		// first 16 with "more", opening the full list.
		if(allSize<16){
			for(int i=0;i<allSize;i++){
				PortalApplication.userShowInHomeChannelGrid.add(PortalApplication.userAllChannelGrid.get(i));
			}
			add_or_more_tv.setText(R.string.add);
			grid_manage_img.setImageResource(R.drawable.add_app);
		}else{
			add_or_more_tv.setText(R.string.more);
			grid_manage_img.setImageResource(R.drawable.to);
			for(int j=0;j<allSize;j++){
				if(j<16){
					PortalApplication.userShowInHomeChannelGrid.add(PortalApplication.userAllChannelGrid.get(j));
				}
			}
		}
		}
		// The adapter is created once without a list; later rebuilds pass in the new list and then
		// notify it.
		if(userGridViewAdapter == null){
			userGridViewAdapter=new HomeDragGridViewAdapter(this, myhandler,mPortalApplication);
			userGridView.setAdapter(userGridViewAdapter);
		}else{
			userGridViewAdapter.setListDate(PortalApplication.userShowInHomeChannelGrid);
			userGridViewAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		// Fills the news tabs from whatever is cached before the views below are set up.
		initNewsType();
		tv_layoutheight=(TextView)findViewById(R.id.tv_layoutheight);
		scrollview=(PullableScrollView)findViewById(R.id.listview_placemore);
		layout=(RelativeLayout)findViewById(R.id.layout_rl);
		if(!CommonPara.IS_ZZYD.equals("true")){
			//设置标题栏背景成为透明的
			layout.getBackground().mutate().setAlpha(0);
			tv_layoutheight.setVisibility(View.VISIBLE);
			tv_height.setVisibility(View.VISIBLE);
		}else{
			tv_zzydheight.setVisibility(View.VISIBLE);
			tv_zzydlayoutheight.setVisibility(View.VISIBLE);
			tv_zzyddlayoutheight.setVisibility(View.VISIBLE);
		}
		//设置layout标题栏
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Below API 19 the title bar gets explicit margins: -22 on the right and a bottom margin
		// equal to the screen height minus 45dp.
		if(android.os.Build.VERSION.SDK_INT < 19){
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(0, 0, -22, wm.getDefaultDisplay().getHeight()
				- ImageUtil.dip2px(this, 45));
		layout.setLayoutParams(para);
		}
		//下拉时控制标题栏的显示
		pullToRefreshLayout.setOnReflushListener(new PullToRefreshLayout.OnReflushListener(){
			@Override
			public void isShow(boolean show) {
				// While a pull is shown, the title bar stays only in the alternate mode; when the
				// pull ends, both the pager and the title bar are shown again.
				if(show)
				{
					if(CommonPara.IS_ZZYD.equals("true")){
						layout.setVisibility(View.VISIBLE);
					}else{
						layout.setVisibility(View.GONE);
					}
				}
				else
				{
					view_guide_pager.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
				}
			}
		});
		scrollview.setOnScrollChangedListener(new PullableScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
				scrollviewY = t;
				//滚动时
				if(view_guide_pager!=null&&view_guide_pager.getHeight()>0){
					// The fade covers the first 100dp of scroll; the alpha is t / lHeight * 200,
					// capped at 255 past that point.
					int lHeight = ImageUtil.dip2px(HomeActivity.this, 100);
					if(!CommonPara.IS_ZZYD.equals("true")){
						if(t < lHeight)
						{
							// For example, with lHeight at 300px: t = 30 gives 20, so the title
							// hides; t = 90 gives 60, between the two limits, so nothing changes;
							// t = 150 gives 100, so the title and dark icon show.
							int b = (int) ((new Float(t) / new Float(lHeight))*200);
							layout.getBackground().mutate().setAlpha(b);
							if(b < 40){
								titleText.setVisibility(View.INVISIBLE);
								right_imbt.setImageResource(R.drawable.home_search);
							}else if(b>60){
								titleText.setVisibility(View.VISIBLE);
								right_imbt.setImageResource(R.drawable.home_search_1);
							}
						}else
						{
							layout.getBackground().mutate().setAlpha(255);
							titleText.setVisibility(View.VISIBLE);
							right_imbt.setImageResource(R.drawable.home_search_1);
						}
						
					}
					else
					{
						// In the alternate mode the search icon is only kept visible with the dark
						// image; no fading happens.
						right_imbt.setVisibility(View.VISIBLE);
						right_imbt.setImageResource(R.drawable.home_search_1);
					}
				}
			}
		});
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		//下拉刷新操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// After PLAY_TIME the view scrolls near the top and the pull is ended with result
				// 0.
				scrollview.smoothScrollTo(0,10);
				pullToRefreshLayout.refreshFinish(0);
				// If the grid is still empty and default apps were never stored, the refresh
				// retries the default-app fetch.
				if(PortalApplication.userAllChannelGrid.size()<=0&&mPortalApplication.getmPrefAdapter().getIsFirstSaveIcon()){
					new DefaultAppAsyncTask().execute();
				}
			}
		}, PLAY_TIME);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// This comparison is always false, so the news picture container is always made visible.
		if ("false".equals("true")) {
			layout_homeinfo_img.setVisibility(View.GONE);
		} else {
			layout_homeinfo_img.setVisibility(View.VISIBLE);
		}
		scrollview.smoothScrollTo(0,1);
		// Refetches news types on every resume; that task then reloads the chosen tab's news.
		new getInforTypes().execute();
		if(mHandler!=null){
			// Any pending autoplay step is dropped before one is queued, so returning to the
			// screen does not double the pace.
			mHandler.removeMessages(PAGER_START_PLAY);
			mHandler.sendEmptyMessageDelayed(PAGER_START_PLAY, PLAY_TIME);
		}
		FindActivity.refresh = true;
		// Other screens set toRefreshHome with a view code: 0 rebuilds the app grid and 1
		// refreshes the card list; both are reset here so each request runs once.
		if(CommonPara.toRefreshHome) {
			CommonPara.toRefreshHome = false;
			if (0 == CommonPara.toRefreshHomeView) {
				initGridView();
			} else if (1 == CommonPara.toRefreshHomeView) {
				initCardList();
			}
			CommonPara.toRefreshHomeView = -1;
		}
		}
/**
 * Static so other code can post PAUSE_START_PLAY or PAGER_START_REPLAY to control autoplay; it
 * holds the newest instance created by setupMyHandler.
 */
public static Handler mHandler;
	private void setupMyHandler() {
		// The old handler's queued steps are removed before it is replaced; otherwise two timers
		// would each advance the pager.
		if (mHandler != null) {
			mHandler.removeMessages(PAGER_START_PLAY);
		}
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Every message also resyncs the grid's trailing tile: below 16 apps it reads
				// "add", at 16 or more "more", and the text is only rewritten when it differs.
				if(CommonPara.IS_ZZYD.equals("true")){
					add_or_more_tv.setText(R.string.add);
					grid_manage_img.setImageResource(R.drawable.add_app);
				}else{
					if(PortalApplication.userAllChannelGrid.size()<16){
						if(!getString(R.string.add).equals(add_or_more_tv.getText().toString())){
							add_or_more_tv.setText(R.string.add);
							grid_manage_img.setImageResource(R.drawable.add_app);
						}
					}else{
						if(getString(R.string.add).equals(add_or_more_tv.getText().toString())){
							add_or_more_tv.setText(R.string.more);
							grid_manage_img.setImageResource(R.drawable.to);
						}
					}
				}
				if (HomeActivity.PAGER_START_PLAY == msg.what) {
					int current = view_guide_pager.getCurrentItem();
					// After the last real index the pager wraps to 0; from the large starting
					// index it simply moves one page forward each PLAY_TIME and reschedules
					// itself.
					if (current == size-1 ) {
						current=-1;
					}
					view_guide_pager.setCurrentItem(current+1);
					HomeActivity.mHandler.sendEmptyMessageDelayed(PAGER_START_PLAY, PLAY_TIME);
				}

				// Pause only removes queued steps; replay queues one step after PLAY_TIME, which
				// restarts the loop.
				if (HomeActivity.PAUSE_START_PLAY == msg.what && HomeActivity.mHandler != null) {
					HomeActivity.mHandler.removeMessages(PAGER_START_PLAY);
				}

				if (HomeActivity.PAGER_START_REPLAY == msg.what && HomeActivity.mHandler != null)
					HomeActivity.mHandler.sendEmptyMessageDelayed(PAGER_START_PLAY, PLAY_TIME);
			};
		};
		mHandler.sendEmptyMessageDelayed(PAGER_START_PLAY, PLAY_TIME);
	}

	//停止轮播
	@Override
	public void onPause() {
		super.onPause();
		// Stops autoplay while the screen is hidden; onResume queues it again.
		if(mHandler!=null){
			mHandler.removeMessages(PAGER_START_PLAY);
		}
	}

	@Override
	public void onBackPressed() {
		// A back press while the popup exists does nothing else; the activity is not finished
		// here.
		if (backView == null) {
			backView = LayoutInflater.from(this).inflate(R.layout.pop_exit, null);
			parentView = LayoutInflater.from(this).inflate(R.layout.activity_home, null);

			// 屏幕宽度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int height = dm.heightPixels;

			// The popup covers the whole screen and is anchored to the off-screen copy of the
			// layout.
			pw = new PopupWindow(backView, screenWidth, height);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);

			TextView submit = (TextView) backView.findViewById(R.id.sure);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Stack<Activity> activitys = PortalApplication.getActivityStack();
					// Finishes every activity in the stack except the last entry, then clears the
					// stack.
					for (int i = 0, size = activitys.size() - 1; i < size; i++) {
						if (activitys.get(i) != null) {
							activitys.get(i).finish();
						}
					}
					activitys.clear();
					ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					activityMgr.restartPackage(getPackageName());

					// With a network, the server logout runs first and its task ends the process;
					// without one, the popup state is cleared and the process exits at once.
					if(InternateUtil.isNetAvailable(HomeActivity.this)){
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}
						new LoginOutTask("1").execute();
					}else{
						DemoHelper.isConnecting=false;
						if(pw!=null&&pw.isShowing()){
							pw.dismiss();
						}
						pw=null;
						backView=null;
						parentView=null;
						System.exit(0);
					}
				}
			});

			TextView cancel = (TextView) backView.findViewById(R.id.cancel);
			// Cancel dismisses the popup and clears the three fields so the next back press builds
			// a new one.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}
					pw=null;
					backView=null;
					parentView=null;
				}
			});
		}
	}
	//初始化card应用
	public void initCardData(){
		// Rebuilds the card list from the card table, ordered by download time.
		PortalApplication.userAllCardList = new ArrayList<App>();
		Cursor cursor_card = PortalApplication.dbUtilCard.selectData("card", null, null, null, null, null, "appDownloadTime");
		cursor_card.moveToFirst();
		while (!cursor_card.isAfterLast()) {
			app=new App();
			app.setAppId(cursor_card.getString(cursor_card.getColumnIndex("appId")));
			app.setAppName(cursor_card.getString(cursor_card.getColumnIndex("appName")));
			// app_view must hold an integer string; Integer.valueOf throws on anything else.
			app.setView(Integer.valueOf(cursor_card.getString(cursor_card.getColumnIndex("app_view"))));
			// Only rows whose id appears in CommonPara.cardApps are kept, and their view and name
			// are replaced by that table's values; a row matching nothing is dropped.
			for (int i = 0; i < CommonPara.cardApps.length; i++) {
				App mApp = CommonPara.cardApps[i];
				if(app.getAppId().equals(mApp.getAppId())){
					app.setView(mApp.getView());
					app.setAppName(mApp.getAppName());
					PortalApplication.userAllCardList.add(app);
				}
			}
			int currentUserListSize = PortalApplication.userAllCardList.size();
			cursor_card.moveToNext();
		}
		if(cursor_card!=null){
			cursor_card.close();
		}
	}

	public void initIcondData(){
		// On the first run default apps are fetched, but only with a network; later runs load the
		// icons stored in the local icon table.
		if(mPortalApplication.getmPrefAdapter().getFirstsave()){
			if(InternateUtil.isNetAvailable(HomeActivity.this)){
				new DefaultAppAsyncTask().execute();
			}
		}else{
			InitIconData.init(mPortalApplication, "icon");
		}

		boolean isLogin = mPortalApplication.getmPrefAdapter().getLoadStatues();
		if(isLogin){
			if(InternateUtil.isNetAvailable(HomeActivity.this)){
				// The builder is created only once and never cleared, so ids append to any earlier
				// content.
				if(applicationIds==null){
					applicationIds = new StringBuilder();
				}
				if(PortalApplication.userAllChannelGrid!=null&&PortalApplication.userAllChannelGrid.size()>0){
					int size =PortalApplication.userAllChannelGrid.size();
					// Ids are joined with commas and no trailing comma; apps A, B and C give
					// "A,B,C".
					for (int i = 0; i < size; i++) {
						app = PortalApplication.userAllChannelGrid.get(i);
						if(i<size-1){
							applicationIds.append(app.getAppId()+",");
						}else if(i==size-1){
							applicationIds.append(app.getAppId());
						}
					}
				}
				// Sends the login account and the id list to AppListSyncTask; an empty grid sends
				// an empty string.
				new AppListSyncTask(mPortalApplication.getmPrefAdapter().getLoginAccout(),applicationIds.toString()).execute();
			}
		}
	}

	private class DefaultAppAsyncTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi=new HttpApi();
		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// The heartBeat call supplies the app list; on an exception mEntityList keeps its
				// previous value.
				mEntityList=httpApi.heartBeat();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Work happens only when the response code is "000000" and the total is above zero;
			// otherwise both first-run flags stay set, so onRefresh can retry.
			if(mEntityList!=null&&"000000".equals(mEntityList.getRspcode()) && mEntityList.getTotal() > 0){
				mPortalApplication.getmPrefAdapter().setIsFirstSaveIcon(false);
				// One ContentValues object is reused, and every key is set on each pass, so no
				// values from an earlier app carry over.
				values = new ContentValues();
				for (int i = 0; i < mEntityList.items.size(); i++) {
					app=(App) mEntityList.items.get(i);
					// Only apps flagged "1" as default and still clickable are added; each is then
					// marked not clickable after saving.
					if("1".equals(app.getDefaultApp()) && app.isClickable()){
						PortalApplication.userAllChannelGrid.add(app);
						values.put("appId", (app.getAppId()==null?"":app.getAppId()));
						values.put("appName", (app.getAppName()==null?"":app.getAppName()));
						values.put("appIconUrl", (app.getAppIconUrl()==null?"":app.getAppIconUrl()));
						values.put("openAppMethod", (app.getOpenAppMethod()==null?"":app.getOpenAppMethod()));
						values.put("appDownloadTime", System.currentTimeMillis()+"");
						values.put("isNew", (app.getIsNew()==null?"":app.getIsNew()));
						values.put("app_versionCode", (app.getAppVersionCode()==null?"":app.getAppVersionCode()));
						values.put("app_download_url", (app.getAppDownLoadUrl()==null?"":app.getAppDownLoadUrl()));
						values.put("delable", (app.getDelable()==null?"0":app.getDelable()));
						values.put("is_show", "0");
						values.put("is_down", "1");
						// An app with this exact name is always saved with type "2"; all others
						// keep their own type.
						if("移动图书馆".equals(app.getAppName())){
							values.put("type", "2");
						}else{
							values.put("type", app.getAppType()+"");
						}
						((App) mEntityList.items.get(i)).setClickable(false);
						PortalApplication.dbUtilIcon.insertData("icon", values);
						// 默认应用另存一份，退出登录时首页恢复为默认应用
						PortalApplication.dbDefualtUtilIcon.insertData("default_icon", values);
					}
				}
				// Clears the first-save flag and rebuilds the grid so the new defaults appear.
				mPortalApplication.getmPrefAdapter().setFirstsave(false);
				initGridView();
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// Uses the grid child at the adapter position's index to hide its new-badge.
		final View itemView = (View) userGridView.getChildAt(position);
		// Grid positions index the visible list, and initGridView copies it in order from the
		// start of the full list, so the same index also fits userAllChannelGrid.
		app = PortalApplication.userShowInHomeChannelGrid.get(position);
		if("1".equals(app.getIsNew())){
			PortalApplication.userShowInHomeChannelGrid.get(position).setIsNew("0");
		}
		itemView.findViewById(R.id.is_new_img).setVisibility(View.INVISIBLE);
		values = new ContentValues();
		values.put("isNew", "0");
		// The new-badge is cleared in the local icon table as well, so it stays hidden after a
		// restart.
		PortalApplication.dbUtilIcon.updateData("icon", values, "appId=?", new String[]{app.getAppId()});

		// When an item is selected (index at least 0), a tap only clears that selection and does
		// not open the app.
		if(CommonPara.selected_index>=0){
			PortalApplication.userShowInHomeChannelGrid.get(CommonPara.selected_index).setSelected(0);
			userGridViewAdapter.setListDate(PortalApplication.userShowInHomeChannelGrid);
			userGridViewAdapter.notifyDataSetChanged();
			CommonPara.selected_index=-1;
		}else{
			if(app.isUsable()){
				// An isDown of "0" means the app opens, or updates first when toUpdate is set; any
				// other value starts the download through updateApp.
				if("0".equals(app.getIsDown())){
					if(app.isToUpdate()){
						currentUpdateIndex = position;
						updateApp(app,true);
					}else{
						// Type 2 apps are matched by name against installed app labels; a match
						// opens the app's URI and no match opens its download link in a browser,
						// if one can handle it.
						if(2 == app.getAppType()){
							packageManager =getPackageManager();
							packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
							PortalApplication.stringBuilder = new StringBuilder();
							for (PackageInfo packageInfo : packageInfoList) {
								ApplicationInfo applicationInfo =packageInfo.applicationInfo;
								PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager)+",");
							}
							// The installed check matches the name against whole app labels
							// joined with commas.
							if(("," + PortalApplication.stringBuilder).contains("," + app.getAppName() + ",")){
								Intent intent = new Intent("android.intent.action.VIEW");
								intent.setData(Uri.parse(app.getOpenAppMethod()));
								startActivity(intent);
							}else{
								// 跳转到系统默认浏览器
								Uri uri = Uri.parse(app.getAppDownLoadUrl()==null?"":app.getAppDownLoadUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								if (it.resolveActivity(getPackageManager()) != null) {
									startActivity(it);
								}
							}
						}else{
							// Other types open their URL in the in-app web view, titled with the
							// app name.
							intent = new Intent();
							intent.setClass(HomeActivity.this, WebViewOpenAppActivity.class);
							intent.putExtra("title", app.getAppName());
							intent.putExtra("url", PortalApplication.userShowInHomeChannelGrid.get(position).getOpenAppMethod());
							startActivity(intent);
						}
					}
				}else{
					currentUpdateIndex = position;
					updateApp(app,false);
				}
			}else{
				// Disabled apps show the hint at CommonPara.hints for their disable type.
				MyToast.toast(HomeActivity.this, CommonPara.hints[app.getDisableType()]).show();
			}
		}
	}

	/**
	 * Asks the server whether this account may download the app and, when the response code is
	 * "000000", starts updateApp at the saved grid index; otherwise it shows the server message or
	 * a network error.
	 */
	public class DownloadPermissionAsyncTask extends AsyncTask<Object, Integer, Integer> {
		private Intent intent;
		private App app;
		private EntityList mEntityList ;
		private boolean isUpdate ;
		private int index;

		public DownloadPermissionAsyncTask(App app,boolean isUpdate,int index){
			super();
			this.app = app;
			this.isUpdate = isUpdate;
			this.index = index;
		}
		@Override
		protected Integer doInBackground(Object... arg0) {
			HttpApi httpApi=new HttpApi();
			try {
				mEntityList = httpApi.downloadAppPermission(app.getAppId(),mPortalApplication.getmPrefAdapter().getLoginAccout());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(mEntityList!=null&&"000000".equals(mEntityList.getRspcode())){
				currentUpdateIndex = index;
				updateApp(app,isUpdate);
			}else if(mEntityList!=null&&mEntityList.getRspmsg()!=null){
				MyToast.toast(HomeActivity.this, mEntityList.getRspmsg()).show();
			}else{
				MyToast.toast(HomeActivity.this,R.string.internate_exception).show();
			}
		}
	}
	/**
	 * 登录超时提示框
	 * @param context
	 * @param parentView
     * @param portalApplication
     */
	public static void showHintWindow(final Context context, View parentView, PortalApplication portalApplication) {

		// Login-timeout popup: the shared exit layout gets a timeout title, and confirming logs
		// out and opens the login screen.
		final View backView = LayoutInflater.from(context).inflate(R.layout.pop_exit, null);
		// The context must be an Activity, since it is cast here and used for window metrics and
		// for starting the login screen.
		final Activity activity = (Activity) context;
		final PortalApplication mPortalApplication=portalApplication;
		TextView content = (TextView) backView.findViewById(R.id.title);
		content.setText(R.string.login_timeout);

		final TextView cancel = (TextView) backView.findViewById(R.id.cancel);
		final TextView sure = (TextView) backView.findViewById(R.id.sure);
		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;

		final PopupWindow pw = new PopupWindow(backView, screenWidth, height);
		pw.setBackgroundDrawable(new BitmapDrawable());

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginOutUtil logoutUtil = new LoginOutUtil();
				logoutUtil.loginOut(mPortalApplication, activity);
				//跳转登录页面
				intent = new Intent(activity,LoginActivity.class);
				activity.startActivity(intent);
				pw.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	private void checkUpdate(){
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);//获取系统的NotificationManager服务
		// AsyncTaskUnit shows the given progress and failure texts; doInBackground returns false
		// only when the version request throws.
		new AsyncTaskUnit(this, null, R.string.check_updateing, 0, R.string.update_failed){

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					HttpApi httpApi=new HttpApi();
					mAppVersionList=httpApi.GetAppVersionList("android");
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean loggedIn) {
				if (loggedIn) {
					if (mAppVersionList != null && mAppVersionList.items.size()!=0) {
						AppVersion appVersion = (AppVersion) mAppVersionList.items.get(0);
						PackageInfo packageInfo = null;
						try {
							packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						double Version = 0;
						if (packageInfo!=null){
							// An unreadable own package leaves the installed version at 0, so any
							// numeric server version is newer.
							Version = packageInfo.versionCode;
						}

						// The server's clientVersion must be an integer string; for example "12"
						// against installed code 11 shows the update popup, while null or "null"
						// skips it.
						if (appVersion.getClientVersion()!=null&&!"null".equals(appVersion.getClientVersion())&&Integer.parseInt(appVersion.getClientVersion())> Version){
							showHintWindow(HomeActivity.this, view, appVersion);
						}
						//发出广播通知
						if (mMsgId != null){
							// When the base task carries a message id, it broadcasts that id
							// whether or not an update was found.
							mParent.sendBroadcast(new Intent(mMsgId));
						}
					}else{
						//不用更新
						dismissProgressDialog();
					}
				} else {
					if (mMsgId != null){
						mParent.sendBroadcast(new Intent(mMsgId));
					}
				}
				dismissProgressDialog();
			}
		}.execute();
	}


	public void showHintWindow(Context context, View parentView, AppVersion appVersion) {
		final View backView = LayoutInflater.from(context).inflate(R.layout.pop_update_app, null);
		// The APK path is relative; updateApk adds the API base URL to it.
		final String downloadUrl = appVersion.getFileUrl();
		TextView app_version_tv = (TextView) backView.findViewById(R.id.app_version_tv);
		app_version_tv.setText(appVersion.getClientVersionName());
		TextView app_size_tv = (TextView) backView.findViewById(R.id.app_size_tv);
		app_size_tv.setText(appVersion.getClientSize());
		ImageView update_close_img = (ImageView) backView.findViewById(R.id.update_close_img);
		TextView view1 = (TextView) backView.findViewById(R.id.update_content_tv);
		Button download_bt = (Button) backView.findViewById(R.id.download_bt);

		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;

		// If an earlier popup window is still held in pw, it is reused rather than replaced with
		// one for this layout.
		if (pw == null) {
			pw = new PopupWindow(backView, screenWidth, height);
		}
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		update_close_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		download_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Download starts only with a network; otherwise the popup stays open and a toast
				// explains why.
				if (InternateUtil.isNetAvailable(HomeActivity.this)) {
					updateApk(downloadUrl);
					pw.dismiss();
				} else {
					Toast.makeText(HomeActivity.this,R.string.internate_exception, Toast.LENGTH_SHORT).show();
				}
			}
		});
		pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);

	}
	public void createNotification(){
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);//获取系统的NotificationManager服务
		// Notification id 1 is shared with every download callback below, which updates the same
		// RemoteViews and reposts it.
		mNotification = new Notification();//创建一个Notification
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.setLatestEventInfo(HomeActivity.this,"掌上校园", "下载：0%", null);
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);//显示在状态栏中的View的布局（自定义的View）
		contentView.setTextViewText(R.id.appname_notifition,"掌上校园");
		contentView.setTextViewText(R.id.notificationPercent,"0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		contentView.setImageViewResource(R.id.notificationImage,R.drawable.ic_launcher);
		mNotification.contentView = contentView;
		mNotificationManager.notify(1,mNotification);
	}

	private void updateApk(final String  apkUrl) {
		// The notification is created first, because the download callbacks update its
		// contentView.
		createNotification();
		//设置下载文件类型
		final Intent intent = new Intent(Intent.ACTION_VIEW).setType("application/vnd.android.package-archive");
		//初始化dialog
		new AsyncTaskUnit(this, null, R.string.check_updateing, 0, R.string.update_failed, false){
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The APK always goes to campus/campus.apk on external storage; any earlier
					// file there is deleted so the download starts clean.
					File baseDir = new File(Environment.getExternalStorageDirectory() + "/campus/");
					// 判断下载文件夹是否存在，若不存在创建文件夹
					if (!baseDir.exists()) {
						baseDir.mkdir();
					}
					File file = new File(baseDir, "campus.apk");
					// 判断下载的apk安装包是否存在，若存在则删除
					if (file.exists()) {
						file.delete();
					}
					HttpUtils httpUtils = new HttpUtils();
					// The relative path is joined to the API base URL, and both boolean download
					// options are turned on.
					httpUtils.download(CommonPara.mApiBaseUrl + apkUrl,
							file.getAbsolutePath(), true, true,
							new RequestCallBack<File>() {

								// 下载成功
								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									File apkFile = new File(Environment
											.getExternalStorageDirectory() + "/campus/", "campus.apk");
									// The file is installed only if it declares this app's package
									// name and has the same signatures as the installed app;
									// otherwise it is deleted and the notification shows the
									// failure text.
									if (!hasOwnSignature(apkFile)) {
										apkFile.delete();
										contentView.setTextViewText(R.id.notificationTitle,"下载失败");
										mNotificationManager.notify(1,mNotification);
										return;
									}
									contentView.setTextViewText(R.id.notificationTitle,"下载完成");
									mNotificationManager
											.notify(1, mNotification);
									// After the final text is posted, the notification is removed
									// and the installer opens directly with a new-task flag.
									mNotificationManager.cancel(1);

									String mFilePath = Environment
											.getExternalStorageDirectory() + "/campus/";// 文件下载的路径名

									Intent installIntent = new Intent(
											Intent.ACTION_VIEW);
									// 执行安装 需要调出系统Intent处理
									installIntent
											.setDataAndType(
													Uri.fromFile(new File(
															mFilePath
																	+ "campus.apk")),
													"application/vnd.android.package-archive");
									installIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContentIntent = PendingIntent
											.getActivity(HomeActivity.this, 0,
													installIntent, 0);
									startActivity(installIntent);
								}

								// 下载失败
								@Override
								public void onFailure(HttpException arg0,
													  String arg1) {
									contentView.setTextViewText(R.id.notificationTitle,"下载失败");
									mNotificationManager.notify(1,mNotification);
								}

								// 下载中
								@Override
								public void onLoading(long total, long current,
													  boolean isUploading) {
									super.onLoading(total, current, isUploading);
									contentView.setTextViewText(R.id.notificationTitle,"正在下载...");
									// Progress is current/total rounded to two decimals in the US
									// locale, so parseFloat always sees a dot; 512 of 2048 gives
									// "0.25", shown as 25%.
									double x = current * 1.0;
									double tempresult = x / total;
									DecimalFormat df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)); // 保留两位小数
									String result = df1.format(tempresult);
									contentView.setTextViewText(R.id.notificationPercent,(int) (Float.parseFloat(result) * 100)+"%");
									contentView.setProgressBar(R.id.notificationProgress, 100, (int) (Float.parseFloat(result) * 100), false);
									mNotificationManager.notify(1,mNotification);
								}
							});
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Boolean loggedIn) {
			}
		}.execute();

	}
	private boolean hasOwnSignature(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Fails if the archive cannot be read, has no signatures, or declares another package
		// name.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			Signature[] ownSignatures = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals compares the signature arrays element by element, so both count and
			// order must match.
			return ownSignatures != null && Arrays.equals(ownSignatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	//当前需要应用更新
	private int currentUpdateIndex= Integer.MAX_VALUE;

	/**
	 * @description 应用更新
	 * @param app1
	 * @param isUpdate
	 */
	public void updateApp(App app1,boolean isUpdate) {
		// Type 0 downloads through DownloadTask; types 1 and 2 mark the entry at
		// currentUpdateIndex as done, persist that and refresh the grid after a 3 second dialog.
		switch (app1.getAppType()) {
			case 0:
				// The URL is read from the app field, not from app1; onItemClick sets that field
				// to the tapped app before calling here.
				urlstr = CommonPara.mApiBaseUrl+app.getAppDownLoadUrl();
				try {
					//打开后台的下载器注册广播接收器
					mBroadcastReceiver = new appBroadCastReceiver();
					// The receiver keeps the app being downloaded so its broadcast handler can
					// save that app's version.
					mBroadcastReceiver.downloadApp = app1;
					IntentFilter intentFilter=new IntentFilter();
					intentFilter.addAction("com.renvovan.opnpartal.app");
					PortalApplication.registerOwnReceiver(this, mBroadcastReceiver, intentFilter);

					URL mUrl = new URL(urlstr);
					// The local file name is the last path segment of the URL, placed under
					// CommonPara.APP_FILE_DIR.
					String name = new File(mUrl.getFile()).getName();
					String localfile = CommonPara.APP_FILE_DIR + name;
					FileUtil fileUtil = new FileUtil();
					String threadcount = "1";
					downloadTask = new DownloadTask(app1,isUpdate);
					downloadTask.execute(urlstr, localfile, threadcount,name,app1.getAppId());
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				if(!isUpdate){
					mProgressDialog.setMessage("正在下载...");
				}else{
					mProgressDialog.setMessage("正在更新...");
				}
				mProgressDialog.show();
				app1.setAppState(0);
				app1.setIsNew("1");
				// currentUpdateIndex must be a valid index into userAllChannelGrid here; the
				// callers set it to the tapped position before calling.
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setAppState(0);
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsDown("0");
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsNew("1");
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setToUpdate(false);
				// Sets the refresh flag with code 0 so the grid reloads on the next resume as
				// well.
				CommonPara.toRefreshHome = true;
				CommonPara.toRefreshHomeView = 0;
				values = new ContentValues();
				values.put("isNew", "1");
				values.put("is_down", "0");
				values.put("app_versionCode", app.getAppVersionCode());
				// The change is written with the card database helper to its "icon" table, keyed
				// by appId.
				PortalApplication.dbUtilCard.updateData("icon", values, "appId=?", new String[]{app.getAppId()});
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The grid rebuild runs only if the dialog is still showing after the
						// delay; the index goes back to Integer.MAX_VALUE, which means no update
						// is pending.
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							currentUpdateIndex = Integer.MAX_VALUE;
							initGridView();
						}
					}
				}, 3000);

				break;
			case 2:
				packageManager =getPackageManager();
				packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
				PortalApplication.stringBuilder = new StringBuilder();
				for (PackageInfo packageInfo : packageInfoList) {
					ApplicationInfo applicationInfo =packageInfo.applicationInfo;
					PortalApplication.stringBuilder.append(applicationInfo.loadLabel(packageManager)+",");
				}
				// The label list gets a leading comma so only whole labels match: labels
				// "Mail,Maps," become ",Mail,Maps,", which contains ",Maps," but not ",Map,".
				if(("," + PortalApplication.stringBuilder).contains("," + app.getAppName() + ",")){
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(app.getOpenAppMethod()));
					startActivity(intent);
				}else{
					// 跳转到系统默认浏览器
					Uri uri = Uri.parse(app.getAppDownLoadUrl()==null?"":app.getAppDownLoadUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					if (it.resolveActivity(getPackageManager()) != null) {
						startActivity(it);
					}
				}
				if(!isUpdate){
					mProgressDialog.setMessage("正在下载...");
				}else{
					mProgressDialog.setMessage("正在更新...");
				}
				mProgressDialog.show();
				app1.setAppState(0);
				app1.setIsNew("1");
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setAppState(0);
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsDown("0");
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsNew("1");
				PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setToUpdate(false);
				CommonPara.toRefreshHome = true;
				CommonPara.toRefreshHomeView = 0;
				values = new ContentValues();
				values.put("isNew", "1");
				values.put("is_down", "0");
				values.put("app_versionCode", app.getAppVersionCode());
				PortalApplication.dbUtilCard.updateData("icon", values, "appId=?", new String[]{app.getAppId()});
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
							currentUpdateIndex = Integer.MAX_VALUE;
							initGridView();
						}
					}
				}, 3000);
				break;
		}
	}

	/**
	 * 异步下载
	 *
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfobean> {

		/**
		 * Shows the progress dialog, then finds or creates the Downloader for the URL and starts
		 * it on the UI thread once its info is ready.
		 */
		String urlstr = null;
		private LinearLayout ll;
		private boolean isUpdate = true;
		private App updateApp;
		public DownloadTask(App updateApp,boolean isUpdate) {
			this.updateApp = updateApp;
			this.isUpdate = isUpdate;
		}
		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		protected LoadInfobean doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			// Downloaders are cached per URL in PortalApplication, so a second tap on the same app
			// reuses the same instance.
			downloader = PortalApplication.downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, params[3],threadcount, HomeActivity.this,updateApp,isUpdate,mPortalApplication);
				PortalApplication.downloaders.put(urlstr, downloader);
			}

			// A download already running for this URL returns null, so onPostExecute does not
			// start it again.
			if (downloader.isdownloading())
				return null;
			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfobean loadInfo) {
			if (loadInfo != null) {
				downloader.download();
			}
		}
	}
	private class appBroadCastReceiver extends BroadcastReceiver{
		private App downloadApp;
		private int what;
		private String urlstr;
		private String obj;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "what" extra defaults to 3, which is ignored; only code 2 updates the app.
			what = intent.getIntExtra("what", 3);
			urlstr = intent.getStringExtra("urlstr");
			switch (what) {
				case 2:
					// Code 2 marks the entry at currentUpdateIndex as new and current, saves the
					// downloaded version, closes the dialog, rebuilds the grid and unregisters
					// this receiver.
					PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setIsNew("1");
					PortalApplication.userAllChannelGrid.get(currentUpdateIndex).setToUpdate(false);
					CommonPara.toRefreshHome = true;
					CommonPara.toRefreshHomeView = 0;
					values = new ContentValues();
					values.put("isNew", "1");
					values.put("app_versionCode", downloadApp.getAppVersionCode());
					PortalApplication.dbUtilCard.updateData("icon", values, "appId=?", new String[]{downloadApp.getAppId()});
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					initGridView();
					if(mBroadcastReceiver!=null){
						unregisterReceiver(this);
					}
					break;
			}
		}

	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// Returning false leaves long presses unconsumed, so the drag grid can handle them.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.right_imbt:
				intent = new Intent();
				intent.setClass(HomeActivity.this, HomeSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.more_icon_ll:
				// With fewer than 16 apps the tile opens FindActivity in add mode; with 16 or more
				// it opens the full icon list. Both paths clear any selection first.
				if(PortalApplication.userAllChannelGrid.size()<16){
					intent = new Intent();
					intent.putExtra("type", "add");
					intent.setClass(HomeActivity.this, FindActivity.class);
					if(CommonPara.selected_index>=0){
						PortalApplication.userShowInHomeChannelGrid.get(CommonPara.selected_index).setSelected(0);
					}
					if(CommonPara.more_selected_index>=0){
						PortalApplication.userAllChannelGrid.get(CommonPara.more_selected_index).setSelected(0);
					}
					startActivity(intent);
					CommonPara.selected_index = -1;
					CommonPara.more_selected_index = -1;
				}else{
					intent = new Intent();
					intent.setClass(HomeActivity.this, HomeAllIconActivity.class);
					if(CommonPara.selected_index>=0){
						PortalApplication.userShowInHomeChannelGrid.get(CommonPara.selected_index).setSelected(0);
					}
					if(CommonPara.more_selected_index>=0){
						PortalApplication.userAllChannelGrid.get(CommonPara.more_selected_index).setSelected(0);
					}
					startActivity(intent);
					CommonPara.selected_index = -1;
					CommonPara.more_selected_index = -1;
				}
				break;
			case R.id.manage_card_btn:
				intent=new Intent();
				intent.setClass(HomeActivity.this, HomeCardManageDragListActivity.class);
				// The button id doubles as the request code for the card manage screen.
				startActivityForResult(intent, R.id.manage_card_btn);
				break;
			case R.id.add_card_btn:
				intent=new Intent();
				intent.setClass(HomeActivity.this, HomeAddListActivity.class);
				startActivity(intent);
				break;
		}
	}
	private class ViewpagerDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi=new HttpApi();
		private EntityList bannerList;
		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// Only banner type "a" is fetched; on an exception bannerList stays null, which
				// leads to the network error branch.
				bannerList = httpApi.homeBanner("a");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Code "999998" shows the login-timeout popup; with code "000000" and at least one
			// banner, the JSON is cached and initViewPager rebuilds the carousel from it.
			if (bannerList!=null&&"999998".equals(bannerList.getRspcode())) {
				showHintWindow(HomeActivity.this, view, mPortalApplication);
			} else if (bannerList!=null&&"000000".equals(bannerList.getRspcode())) {
				iv_nobanner.setVisibility(View.GONE);
				view_guide_pager.setVisibility(View.VISIBLE);
				if (bannerList.getTotal() > 0) {
					acache.put(mPortalApplication.getmPrefAdapter().getLoginAccout() +"_home_banner_cach", bannerList.getJson());
					view_guide_pager.setBackgroundColor(getResources().getColor(R.color.white));
					initViewPager();
				}
			}else{
				iv_nobanner.setVisibility(View.VISIBLE);
				view_guide_pager.setVisibility(View.GONE);
				MyToast.toast(HomeActivity.this, R.string.internate_exception).show();
			}
		}
	}
	public class LoginOutTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi=new HttpApi();
		String token;
		public LoginOutTask(String token) {
			this.token=token;
		}
		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// Exceptions from the logout call are ignored, so the process always exits once
				// this task ends.
				httpApi.loginOutSystem(token);
			} catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			DemoHelper.isConnecting=false;
			if(pw!=null&&pw.isShowing()){
				pw.dismiss();
			}
			pw=null;
			backView=null;
			parentView=null;
			System.exit(0);
		}
	}
	public class getHomeInfors extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi=new HttpApi();
		private String typid;
		private String page;
		private String rows;

		/**
		 * The constructor resets the shared news list on the UI thread; if the fetch throws, that
		 * empty list stays, nothing is cached, and the previous cache for the type is shown.
		 */
		public getHomeInfors(String typid,String page,String rows) {
			this.typid=typid;
			this.page=page;
			this.rows=rows;
			mHomeInforsList = new EntityList();
		}
		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				mHomeInforsList = httpApi.getHomeInforList(typid,page,rows);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a non-empty result with JSON replaces the type's cache entry; initNewsInfo then
			// reads that entry either way.
			if (mHomeInforsList != null && mHomeInforsList.getItems().size()>0 && mHomeInforsList.getJson()!=null) {
					acache.put(typid + "_home_information_cach", mHomeInforsList.getJson());
			}
			initNewsInfo(typid);
		}
	}
	/**
	 * 获取新闻咨讯分类
     */
	public class getInforTypes extends AsyncTask<Object, Integer, Integer> {
		/**
		 * The shared type list is reset when the task is built and replaced by the fetch; a failed
		 * or empty fetch leaves the per-account cache as it was.
		 */
		HttpApi httpApi=new HttpApi();

		public getInforTypes() {
			mTechnikonList = new EntityList();
		}
		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				mTechnikonList = httpApi.getInforTypeList();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result){
			if (mTechnikonList != null && mTechnikonList.getItems().size()>0 && mTechnikonList.getJson()!=null) {
				acache.put(mPortalApplication.getmPrefAdapter().getLoginAccout() + "_home_informaiontype_cach", mTechnikonList.getJson());
			}
			// Always rebuilds the tabs from the cache, which then starts the news fetch for the
			// selected tab.
			initNewsType();
		}
	}

}
