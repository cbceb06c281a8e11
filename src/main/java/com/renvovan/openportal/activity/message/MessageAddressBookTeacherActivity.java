/*
 * Shows an address book as a breadcrumb path of organizations, the child organizations of the last
 * path entry, and the contacts of the chosen organization; when started with type "addGroupMans"
 * it also lets the user tick contacts and broadcast their user ids. onCreate reads the intent
 * extras and calls initData, whose AddRessBookOrgAsyncTask fills mEntityList1; on success
 * initHeadView and initOragListView draw the path and its children, and
 * AddRessBookContactsAsyncTask loads contacts into mEntityList4. Tapping a child organization
 * appends it to the path, and tapping a breadcrumb entry truncates the path to it; both reload
 * contacts. Ticks made in MessageMyFriendsAdapter come back through myhandler into initHeadIcon,
 * which keeps CheckedList and the avatar row in step. Typing in the search box hides the tree and
 * runs HomeSearchInfoTask, and clearing it restores the last contact list.
 */
package com.renvovan.openportal.activity.message;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.message.MessageContacsAdapter;
import com.renvovan.openportal.adapter.message.MessageContacsOrganAdapter;
import com.renvovan.openportal.adapter.message.MessageMyFriendsAdapter;
import com.renvovan.openportal.jsonparsers.message.AddressBookContactsParser;
import com.renvovan.openportal.jsonparsers.message.AddressBookOrgParser;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.Organization;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.sortlistview.CharacterParser;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.view.ListViewForScrollView;
import com.renvovan.openportal.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人 数据支持
 */
