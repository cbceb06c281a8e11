/*
 * Shows the user's chat groups below a header row with search, contacts and my-friends entries and
 * a new-friend count badge. On each resume and pull-down, groups come from the EMGroupManager
 * server when the network is up, or from the local groupinfo table when it isn't. A fetch that
 * returns groups while the ACache flag isSaveGroup is false also writes them to that table and
 * sets the flag. A receiver for action_group_changed refetches while the fragment is resumed, and
 * the static mHanlder lets other code refresh the badge. When getLoadStatues is false, a grey
 * overlay is shown and the header rows and list are made non-clickable.
 */
package com.renvovan.openportal.fragment.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.message.MessageAddressBookSearchActivity;
import com.renvovan.openportal.activity.message.MessageAddressBookTeacherActivity;
import com.renvovan.openportal.activity.message.MessageMyFriendActivity;
import com.renvovan.openportal.adapter.message.MessageManageAdapter;
import com.renvovan.openportal.fragment.BaseFragment;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.InternateUtil;
import com.zjzyy.activity.R;

import java.util.List;

public class MessageManageFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Created in onCreateView and set to null in onPause and onDestroy, so it stays null from a
	 * pause until the view is created again. Any message it receives reruns AddView.
	 */
	public static Handler mHanlder = null;
	private PortalApplication mPortalApplication;
	private PullToRefreshListView mListView;
	private Activity mActivity;
	private EntityList mEntityList;
	private MessageManageAdapter mMessageManageAdapter;
	private View headView;
	private Intent intent;
	private LinearLayout message_contacts_ll;
	private LinearLayout message_manage_my_friends_ll;
	private LinearLayout message_manage_head_search_ll;
	private Handler mHandler;
	/**
	 * Last list fetched from the server. A failed fetch leaves the previous value in place, which
	 * may be null.
	 */
	private List<EMGroup> groups;
	private TextView message_manage_my_group_num_tv;
	private TextView tv_newfriendcount;
	private LinearLayout layout_grey;
	private ACache Acache;
	public static MessageManageFragment newInstance() {
		MessageManageFragment categoryFragment = new MessageManageFragment();
		return categoryFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The new-friend badge is refreshed here only when getLoadStatues is true.
		if(mPortalApplication.getmPrefAdapter().getLoadStatues()){
			AddView();
		}
		// Seeds the flag with false on first use, so the first fetch that returns groups writes
		// them to the groupinfo table.
		if (Acache.getAsString("isSaveGroup") == null) {
			Acache.put("isSaveGroup", "false");
		}
		// Paired with the unregisterReceiver call in onPause, so group changes trigger a refetch
		// only while the fragment is resumed.
		getActivity().registerReceiver(
			 GroupChangeReceiver, 
				new IntentFilter("action_group_changed"));
		if(!PortalApplication.getInstance().getmPrefAdapter().getLoadStatues()){
			layout_grey.setVisibility(View.VISIBLE);
			message_contacts_ll.setClickable(false);
			message_manage_my_friends_ll.setClickable(false);
			mListView.setClickable(false);
			message_manage_head_search_ll.setClickable(false);
			
		}else{
			layout_grey.setVisibility(View.GONE);
			mListView.setClickable(true);
			message_contacts_ll.setClickable(true);
			message_manage_my_friends_ll.setClickable(true);
			message_manage_head_search_ll.setClickable(true);
		}
		// Network state picks the source: server groups when online, the local groupinfo table
		// otherwise.
		if (InternateUtil.isNetAvailable(getActivity())) {
			new GetGroupDetailSyncTask().execute();
		} else {
			NoInternation();
		}
	}
	
	private void NoInternation() {
		Cursor cs = PortalApplication.getInstance().dbUtilGroupInfo.selectData(
				"groupinfo", null, null, null, null, null, null);
		// The list is cleared first, so the rows read from the table replace the shown groups
		// rather than add to them.
		mEntityList.items.clear();
		while (cs.moveToNext()) {
			EMGroup groups = new EMGroup(cs.getString(cs
					.getColumnIndex("groupId")));
			groups.setGroupId(cs.getString(cs
					.getColumnIndex("groupId")));
			groups.setGroupName(cs.getString(cs
					.getColumnIndex("groupName")));
			// Every group rebuilt from the table gets the same blocked flag from preferences.
			groups.setMsgBlocked(mPortalApplication.getmPrefAdapter().getIsblocked());
			mEntityList.items.add(groups);
		}
		// The cursor is closed before the adapter is refreshed, and the count label then equals
		// the number of rows read.
		cs.close();
		mMessageManageAdapter.setList(mEntityList);
		mMessageManageAdapter.notifyDataSetChanged();
		message_manage_my_group_num_tv.setText(""+ mEntityList.items.size());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_group_convewsation, container, false);
		// Acache and mPortalApplication are set here because onResume, which runs after
		// onCreateView, uses both.
		Acache = ACache.get(getActivity());
		// headView is inflated without a parent and is added to the list as a header in initViews.
		headView = inflater.inflate(R.layout.item_message_manage_head, null);
		mPortalApplication = (PortalApplication)getActivity().getApplication();
		initViews(view);
		mHanlder = new Handler(){

			@Override
			public void handleMessage(Message msg) {
					MessageManageFragment.this.AddView();
				super.handleMessage(msg);
			}
		};
		return view;
	}
	
	private void AddView() {
		// The badge counts friendinfo rows whose userId equals the login account. Three rows show
		// 3, while a null cursor counts as 0 and 0 hides the badge.
		Cursor cs = mPortalApplication.dbUtilFriendInfo.selectData("friendinfo", null, "userId"
				+ " = "+ "'" + mPortalApplication.getmPrefAdapter().getLoginAccout()
				+ "'", null, null, null, null);
		int num = 0;
		if (cs != null) {
			num = cs.getCount();
			cs.close();
		}
		if(num<=0){
			tv_newfriendcount.setVisibility(View.GONE);
		}else{
			tv_newfriendcount.setText(""+num);
			tv_newfriendcount.setVisibility(View.VISIBLE);
		}
		
	}

	private void initViews(View view) {
		message_manage_head_search_ll = (LinearLayout) headView.findViewById(R.id.message_manage_head_search_ll);
		message_manage_head_search_ll.setOnClickListener(this);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		layout_grey = (LinearLayout)view.findViewById(R.id.layout_grey);
		message_manage_my_group_num_tv = (TextView)headView.findViewById(R.id.message_manage_my_group_num_tv);
		// Added as a non-selectable header, so taps on it reach the header's own click listeners
		// rather than onItemClick. It still takes up a list position.
		mListView.getRefreshableView().addHeaderView(headView, null, false);
		mListView.setOnItemClickListener(this);
		message_contacts_ll = (LinearLayout) headView.findViewById(R.id.message_contacts_ll);
		tv_newfriendcount = (TextView) headView.findViewById(R.id.tv_newfriendcount);
		message_contacts_ll.setOnClickListener(this);
		message_manage_my_friends_ll = (LinearLayout) headView.findViewById(R.id.message_manage_my_friends_ll);
		message_manage_my_friends_ll.setOnClickListener(this);
		mHandler = new Handler();
		mEntityList = new EntityList();
		// mActivity comes from onAttach, which runs before onCreateView, so it is already set
		// here.
		mMessageManageAdapter = new MessageManageAdapter(mActivity,
				mEntityList);
		mListView.setAdapter(mMessageManageAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (InternateUtil.isNetAvailable(getActivity())) {
					new GetGroupDetailSyncTask().execute();
				} else {
					NoInternation();
				}
				// The refresh indicator is closed right away, without waiting for the fetch to
				// finish.
				mListView.onRefreshComplete();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// it's group chat
		intent.putExtra("chatType", 2);
		// Two rows come before the first group, one of them the header added in initViews, so
		// position 2 maps to adapter item 0.
		intent.putExtra("nickName", ((EMGroup) mMessageManageAdapter.getItem(position-2)).getGroupName());
		intent.putExtra("headerImage", CommonPara.USER_IMAGE);
		intent.putExtra("userId", ((EMGroup) mMessageManageAdapter.getItem(position-2)).getGroupId());
		getActivity().sendBroadcast(new Intent("updatereadcount.action"));
		intent.putExtra("publicservice","");
		startActivity(intent);
	}
	/**
	 * Fetches the group list on a background thread into the fragment's groups field. Exceptions
	 * are dropped, so onPostExecute then works from the previous value.
	 */
	public class GetGroupDetailSyncTask extends
		AsyncTask<Object, Integer, Integer> {
	HttpApi httpApi = new HttpApi();

	@Override
	protected Integer doInBackground(Object... params) {
		try {
			groups = EMGroupManager.getInstance().getGroupsFromServer();
		} catch (Exception e) {

		}
		return null;

	}

	@Override
	protected void onPostExecute(Integer result) {
		mEntityList.items.clear();
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				EMGroup emGroup = new EMGroup(groups.get(i).getGroupId());
				emGroup.setGroupName(groups.get(i).getGroupName());
				emGroup.setGroupId(groups.get(i).getGroupId());
				mEntityList.items.add(emGroup);
				// The flag is read on each pass of the outer loop, but only the first pass can see
				// false: it inserts every group at once and sets the flag. With 3 groups, the
				// first pass writes 3 rows and the next two passes skip. An empty list writes
				// nothing and leaves the flag false.
				boolean isSave = Boolean.parseBoolean(Acache.getAsString("isSaveGroup"));
				if(!isSave){
					for (int j = 0; j < groups.size(); j++) {
						ContentValues values = new ContentValues();
						values.put("groupId", groups.get(j).getGroupId());
						values.put("groupName", groups.get(j).getGroupName());
						// The icon entry is the group id followed by .png.
						values.put(
								"groupIconurl",
								groups.get(j).getGroupId()
								+ ".png");
						PortalApplication.getInstance().dbUtilGroupInfo.insertData(
								"groupinfo", values);
					}
					Acache.put("isSaveGroup", "true");
				}
			}
			mMessageManageAdapter.setList(mEntityList);
			mMessageManageAdapter.notifyDataSetChanged();
			message_manage_my_group_num_tv.setText(""
					+ mEntityList.items.size());
		}
	}
}

	/**
	 * Each header row opens its own screen, and the search screen gets its hint as a string
	 * resource id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_manage_head_search_ll:
			intent =new Intent();
			intent.setClass(getActivity(), MessageAddressBookSearchActivity.class);
			intent.putExtra("hint", R.string.search_friend_and_address_book);
			startActivity(intent);
			break;

		case R.id.message_contacts_ll:
			intent =new Intent();
			intent.setClass(getActivity(), MessageAddressBookTeacherActivity.class);
			startActivity(intent);
			break;
		
		case R.id.message_manage_my_friends_ll:
			intent = new Intent(getActivity(), MessageMyFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver GroupChangeReceiver = new BroadcastReceiver(){

	@Override
		public void onReceive(Context context, Intent intent) {
			// Any group-change broadcast triggers a full refetch from the server, without the
			// network check that onResume makes.
			new GetGroupDetailSyncTask().execute();
		}
	
	};
	
	
	@Override
	public void onPause() {
		if(mHanlder != null){
			mHanlder = null;
		}
		getActivity().unregisterReceiver(GroupChangeReceiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHanlder != null){
			mHanlder = null;
		}
	}

	@Override
	public String getFragmentName() {
		return null;
	}
}
