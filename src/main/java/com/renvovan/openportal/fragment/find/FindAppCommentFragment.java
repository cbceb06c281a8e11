/*
 * Shows one app's user comments under a header with the comment count and average score, loading
 * pages of ten from the server and keeping them in a cache per account and per app. onCreateView
 * first renders whatever is cached through initData, then starts AppCommentListAsyncTask for page
 * 1. Pulling up past the list's end requests the next page, and any message to myhandler reloads
 * page 1. Each successful non-empty response goes into the cache as a JSON list of raw page
 * strings, either replacing it (page 1) or appended (later pages), and initData then re-parses the
 * whole cache into the adapter's list. The fields currentPageNo, pullFromEnd, total and
 * newDataList carry state between the refresh listener and the task.
 */
package com.renvovan.openportal.fragment.find;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.find.FindAppWriteCommentActivity;
import com.renvovan.openportal.adapter.find.FindAppCommentAdapter;
import com.renvovan.openportal.fragment.BaseFragment;
import com.renvovan.openportal.jsonparsers.find.FindAppCommentParser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.AppComment;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.view.MyToast;
import com.zjzyy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class FindAppCommentFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PortalApplication mPortalApplication;
	// 总的类别数量，用户分页显示
	private int total;
	private PullToRefreshListView mPullListView;
	private FindAppCommentAdapter mFindAppCommentAdapter;
	/**
	 * True while a pull-up load is in flight; onPostExecute uses it to append to the cache instead
	 * of replacing it, and clears it only after a non-empty successful page.
	 */
	private boolean pullFromEnd = false;
	// 当前页码
	private int currentPageNo = 1;
	/**
	 * List bound to the adapter; initData rebuilds it from the cache.
	 */
	private EntityList commentList;
	/**
	 * The page most recently returned by the server; each new task first replaces it with an empty
	 * list and then stores the response here.
	 */
	private EntityList newDataList;
	private TextView app_comment_num_tv,app_avgScore_tv;
	private  RatingBar app_ratingbar;
	private LinearLayout write_comment_ll;
	/**
	 * Static and replaced on each onCreateView. Any message sent to it (a comment was written)
	 * reloads page 1, newest first, which also replaces the cache with that single page.
	 */
	public static Handler myhandler = null;
	private Intent intent;
	private AppComment comment;
	private App app;
	private ACache acache;
	private Gson gson = new Gson();
	/**
	 * Working copy of the cached page strings while the cache is being rewritten.
	 */
	private List<String> jsonList = new ArrayList<String>();
	private String functionId;

	/** Used by the framework to recreate the fragment; the app comes back from its arguments. */
	public FindAppCommentFragment() {
	}

	/**
	 * Stores the app both in the field and in the arguments, so onCreate can restore it when the
	 * fragment is recreated through the empty constructor.
	 */
	public FindAppCommentFragment(App app) {
		this.app = app;
		Bundle args = new Bundle();
		args.putSerializable("app", app);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getArguments().getSerializable("app");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_app_comment,
				container, false);
		acache = ACache.get(getActivity());
		newDataList = new EntityList();
		commentList = new EntityList();
		// functionId keys both the cache and the pull-up requests.
		functionId = app.getAppId();
		mPortalApplication = (PortalApplication) getActivity().getApplication();
		initViews(view);
		initData();
		// The network load starts after the cached copy is shown, so cached comments appear first
		// and are replaced when the response arrives.
		new AppCommentListAsyncTask(app.getAppId(), "1", currentPageNo+"", "10").execute();
		myhandler = new Handler(){
			public void handleMessage(Message msg) {
				// Clearing pullFromEnd makes onPostExecute replace the cache with the new first
				// page instead of appending to it.
				currentPageNo = 1;
				pullFromEnd = false;
				new AppCommentListAsyncTask(app.getAppId(),"1", currentPageNo+"","10").execute();
			};
		};
		return view;
	}

	private void initViews(View view) {
		app_comment_num_tv = (TextView) view
				.findViewById(R.id.app_comment_num_tv);
		app_ratingbar = (RatingBar) view
				.findViewById(R.id.app_ratingbar);
		app_avgScore_tv = (TextView) view
				.findViewById(R.id.app_avgScore_tv);
		write_comment_ll = (LinearLayout) view
				.findViewById(R.id.write_comment_ll);
		write_comment_ll.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.app_comment_reflist);
		// Only pulling from the bottom triggers a load; page 1 is reloaded only through myhandler
		// or a newly created view.
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullListView.setVerticalFadingEdgeEnabled(false);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						pullFromEnd = true;
						// 需要判断是否有网络，无的话直接进行刷新，不做下拉加载
						if (InternateUtil.isNetAvailable(getActivity())) {
							// newDataList holds the last fetched page. If a successful request
							// returned it empty, no further page is requested.
							if  (newDataList.items.size() > 0
									|| !"000000".equals(newDataList.getRspcode())) {
								// Stops once the loaded pages cover the server's count: with total
								// 25, a pull on page 2 asks for page 3 (25 > 20), and on page 3
								// the pull just completes (25 > 30 is false). Before any
								// successful page total is 0, so nothing is requested.
								if (total > currentPageNo * 10) {
									currentPageNo++;
									new AppCommentListAsyncTask(functionId,"1", currentPageNo+"", "10").execute();
								} else {
									mPullListView.onRefreshComplete();
								}

							} else {
								mPullListView.onRefreshComplete();
								MyToast.toast(getActivity(), "已无更多数据").show();
							}

						} else {
							mPullListView.onRefreshComplete();
							MyToast.toast(getActivity(),
									R.string.internate_exception).show();
						}
					}
				});
	}

	public void initData() {
		// The key combines the logged-in account with the app id, so each account has its own
		// cached comments.
		String json = acache.getAsString(mPortalApplication
				.getmPrefAdapter().getLoginAccout()+"_app_comment_cach_"+ functionId);
		if (json != null && !json.equals("")) {
			List<String> listJson = gson.fromJson(json,
					new TypeToken<List<String>>() {
					}.getType());
			commentList.items.clear();
			for (int i = 0; i < listJson.size(); i++) {
				String str = listJson.get(i);
				// The parser gets the running list and its result becomes the new running list, so
				// the entries of all cached pages are gathered in order.
				commentList = FindAppCommentParser.GetEntityList(str, commentList);
			}
		}
		if (commentList.items != null) {
			// The adapter is created on the first call; later calls only notify it after the cache
			// has been re-parsed.
			if (mFindAppCommentAdapter == null) {
				mFindAppCommentAdapter = new FindAppCommentAdapter(
						getActivity(), commentList);
				mPullListView.setAdapter(mFindAppCommentAdapter);
			} else {
				mFindAppCommentAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private class AppCommentListAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		private String functionId;
		private String token;
		private String pageNo;
		private String pageSize;

		public AppCommentListAsyncTask(String functionId, String token,
				String pageNo, String pageSize) {
			this.functionId = functionId;
			this.token = token;
			this.pageNo = pageNo;
			this.pageSize = pageSize;
			// Runs when the task is created, so until the response is stored the refresh listener
			// sees an empty newDataList.
			newDataList = new EntityList();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			HttpApi httpApi = new HttpApi();
			try {
				newDataList = httpApi.findAppCommentList(functionId, token,
						pageNo, pageSize);
			} catch (Exception e) {
				// A failure is only logged, and newDataList keeps the list set in the constructor.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// The refresh spinner is stopped first, whatever the outcome.
				mPullListView.onRefreshComplete();
				// Session expired: the user is logged out locally and sent to the login screen.
				if ("999998".equals(newDataList.getRspcode())) {
					MyToast.toast(getActivity(), R.string.login_timeout)
							.show();
					LoginOutUtil logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication, getActivity());
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else if ("000000".equals(newDataList.getRspcode())) {
					// Count and average are read from static fields of the parser, filled while
					// parsing this response; a non-numeric average makes parseFloat throw, and the
					// catch below skips the rest of the update.
					app_comment_num_tv.setText(FindAppCommentParser.remarkCount);
					app_ratingbar.setRating(Float.parseFloat(FindAppCommentParser.avgScore));
					app_avgScore_tv.setText(FindAppCommentParser.avgScore);
					
					if (newDataList.items.size() > 0) {
						// total is refreshed only from non-empty pages, and it bounds paging in
						// the refresh listener.
						total = Integer.parseInt(FindAppCommentParser.remarkCount);
						if (pullFromEnd) {
							pullFromEnd = false;
							String acacheJson = acache.getAsString(mPortalApplication
									.getmPrefAdapter().getLoginAccout()+"_app_comment_cach_"+ functionId);
							// Appending needs an existing cache; when the cache is empty, this
							// page is not stored.
							if (acacheJson != null && !acacheJson.equals("")) {
								jsonList.clear();
								jsonList = gson.fromJson(acacheJson,
										new TypeToken<List<String>>() {
										}.getType());
								jsonList.add(newDataList.getJson());
								acache.put(mPortalApplication.getmPrefAdapter()
										.getLoginAccout()+"_app_comment_cach_" + functionId,
										gson.toJson(jsonList));
							}
						} else {
							// Any load that was not a pull-up, such as the reload through
							// myhandler, replaces the cache with this single page.
							jsonList.clear();
							jsonList.add(newDataList.getJson());
							acache.put(mPortalApplication.getmPrefAdapter()
									.getLoginAccout()+"_app_comment_cach_" + functionId, gson.toJson(jsonList));
						}
						initData();

					}
				} else {
					// A failed pull-up rolls the page number back, so the next pull asks for the
					// same page again.
					if (pullFromEnd && currentPageNo > 1) {
						currentPageNo--;
					}
					MyToast.toast(getActivity(),
							R.string.internate_exception).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		
		// Writing a comment needs a logged-in user; otherwise only the login screen is opened.
		if (!mPortalApplication.getmPrefAdapter().getLoadStatues()) {
			Intent intent = new Intent(getActivity(),
					LoginActivity.class);
			startActivity(intent);
		} else {
			intent = new Intent();
			intent.setClass(getActivity(), FindAppWriteCommentActivity.class);
			intent.putExtra("AppId", app.getAppId());
			startActivityForResult(intent, 100);
		}
	}
}