@ContentView(R.layout.activity_message_address_book_teacher)
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MessageAddressBookTeacherActivity extends CommonActivity implements OnItemClickListener, OnClickListener {

	// 标题布局
	private EntityList mEntityList1;
	/**
	 * Children of the last organization in the mEntityList1 path; initOragListView replaces it
	 * with a fresh list on every call.
	 */
	private EntityList mEntityList2;
	/**
	 * Scratch list that viewListener fills with the truncated path before swapping its items into
	 * mEntityList1.
	 */
	private EntityList mEntityList3;
	/**
	 * Contacts of the current organization, from the network or the cache; in picking mode it is
	 * also the list restored when the search text is cleared.
	 */
	private EntityList mEntityList4;
	/**
	 * Display copy of mEntityList4 with section-header flags set, used by MessageContacsAdapter
	 * outside picking mode.
	 */
	private EntityList mEntityList5;

	/**
	 * Holds the cached "org_list" JSON, the contact JSON per account and organization, and single
	 * Contacts keyed by user id.
	 */
	private ACache aCache;

	private LayoutInflater mLayoutInflater;
	private MessageMyFriendsAdapter myFriendsAdapter;
	private MessageContacsAdapter contactsAdapter;
	private MessageContacsOrganAdapter orgAdapter;
	private PortalApplication mPortalApplication;
	/**
	 * Shared cursor over organizations: initHeadView leaves it on the last path entry, and
	 * initOragListView reuses whatever it already holds when the path is empty.
	 */
	private Organization mOrganization;
	private CharacterParser characterParser;
	@ViewInject(R.id.et_myfriend_search)
	EditText et_myfriend_search;
	@ViewInject(R.id.tv_myfriend_search)
	TextView tv_myfriend_search;
	/**
	 * Starts as the launching intent and is later overwritten with the intents for the search,
	 * login and detail screens.
	 */
	protected Intent intent;
	/**
	 * Avatar layout built in onCreate: a 36dp square, centered, with a 12dp right margin, applied
	 * to every avatar added in initHeadIcon.
	 */
	private LinearLayout.LayoutParams param;
	@ViewInject(R.id.num_tv)
	TextView num_tv;
	@ViewInject(R.id.message_contact_title_ll)
	LinearLayout message_contact_title_ll;
	@ViewInject(R.id.message_imgs_ll)
	LinearLayout message_imgs_ll;
	@ViewInject(R.id.titleText)
	TextView titleText;
	@ViewInject(R.id.left_imbt)
	ImageButton left_imbt;
	@ViewInject(R.id.right_imbt)
	ImageButton right_imbt;
	@ViewInject(R.id.message_contact_lv)
	ListViewForScrollView message_contact_lv;
	@ViewInject(R.id.message_contact_orange_name_lv)
	ListViewForScrollView message_contact_orange_name_lv;
	@ViewInject(R.id.layout_horizontal)
	LinearLayout layout_horizontal;
	@ViewInject(R.id.loading_ll)
	LinearLayout loading_ll;
	@ViewInject(R.id.search_ll)
	LinearLayout search_ll;
	/**
	 * Scratch contact reused by initHeadIcon, setselected, initContactsListView and the list click
	 * handler.
	 */
	protected Contacts contact;

	/**
	 * Last list the adapter sent through myhandler; while it is null, setselected returns an empty
	 * list.
	 */
	private EntityList iconList;
	/**
	 * Selected contacts, kept in the same order as the avatar views in message_imgs_ll, so
	 * removing index j here and there drops the matching pair.
	 */
	private List<Contacts> CheckedList = new ArrayList<Contacts>();
	private int lastSize = 0;

	/**
	 * "addGroupMans" switches the screen into picking mode; any other value, null included, gives
	 * the plain address book.
	 */
	private String type;
	/**
	 * In picking mode, "setgroupnumber" picks the broadcast action used by the OK button; the OK
	 * handler calls equals on it, so picking-mode callers must pass it.
	 */
	private String sendway;
	@ViewInject(R.id.layout_searchgrouper)
	View layout_searchgrouper;
	@ViewInject(R.id.right_tv)
	TextView mRightTv;
	@ViewInject(R.id.scrollview_contacts)
	ScrollView scrollview_contacts;
	@ViewInject(R.id.choice_contacts_head_ll)
	LinearLayout choice_contacts_head_ll;
	private View headView;
	private View headIconView;
	private int num; // 增减人数
	/**
	 * Reset for each contact in initHeadIcon and set when its user id is already in CheckedList.
	 */
	private boolean exist;
	/**
	 * Maps a first letter to the 1-based position of the first contact with that letter.
	 */
	private HashMap<String, Integer> alphaIndexer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		// From KitKat on, top_tv gets a top margin equal to the status bar height so the layout
		// clears the translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int statusBarHeight = ImageUtil.statusBarHeights(this);
			para.setMargins(0, statusBarHeight, 0, 0);
			TextView tv = (TextView) findViewById(R.id.top_tv);
			tv.setLayoutParams(para);
		}

		mPortalApplication = (PortalApplication) this.getApplication();
		PortalApplication.activityStack.add(this);
		aCache = ACache.get(this);
		characterParser = CharacterParser.getInstance();
		alphaIndexer = new HashMap<String, Integer>();
		intent = this.getIntent();

		type = intent.getStringExtra("type");
		sendway = intent.getStringExtra("sendway");
		left_imbt.setVisibility(View.VISIBLE);
		left_imbt.setImageResource(R.drawable.back);
		right_imbt.setImageResource(R.drawable.home_search_1);
		// Picking mode shows the OK text and the group search bar and hides the search icon;
		// otherwise only the title changes and the search bar is hidden.
		if ("addGroupMans".equals(type)) {
			titleText.setText(R.string.choice_contacts);
			mRightTv.setText(R.string.app_ok);
			mRightTv.setVisibility(View.VISIBLE);
			right_imbt.setVisibility(View.GONE);
			layout_searchgrouper.setVisibility(View.VISIBLE);

		} else {
			titleText.setText(R.string.address_book);
			layout_searchgrouper.setVisibility(View.GONE);
		}
		mLayoutInflater = LayoutInflater.from(this);

		// Only starts the organization load; the lists are drawn later in the task's
		// onPostExecute.
		initData();
		// Opens the separate search screen; the hint extra is passed as a string resource id, not
		// as text.
		right_imbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(MessageAddressBookTeacherActivity.this, MessageAddressBookSearchActivity.class);
				intent.putExtra("hint", R.string.search_friend_and_address_book);
				startActivity(intent);

			}
		});
		param = new LinearLayout.LayoutParams(ImageUtil.dp2px(36, this), ImageUtil.dp2px(36, this));
		param.gravity = Gravity.CENTER;
		param.setMargins(0, 0, ImageUtil.dp2px(12, this), 0);
		// CheckedList is always empty here, so the selected-avatar row starts hidden.
		if (CheckedList.size() == 0) {
			choice_contacts_head_ll.setVisibility(View.GONE);
		} else {
			choice_contacts_head_ll.setVisibility(View.VISIBLE);
		}
		et_myfriend_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = et_myfriend_search.getText().toString();
				// Each non-empty edit hides the tree and starts a new HomeSearchInfoTask with the
				// whole current text.
				if (content.length() > 0) {

					layout_horizontal.setVisibility(View.GONE);
					message_contact_title_ll.setVisibility(View.GONE);
					message_contact_orange_name_lv.setVisibility(View.GONE);
					message_contact_lv.setVisibility(View.GONE);
					new HomeSearchInfoTask(content).execute();
				} else {
					message_contact_lv.setVisibility(View.VISIBLE);
					layout_horizontal.setVisibility(View.VISIBLE);
					message_contact_title_ll.setVisibility(View.VISIBLE);
					message_contact_orange_name_lv.setVisibility(View.VISIBLE);

					if ("addGroupMans".equals(type)) {
						if (myFriendsAdapter == null) {
							myFriendsAdapter = new MessageMyFriendsAdapter(MessageAddressBookTeacherActivity.this, mEntityList4, "add",
									myhandler);
							message_contact_lv.setAdapter(myFriendsAdapter);
						} else {
							myFriendsAdapter.setList(mEntityList4);
						}
						myFriendsAdapter.notifyDataSetChanged();
					} else {
						if (contactsAdapter == null) {
							contactsAdapter = new MessageContacsAdapter(MessageAddressBookTeacherActivity.this, mEntityList5);
							message_contact_lv.setAdapter(contactsAdapter);
						} else {
							contactsAdapter.setList(mEntityList5);
						}
						contactsAdapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	/**
	 * Resets all five lists, hides the content behind the loading view and starts the organization
	 * load.
	 */
	public void initData() {
		mEntityList1 = new EntityList();
		mEntityList2 = new EntityList();
		mEntityList3 = new EntityList();
		mEntityList4 = new EntityList();
		mEntityList5 = new EntityList();
		layout_horizontal.setVisibility(View.GONE);
		scrollview_contacts.setVisibility(View.GONE);
		loading_ll.setVisibility(View.VISIBLE);
		loading_ll.setFocusable(false);
		loading_ll.setFocusableInTouchMode(false);
		new AddRessBookOrgAsyncTask().execute();

	}

	/**
	 * 生成顶部View，内容为组织结构
	 */
	public void initHeadView() {
		// Rebuilds the breadcrumb from mEntityList1: the last entry gets the checked background
		// and the others the unchecked one. Each entry's listener keeps its index and org id; for
		// a path [Root, Dept, Team], tapping Dept (index 1) cuts the path to [Root, Dept].
		message_contact_title_ll.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mEntityList1.items.size(); i++) {
			mOrganization = (Organization) mEntityList1.items.get(i);
			View view = mLayoutInflater.inflate(R.layout.item_message_contact_title, null);
			TextView textView = (TextView) view.findViewById(R.id.org_name_tv);
			if (mEntityList1.items.size() > 0) {
				if (i == mEntityList1.items.size() - 1) {
					textView.setBackgroundResource(R.drawable.message_contact_title_checked);
				} else {
					textView.setBackgroundResource(R.drawable.message_contact_title_unchecked);
				}
			} else {
				textView.setBackgroundResource(R.drawable.message_contact_title_checked);
			}

			textView.setText(mOrganization.getOrgName());
			view.setOnClickListener(new viewListener(view, i, mOrganization.getOrgId()));
			message_contact_title_ll.addView(view, params);
		}
	}

	/**
	 * 生成列表View，内容为组织结构分支
	 */
	public void initOragListView() {
		// Hides the avatar row and lists the children of the last path organization. The children
		// come from that Organization's JSON string; an empty string gives an empty list.
		choice_contacts_head_ll.setVisibility(View.GONE);
		message_contact_lv.setVisibility(View.VISIBLE);
		message_contact_orange_name_lv.setVisibility(View.VISIBLE);
		if (mEntityList1.items.size() > 0) {
			mOrganization = (Organization) mEntityList1.items.get(mEntityList1.items.size() - 1);
		}

		mEntityList2 = new EntityList();
		if (!mOrganization.getChildren().isEmpty()) {
			try {
				// A JSON error stops parsing, and the children read up to that point stay in
				// mEntityList2.
				JSONArray array = new JSONArray(mOrganization.getChildren());
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Organization org1 = new Organization(obj);
					mEntityList2.items.add(org1);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The adapter is created once and afterwards only given the new list.
		if (orgAdapter == null) {
			orgAdapter = new MessageContacsOrganAdapter(MessageAddressBookTeacherActivity.this, mEntityList2);
			message_contact_orange_name_lv.setAdapter(orgAdapter);
		} else {
			orgAdapter.setList(mEntityList2);
		}
		orgAdapter.notifyDataSetChanged();
	}

	@Override
	@OnItemClick(R.id.message_contact_orange_name_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped child is appended to the path before the network check, so offline the path
		// still grows and only the contact load is skipped.
		mOrganization = (Organization) parent.getAdapter().getItem(position);
		mEntityList1.items.add(mOrganization);
		if (InternateUtil.isNetAvailable(this)) {
			// Passes isfirst false, which hides the child list in initContactsListView before
			// initOragListView redraws it.
			new AddRessBookContactsAsyncTask(CommonPara.USER_ID, mOrganization.getOrgId(), false).execute();
		} else {
			MyToast.toast(MessageAddressBookTeacherActivity.this, R.string.internate_exception).show();
		}
	}

	/**
	 * 选人结束
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iconList = (EntityList) msg.obj;
			initHeadIcon(iconList);
		}
	};

	/**
	 * Merges one adapter list into the selection: checked contacts whose user id is not yet in
	 * CheckedList are added with a placeholder avatar, and unchecked ones are removed with the
	 * avatar at the same index. Example: CheckedList [u1, u2], icons has u1 unchecked and u3
	 * checked, giving [u2, u3] and the label "2/20人".
	 */
	public void initHeadIcon(EntityList icons) {
		for (int i = 0; i < icons.items.size(); i++) {
			contact = (Contacts) icons.items.get(i);
			exist = false;
			if (contact.isChecked()) {
				if (CheckedList.size() == 0) {
					CheckedList.add(contact);
					SmartImageView img = new SmartImageView(this);
					img.setImageUrl(CommonPara.mApiBaseUrl, true, R.drawable.my_icon, true);
					message_imgs_ll.addView(img, param);
				} else {
					for (int j = 0; j < CheckedList.size(); j++) {
						if (contact.getUserId().equals(CheckedList.get(j).getUserId())) {
							exist = true;
						}
					}
					if (!exist) {

						CheckedList.add(contact);
						SmartImageView img = new SmartImageView(this);
						img.setImageUrl(CommonPara.mApiBaseUrl, true, R.drawable.my_icon, true);
						message_imgs_ll.addView(img, param);
					}
				}
				// Counts every checked contact in the passed list, whether or not it was newly
				// added.
				num++;
			} else {
				for (int j = 0; j < CheckedList.size(); j++) {
					if (contact.getUserId().equals(CheckedList.get(j).getUserId())) {
						CheckedList.remove(j);
						message_imgs_ll.removeViewAt(j);

					}
				}
			}
		}

		// The avatar row is visible only while at least one contact is selected.
		if (CheckedList.size() == 0) {
			choice_contacts_head_ll.setVisibility(View.GONE);
		} else {
			choice_contacts_head_ll.setVisibility(View.VISIBLE);
		}
		// Shows the selection count against a fixed 20.
		num_tv.setText(CheckedList.size() + "/" + 20 + "人");
	}

	/**
	 * 标题栏与搜索栏点击处理
	 */
	@Override
	@OnClick({ R.id.right_tv, R.id.left_imbt, R.id.layout_searchgrouper })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_imbt:
			finish();
			break;
		case R.id.right_tv:
			// The OK button broadcasts the selected ids as a String[] extra named "groupnumber":
			// action "addgroupnumber.action" when sendway is "setgroupnumber", else
			// "groupnumber.action"; both paths then close the screen.
			if (sendway.equals("setgroupnumber")) {
				// Each setselected() call rebuilds the id list from CheckedList. Everything runs on
				// the UI thread, so the size and the entries come from the same state.
				String[] groupnumber = new String[setselected().size()];
				for (int i = 0; i < groupnumber.length; i++) {
					groupnumber[i] = setselected().get(i);
				}
				Intent intent1 = new Intent("addgroupnumber.action");
				intent1.putExtra("groupnumber", groupnumber);
				sendBroadcast(intent1);
			} else {
				String[] groupnumber = new String[setselected().size()];
				for (int i = 0; i < groupnumber.length; i++) {
					groupnumber[i] = setselected().get(i);
				}
				Intent intent1 = new Intent("groupnumber.action");
				intent1.putExtra("groupnumber", groupnumber);
				sendBroadcast(intent1);
			}

			finish();
			break;
		case R.id.layout_searchgrouper:
			// Swaps the search label for the editable field; the text watcher then drives
			// searching.
			tv_myfriend_search.setVisibility(View.GONE);
			et_myfriend_search.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 选人，返回选中联系人的用户ID
	 */
	private ArrayList<String> setselected() {
		// Collects the user ids of CheckedList entries whose checked flag is still set, in
		// selection order.
		ArrayList<String> groupnumber = new ArrayList<String>();
		if (iconList == null) {
			return groupnumber;
		}
		for (int i = 0; i < CheckedList.size(); i++) {
			contact = CheckedList.get(i);
			if (contact.isChecked())
				groupnumber.add(contact.getUserId());
		}
		return groupnumber;
	}


	/**
	 * Search result, written by HomeSearchInfoTask in the background and read in its
	 * onPostExecute.
	 */
	private EntityList mEntityList;

	// 列表布局数据检索
	private class AddRessBookOrgAsyncTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Loads the organization list from the "org_list" cache entry if present, otherwise from
		 * the network; an exception leaves mEntityList1 as it was, and onPostExecute then branches
		 * on its response code.
		 */
		HttpApi httpApi = new HttpApi();

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				if (aCache.getAsString("org_list") == null) {
					mEntityList1 = httpApi.addressBookOrg("1");
				} else {
					EntityList list = new EntityList();
					mEntityList1 = AddressBookOrgParser.GetEntityList(aCache.getAsString("org_list"), list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			loading_ll.setFocusable(false);
			loading_ll.setFocusableInTouchMode(false);
			try {
				// Code "999998" logs the user out and opens the login screen. Code "000000" with
				// items draws the path and children and loads contacts; with no items it only
				// reveals the content. Any other code reveals the content and shows a network
				// toast.
				if ("999998".equals(mEntityList1.getRspcode())) {
					// 退出用户
					MyToast.toast(MessageAddressBookTeacherActivity.this, R.string.login_timeout).show();
					LoginOutUtil logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication, MessageAddressBookTeacherActivity.this);
					intent = new Intent(MessageAddressBookTeacherActivity.this, LoginActivity.class);
					startActivity(intent);
				} else if ("000000".equals(mEntityList1.getRspcode())) {
					if (mEntityList1.getTotal() > 0) {

						// 通讯录标题栏View在此加载
						// 判断组织中是否存在联系人，存在导入详细联系人信息列表
						layout_horizontal.setVisibility(View.VISIBLE);
						scrollview_contacts.setVisibility(View.VISIBLE);
						loading_ll.setVisibility(View.GONE);
						initHeadView();
						initOragListView();
						// Contacts are loaded for item 0, while the child list shows the children
						// of the last item; with a one-item result both are the same organization.
						Organization org = (Organization) mEntityList1.getItems().get(0);
						// 主动调取第一个组织中的联系人列表姓名信息
						new AddRessBookContactsAsyncTask(CommonPara.USER_ID, org.getOrgId(), true).execute();
					} else {
						layout_horizontal.setVisibility(View.VISIBLE);
						scrollview_contacts.setVisibility(View.VISIBLE);
						loading_ll.setVisibility(View.GONE);
					}

				} else {
					layout_horizontal.setVisibility(View.VISIBLE);
					scrollview_contacts.setVisibility(View.VISIBLE);
					loading_ll.setVisibility(View.GONE);
					MyToast.toast(MessageAddressBookTeacherActivity.this, R.string.internate_exception).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 详细联系人信息列表数据检索
	private class AddRessBookContactsAsyncTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * The constructor runs on the calling UI thread, so the loading view is shown before
		 * execute is called.
		 */
		HttpApi httpApi = new HttpApi();
		private String userId;
		private String orgCode;
		private boolean isfirst;

		public AddRessBookContactsAsyncTask(String userId, String orgCode, boolean isfirst) {
			this.orgCode = orgCode;
			this.userId = userId;
			this.isfirst = isfirst;
			loading_ll.setVisibility(View.VISIBLE);
			loading_ll.setFocusable(false);
			loading_ll.setFocusableInTouchMode(false);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// 缓存中无数据时从网络获取
				if (aCache.getAsString("orgCode_" + mPortalApplication.getmPrefAdapter().getLoginAccout() + orgCode) == null) {
					mEntityList4 = httpApi.addressBookContacts(userId, "1", orgCode, null);
				} else {
					// This local shadows the outer mEntityList field, which stays untouched.
					EntityList mEntityList = new EntityList();
					mEntityList4 = AddressBookContactsParser.GetEntityList(aCache.getAsString("orgCode_" + mPortalApplication.getmPrefAdapter().getLoginAccout() + orgCode), mEntityList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				loading_ll.setVisibility(View.GONE);
				// "999998" logs out as in the organization task; "000000" caches the JSON and
				// shows the contacts; any other code only shows a network toast.
				if ("999998".equals(mEntityList4.getRspcode())) {
					// 退出用户
					MyToast.toast(MessageAddressBookTeacherActivity.this, R.string.login_timeout).show();
					LoginOutUtil logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication, MessageAddressBookTeacherActivity.this);
					intent = new Intent(MessageAddressBookTeacherActivity.this, LoginActivity.class);
					startActivity(intent);
				} else if ("000000".equals(mEntityList4.getRspcode())) {
					// 放入缓存
					aCache.put("orgCode_" + mPortalApplication.getmPrefAdapter().getLoginAccout() + orgCode, mEntityList4.getJson());
					if (mEntityList4.getTotal() > 0) {
						initHeadView();
						layout_horizontal.setVisibility(View.VISIBLE);
						scrollview_contacts.setVisibility(View.VISIBLE);

						initContactsListView(isfirst);

					} else {
						layout_horizontal.setVisibility(View.VISIBLE);
						scrollview_contacts.setVisibility(View.VISIBLE);
						initContactsListView(isfirst);
					}

				} else {
					MyToast.toast(MessageAddressBookTeacherActivity.this, R.string.internate_exception).show();
				}
			} catch (Exception e) {
				// Any failure while drawing, including a null list, ends in the network toast.
				e.printStackTrace();
				MyToast.toast(MessageAddressBookTeacherActivity.this, R.string.internate_exception).show();
			}
			// Runs on every path, so the loading view is always hidden and made focusable again.
			loading_ll.setVisibility(View.GONE);
			loading_ll.setFocusable(true);
			loading_ll.setFocusableInTouchMode(true);
		}
	}

	// 搜索结果获取
	private class HomeSearchInfoTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * The constructor hides the contact scroll view and shows the loading view before the
		 * search runs; contact and contact1 here shadow the outer fields.
		 */
		HttpApi httpApi = new HttpApi();
		private String content;
		private Contacts contact;
		private Contacts contact1;

		public HomeSearchInfoTask(String content) {
			this.content = content;
			scrollview_contacts.setVisibility(View.GONE);
			loading_ll.setVisibility(View.VISIBLE);
			loading_ll.setFocusable(false);
			loading_ll.setFocusableInTouchMode(false);

		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Searches with the login account, the fixed "1" argument and the typed text.
				mEntityList = httpApi.homeSearch(mPortalApplication.getmPrefAdapter().getLoginAccout(), "1", content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			loading_ll.setFocusable(true);
			loading_ll.setFocusableInTouchMode(true);
			try {
				scrollview_contacts.setVisibility(View.VISIBLE);

				loading_ll.setVisibility(View.GONE);
				// Other response codes change nothing beyond the scroll view and loading view
				// reset above, so the lists stay hidden as the text watcher left them.
				if ("000000".equals(mEntityList.getRspcode())) {
					// 搜索返回项目
					if (mEntityList.getTotal() > 0) {
						message_contact_lv.setVisibility(View.VISIBLE);
						// The first result item is itself an EntityList, and only that inner list
						// is shown.
						EntityList list = (EntityList) mEntityList.items.get(0);
						// Contacts are marked as existing group members only when the inner list is
						// the contacts group.
						if (list.getType().contains(getString(R.string.contacts))) { // 限定角色类型
							for (int i = 0; i < list.getItems().size(); i++) {
								contact = (Contacts) list.getItems().get(i);
								// The null check sits in the loop condition, so a null groupList
								// just skips marking; a match by user id flags the contact as a
								// group member.
								for (int j = 0; mPortalApplication.groupList != null && j < mPortalApplication.groupList.getItems().size(); j++) {
									contact1 = (Contacts) mPortalApplication.groupList.getItems().get(j);
									if (contact.getUserId().equals(contact1.getUserId())) {
										((Contacts) list.getItems().get(i)).setGroupMember(true);
									}

								}
							}
						}
						// 移除首项
						if (list != null && list.getItems().size() > 0) {
							// Runs after member marking, so the removed first item may already
							// have been flagged.
							list.getItems().remove(0);
						}

						if ("addGroupMans".equals(type)) {
							if (myFriendsAdapter == null) {
								myFriendsAdapter = new MessageMyFriendsAdapter(MessageAddressBookTeacherActivity.this, list, "add", myhandler);
								message_contact_lv.setAdapter(myFriendsAdapter);
							} else {
								myFriendsAdapter.setList(list);
							}
							myFriendsAdapter.notifyDataSetChanged();
						} else {
							if (contactsAdapter == null) {
								contactsAdapter = new MessageContacsAdapter(MessageAddressBookTeacherActivity.this, list);
								message_contact_lv.setAdapter(contactsAdapter);
							} else {
								contactsAdapter.setList(list);
							}
							contactsAdapter.notifyDataSetChanged();
						}
					} else {
						// With no search hits the tree is shown again with the last organization's
						// contacts, as when the text is cleared.
						message_contact_lv.setVisibility(View.VISIBLE);
						message_contact_title_ll.setVisibility(View.VISIBLE);
						message_contact_orange_name_lv.setVisibility(View.VISIBLE);
						layout_horizontal.setVisibility(View.VISIBLE);

						if ("addGroupMans".equals(type)) {
							if (myFriendsAdapter == null) {
								myFriendsAdapter = new MessageMyFriendsAdapter(MessageAddressBookTeacherActivity.this, mEntityList4, "add",
										myhandler);
								message_contact_lv.setAdapter(myFriendsAdapter);
							} else {
								myFriendsAdapter.setList(mEntityList4);
							}
							myFriendsAdapter.notifyDataSetChanged();
						} else {
							if (contactsAdapter == null) {
								contactsAdapter = new MessageContacsAdapter(MessageAddressBookTeacherActivity.this, mEntityList5);
								message_contact_lv.setAdapter(contactsAdapter);
							} else {
								contactsAdapter.setList(mEntityList5);
							}
							contactsAdapter.notifyDataSetChanged();
						}
					}

				} else if ("999998".equals(mEntityList.getRspcode())) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 详细列表文本数据便利
	private class initContactAsyncTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * All work happens in onPostExecute on the UI thread; doInBackground does nothing. It
		 * mirrors the non-picking branch of initContactsListView but appends to mEntityList5
		 * without clearing it first.
		 */
		@Override
		protected Integer doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 添加缓存的处理
			for (int i = 0; i < mEntityList4.items.size(); i++) {
				Contacts city = (Contacts) mEntityList4.items.get(i);
				aCache.put(city.getUserId(), city);

				// Scans the whole myfriend table once per contact and marks a contact as friend
				// "1", caching it again, when a friendId equals its user id.
				Cursor cs = PortalApplication.getInstance().dbUtilMyfriend.selectData("myfriend", null, null, null, null, null, null);
				while (cs.moveToNext()) {
					if (cs.getString(cs.getColumnIndex("friendId")).equals(city.getUserId())) {
						city.setIsFriend("1");
						aCache.put(city.getUserId(), city);
					}
				}
				// The first contact always opens a section; later ones open one only when their
				// first letter differs from the previous contact's, and alphaIndexer records that
				// 1-based position.
				if (i == 0) {
					city.setShow(true);
					alphaIndexer.put(city.getFirshChart(), i + 1);
				} else if (i >= 1) {
					Contacts city1 = (Contacts) mEntityList4.items.get(i - 1);
					if (city.getFirshChart().equals(city1.getFirshChart())) {
						city.setShow(false);
					} else {
						city.setShow(true);
						alphaIndexer.put(city.getFirshChart(), i + 1);
					}
				}

				mEntityList5.items.add(city);

			}

			if (contactsAdapter == null) {
				contactsAdapter = new MessageContacsAdapter(MessageAddressBookTeacherActivity.this, mEntityList5);
				message_contact_lv.setAdapter(contactsAdapter);
			} else {
				contactsAdapter.setList(mEntityList5);
			}

			contactsAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * 联系人列表处理
	 */
	public void initContactsListView(boolean isfirst) {
		// Shows the contact list, redraws the path and children, re-applies ticks and group
		// membership to mEntityList4, then fills the adapter for the current mode.
		message_contact_lv.setVisibility(View.VISIBLE);
		if (!isfirst) {
			message_contact_orange_name_lv.setVisibility(View.GONE);
		} else {
			message_contact_orange_name_lv.setVisibility(View.VISIBLE);
		}

		initHeadView();
		initOragListView();
		if (CheckedList.size() == 0) {
			choice_contacts_head_ll.setVisibility(View.GONE);
		} else {
			choice_contacts_head_ll.setVisibility(View.VISIBLE);
		}
		// Contacts whose user id is in CheckedList are flagged checked again, so ticks survive
		// moving between organizations.
		for (int i = 0; i < mEntityList4.items.size(); i++) {
			contact = (Contacts) mEntityList4.items.get(i);

			for (int j = 0; j < CheckedList.size(); j++) {
				if (contact.getUserId().equals(CheckedList.get(j).getUserId())) {
					((Contacts) mEntityList4.items.get(i)).setChecked(true);
				}
			}
			// 设置是否是组内成员
			if (mPortalApplication.groupList != null && mPortalApplication.groupList.getItems().size() > 0) {
				for (int j = 0; j < mPortalApplication.groupList.getItems().size(); j++) {
					Contacts ct = (Contacts) mPortalApplication.groupList.items.get(j);
					if (ct.getUserId().equals(contact.getUserId())) {
						((Contacts) mEntityList4.items.get(i)).setGroupMember(true);
					}
				}
			}

		}

		// Picking mode shows mEntityList4 itself, with myhandler passed so ticks reach
		// initHeadIcon.
		if ("addGroupMans".equals(type)) {
			if (myFriendsAdapter == null) {
				myFriendsAdapter = new MessageMyFriendsAdapter(MessageAddressBookTeacherActivity.this, mEntityList4, "add", myhandler);
				message_contact_lv.setAdapter(myFriendsAdapter);
			} else {
				myFriendsAdapter.setList(mEntityList4);
			}
			myFriendsAdapter.notifyDataSetChanged();
		} else {
			// Cleared first so revisiting an organization does not duplicate entries.
			mEntityList5.items.clear();

			for (int i = 0; i < mEntityList4.items.size(); i++) {
				Contacts city = (Contacts) mEntityList4.items.get(i);
				aCache.put(city.getUserId(), city);

				Cursor cs = PortalApplication.getInstance().dbUtilMyfriend.selectData("myfriend", null, null, null, null, null, null);
				while (cs.moveToNext()) {

					if (cs.getString(cs.getColumnIndex("friendId")).equals(city.getUserId())) {
						city.setIsFriend("1");
						aCache.put(city.getUserId(), city);
					}
				}
				// Each per-contact cursor is closed before the next query.
				cs.close();
				// Example: first letters A, A, B give show flags true, false, true and
				// alphaIndexer A→1, B→3.
				if (i == 0) {
					city.setShow(true);
					alphaIndexer.put(city.getFirshChart(), i + 1);
				} else if (i >= 1) {
					Contacts city1 = (Contacts) mEntityList4.items.get(i - 1);
					if (city.getFirshChart().equals(city1.getFirshChart())) {
						city.setShow(false);
					} else {
						city.setShow(true);
						alphaIndexer.put(city.getFirshChart(), i + 1);
					}
				}

				mEntityList5.items.add(city);

			}

			if (contactsAdapter == null) {
				contactsAdapter = new MessageContacsAdapter(MessageAddressBookTeacherActivity.this, mEntityList5);
				message_contact_lv.setAdapter(contactsAdapter);
			} else {
				contactsAdapter.setList(mEntityList5);
			}

			contactsAdapter.notifyDataSetChanged();
		}

		// Reset on every call; a tap opens GrouperDetailActivity with the tapped contact as the
		// "contacts" extra.
		message_contact_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(MessageAddressBookTeacherActivity.this, GrouperDetailActivity.class);

				contact = (Contacts) parent.getAdapter().getItem(position);
				intent.putExtra("contacts", contact);
				startActivity(intent);

			}
		});

	}

	// 标题栏加载选项
	class viewListener implements OnClickListener {
		/**
		 * Index and org id are fixed when initHeadView draws the entry, so they refer to the path
		 * as it was then.
		 */
		private View view;
		private int index;
		private String orgid;

		private viewListener(View view, int index, String orgid) {
			this.view = view;
			this.index = index;
			this.orgid = orgid;
		}

		@Override
		public void onClick(View v) {
			mEntityList3 = new EntityList();
			// Tapping the last entry does nothing; for a path of 3, tapping index 0 keeps only
			// item 0, redraws and reloads that organization's contacts.
			if (index != mEntityList1.items.size() - 1) {
				for (int i = 0; i <= index; i++) {
					mEntityList3.items.add(mEntityList1.items.get(i));
				}
				// mEntityList1 now shares mEntityList3's item list, and the next tap builds a new
				// mEntityList3.
				mEntityList1.items = mEntityList3.items;
				initHeadView();
				initOragListView();
				new AddRessBookContactsAsyncTask(CommonPara.USER_ID, orgid, true).execute();
			}
		}
	}

}
