/*
 * Builds the home card list from the shared PortalApplication.userAllCardList, inflating each card
 * from the layout id returned by its getView() and choosing extra wiring by its numeric appId.
 * Card 0 is a banner carousel: getView starts InitViewPagerAsyncTask when the network is up and
 * calls InitViewPager, which fills the pager from the ACache entry keyed by login account plus
 * "_home_card_banner_cach". A successful fetch writes that entry and calls InitViewPager again.
 * Card 1 wires a weather button, and each card's settings icon opens a popup that moves the card
 * to the top or removes it, then refreshes the list.
 */
package com.renvovan.openportal.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.jsonparsers.home.HomeBannerParser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.Banner;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.ChildViewPager;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.PointWidget;
import com.zjzyy.activity.R;

public class HomeListCardAdapter extends BaseAdapter{
	
	private LayoutInflater mLayoutInflater;
	private Context context;
	private PopupWindow pw ;  
	private Activity activity;
	private final static int PLAY_TIME = 3000;
	private static int PAGER_START_PLAY = 291;
	
	/**
	 * Banner data for the carousel; replaced on each bind of card 0, by a parsed cache entry, and
	 * by a successful fetch.
	 */
	private EntityList viewPagerList;
	private View parentView;
	//轮播广告
	private PointWidget pointWidget;
	private ImageView imageView;
	private TextView  item_school_intro_view_pager_title_tv;// ViewPager的标题
	private LinearLayout item_school_intro_count_ll;
	private Button item_school_intro_more_relative_btn;
	
	// 天气
	private Button item_weather_more_relative_btn;// 天气查看更多
	
	private ImageView item_set_img;
	
	
	/**
	 * These carousel views belong to the most recently bound card 0, and InitViewPager and the
	 * fetch task act on them.
	 */
	private ChildViewPager item_school_intro_viewpager;// 轮播的ViewPager
	private HomeSchoolIntroPageAdapter mPageAdapter;// 使用Adapter来实现
	
	private Handler handler;
	
	/**
	 * Disk cache holding the banner JSON per login account.
	 */
	private ACache acache;
	
	/**
	 * The context must be an Activity; it is cast for the popup's screen metrics.
	 */
	public HomeListCardAdapter(Context context , View parentView){
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = (Activity)context;
		this.parentView = parentView;
		acache = ACache.get(context);
	}
	
	@Override
	public int getCount() {
		return PortalApplication.userAllCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return PortalApplication.userAllCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		App card = PortalApplication.userAllCardList.get(position);
		View view = LayoutInflater.from(context).inflate(card.getView(),
				null);
		ImageView item_set_img = (ImageView) view.findViewById(R.id.item_set_img);
		item_set_img.setOnClickListener(new ItemClick(position));
		// appId must parse as an integer; ids other than 0 and 1 only get the settings icon.
		switch (Integer.valueOf(card.getAppId())) {
		case 0:
			// 学校简介
			item_school_intro_more_relative_btn = (Button) view.findViewById(R.id.item_school_intro_more_relative_btn);
			item_school_intro_more_relative_btn.setOnClickListener(new ItemClick(position));
			item_school_intro_viewpager = (ChildViewPager) view.findViewById(R.id.item_school_intro_viewpager);
			pointWidget = (PointWidget) view.findViewById(R.id.pointWidget);
			item_school_intro_view_pager_title_tv = (TextView) view.findViewById(R.id.item_school_intro_view_pager_title_tv);
			item_school_intro_count_ll = (LinearLayout) view.findViewById(R.id.item_school_intro_count_ll);
			
			// A fresh list is created on each bind, so earlier banners are dropped until
			// InitViewPager or the fetch task fills it again.
			viewPagerList = new EntityList();
			// InitViewPager is called whichever branch runs; the empty branch also sets the
			// placeholder background and, when online, starts the fetch, whose result arrives
			// after this synchronous call.
			if( viewPagerList == null || viewPagerList != null && viewPagerList.items.size() == 0){
				item_school_intro_viewpager.setBackgroundResource(R.drawable.default_card);
				if(InternateUtil.isNetAvailable(context)){
					new InitViewPagerAsyncTask().execute();
				}
				InitViewPager();
			}else{
				// 不为空就初始化控件
				InitViewPager();
			}
			break;
		case 1:
			// 天气
			item_weather_more_relative_btn = (Button) view.findViewById(R.id.item_weather_more_relative_btn);
			item_weather_more_relative_btn.setOnClickListener(new ItemClick(position));
			break;
		default:
			break;
		}
		return view;
	}
	
