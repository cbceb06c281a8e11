/*
 * Shows a news feed for the type id passed in the arguments: the first item fills a banner image
 * and its title, and every item, the first included, is listed below. With a network, initData
 * starts getHomeInfors for a page of ten; offline, LoadHomeInfolist renders the cache instead. The
 * cache, keyed by type id, holds the raw first page after a pull-down and a JSON list of page
 * strings after pull-ups. Every successful non-empty fetch is written there before
 * LoadHomeInfolist rebuilds the display from it. currentPage and pull_from_top, set by the refresh
 * listeners and onResume, tell the task which page it fetched and whether to replace the cache or
 * append to it.
 */
package com.renvovan.openportal.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.activity.home.AddReadNumTaskUnit;
import com.renvovan.openportal.adapter.home.HomeMoreNewsListAdapter;
import com.renvovan.openportal.fragment.BaseFragment;
import com.renvovan.openportal.jsonparsers.home.NewsInforListParser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.HomeInformation;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.ScrollViewWithListView;
import com.zjzyy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTopNewFragment extends BaseFragment {
	private int currentPage = 1;
	private Activity mActivity;
	private View mView;
	/**
	 * Read from the arguments in onCreateView; it selects both the requested news type and the
	 * cache key.
	 */
	private String typid;
	private SmartImageView mNewsImag;
	private TextView mNewsImgDescrible;
	private TextView no_data_tv;
	private ScrollViewWithListView mInformationnListView;
	/**
	 * Items bound to the list adapter; LoadHomeInfolist rebuilds it from scratch each time.
	 */
	private EntityList mNews;
	/**
	 * Holds the fetched page while a task runs, then the entries parsed from the whole cache; the
	 * pull-up listener counts it.
	 */
	private EntityList mHomeInforsList;
	private HomeMoreNewsListAdapter moreNewsListAdapter;
	/**
	 * True when the next response should replace the cache as page 1, false when it should be
	 * appended.
	 */
	private boolean pull_from_top = true;
	private PullToRefreshScrollView scrollview_news;
	private FrameLayout layout_newsimage;
	private Intent intent;
	private ACache acache;
	private List<String> jsonList = new ArrayList<String>();
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_news, container, false);
		acache = ACache.get(getActivity());
		// The fragment must be created with arguments that hold typid.
		typid = this.getArguments().getString("typid");
		initView(mView);
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	private void initView(View v) {
		mNewsImag = (SmartImageView) v.findViewById(R.id.news_img);
		mNewsImgDescrible = (TextView) v.findViewById(R.id.news_img_describle);
		mInformationnListView = (ScrollViewWithListView) v
				.findViewById(R.id.information_listview);
		scrollview_news = (PullToRefreshScrollView) v
				.findViewById(R.id.scrollview_news);
		no_data_tv = (TextView) v.findViewById(R.id.no_data_tv);
		layout_newsimage = (FrameLayout) v.findViewById(R.id.layout_newsimage);
		scrollview_news.getRefreshableView().smoothScrollTo(0, 0);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
		scrollview_news.setMode(PullToRefreshBase.Mode.BOTH);
		// onResume runs after this and requests page 1 again, so the first display starts two
		// loads.
		initData(currentPage);
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment always requests page 1 afresh, dropping back from any later
		// page.
		pull_from_top = true;
		currentPage = 1;
		initData(currentPage);
	}

	private void initData(int currentPage) {
		if (InternateUtil.isNetAvailable(getActivity())) {
			new getHomeInfors(typid, currentPage + "", "10").execute();
		} else {
			LoadHomeInfolist();
		}

	}

	/**
	 * The cache holds either one raw page or a JSON list of page strings. A list is recognised by
	 * its leading '['.
	 */
	private void LoadHomeInfolist() {
		// Fresh lists each time: the display is rebuilt from the whole cache rather than extended.
		mNews = new EntityList();
		mHomeInforsList = new EntityList();
		String json = acache.getAsString(typid + "_home_information_cach");
		// When the cache is empty, for example offline before any fetch succeeded, nothing is
		// shown or changed.
		if (!"".equals(json) && json != null) {
			if (json.startsWith("[")) {// 是上拉
				List<String> listJson = gson.fromJson(json,
						new TypeToken<List<String>>() {
						}.getType());
				mHomeInforsList.items.clear();
				for (int i = 0; i < listJson.size(); i++) {
					String str = listJson.get(i);
					mHomeInforsList = NewsInforListParser.GetEntityList(str,
							mHomeInforsList);
				}
			} else {// 是下拉
				mHomeInforsList.items.clear();
				mHomeInforsList = NewsInforListParser.GetEntityList(json,
						mHomeInforsList);
			}
			no_data_tv.setVisibility(View.GONE);
			scrollview_news.setVisibility(View.VISIBLE);
			// The banner uses the first cached item, which also stays in the list below.
			mNewsImag.setImageUrl(CommonPara.mApiBaseUrl
					+ ((HomeInformation) mHomeInforsList.getItems().get(0)).getNewsimageurl());
			mNewsImgDescrible.setText(((HomeInformation) mHomeInforsList.getItems().get(0))
					.getNewstitle());
			mNews.items.addAll(mHomeInforsList.getItems());

			moreNewsListAdapter = new HomeMoreNewsListAdapter(mActivity, mNews);
			mInformationnListView.setAdapter(moreNewsListAdapter);
			moreNewsListAdapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		mNewsImag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the displayed list, whose first item is the banner; does nothing if empty.
				if (mNews == null || mNews.getItems().isEmpty()) {
					return;
				}
				new AddReadNumTaskUnit(((HomeInformation) mNews.getItems().get(0))
						.getInforid()).execute();
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", getString(R.string.infordetail_txt));
				intent.putExtra("url", CommonPara.mApiBaseUrl
						+ ((HomeInformation) mNews.getItems().get(0)).getHrefurl());
				startActivity(intent);
			}
		});

		scrollview_news
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// pull_from_top is set only after initData returns, yet still reaches the
						// task in time, because onPostExecute runs later on this same main thread.
						currentPage = 1;
						if (InternateUtil.isNetAvailable(getActivity())) {
							HomeTopNewFragment.this.initData(currentPage);
						} else {
							Toast.makeText(getActivity(),
									R.string.internate_exception,
									Toast.LENGTH_SHORT).show();
						}
						pull_from_top = true;
						// The spinner is stopped at once; the task stops it again when it
						// finishes.
						scrollview_news.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (mHomeInforsList != null
								&& mHomeInforsList.items.size() > 0) {
							// num counts every entry rebuilt from the cache, not just the last
							// page.
							int num = mHomeInforsList.items.size();
							// num is never negative, so this advances currentPage and marks the
							// load as an append; with 10 items loaded, currentPage goes from 1 to
							// 2.
							if (num % 10 >= 0) {// 可以分页，上拉加载
								currentPage++;
								pull_from_top = false;
							} else {
								currentPage = 1;
								pull_from_top = true;
							}
							// With 30 items loaded and currentPage moved from 1 to 2, 30 > 20 and
							// nothing is fetched; with 10 items and currentPage 2, 10 > 20 is
							// false and page 2 is requested.
							if (num > (currentPage) * 10) {
								scrollview_news.onRefreshComplete();
								return;
							}
						}
						scrollview_news.onRefreshComplete();
						// Offline, the cache is not reloaded here; only a toast appears.
						if (InternateUtil.isNetAvailable(getActivity())) {
							HomeTopNewFragment.this.initData(currentPage);
						} else {
							Toast.makeText(getActivity(),
									R.string.internate_exception,
									Toast.LENGTH_SHORT).show();
							scrollview_news.onRefreshComplete();
						}

					}
				});

		mInformationnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				HomeInformation info = (HomeInformation) moreNewsListAdapter
						.getItem(i);
				// The tapped entry's read count is raised through AddReadNumTaskUnit before its
				// detail page opens in WebViewActivity at the base URL plus its link.
				new AddReadNumTaskUnit(info.getInforid()).execute();
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", getString(R.string.infordetail_txt));
				intent.putExtra("url", CommonPara.mApiBaseUrl
						+ info.getHrefurl());
				startActivity(intent);
			}
		});

	}

	@Override
	public String getFragmentName() {
		return null;
	}

	/**
	 * 异步任务--获取资讯列表
	 */
	public class getHomeInfors extends AsyncTask<Object, Integer, Integer> {
		private String typid;
		private String page;
		private String rows;
		HttpApi httpApi = new HttpApi();

		public getHomeInfors(String typid, String page, String rows) {
			this.typid = typid;
			this.page = page;
			this.rows = rows;
			// Replaced at once, so until the response arrives the pull-up listener counts an empty
			// list; LoadHomeInfolist rebuilds it afterwards.
			mHomeInforsList = new EntityList();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				mHomeInforsList = httpApi.getHomeInforList(typid, page, rows);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			scrollview_news.onRefreshComplete();
			try {
				if ("999998".equals(mHomeInforsList.getRspcode())) {
					MyToast.toast(getActivity(), R.string.login_timeout)
							.show();
					// Session expired: only the login screen is opened.
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else if ("000000".equals(mHomeInforsList.getRspcode())) {
					// total becomes this page's item count, not the server's total; it only
					// decides between storing the page and the empty-page handling below.
					mHomeInforsList.setTotal(mHomeInforsList.getItems().size());
					if (mHomeInforsList.getTotal() > 0) {
						// Page 1 is stored as the raw response string, which LoadHomeInfolist
						// tells apart from a list by its first character.
						if (pull_from_top) {
							jsonList.clear();
							jsonList.add(mHomeInforsList.getJson());
							acache.put(typid + "_home_information_cach",
									mHomeInforsList.getJson());
						} else {
							String acacheJson = acache
									.getAsString(typid
											+ "_home_information_cach");
							if (acacheJson != null && !acacheJson.equals("")) {
								jsonList.clear();
								// 第一页缓存的是原始回复，之后缓存的是各页回复的列表
								if (acacheJson.startsWith("[")) {
									jsonList = gson.fromJson(acacheJson,
											new TypeToken<List<String>>() {
											}.getType());
								} else {
									jsonList.add(acacheJson);
								}
								jsonList.add(mHomeInforsList.getJson());
								acache.put(typid + "_home_information_cach",
										gson.toJson(jsonList));
							}
							// The list is written again here whether or not the merge above ran.
							acache.put(typid + "_home_information_cach",
									gson.toJson(jsonList));
						}
						// The display is rebuilt from the cache just written, so it shows every
						// cached page, not only this response.
						LoadHomeInfolist();
					} else {
						// An empty later page means the end was reached; an empty first page swaps
						// the feed for the no-data text.
						if (!pull_from_top) {
							MyToast.toast(getActivity(), "没有更多数据").show();
						} else {
							no_data_tv.setVisibility(View.VISIBLE);
							scrollview_news.setVisibility(View.GONE);
						}
					}
				} else {
					MyToast.toast(getActivity(),
							R.string.internate_exception).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
