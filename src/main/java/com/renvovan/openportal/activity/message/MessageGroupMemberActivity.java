/*
 * Shows the members of one chat group, whose id comes in the "groupId" extra, as a list sorted by
 * the pinyin first letter of each name, with a letter index bar, a search box and, for the group
 * owner, a menu to add or remove members. On every resume LoadContactsAsyncTask fetches the group
 * from the chat server in the background. filledData turns the member ids into Contacts, using
 * cached profiles from ACache where present, and onPostExecute marks letter headers, fills
 * alphaIndexer and rebinds the adapter. The search box filters the full list field into the
 * adapter, while the letter bar jumps to positions through alphaIndexer. Member ids picked on
 * another screen arrive as a broadcast and are added on a worker thread, after which the list is
 * reloaded.
 */
package com.renvovan.openportal.activity.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.my.PersonalInfoActivity;
import com.renvovan.openportal.adapter.message.MessageMyFriendsAdapter;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.sortlistview.CharacterParser;
import com.renvovan.openportal.sortlistview.PinyinComparator;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.WebUtils;
import com.renvovan.openportal.view.FirstCharacterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/*
 * 群成员列表
 */
@ContentView(R.layout.activity_message_my_friend)
public class MessageGroupMemberActivity extends CommonActivity {

	@ViewInject(R.id.left_imbt)
	ImageButton left_imbt;
	@ViewInject(R.id.right_imbt)
	ImageButton right_imbt;
	@ViewInject(R.id.titleText)
	TextView titleText;
	@ViewInject(R.id.tv_myfriend_search)
	TextView tv_myfriend_search;
	@ViewInject(R.id.message_my_new_friend_rl)
	RelativeLayout message_my_new_friend_rl;
	@ViewInject(R.id.et_myfriend_search)
	EditText et_myfriend_search;
	@ViewInject(R.id.contacts_lv)
	ListView contacts_lv;
	@ViewInject(R.id.first_char_lv)
	FirstCharacterListView letterListView;
	@ViewInject(R.id.hint_ll)
	LinearLayout hint_ll;
	@ViewInject(R.id.layout_searchgrouper)
	View mLayoutSearchgrouper;
	@ViewInject(R.id.loading_ll)
	LinearLayout loading_ll;

	private Intent intent;

	/**
	 * Full sorted member list from the last load; the search filter reads it, and each background
	 * load clears and replaces it.
	 */
	public EntityList list = new EntityList();

	/**
	 * Maps each first letter to the 1-based list position of the first member under that letter;
	 * written in onPostExecute and read by the letter bar listener.
	 */
	private HashMap<String, Integer> alphaIndexer;

	private CharacterParser characterParser;

	public static final int INTENT_LIST = 166;

	/**
	 * List bound to the adapter, rebuilt from list on each load, so it holds members in sorted
	 * order with their header flags set.
	 */
	public static EntityList mJJYouthList;

	public MessageMyFriendsAdapter adapter;

	public List<String> members = new ArrayList<String>();

	private String groupId;

	private ACache acache;

	/**
	 * Running total of member ids received by broadcast; it is only ever increased, so the limit
	 * of 20 in AddGroupers counts every broadcast during this activity's life.
	 */
	private int num = 0;
	private PortalApplication mPortalApplication;

	/**
	 * Group as last fetched from the server; isGrouper reads its owner from here.
	 */
	EMGroup group;

	private WindowManager windowManager;