	/**
	 * ViewPager广告条手势点初始化
	 */
	private void initPoint() {
		pointWidget.setPointPadding(0, 0, 2, 0);
		// 设置圆点大小
		pointWidget.setPointSize(8, 8);
		// One indicator dot per banner.
		pointWidget.setPointCount(viewPagerList.items.size());
	}
	
	
	
	
	/**
	 * 显示卡片的设置弹窗（置顶、删除、取消）
	 */
	public void showHintWindow(Context context, View parentView , final int index) {
		// LayoutInflater的作用就是为了inflate一个布局
		LayoutInflater layoutInflater = LayoutInflater
				.from(context);
		// 使用LayoutInflater来引入View
		View backView = layoutInflater.inflate(
				R.layout.home_item_set,
				null);
		// 获得置顶的TextView
		TextView home_set_to_top_tv = (TextView) backView
				.findViewById(R.id.home_set_to_top_tv);
		// 获得删除的TextView
		TextView home_set_delete_tv = (TextView) backView
				.findViewById(R.id.home_set_delete_tv);
		// 获得取消的TextView
		TextView home_set_cancel_tv = (TextView) backView
				.findViewById(R.id.home_set_cancel_tv);
		
		// ////////// 获得屏幕显示的高度和宽度/////////
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		
 		// The popup is created once at full screen size and reused, taking fresh content each time
 		// it opens.
 		if (pw == null) {
			pw = new PopupWindow(backView, screenWidth, height);
		} else {
			pw.setContentView(backView);
		}
		// 设置焦点
		pw.setFocusable(true); // 设置焦点
		// A non-null background is needed for a focusable PopupWindow to be dismissed by an
		// outside touch or back key on older platform versions.
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		
		
		// The actions below use the card position captured when its view was bound.
		final int position = index;
		home_set_to_top_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Move to top: removing then inserting at 0 shifts earlier cards down, e.g. card 2
				// becomes 0 while cards 0 and 1 become 1 and 2.
				App item = PortalApplication.userAllCardList.get(position);
				PortalApplication.userAllCardList.remove(position);
				PortalApplication.userAllCardList.add(0, item);
				notifyDataSetChanged();
				pw.dismiss();
			}
		});
		home_set_delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PortalApplication.userAllCardList.remove(position);
				notifyDataSetChanged();
				pw.dismiss();
			}
		});
		home_set_cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pw.dismiss();
			}
		});
		pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);

	}
	
	/**
	 * 	// 首页Card部分轮播图的初始化
	 */
	public void InitViewPager() {
		// A missing or empty cache entry leaves the pager untouched; the fetch task calls this
		// again after caching a result.
		String json = acache.getAsString(PortalApplication.getInstance().getmPrefAdapter().getLoginAccout()+"_home_card_banner_cach");
		// 判断是否有缓存
		if( json != null && !json.equals("")){
			// String 转换EntityList
			viewPagerList.items.clear();
			viewPagerList = HomeBannerParser.GetEntityList(json, viewPagerList);

			// The page index is set to 100 times the banner count, e.g. 300 for 3 banners, which
			// the tap handler's modulo maps back to banner 0.
			item_school_intro_viewpager.setCurrentItem(viewPagerList.items.size() * 100);
			
			mPageAdapter = new HomeSchoolIntroPageAdapter(activity , viewPagerList);
			item_school_intro_viewpager.setAdapter(mPageAdapter);
			mPageAdapter.notifyDataSetChanged();
			
			// 刷新轮播图的手势点
			initPoint();
			// 单击轮播图打开对应的详情页面
			item_school_intro_viewpager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener(){
				public void onSingleTouch() {
					// 把当前的ChildViewPager的当前位置模上数据源的集合的长度在Get到Banner对象，然后把该对象的字段取出来进行详情页面的跳转可以
					if (viewPagerList.items.size() == 0) {
						return;
					}
					// Maps the pager page to a banner, e.g. page 302 with 3 banners picks banner
					// 2, whose title and link open in WebViewActivity.
					Banner banner = (Banner) viewPagerList.items.get(item_school_intro_viewpager.getCurrentItem()%viewPagerList.items.size());
					Intent intent = new Intent( context, WebViewActivity.class);
					intent.putExtra("title", banner.getTitle());
					intent.putExtra("url", banner.getHrefUrl());
					context.startActivity(intent);
				}
			});
			item_school_intro_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				private Banner banner;
				
				public void onPageSelected(int pos) {}

				public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) { }

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}
	
	/**
	 * 加载首页Card的轮播图数据
	 * 
	 */
	private class InitViewPagerAsyncTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Each bind of card 0 while online starts a new task with its own HttpApi.
		 */
		HttpApi httpApi = new HttpApi();
		private Intent intent;
		private int i;
		private EntityList fetched;
		/**
		 * This fetches the banner list off the main thread, and onPostExecute stores it in the
		 * shared viewPagerList. An exception is only printed and leaves the earlier list in place,
		 * and onPostExecute reads the field instead of the result.
		 */
		protected Integer doInBackground(Object... params) {
			try {
					fetched = httpApi.homeCardBanner("a");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null fetch leaves viewPagerList as it was, and the response-code checks below then
			// read that list.
			if (fetched != null) {
				viewPagerList = fetched;
			}
			// Response code "999998" shows the login-timeout message and opens LoginActivity;
			// "000000" with at least one item replaces the placeholder, caches the JSON under the
			// account key and rebuilds the pager; any other code changes nothing.
			if (null != viewPagerList && "999998".equals(viewPagerList.getRspcode())) {
					MyToast.toast(context, R.string.login_timeout).show();
					intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
			}else if (null != viewPagerList && "000000".equals(viewPagerList.getRspcode()) && viewPagerList.getTotal() > 0) {
				item_school_intro_viewpager.setBackgroundResource(R.drawable.shape_default);
				
				// 缓存首页Card的图片集合
				acache.put(PortalApplication.getInstance().getmPrefAdapter().getLoginAccout()+"_home_card_banner_cach", viewPagerList.getJson());
				
				InitViewPager();
			}
			
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * Shared click handler that keeps the card position from bind time and picks the action by the
	 * clicked view's id; the settings icon opens the popup, while the more buttons and help only
	 * show a toast.
	 */
	public class ItemClick implements View.OnClickListener {
		private int index;
		public ItemClick(int index) {
			this.index = index;
		}
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.item_set_img:
				showHintWindow(context, parentView,  index);
				break;
			case R.id.item_school_intro_more_relative_btn:
				// 学校简介更多
				MyToast.toast(context, "待开发").show();
				break;
			case R.id.item_weather_more_relative_btn:
				// 天气更多
				MyToast.toast(context, "待开发").show();

				break;
			case R.id.help_ll:
				// 帮助
				MyToast.toast(context, "待开发").show();

				break;
			}
		}
	}

}
