/*
 * Shows the signed-in user's friends as a list sorted by first letter, with a letter sidebar for
 * jumping, a search box and a badge for pending friend requests. Each time the screen becomes
 * visible, onResume refreshes the request badge and starts LoadContactsAsyncTask. That task reads
 * friend accounts from the local myfriend table into members, and filledData turns them into
 * sorted Contacts in list. onPostExecute marks the first contact of each letter group and fills
 * alphaIndexer for the sidebar. If the local table yields no friends, setContacts fetches the
 * account names through EMContactManager on a worker thread, shows them and writes them back into
 * myfriend so the next load finds them locally.
 */
package com.renvovan.openportal.activity.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.message.MessageMyFriendsAdapter;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.NewFriend;
import com.renvovan.openportal.sortlistview.CharacterParser;
import com.renvovan.openportal.sortlistview.PinyinComparator;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.FirstCharacterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Screen listing the user's friends; the layout comes from the ContentView annotation, and each
 * ViewInject field is bound to its view by id before onCreate uses it.
 */
@ContentView(R.layout.activity_message_my_friend)
public class MessageMyFriendActivity extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.left_imbt)
	ImageButton left_imbt;

	@ViewInject(R.id.titleText)
	TextView titleText;

	@ViewInject(R.id.contacts_lv)
	ListView contacts_lv;
	@ViewInject(R.id.first_char_lv)
	FirstCharacterListView letterListView;

	@ViewInject(R.id.internate_exception_ll)
	LinearLayout internate_exception_ll;
	@ViewInject(R.id.hint_ll)
	LinearLayout hint_ll;
	@ViewInject(R.id.loading_ll)
	LinearLayout loading_ll;
	@ViewInject(R.id.hint_img)
	ImageView hint_img;
	@ViewInject(R.id.right_tv)
	TextView right_tv;

	@ViewInject(R.id.et_myfriend_search)
	EditText et_myfriend_search;
	/* 新的好友申请 */
	@ViewInject(R.id.message_my_new_friend_rl)
	RelativeLayout message_my_new_friend_rl;
	@ViewInject(R.id.tv_myfriend_search)
	TextView tv_myfriend_search;

	@ViewInject(R.id.tv_newfriendcount)
	TextView tv_newfriendcount;

	public MessageMyFriendsAdapter adapter;

	@ViewInject(R.id.lv_fr)
	FrameLayout lv_fr;

	public static final int INTENT_LIST = 166;

	@ViewInject(R.id.layout_searchgrouper)
	View mLayoutSearchgrouper;
	/**
	 * Friend account names shared by LoadContactsAsyncTask and setContacts; setContacts replaces
	 * the whole list object with the names returned by EMContactManager.
	 */
	public List<String> members = new ArrayList<String>();
	/**
	 * Static so that other code can ask this screen to reload: any message recounts friend
	 * requests and starts a new LoadContactsAsyncTask; each onCreate replaces it with a handler
	 * bound to the newest instance.
	 */
	public static Handler mHandler = null;

	/**
	 * 拼音转换类
	 */
	private CharacterParser characterParser;

	/**
	 * Full sorted friend list built by filledData; the search filters this list, while
	 * mJJYouthList holds the same contacts as the adapter's data once group headers are marked.
	 */
	public EntityList list;
	public EntityList mJJYouthList;
	private Intent intent;

	private ProgressDialog mProgressDialog;

	/**
	 * Values are list position plus one, so the first contact maps to 1; LetterListViewListener
	 * subtracts the one again.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

	private WindowManager windowManager;
	/**
	 * Small floating search icon that lives in its own window added through windowManager, not
	 * inside the activity layout.
	 */
	private ImageView suspend_search;
	private PortalApplication mPortalApplication;

	private NewFriend newFriend;
	private ACache acache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		ActionBarUtil.setTranslucentStatus(this);
		// From API 19 the status bar is translucent, so top_tv is pushed down by the status bar
		// height to keep content from sitting under it.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			TextView top_tv = (TextView) findViewById(R.id.top_tv);
			top_tv.setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		// Registers this screen in the application's shared activity stack.
		PortalApplication.activityStack.add(this);
		acache = ACache.get(this);
		intent = getIntent();
		characterParser = CharacterParser.getInstance();
		left_imbt.setImageResource(R.drawable.back);
		left_imbt.setVisibility(View.VISIBLE);
		hint_img.setImageResource(R.drawable.no_friend);
		titleText.setText(R.string.message_my_friend);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("添加");
		// right_tv is missing from the OnClick annotation, so this explicit listener is what
		// routes its taps to the R.id.right_tv case in onClick.
		right_tv.setOnClickListener(this);
		hint_ll.setVisibility(View.GONE);
		mJJYouthList = new EntityList();
		alphaIndexer = new HashMap<String, Integer>();
		contacts_lv.setVerticalFadingEdgeEnabled(false);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Must be assigned before initSuSearch, which adds the floating icon through this manager.
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// 创建浮动搜索框
		initSuSearch();
		// The floating icon hides whenever onScroll reports the list moving and shows again when
		// the scroll state changes.
		contacts_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				suspend_search.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				suspend_search.setVisibility(View.GONE);
			}
		});
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showAddView();
				new LoadContactsAsyncTask().execute();
				super.handleMessage(msg);
			}

		};
		et_myfriend_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Filtering waits until adapter exists, because it is only created after contacts
			// load; the length check holds for any string, so clearing the box, where every name
			// contains "", brings back the whole list.
			@Override
			public void afterTextChanged(Editable s) {
				String content = et_myfriend_search.getText().toString();
				if (content.length() >= 0 && adapter != null) {
					adapter.setList(SelectContact(content));
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	/**
	 * Keeps contacts whose user id or user name contains the query as a case-sensitive substring,
	 * in sorted order; for example "li" keeps a contact named "lily". The result holds the same
	 * Contacts objects as list, not copies.
	 */
	private EntityList SelectContact(String content) {
		EntityList newlist = new EntityList();
		int myfriendsize = list.getItems().size();
		for (int i = 0; i < myfriendsize; i++) {
			if (((Contacts) list.getItems().get(i)).getUserId().contains(content)
					|| ((Contacts) list.getItems().get(i)).getUserName().contains(content)) {
				newlist.getItems().add(list.getItems().get(i));
			}
		}
		return newlist;
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAddView();
		new LoadContactsAsyncTask().execute();
	}

	// 判断是否有新的好友申请
	private void showAddView() {
		// Counts pending friend request rows in friendinfo that belong to the logged-in account; a
		// null cursor leaves the count at 0.
		Cursor cs = PortalApplication.dbUtilFriendInfo
				.selectData(
						true,
						"friendinfo",
						null,
						"userId = '"
								+ mPortalApplication.getmPrefAdapter().getLoginAccout() + "'",
						null, null, null, null, null);
		int num = 0;
		if (cs != null) {
			num = cs.getCount();
			cs.close();
		}
		// With no requests, both the entry row and its count badge are hidden; otherwise the badge
		// shows the row count, e.g. "3".
		if (num <= 0) {
			message_my_new_friend_rl.setVisibility(View.GONE);
			tv_newfriendcount.setVisibility(View.GONE);
		} else {
			message_my_new_friend_rl.setVisibility(View.VISIBLE);
			tv_newfriendcount.setText(num + "");
			tv_newfriendcount.setVisibility(View.VISIBLE);
		}
	}

	private void initSuSearch() {
		// Inflated with no parent because the view is added straight to the window manager.
		suspend_search = (ImageView) LayoutInflater.from(this).inflate(R.layout.suspend_search,
				null);
		// An 80 by 80 pixel window at offset (170, -280); FLAG_NOT_FOCUSABLE keeps key input focus
		// in the activity window, so the search box can still take typing.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(80, 80, 170, -280,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);// 不可聚焦
		windowManager.addView(suspend_search, lp);
	}

	@Override
	@OnClick({ R.id.left_imbt, R.id.right_imbt, R.id.layout_searchgrouper,
			R.id.message_my_new_friend_rl })
	public void onClick(View v) {
		// Handles the back button, the unlabelled right image button, the search bar, the
		// new-friend row and right_tv, which opens AddGroupMansActivity in add-friend mode.
		switch (v.getId()) {
		case R.id.left_imbt:
			finish();
			break;
		case R.id.right_imbt:
			showHintWindow();
			break;
		case R.id.right_tv:
			intent = new Intent(MessageMyFriendActivity.this, AddGroupMansActivity.class);
			intent.putExtra("type", "addFriend");
			intent.putExtra("sendway", "add");
			startActivity(intent);
			break;
		// Swaps the static search hint for the editable field; the hint is not restored later on
		// this screen.
		case R.id.layout_searchgrouper:
			tv_myfriend_search.setVisibility(View.GONE);
			et_myfriend_search.setVisibility(View.VISIBLE);
			break;
		case R.id.message_my_new_friend_rl:
			intent = new Intent(MessageMyFriendActivity.this, MessageNewFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a full-screen popup with two entries: add member and delete member, each opening
	 * MessageChoiceContactsActivity with type "add" or "delete". Tapping the backdrop, the root
	 * layout, dismisses it.
	 */
	public void showHintWindow() {
		// PopupWindow和PopupWindow的布局
		View view = LayoutInflater.from(this).inflate(R.layout.pop_message_menu, null);
		LinearLayout pop_message_menu_ll = (LinearLayout) view.findViewById(R.id.pop_message_menu_ll);
		LinearLayout message_create_group_ll = (LinearLayout) view.findViewById(R.id.message_create_group_ll);// 添加成员
		LinearLayout message_add_friend_ll = (LinearLayout) view.findViewById(R.id.message_add_friend_ll);// 删除成员

		ImageView message_create_group_img = (ImageView) view.findViewById(R.id.message_create_group_img);
		message_create_group_img.setImageResource(R.drawable.message_add_group_member);
		TextView message_create_group_tv = (TextView) view.findViewById(R.id.message_create_group_tv);
		message_create_group_tv.setText(R.string.message_add_member);

		ImageView message_add_friend_img = (ImageView) view.findViewById(R.id.message_add_friend_img);
		message_add_friend_img.setImageResource(R.drawable.message_delete_group_member);
		TextView message_add_friend_tv = (TextView) view.findViewById(R.id.message_add_friend_tv);
		message_add_friend_tv.setText(R.string.message_delete_member);

		// 分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 第一个参数是内容（根布局--PopupWindow的宽，PopupWindow的高）
		// 第三个参数表示获取焦点
		final PopupWindow pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that the focusable popup can be dismissed by outside
		// touches and the back key.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pop_message_menu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		message_create_group_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(MessageMyFriendActivity.this,
						MessageChoiceContactsActivity.class);
				intent.putExtra("type", "add");
				intent.putExtra("sendway", "add");
				startActivity(intent);
				pw.dismiss();
			}
		});
		message_add_friend_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(MessageMyFriendActivity.this,
						MessageChoiceContactsActivity.class);
				intent.putExtra("type", "delete");
				intent.putExtra("sendway", "add");
				startActivity(intent);
				pw.dismiss();
			}
		});

		// 以哪个控件为基准，在该空间的x、y轴多少像素的位置显示
		pw.showAsDropDown(right_tv, 0, 12);
	}

	/**
	 * Fallback used when the local myfriend table holds no friends: fetches account names through
	 * EMContactManager off the main thread, then rebuilds the list and saves the names locally on
	 * the UI thread.
	 */
	private void setContacts() {

		list.getItems().clear();

		// 获取全部好友列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// getContactUserNames is called here on the worker thread; an exception skips
					// the UI update, leaving the cleared list on screen.
					members = EMContactManager.getInstance().getContactUserNames();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list = filledData(members);
							// 根据a-z进行排序源数据
							titleText.setText(R.string.message_my_friend);
							hint_ll.setVisibility(View.GONE);
							mJJYouthList.items.clear();
							try {
								if (list != null) {
									if (list.items.size() > 0) {
										internate_exception_ll.setVisibility(View.GONE);
										lv_fr.setVisibility(View.VISIBLE);
										loading_ll.setVisibility(View.GONE);
										for (int i = 0; i < list.items.size(); i++) {
											Contacts contact = (Contacts) list.items.get(i);

											// Contacts are already sorted, so a contact starts a
											// letter group only when its first letter differs from
											// the previous one; for letters A, A, B the flags are
											// true, false, true and alphaIndexer gets A to 1 and B
											// to 3.
											if (i == 0) {
												contact.setShow(true);
												alphaIndexer.put(contact.getFirshChart(), i + 1);
											} else if (i >= 1) {
												Contacts con = (Contacts) list.items.get(i - 1);
												if (contact.getFirshChart().equals(
														con.getFirshChart())) {
													contact.setShow(false);
												} else {
													contact.setShow(true);
													alphaIndexer.put(contact.getFirshChart(),
															i + 1);
												}
											}
											mJJYouthList.items.add(contact);
										}
									} else {
										// Empty result: the list is hidden and the no-friend image
										// is shown in the exception area.
										list = filledData(members);
										lv_fr.setVisibility(View.GONE);
										loading_ll.setVisibility(View.GONE);
										hint_img
												.setImageResource(R.drawable.no_friend);
										internate_exception_ll.setVisibility(View.VISIBLE);
									}
								} else {
									// A null list shows the network-exception image instead.
									lv_fr.setVisibility(View.GONE);
									loading_ll.setVisibility(View.GONE);
									hint_img
											.setImageResource(R.drawable.internate_exception);
									internate_exception_ll.setVisibility(View.VISIBLE);
								}
								// The adapter is rebuilt in every branch, so an empty or null
								// result leaves the list view bound to an empty mJJYouthList.
								adapter = new MessageMyFriendsAdapter(
										MessageMyFriendActivity.this, mJJYouthList, "show", null);
								contacts_lv.setAdapter(adapter);
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							} catch (Exception e) {
							}
							// Each fetched account is inserted into myfriend under the current
							// user, so the next LoadContactsAsyncTask finds local rows; cached
							// profile data from ACache is preferred, otherwise the account string
							// fills both id and name. A failing insert is logged and the loop goes
							// on.
							for (int i = 0; i < members.size(); i++) {
								try {
									ContentValues cv = new ContentValues();
									Contacts contacts = (Contacts) acache.getAsObject(members.get(i));
									if (contacts != null) {
										cv.put("friendId", contacts.getUserId());
										cv.put("friendName", contacts.getUserName());

									} else {
										cv.put("friendId", members.get(i));
										cv.put("friendName", members.get(i));
									}
									cv.put("userId", PortalApplication.userAccount);
									PortalApplication.getInstance();
									PortalApplication.dbUtilMyfriend.insertData("myfriend", cv);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads the contact from the adapter, so the position refers to what is shown, whether
	 * filtered by search or not, and opens its detail screen.
	 */
	@Override
	@OnItemClick(R.id.contacts_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(this, GrouperDetailActivity.class);
		Contacts contacts = (Contacts) parent.getAdapter().getItem(position);
		intent.putExtra("contacts", contacts);
		startActivity(intent);
	}

	/**
	 * 将好友账号列表转换为联系人列表，设置首字母并按拼音排序
	 * 
	 * @param data
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private EntityList filledData(List<String> data) {
		List<Contacts> mContactsList = new ArrayList<Contacts>();
		EntityList mentitylist = new EntityList();
		for (int i = 0; i < data.size(); i++) {
			// Profile data is looked up in the ACache under the account name; a miss falls back to
			// the bare account, used as both id and name.
			Contacts contact = (Contacts) acache.getAsObject(data.get(i));
			Contacts contacts = new Contacts();
			String pinyin = null;
			String sortString = null;
			if (contact != null) {
				contacts.setUserName(contact.getUserName());
				contacts.setUserId(contact.getUserId());
				contacts.setHeadImg(contact.getHeadImg());
				contacts.setOrgName(contact.getOrgName());
				contacts.setIsFriend("1");
				contacts.setOfficeTel(contact.getOfficeTel());
				contacts.setTelephone(contact.getTelephone());

				pinyin = characterParser.getSelling(contact.getUserName());
				// Section key is the upper-cased first character of the converted name; for
				// example a converted string starting with "m" gives "M".
				sortString = pinyin.substring(0, 1).toUpperCase();
			} else {
				contacts.setUserName(data.get(i));
				contacts.setUserId(data.get(i));
				contacts.setIsFriend("1");
				pinyin = characterParser.getSelling(data.get(i));
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contacts.setFirshChart(sortString.toUpperCase());
			} else {
				// Anything that is not a single letter A to Z, such as "8", is grouped under "#".
				contacts.setFirshChart("#");
			}
			mContactsList.add(contacts);
		}

		// Final order comes from PinyinComparator, which is what the header marking and
		// alphaIndexer rely on.
		Collections.sort(mContactsList, new PinyinComparator());
		mentitylist.items.addAll(mContactsList);
		return mentitylist;

	}

	/**
	 * Jumps the list to the first contact under the letter touched on the sidebar; letters with no
	 * contacts are ignored.
	 */
	private class LetterListViewListener implements FirstCharacterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s, float y, float x) {
			// 该字母首次出现的位置
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// Reverses the plus-one stored in alphaIndexer; with B mapped to 3, touching B
				// selects position 2.
				contacts_lv.setSelection(position - 1);
			}
		}

		@Override
		public void onTouchingLetterEnd() {
		}
	}

	/**
	 * Loads friends from the local myfriend table in the background and binds them on the UI
	 * thread, falling back to setContacts when none are found.
	 */
	private class LoadContactsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		public LoadContactsAsyncTask() {
			// The constructor runs on the creating thread, so the loading view shows before
			// execute; only the non-empty branch of onPostExecute hides it again.
			loading_ll.setVisibility(View.VISIBLE);
		}

		/** 子线程 */
		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// members is emptied and refilled from the cursor; if the query throws, list keeps
				// its previous value.
				members.clear();
				Cursor cs = PortalApplication.getInstance().dbUtilMyfriend.selectData(true, "myfriend",
						null, "userId = '" + PortalApplication.userAccount + "'", null, null, null, null, null);
				while (cs.moveToNext()) {
					members.add(cs.getString(cs.getColumnIndex("friendId")));
				}
				cs.close();
				list = filledData(members);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result value is not used; the outcome is passed through the list field.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			titleText.setText(R.string.message_my_friend);
			hint_ll.setVisibility(View.GONE);
			// Cleared before rebuilding so that repeated loads do not duplicate rows in the
			// adapter's data.
			mJJYouthList.items.clear();
			try {
				if (list != null) {
					if (list.items.size() > 0) {
						internate_exception_ll.setVisibility(View.GONE);
						lv_fr.setVisibility(View.VISIBLE);
						loading_ll.setVisibility(View.GONE);
						for (int i = 0; i < list.items.size(); i++) {
							Contacts contact = (Contacts) list.items.get(i);

							// Same header rule as in setContacts: the first contact, and each
							// contact whose letter differs from the one before it, opens a group.
							if (i == 0) {
								contact.setShow(true);
								alphaIndexer.put(contact.getFirshChart(), i + 1);
							} else if (i >= 1) {
								Contacts con = (Contacts) list.items.get(i - 1);
								if (contact.getFirshChart().equals(con.getFirshChart())) {
									contact.setShow(false);
								} else {
									contact.setShow(true);
									alphaIndexer.put(contact.getFirshChart(), i + 1);
								}
							}
							mJJYouthList.items.add(contact);
						}
						adapter = new MessageMyFriendsAdapter(MessageMyFriendActivity.this,
								mJJYouthList, "show", null);
						contacts_lv.setAdapter(adapter);
					} else {
						// No local friends, so they are fetched remotely; a null list skips both
						// branches and leaves the loading view showing.
						setContacts();
					}
				}
			} catch (Exception e) {
			}

		}
	}
}
