/*
 * Shows a paged list of consult news items, pulling down to reload page 1 and pulling up to fetch
 * the next page of 10. Each page's JSON from the server is stored in ACache under a key built from
 * the login account. The list on screen is redrawn by loadData from that cache, not straight from
 * a response. LoadConsultAsyncTask fetches one page, uses pull_from_top to choose between
 * resetting and merging the cache, then calls loadData. Tapping an item opens it in
 * WebViewActivity and starts AddViewCountAsyncTask, which reloads the current page when it
 * finishes.
 */
package com.renvovan.openportal.fragment.information;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.WebViewActivity;
import com.renvovan.openportal.adapter.information.InformationsAdapter;
import com.renvovan.openportal.fragment.BaseFragment;
import com.renvovan.openportal.jsonparsers.information.ConsultListParser;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;
import com.zjzyy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class InformationsFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView mPullListView;
	private InformationsAdapter mInformationsAdapter;
	/**
	 * One-based number of the last page asked for. The pull handlers and the view-count reload
	 * read it, and each LoadConsultAsyncTask copies it when built.
	 */
	private int currentPage = 1;
	private ConsultData mConsultData;
	/**
	 * Items shown by the adapter. Both loadData and LoadConsultAsyncTask.doInBackground replace
	 * it, and the pull-up check reads its size.
	 */
	private EntityList mEntityList;
	private Intent intent;
	private ImageView iv_internation_error;
	private LinearLayout internate_exception_ll;
	/**
	 * true: the next load restarts the cached page list at page 1; false: it appends a page. The
	 * cache always holds a Gson list of page JSON strings.
	 */
	private boolean pull_from_top = true;
	//缓存机制
	private ACache acache;
	/**
	 * Page JSON strings in page order, with index 0 holding page 1. It is written to the cache
	 * after any load whose total is above zero.
	 */
	private List<String> jsonList = new ArrayList<String>();
	private Gson gson = new Gson();
	private LinearLayout loading_ll;
	private TextView no_data_tv;
	public static InformationsFragment newInstance() {
		InformationsFragment categoryFragment = new InformationsFragment();
		return categoryFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information_public_service,container, false);
		initViews(view);
		
		return view;
	}
	

	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		acache = ACache.get(getActivity());
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.informations_reflist);
		iv_internation_error = (ImageView) view.findViewById(R.id.iv_internation_error);
		no_data_tv = (TextView) view.findViewById(R.id.no_data_tv);
		loading_ll = (LinearLayout) view.findViewById(R.id.loading_ll);
		internate_exception_ll = (LinearLayout) view.findViewById(R.id.internate_exception_ll);
		internate_exception_ll.setOnClickListener(this);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.setVerticalFadingEdgeEnabled(false);
		mEntityList = new EntityList();
		mPullListView.setOnItemClickListener(this);
		
		downData();
		setListener();
		
	}
	
	/**
	 * Starts the network fetch for the current page, then calls loadData at once, so any cached
	 * pages show while the request runs. onPostExecute calls loadData again once the cache has
	 * been updated.
	 */
	private void downData(){
		//首次加载一页
		new LoadConsultAsyncTask(currentPage).execute();
		loadData();
	}
	
	
	private void loadData() {
		// The cache key joins the login account to a fixed suffix, so each account keeps its own
		// list.
		String json = acache.getAsString(PortalApplication.getInstance().getmPrefAdapter().getLoginAccout()+"_manage_consultlist_cach");
		internate_exception_ll.setVisibility(View.GONE);
		no_data_tv.setVisibility(View.GONE);

		// With no cached list, the error panel shows when offline and the no-data text shows
		// otherwise. The list's own visibility is left as it was.
		if (json != null && !json.equals("")) {
			try {
				// Every cached page string is parsed and appended to mEntityList in order; a single
				// raw page (older cache) is parsed as it is.
				if(json.startsWith("[")){
					List<String> listJson =  gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
					mEntityList.items.clear();
					for(int i = 0;i<listJson.size();i++){
						String str = listJson.get(i);
						mEntityList = ConsultListParser.GetEntityList(str, mEntityList);
					}
				}else{
					mEntityList.items.clear();
					mEntityList = ConsultListParser.GetEntityList(json, mEntityList);
				}
				if(mEntityList.items.size()<=0){
					no_data_tv.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}else{
					no_data_tv.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
				}
				loading_ll.setVisibility(View.GONE);

				// The adapter is built once; later calls hand it the rebuilt list and refresh it.
				if (mInformationsAdapter == null) {
					mInformationsAdapter = new InformationsAdapter(getActivity(),mEntityList);
					mPullListView.setAdapter(mInformationsAdapter);
				}else {
					mInformationsAdapter.setmEntityList(mEntityList);
				}
				mInformationsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if(!InternateUtil.isNetAvailable(getActivity())){
				internate_exception_ll.setVisibility(View.VISIBLE);
			}else{
				no_data_tv.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void setListener(){
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			/**
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top always returns to page 1, whether or not the network is up.
				currentPage = 1;
				if(InternateUtil.isNetAvailable(getActivity())){
					new LoadConsultAsyncTask(currentPage).execute();
				}else{
					Toast.makeText(getActivity(),R.string.internate_exception, Toast.LENGTH_SHORT).show();
				}
				// execute returns before onPostExecute runs on this thread, so this flag is
				// already set when the result arrives. The page is then stored as a fresh list.
				pull_from_top = true;
				mPullListView.onRefreshComplete();
			}
			
			/**
			 * 上拉加载
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no items yet, paging is skipped and currentPage itself is requested.
				if(mEntityList != null &&mEntityList.items.size()>0){
					int  num = mEntityList.items.size();
					// A full last page means more may exist, so the next page is asked for. A
					// partial page is the end of the list: nothing is sent and the pages shown stay.
					if(num%10==0){
						currentPage ++;
						pull_from_top = false;
					}else{
						mPullListView.onRefreshComplete();
						return;
					}
					// With 30 items and currentPage 1, the page becomes 2 and 30 > 20 stops here;
					// the next pull raises it to 3, 30 > 30 is false, and page 3 is fetched. With
					// 20 items after page 2, the page becomes 3 and is fetched at once.
					if(num>currentPage*10){
						mPullListView.onRefreshComplete();
						return;
					}
				}
				mPullListView.onRefreshComplete();

				if(InternateUtil.isNetAvailable(getActivity())){
					new LoadConsultAsyncTask(currentPage).execute();
				}else{
					Toast.makeText(getActivity(),R.string.internate_exception, Toast.LENGTH_SHORT).show();
					mPullListView.onRefreshComplete();
				}
			}

		});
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// The adapter index is the clicked position minus one, so position 1 opens item 0.
		mConsultData = (ConsultData) mInformationsAdapter.getItem(position-1);
		intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("title", mConsultData.getTitle());
		intent.putExtra("url", mConsultData.getHref());
		startActivity(intent);
		// The view count is sent after the page opens. When that task ends, it reloads currentPage
		// with whatever pull_from_top was last set to.
		new AddViewCountAsyncTask(mConsultData.getNewsId()).execute();
	}
	
	private class LoadConsultAsyncTask extends AsyncTask<Object, Integer, Integer>{
		/**
		 * Copied at construction, so later changes to the fragment's currentPage don't alter the
		 * page this task asks for.
		 */
		private int currentPage;
		private Intent intent;
		public LoadConsultAsyncTask(int currentPage){
			this.currentPage = currentPage;
			// Runs on the thread that builds the task, and in this class that is always the main
			// thread, so the loading panel can be shown here.
			loading_ll.setVisibility(View.VISIBLE);

		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			HttpApi httpApi = new HttpApi();
			try {
				// Asks for page currentPage with a page size of 10, the same size the pull-up
				// check divides by. The result replaces mEntityList outright.
				mEntityList = httpApi.loadconsultlist(currentPage+"", "10", "1");
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			// null signals success and -1 signals failure; onPostExecute treats any non-null
			// result as a network error.
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			loading_ll.setVisibility(View.GONE);
			mPullListView.onRefreshComplete();
			if(result != null){
				MyToast.toast(getActivity(), R.string.internate_exception).show();
				return;
			}
			try {
				// The response code is checked before the item count. This code shows a
				// login-timeout toast and opens LoginActivity without touching the cache.
				if("999998".equals(mEntityList.getRspcode())){
					MyToast.toast(getActivity(), R.string.login_timeout).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					return;
				}
				if("000000".equals(mEntityList.getRspcode())){
					// A zero total leaves the cache and the shown list unchanged and only shows a
					// toast.
					if(mEntityList.getTotal()>0){
						// A load from the top resets the cached page list to that single page.
						if(pull_from_top){
							jsonList.clear();
							jsonList.add(mEntityList.getJson());
							//存入缓存
							acache.put(PortalApplication.getInstance().getmPrefAdapter().getLoginAccout()+"_manage_consultlist_cach", gson.toJson(jsonList));
						}else{
							// Paging adds the new page to the cached list of page strings and
							// writes the list back; a page already cached (reloaded after a view is
							// counted) replaces its entry.
							String acacheJson = acache.getAsString(PortalApplication.getInstance().getmPrefAdapter().getLoginAccout()+"_manage_consultlist_cach");
							if(acacheJson != null && !acacheJson.equals("")){
								jsonList.clear();
								jsonList =  gson.fromJson(acacheJson, new TypeToken<List<String>>(){}.getType());
								// currentPage 2 with three cached pages overwrites index 1.
								// currentPage 4 with three cached pages appends a fourth entry.
								if(currentPage <= jsonList.size()){
									jsonList.set(currentPage - 1, mEntityList.getJson());
								}else{
									jsonList.add(mEntityList.getJson());
								}
								//存入缓存
								acache.put(PortalApplication.getInstance().getmPrefAdapter().getLoginAccout()+"_manage_consultlist_cach",gson.toJson(jsonList));
							}
							//存入缓存
							acache.put(PortalApplication.getInstance().getmPrefAdapter().getLoginAccout()+"_manage_consultlist_cach",gson.toJson(jsonList));

						}
						// The list is rebuilt from the cache just written, so it shows every
						// cached page, not only the page in this response.
						loadData();
					}else{
						MyToast.toast(getActivity(), "没有更多数据").show();
					}
				}else{
					MyToast.toast(getActivity(), R.string.internate_exception).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports one view of the news item, then reloads the current page. The response is not kept.
	 */
	private class AddViewCountAsyncTask extends AsyncTask<Object, Integer, Integer>{
		private String newsId;
		public AddViewCountAsyncTask(String newsId){
			this.newsId = newsId;
		}
		@Override
		protected Integer doInBackground(Object... params) {
			HttpApi httpApi = new HttpApi();
			try {
				httpApi.addViewCount(newsId,"1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// The reload runs whether or not the count request failed.
			new LoadConsultAsyncTask(currentPage).execute();
	
		}
	}
	
	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.internate_exception_ll:
			if(InternateUtil.isNetAvailable(getActivity())){
				// Retrying from the error panel reloads currentPage, not page 1.
				new LoadConsultAsyncTask(currentPage).execute();
			}else{
				MyToast.toast(getActivity(), R.string.internate_exception).show();
			}
			break;
		default:
			break;
		}
	}
	
}
