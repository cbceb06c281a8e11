/*
 * Lets the user pick chat friends from an alphabetically sectioned, searchable list and broadcasts
 * the chosen user IDs on confirm. onResume fetches contact user names from EMContactManager on a
 * worker thread, copies them into members on the UI thread, and starts LoadContactsAsyncTask. That
 * task builds Contacts with filledData, flags existing group members and section headers, and
 * installs a MessageMyFriendsAdapter. The adapter reports selections through handler, which stores
 * the list in iconList and redraws the avatar strip with initHeadIcon. The confirm text reads the
 * checked entries of iconList and sends them in one of two broadcast actions, chosen by the
 * sendway extra.
 */
package com.renvovan.openportal.activity.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.message.MessageMyFriendsAdapter;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.sortlistview.CharacterParser;
import com.renvovan.openportal.sortlistview.PinyinComparator;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人
 *
 */
@ContentView(R.layout.activity_message_choice_contacts)
public class MessageChoiceContactsActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private PortalApplication mPortalApplication;
	@ViewInject(R.id.contacts_lv)
	ListView contacts_lv;
	@ViewInject(R.id.left_imbt)
	ImageButton left_imbt;
	@ViewInject(R.id.right_imbt)
	ImageButton right_imbt;
	@ViewInject(R.id.titleText)
	TextView titleText;
	@ViewInject(R.id.message_imgs_ll)
	LinearLayout message_imgs_ll;
	@ViewInject(R.id.num_tv)
	TextView num_tv;
	@ViewInject(R.id.layout_searchgrouper)
	View layout_searchgrouper;
	@ViewInject(R.id.tv_myfriend_search)
	TextView tv_myfriend_search;
	@ViewInject(R.id.et_myfriend_search)
	EditText et_myfriend_search;

	private ProgressDialog mProgressDialog;
	public EntityList list;
	public MessageMyFriendsAdapter adapter;
	private HashMap<String, Integer> alphaIndexer;
	private List<String> memberslist;
	public EntityList mEntityList;
	private EntityList iconList;
	private Contacts contact;
	public List<String> members = new ArrayList<String>();
	private CharacterParser characterParser;
	public EntityList mJJYouthList;
	public EntityList searchList;
	@ViewInject(R.id.hint_ll)
	LinearLayout hint_ll;
	@ViewInject(R.id.right_tv)
	TextView mRightTv;
	@ViewInject(R.id.choice_contacts_head_ll)
	LinearLayout choice_contacts_head_ll;
	private int num;
	private LinearLayout.LayoutParams param;
	private String type, sendway;
	private Intent intent;
	private ACache aCache;
	/**
	 * Receives messages from the adapter whose obj is an EntityList; that list becomes iconList,
	 * which setselected later reads, and the avatar strip is redrawn from it.
	 */
	private Handler handler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			iconList = (EntityList) msg.obj;
			initHeadIcon(iconList);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置沉浸式状态栏激活
        ActionBarUtil.setTranslucentStatus(this);
    	// 为状态栏留出顶部边距
    	if (Build.VERSION.SDK_INT >= 19) {
    		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
    				LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
            TextView tv = (TextView) findViewById(R.id.top_tv);
            tv.setLayoutParams(para);
    	}
		mPortalApplication = (PortalApplication) getApplication();
		mPortalApplication.activityStack.add(this);
		aCache = ACache.get(this);
		intent = getIntent();
		mJJYouthList = new EntityList();
		searchList = new EntityList();
		characterParser = CharacterParser.getInstance();

		type = intent.getStringExtra("type");// 查的哪个组和添加删除成员
		sendway = intent.getStringExtra("sendway");// 什么发送方式
		// Only the title differs between the type values; each branch hides right_imbt and shows
		// the confirm text instead. Any type other than the two checked gets the delete-member
		// title.
		if ("add".equals(type)) {
			titleText.setText(R.string.message_add_member);
			right_imbt.setVisibility(View.GONE);
			mRightTv.setText("确定");
			mRightTv.setVisibility(View.VISIBLE);
		} else if ("addGroupMans".equals(type)) {
			titleText.setText(R.string.choice_contacts);
			right_imbt.setVisibility(View.GONE);
			mRightTv.setText("确定");
			mRightTv.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(R.string.message_delete_member);
			right_imbt.setVisibility(View.GONE);
			mRightTv.setText("确定");
			mRightTv.setVisibility(View.VISIBLE);
		}
		left_imbt.setBackgroundResource(R.drawable.back);
		left_imbt.setVisibility(View.VISIBLE);
		mEntityList = new EntityList();
		alphaIndexer = new HashMap<String, Integer>();
		iconList = new EntityList();
		// This load uses whatever members holds now, and members starts empty; onResume fetches
		// the real names and loads again.
		new LoadContactsAsyncTask().execute();
		// Each avatar in the selection strip is 36dp square, centred, with 12dp spacing on its
		// right.
		param = new LinearLayout.LayoutParams(ImageUtil.dp2px(36, this),ImageUtil.dp2px(36, this));
		param.gravity = Gravity.CENTER;
		param.setMargins(0, 0, ImageUtil.dp2px(12, this), 0);
	
		// 根据输入框输入值的改变来过滤搜索
		et_myfriend_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering is a case-sensitive substring match on user ID or user name over the
				// full list mJJYouthList. Results go into searchList, which is cleared first so
				// matches don't pile up across keystrokes. For example, "li" keeps the user name
				// "lily" but not "Lily".
				String content = et_myfriend_search.getText().toString();
				if (content.length() > 0) {
					if (mJJYouthList != null
							&& mJJYouthList.getItems().size() > 0) {
						searchList.getItems().clear();
						for (int i = 0; i < mJJYouthList.getItems().size(); i++) {
							contact = (Contacts) mJJYouthList.getItems().get(i);
							if (contact.getUserId().contains(content)
									|| contact.getUserName()
											.contains(content)) {
								searchList.getItems().add(contact);
							}
						}
					}

					if (adapter == null) {

						adapter = new MessageMyFriendsAdapter(
								MessageChoiceContactsActivity.this, searchList,
								"add", handler);
						contacts_lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {

						adapter.setList(searchList);
						adapter.notifyDataSetChanged();
					}

				} else {
					// An empty box puts the full list back into the adapter.
					if (adapter == null) {
						adapter = new MessageMyFriendsAdapter(
								MessageChoiceContactsActivity.this,
								mJJYouthList, "add", handler);
						contacts_lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.setList(mJJYouthList);
						adapter.notifyDataSetChanged();
					}
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The chat SDK's contact names are fetched off the UI thread. members is updated and the
		// reload started back on the UI thread. If the fetch throws, members keeps its previous
		// contents and no reload happens.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					memberslist = EMContactManager.getInstance()
							.getContactUserNames();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							members.clear();
							members.addAll(memberslist);
							new LoadContactsAsyncTask().execute();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 加载好友列表
	 *
	 */
	private class LoadContactsAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// The result goes into the field list, which onPostExecute reads on the UI thread.
				list = filledData(members);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Cleared first so repeated loads, from onCreate and from each onResume, replace the
			// list rather than append to it.
			mJJYouthList.items.clear();
			try {
				if (list != null && list.items.size() > 0) {
					for (int i = 0; i < list.items.size(); i++) {
						Contacts city = (Contacts) list.items.get(i);

						// A contact is marked as already in the group when its userId equals any
						// userId in the application's groupList.
						if (mPortalApplication.groupList != null
								&& mPortalApplication.groupList.getItems()
										.size() > 0) {
							for (int j = 0; j < mPortalApplication.groupList
									.getItems().size(); j++) {
								Contacts ct = (Contacts) mPortalApplication.groupList.items
										.get(j);
								if (ct.getUserId().equals(city.getUserId())) {
									city.setGroupMember(true);

								}
							}
						}

						// The sorted list is split into letter sections. A row shows its header
						// only when its first letter differs from the previous row's, and
						// alphaIndexer maps that letter to the row's position plus one. For
						// letters A, A, B, headers show on rows 0 and 2, so A maps to 1 and B maps
						// to 3.
						if (i == 0) {
							city.setShow(true);
							alphaIndexer.put(city.getFirshChart(), i + 1);
						} else if (i >= 1) {
							Contacts city1 = (Contacts) list.items.get(i - 1);
							if (city.getFirshChart().equals(
									city1.getFirshChart())) {
								city.setShow(false);
							} else {
								city.setShow(true);
								alphaIndexer.put(city.getFirshChart(), i + 1);
							}
						}
						mJJYouthList.items.add(city);
					}

				}
				// A new adapter is made on every load, in "add" mode and wired to handler so
				// selections come back through it.
				adapter = new MessageMyFriendsAdapter(
						MessageChoiceContactsActivity.this, mJJYouthList, "add",
						handler);
				contacts_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Given an empty list, as created in onCreate, this clears the avatar strip and
				// hides its header.
				initHeadIcon(mEntityList);
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds the strip from scratch, with one avatar per checked contact loaded from the API
	 * base URL plus its headImg and my_icon as the placeholder. The header row is hidden when
	 * nothing is checked, and num_tv shows the count against 20; three checked gives "3/20人".
	 */
	public void initHeadIcon(EntityList icons) {
		message_imgs_ll.removeAllViews();
		num = 0;
		for (int i = 0; i < icons.items.size(); i++) {
			contact = (Contacts) icons.items.get(i);
			if (contact.isChecked()) {
				SmartImageView img = new SmartImageView(this);
				img.setImageUrl(CommonPara.mApiBaseUrl + contact.getHeadImg(), true,
						R.drawable.my_icon, true);
				message_imgs_ll.addView(img, param);
				num++;
			}
		}
		if (num == 0) {
			choice_contacts_head_ll.setVisibility(View.GONE);
		} else {
			choice_contacts_head_ll.setVisibility(View.VISIBLE);
		}
		num_tv.setText(num + "/20人");

	}

	@OnItemClick(R.id.contacts_lv)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Turns chat user names into sortable Contacts. A name found in aCache copies that cached
	 * contact's name, ID, avatar, organisation and phone; otherwise the name serves as both user
	 * name and ID. The upper-cased first letter of the name's pinyin becomes the section letter,
	 * or "#" when it is not A to Z. The list is then sorted with PinyinComparator.
	 */
	@SuppressLint("DefaultLocale")
	private EntityList filledData(List<String> date) {
		List<Contacts> mContactsList = new ArrayList<Contacts>();
		EntityList mentitylist = new EntityList();
		String sortString;

		for (int i = 0; i < date.size(); i++) {
			Contacts contact = (Contacts) aCache.getAsObject(date.get(i));
			Contacts contacts = new Contacts();
			if (contact != null) {
				contacts.setUserName(contact.getUserName());
				contacts.setUserId(contact.getUserId());
				contacts.setHeadImg(contact.getHeadImg());
				contacts.setOrgName(contact.getOrgName());
				contacts.setTelephone(contact.getTelephone());
				String pinyin = characterParser.getSelling(contact
						.getUserName());
				sortString = pinyin.substring(0, 1).toUpperCase();
			} else {
				contacts.setUserName(date.get(i));
				contacts.setUserId(date.get(i));
				String pinyin = characterParser.getSelling(date.get(i));
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contacts.setFirshChart(sortString.toUpperCase());
			} else {
				contacts.setFirshChart("#");
			}

			mContactsList.add(contacts);
		}
		// 根据a-z进行排序源数据
		Collections.sort(mContactsList, new PinyinComparator());
		mentitylist.items.addAll(mContactsList);
		return mentitylist;
	}

	/**
	 * Collects the checked contacts from iconList, the last list handler received, so confirming
	 * uses only the selections the adapter has reported.
	 */
	private List<Contacts> setselected() {
		List<Contacts> selectedList = new ArrayList<Contacts>();
		for (int i = 0; i < iconList.items.size(); i++) {
			contact = (Contacts) iconList.items.get(i);
			if (contact.isChecked()) {
				selectedList.add(contact);
			}
		}
		return selectedList;
	}

	@OnClick({2131427376, 2131427377, 2131427571, 2131427378, 2131427562})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_imbt:
			finish();
			break;
		case R.id.right_tv:
			// With nothing checked, a toast asks for at least one friend and the screen stays
			// open.
			if (setselected().size() <= 0 && setselected() != null) {
				MyToast.toast(this, "请至少选择一个好友").show();
			}
			else {
				// Both branches send the selected user IDs as a String array under "groupnumber"
				// and differ only in action: "addgroupnumber.action" when sendway is
				// "setgroupnumber", otherwise "groupnumber.action". The screen finishes after
				// sending.
				if (sendway.equals("setgroupnumber")) {
					String[] selectedContacts = new String[setselected().size()];
					for (int i = 0; i < selectedContacts.length; i++) {
						selectedContacts[i] = setselected().get(i).getUserId();
					}
					Intent intent = new Intent("addgroupnumber.action");
					intent.putExtra("groupnumber", selectedContacts);
					sendBroadcast(intent);
				} else {
					String[] selectedContacts = new String[setselected().size()];
					for (int i = 0; i < selectedContacts.length; i++) {
						selectedContacts[i] = setselected().get(i).getUserId();
					}
					Intent intent = new Intent("groupnumber.action");
					intent.putExtra("groupnumber", selectedContacts);
					sendBroadcast(intent);
				}
				finish();
			}
			break;
		// Tapping the search bar swaps the placeholder text for the editable search field.
		case R.id.layout_searchgrouper:
			tv_myfriend_search.setVisibility(View.GONE);
			et_myfriend_search.setVisibility(View.VISIBLE);
			break;
		case R.id.message_my_new_friend_rl:
			intent = new Intent(this,MessageNewFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
