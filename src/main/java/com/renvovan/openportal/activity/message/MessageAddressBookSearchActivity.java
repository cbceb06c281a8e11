/*
 * Searches contacts as the user types and lists the matches. Each non-empty edit starts a
 * SearchInfoTask that fetches a list off the UI thread. In onPostExecute the task stores that list
 * in mEntityList and, by response code, shows it through SearchResultsContactsAdapter, shows a
 * no-data text, redirects to login or shows an error toast. The request is sent only when type is
 * 2, which initData sets when the intent's hint is the default search_friend_and_address_book.
 * Tapping a row opens GrouperDetailActivity with the matching Contacts from mEntityList.
 */
package com.renvovan.openportal.activity.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.home.SearchResultsContactsAdapter;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.util.ScreenUtils;
import com.renvovan.openportal.view.MyToast;

/**
 * 通讯录查询和显示结果界面
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MessageAddressBookSearchActivity extends Activity implements
		OnClickListener, OnItemClickListener {

	private TextView cancle_tv;
	private ImageView back_img;
	private EditText home_select_ed;
	private ListView search_lv;
	private TextView no_data_tv;
	/**
	 * Latest finished search result; onItemClick indexes its items by list position, so it has to
	 * match what the list shows.
	 */
	private EntityList mEntityList;

	private LinearLayout loading_ll;
	private Intent intent;
	private PortalApplication mPortalApplication;
	private SearchResultsContactsAdapter mHomeSearchResultsContactsAdapter;
	private String content;
	private ImageView delete_img;
	/**
	 * 搜索类型，2：搜索同事
	 */
	private int type;

	private static final String TAG = "FindSearchActivity";
	/**
	 * String resource id from the "hint" extra; it decides type and whether results are handed to
	 * the adapter.
	 */
	private int hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_search);
		// 状态栏透明化/
		ActionBarUtil.setTranslucentStatus(this);
		if (Build.VERSION.SDK_INT >= 19) {
	        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
	        para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);  
	       ((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		// Added to the shared activity stack so the app's exit path can finish this screen too.
		PortalApplication.activityStack.add(this);
		// initUi has to run first, because initEvent attaches listeners to the views it finds.
		initUi();// 初始化界面
		initEvent();// 初始化事件
		initData();// 初始化数据
	}

	public void initUi() {
		cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		back_img = (ImageView) findViewById(R.id.back_img);
		home_select_ed = (EditText) findViewById(R.id.home_select_ed);
		search_lv = (ListView) findViewById(R.id.search_lv);
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);

	}

	public void initEvent() {
		cancle_tv.setOnClickListener(this);
		back_img.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		search_lv.setOnItemClickListener(this);
		home_select_ed.addTextChangedListener(new TextWatcher() {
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
				// Each non-empty edit starts its own task; clearing the text hides the delete
				// icon, the list and the no-data text without sending a request.
				String content = home_select_ed.getText().toString();
				if (content.length() > 0) {
					delete_img.setVisibility(View.VISIBLE);
					no_data_tv.setVisibility(View.GONE);
					loading_ll.setVisibility(View.VISIBLE);
					new SearchInfoTask(content).execute();
				} else {
					delete_img.setVisibility(View.GONE);
					no_data_tv.setVisibility(View.GONE);
					search_lv.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		intent = getIntent();// 获取传递过来的参数

		// Defaults to search_friend_and_address_book when the caller gives no hint, which turns on
		// contact search.
		hint = intent.getIntExtra("hint", R.string.search_friend_and_address_book);

		if (hint == R.string.search_friend_and_address_book) {
			// type stays 0 unless set here, and SearchInfoTask sends its request only when it is
			// 2.
			this.type = 2;
		}

		if (mEntityList != null
				&& hint == R.string.search_friend_and_address_book) {
			if (mHomeSearchResultsContactsAdapter == null) {
				mHomeSearchResultsContactsAdapter = new SearchResultsContactsAdapter(
						this, mEntityList, mEntityList.items.size(), content);
				search_lv.setAdapter(mHomeSearchResultsContactsAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_tv:
		case R.id.back_img:
			finish();
			break;
		case R.id.delete_img:
			// Setting empty text triggers afterTextChanged, which hides the delete icon and the
			// list.
			home_select_ed.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ScreenUtils.inputMethod(this, home_select_ed, this, false);
		// position is used directly as an index into the latest mEntityList.
		Contacts contact = (Contacts) mEntityList.items.get(position);
		intent = new Intent();
		intent.setClass(this, GrouperDetailActivity.class);
		intent.putExtra("contacts", contact);
		startActivity(intent);
	}

	/**
	 * 数据请求
	 */
	private class SearchInfoTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi = new HttpApi();
		private String content;
		private EntityList searchList;

		/**
		 * Runs on the UI thread at creation and starts this task's own list empty. If the
		 * request throws, or type is not 2, onPostExecute reads this empty list.
		 */
		public SearchInfoTask(String content) {
			this.content = content;
			searchList = new EntityList();
			loading_ll.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// Queries with CommonPara.USER_ID, the fixed argument "1" and this task's own
				// text.
				if (type == 2) {
					searchList = httpApi.Contactsearch(CommonPara.USER_ID, "1",
							content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// mEntityList is replaced even when the request failed, so a later row click reads
			// this result.
			mEntityList = searchList;
			try {
				// Response code 999998 is treated as a login timeout: the user is logged out
				// through LoginOutUtil and sent to LoginActivity.
				if ("999998".equals(mEntityList.getRspcode())) {
					MyToast.toast(MessageAddressBookSearchActivity.this,
							R.string.login_timeout).show();
					LoginOutUtil logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication,
							MessageAddressBookSearchActivity.this);
					intent = new Intent(MessageAddressBookSearchActivity.this,
							LoginActivity.class);
					// 去登陆界面
					startActivity(intent);
				} else if ("000000".equals(mEntityList.getRspcode())) {
					loading_ll.setVisibility(View.GONE);
					if (mEntityList.getTotal() > 0) {
						no_data_tv.setVisibility(View.GONE);
						search_lv.setVisibility(View.VISIBLE);
						if (hint == R.string.search_friend_and_address_book) {
							// The adapter is created once, with a count of items.size() + 1; later
							// results are handed to it through setmEntityList and redrawn by
							// notifyDataSetChanged.
							if (mHomeSearchResultsContactsAdapter == null) {
								mHomeSearchResultsContactsAdapter = new SearchResultsContactsAdapter(
										MessageAddressBookSearchActivity.this,
										mEntityList,
										mEntityList.items.size() + 1 , content);
								search_lv.setAdapter(mHomeSearchResultsContactsAdapter);
							} else {
								mHomeSearchResultsContactsAdapter
										.setmEntityList(mEntityList);
							}
							mHomeSearchResultsContactsAdapter
									.notifyDataSetChanged();
						}
					} else {
						search_lv.setVisibility(View.GONE);
						no_data_tv.setVisibility(View.VISIBLE);
						loading_ll.setVisibility(View.GONE);
					}
				} else {
					// Any other code hides the list, the loading view and the no-data text, and
					// shows a network error toast.
					search_lv.setVisibility(View.GONE);
					no_data_tv.setVisibility(View.GONE);
					loading_ll.setVisibility(View.GONE);
					MyToast.toast(MessageAddressBookSearchActivity.this,
							R.string.internate_exception).show();

				}
			} catch (Exception e) {
				// Exceptions while updating the views are printed, and the screen stays as it was
				// at that point.
				e.printStackTrace();
			}

		}
	}
}