	private ImageView suspend_search;

	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		// On API 19 and later the status bar is made translucent, so the top view is pushed down
		// by the status bar height to stay visible below it.
		if (Build.VERSION.SDK_INT >= 19)// 4.4以上版本沉浸式状态栏
		{
			LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		PortalApplication.activityStack.add(this);
		characterParser = CharacterParser.getInstance();
		left_imbt.setImageResource(R.drawable.back);
		left_imbt.setVisibility(View.VISIBLE);
		intent = getIntent();
		acache = ACache.get(this);
		groupId = intent.getStringExtra("groupId");
		titleText.setText(R.string.message_group_member);
		message_my_new_friend_rl.setVisibility(View.GONE);
		mJJYouthList = new EntityList();
		alphaIndexer = new HashMap<String, Integer>();
		contacts_lv.setVerticalFadingEdgeEnabled(false);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		// Must come after the windowManager lookup above, because initSuSearch adds its floating
		// view through it.
		initSuSearch();
		// Listens for "addgroupnumber.action" broadcasts carrying member ids to add; the receiver
		// is unregistered in onDestroy.
		PortalApplication.registerOwnReceiver(this, receiver, new IntentFilter("addgroupnumber.action"));

		contacts_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The floating search icon comes back whenever the scroll state changes.
				suspend_search.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Hides the floating search icon while the list is scrolling.
				suspend_search.setVisibility(View.GONE);
			}
		});

		et_myfriend_search.addTextChangedListener(new TextWatcher() {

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
				// Filters on every edit, but only once the first load has created the adapter; an
				// empty query keeps every member because any string contains "", so clearing the
				// box restores the full list.
				String content = et_myfriend_search.getText().toString();
				if (content.length() >= 0) {
					if (adapter != null) {
						adapter.setList(SelectContact(content));
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new task is made each time because an AsyncTask instance can run only once; reloading
		// on resume also picks up changes made on the add or delete screens opened from here.
		new LoadContactsAsyncTask().execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class LoadContactsAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		public LoadContactsAsyncTask() {
			// The constructor runs on the thread that creates the task, the UI thread here, so the
			// loading view appears before the background work starts.
			loading_ll.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Object... params) {

			try {
				// Cleared first, so if the server call below throws, list stays empty and
				// onPostExecute shows no members.
				list.getItems().clear();
				group = EMGroupManager.getInstance().getGroupFromServer(
						groupId);

				list = filledData(group.getMembers());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// isGrouper returns false only when the current user owns the group, so the menu
				// button appears only for the owner.
				if(!isGrouper()){
					right_imbt.setVisibility(View.VISIBLE);
					right_imbt.setImageResource(R.drawable.message_more);
				}else{
					right_imbt.setVisibility(View.GONE);
				}
				mJJYouthList.getItems().clear();
				if (list != null) {
					if (list.items.size() > 0) {
						// The hint row appears once the group has 20 or more members.
						if(list.items.size()>=20){
							hint_ll.setVisibility(View.VISIBLE);
						}else{
							hint_ll.setVisibility(View.GONE);
						}
						loading_ll.setVisibility(View.GONE);
						for (int i = 0; i < list.items.size(); i++) {
							Contacts city = (Contacts) list.items.get(i);
							// Only the first member of each letter run gets a header; for sorted
							// letters A, A, B the flags are true, false, true and alphaIndexer
							// gets A at 1 and B at 3.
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
									alphaIndexer.put(city.getFirshChart(),
											i + 1);
								}
							}
							mJJYouthList.items.add(city);

						}
					} else {
						loading_ll.setVisibility(View.GONE);
					}
				} else {
					loading_ll.setVisibility(View.GONE);
				}
				// A new adapter is bound on each load, also when the list is empty, so stale rows
				// from an earlier load disappear.
				adapter = new MessageMyFriendsAdapter(
						MessageGroupMemberActivity.this, mJJYouthList, "show",
						null);
				contacts_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}
	}

	private void initSuSearch() {
		suspend_search = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.suspend_search, null);
		// Arguments are width, height, x, y, type, flags and format: an 80 by 80 view at offset
		// (170, -280) that takes no focus, so key input still goes to the activity.
		LayoutParams lp = new LayoutParams(80, 80, 170, -280,
				LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(suspend_search, lp);
	}

	@OnClick({ R.id.left_imbt, R.id.right_imbt,
			R.id.layout_searchgrouper,R.id.message_my_new_friend_rl})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_imbt:
			finish();
			break;
		case R.id.right_imbt:
			// Only reachable for the owner, since the button is hidden otherwise.
			showHintWindow();
			break;
		case R.id.layout_searchgrouper:
			// Swaps the static search label for the editable search box.
			tv_myfriend_search.setVisibility(View.GONE);
			et_myfriend_search.setVisibility(View.VISIBLE);
			break;
		case R.id.message_my_new_friend_rl:
			intent = new Intent(MessageGroupMemberActivity.this,
					MessageNewFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		

	}
	/**
	 * Reuses the message menu layout: the first row is relabelled to add members, the second to
	 * delete members, and the scan row is hidden.
	 */
	public void showHintWindow() {
		final LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		final View popUpView = mLayoutInflater.inflate(
				R.layout.pop_message_menu, null);
		LinearLayout layout = (LinearLayout)popUpView.findViewById(R.id.pop_message_menu_ll);
		LinearLayout message_create_group_ll = (LinearLayout)popUpView.findViewById(R.id.message_create_group_ll);
		LinearLayout message_add_friend_ll = (LinearLayout)popUpView.findViewById(R.id.message_add_friend_ll);
		ImageView message_create_group_img = (ImageView)popUpView.findViewById(R.id.message_create_group_img);
		LinearLayout message_scanqery_ll = (LinearLayout)popUpView.findViewById(R.id.message_scanqery_ll);
		message_scanqery_ll.setVisibility(View.GONE);
		message_create_group_img.setImageResource(R.drawable.message_add_group_member);
		TextView message_create_group_tv = (TextView)popUpView.findViewById(R.id.message_create_group_tv);
		message_create_group_tv.setText(R.string.message_add_member);
		ImageView message_add_friend_img = (ImageView)popUpView.findViewById(R.id.message_add_friend_img);
		message_add_friend_img.setImageResource(R.drawable.message_delete_group_member);
		TextView message_add_friend_tv = (TextView)popUpView.findViewById(R.id.message_add_friend_tv);
		message_add_friend_tv.setText(R.string.message_delete_member);
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final PopupWindow pw = new PopupWindow(popUpView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Setting a background drawable lets the focusable popup close when the user touches
		// outside it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		message_create_group_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageGroupMemberActivity.this, AddGroupMansActivity.class);
				// The add screen receives the group id and these mode extras.
				intent.putExtra("sendway", "setgroupnumber");
				intent.putExtra("type", "addGroupMans");
				intent.putExtra("groupId", groupId);
				startActivity(intent);
				pw.dismiss();
			}
		});
		
		message_add_friend_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(MessageGroupMemberActivity.this,
						MessageChoiceGroupMemberActivity.class);
				// The member choice screen opens in "delete" mode for this group.
				intent.putExtra("type", "delete");
				intent.putExtra("groupId",groupId);
				startActivity(intent);
				pw.dismiss();
			}
		});
				
		// Drops the menu below the right button, shifted 12 pixels down.
		pw.showAsDropDown(right_imbt, 0,
				(int) (12));
}

	// 选择用户
	private EntityList SelectContact(String content) {

		// Keeps a member when the query is a substring of either the user id or the user name; for
		// "li" a member with name "li ming" matches even if its id does not.
		EntityList newlist = new EntityList();
		int myfriendsize = list.getItems().size();
		for (int i = 0; i < myfriendsize; i++) {
			if (((Contacts) list.getItems().get(i)).getUserId().contains(content) || ((Contacts) list.getItems().get(i)).getUserName().contains(content)) {
				newlist.getItems().add(list.getItems().get(i));
			}
		}
		return newlist;
	}

	@OnItemClick(R.id.contacts_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Contacts contact = (Contacts) parent.getAdapter().getItem(position);
				
				// Tapping one's own entry opens the personal info screen in show mode; any other
				// member opens the member detail screen with the Contacts object.
				if(mPortalApplication.getmPrefAdapter().getLoginAccout().equals(contact.getUserId())){
					intent = new Intent();
					intent.putExtra("type", "show");
					intent.setClass(MessageGroupMemberActivity.this,
							PersonalInfoActivity.class);
					startActivity(intent);
				}else{
					intent = new Intent(MessageGroupMemberActivity.this,
							GrouperDetailActivity.class);
					intent.putExtra("contacts",contact);
					startActivity(intent);
			}

	}

	

	// 判断是否群主来显示对应的菜单
	private boolean isGrouper() {
		// True when the group is not loaded, has no owner, or its owner differs from the logged-in
		// chat user; false only for the owner.
		if (group == null || group.getOwner() == null
				|| "".equals(group.getOwner())
				|| !group.getOwner().equals(
						EMChatManager.getInstance().getCurrentUser())) {
			return true;
		}
		return false;
	}

	private class LetterListViewListener implements
			FirstCharacterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s, float y, float x) {
			// Letters with no members have no entry and are ignored; touching B with B stored at 3
			// selects list index 2.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				contacts_lv.setSelection(position - 1);
			}
		}

		@Override
		public void onTouchingLetterEnd() {
		}
	}

	@SuppressLint("DefaultLocale")
	private EntityList filledData(List<String> data) {
		List<Contacts> mContactsList = new ArrayList<Contacts>();
		EntityList mentitylist = new EntityList();
		// Each member id is looked up in ACache under that id; a cached profile supplies name, id,
		// head image and organisation, otherwise the raw id serves as both name and id.
		for (int i = 0; i < data.size(); i++) {
			Contacts contact = (Contacts) acache.getAsObject(data.get(i));
			Contacts contacts = new Contacts();
			String sortString;
			if(contact != null){
				contacts.setUserName(contact.getUserName());
				contacts.setUserId(contact.getUserId());
				contacts.setHeadImg(contact.getHeadImg());
				contacts.setOrgName(contact.getOrgName());
				// The sort letter is the upper-cased first character of the pinyin spelling of the
				// name.
				String pinyin = characterParser.getSelling(contact.getUserName());
				sortString = pinyin.substring(0, 1).toUpperCase();
			}else{
				contacts.setUserName(data.get(i));
				contacts.setUserId(data.get(i));
				String pinyin = characterParser.getSelling(data.get(i));
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			
			// A pinyin starting with "z" gives the letter "Z"; one starting with a digit or symbol
			// is grouped under "#".
			if (sortString.matches("[A-Z]")) {
				contacts.setFirshChart(sortString.toUpperCase());
			} else {
				contacts.setFirshChart("#");
			}
			mContactsList.add(contacts);
		}
		// onPostExecute relies on this order putting members with equal letters next to each other
		// when it sets header flags and alphaIndexer.
		Collections.sort(mContactsList, new PinyinComparator());
		mentitylist.items.addAll(mContactsList);
		return mentitylist;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
				String[] groupnumber = intent.getStringArrayExtra("groupnumber");
				// Ids are added only while the chat connection is up; otherwise the broadcast is
				// dropped.
				if (EMChatManager.getInstance().isConnected()) {
					AddGroupers(groupnumber);
				} 
			}
	};
	

	
	private void AddGroupers(String[] groupnumber) {
		
		// Example: a first broadcast of 5 ids makes num 5 and they are added; a later one of 18
		// makes num 23 and nothing is added.
		num += groupnumber.length;
		if (num > 0 && num <= 20) {
			addMembersToGroup(groupnumber);
		} 
	}
	
	private void addMembersToGroup(String[] newmembers) {
		final String failPrefix = getResources().getString(R.string.Add_group_members_fail);
		// The progress dialog covers the screen until the worker thread reports back.
		WebUtils.showDialog(MessageGroupMemberActivity.this, "正在添加群成员...");
		new Thread(new Runnable() {
			public void run() {
				try {
					// Blocking server call, so it runs off the UI thread; the dialog and list
					// updates are posted back with runOnUiThread.
					EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							// Reloads the group from the server so the new members show up.
							new LoadContactsAsyncTask().execute();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							// The failure message is the localized prefix followed by the
							// exception's message.
							Toast.makeText(getApplicationContext(), failPrefix + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
