/*
 * Lists the pending friend requests stored in the local "friendinfo" table for the logged-in
 * account and lets the user accept them. The list is rebuilt from the database on every onResume.
 * Tapping a row opens PreAddFriendActivitiy with request code 1993; when that screen returns
 * result 234 after an accept, this screen closes as well. Each row's accept button is wired
 * through the AdapterListener callback setListener and accepts directly, using the same
 * worker-thread-then-UI-thread sequence. The title-bar "添加" button and the empty-state link both
 * open the add-friend search screen.
 */
package com.renvovan.openportal.activity.message;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.Listener.AdapterListener;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.message.MessageNewFriendAdapter;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.NewFriend;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;

/**
 * 新的朋友
 */
@ContentView(R.layout.activity_message_newfriend)
public class MessageNewFriendActivity extends CommonActivity implements
		AdapterListener {

	/**
	 * back
	 */
	@ViewInject(R.id.back)
	ImageButton Back;

	/**
	 * 新好友列表
	 */
	@ViewInject(R.id.newfriend_list)
	PullToRefreshListView mNewFriendlist;

	/**
	 * adapter
	 */
	private MessageNewFriendAdapter messageNewfriendAdapter;

	/**
	 * entitylist
	 */
	private EntityList entitylist;

	/**
	 * 搜索
	 */
	@ViewInject(R.id.search_ll)
	LinearLayout mSearchLl;

	/**
	 * 标题
	 */
	@ViewInject(R.id.titleText)
	TextView mTitleText;

	/**
	 * 右标题
	 */
	@ViewInject(R.id.right_tv)
	TextView mRightTv;

	/**
	 * 添加好友
	 */
	private Intent intent;

	/**
	 * 加好友
	 */
	@ViewInject(R.id.tv_addfriend)
	TextView mTvAddfriend;

	/**
	 * nofriend
	 */
	@ViewInject(R.id.layout_nofriend)
	LinearLayout mLayoutNoFriend;

	/**
	 * portal
	 */
	private PortalApplication mPortalApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because initData reads the login account from it, and onResume (which calls
		// initData) always runs after onCreate.
		mPortalApplication=(PortalApplication) getApplication();
		// Adds this screen to the application's shared activityStack list.
		PortalApplication.activityStack.add(this);
		ActionBarUtil.setTranslucentStatus(this);
		// On API 19 and up the status bar is made translucent, so top_tv gets a top margin equal
		// to the status bar height to keep content below it; -2 is WRAP_CONTENT for both
		// dimensions.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(-2, -2);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once, so returning from the add-friend screen rereads
		// the table and rebuilds the adapter and click listener.
		actionView();
	}

	/**
	 * 页面填充
	 */
	private void actionView() {
		mTitleText.setText("新的朋友");
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("添加");
		// Allows pulling from both the top and the bottom; no refresh listener is attached in this
		// class.
		mNewFriendlist.setMode(PullToRefreshBase.Mode.BOTH);
		initData();
		mNewFriendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				NewFriend friend = (NewFriend) messageNewfriendAdapter
						.getItem(position-1);
				// Request code 1993 is the value onActivityResult checks for.
				startActivityForResult(
						new Intent(MessageNewFriendActivity.this,
								PreAddFriendActivitiy.class).putExtra("friend",
								friend),1993);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen sets 234 only after a successful accept, so this list closes too; any
		// other code or cancel leaves it open.
		if (requestCode==1993&&resultCode==234) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.back, R.id.right_tv, R.id.tv_addfriend })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// right_tv and tv_addfriend build the identical intent, so both routes open the same
		// screen with type "addFriend" and sendway "add".
		case R.id.right_tv:
			intent = new Intent(MessageNewFriendActivity.this,
					AddGroupMansActivity.class);
			intent.putExtra("type", "addFriend");
			intent.putExtra("sendway", "add");
			startActivity(intent);
			break;
		case R.id.tv_addfriend:
			intent = new Intent(MessageNewFriendActivity.this,
					AddGroupMansActivity.class);
			intent.putExtra("type", "addFriend");
			intent.putExtra("sendway", "add");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 更新数据
	 */
	private void initData() {
		entitylist = new EntityList();
		// Rows are filtered by userId equal to the login account turned into a string, so requests
		// saved under another account on the same device are not shown.
		Cursor cs = PortalApplication.dbUtilFriendInfo.selectData(true,
				"friendinfo", null,
				"userId = ?", new String[] { String.valueOf(mPortalApplication.getmPrefAdapter().getLoginAccout()) }, null, null, null,
				null);
		// With zero rows the empty-state layout replaces the list.
		if (cs.getCount()==0) {
			mLayoutNoFriend.setVisibility(View.VISIBLE);
			mNewFriendlist.setVisibility(View.GONE);
		}
		if (cs.getCount() > 0) {
			while (cs.moveToNext()) {
				// Each row becomes one NewFriend read by column name; the second constructor
				// argument is always passed as an empty string.
				NewFriend newFriend = new NewFriend(cs.getString(cs
						.getColumnIndex("friendId")), "", cs.getString(cs
						.getColumnIndex("friendName")), cs.getString(cs
						.getColumnIndex("reason")), cs.getString(cs
						.getColumnIndex("status")), cs.getString(cs
						.getColumnIndex("time")), cs.getString(cs
						.getColumnIndex("friendIcon")), cs.getString(cs
						.getColumnIndex("friendSex")), cs.getString(cs
						.getColumnIndex("friendOrg")));
				entitylist.items.add(newFriend);
			}
		}
		// A fresh adapter replaces the previous one on each call; registering this activity as its
		// AdapterListener links rows to setListener below.
		messageNewfriendAdapter = new MessageNewFriendAdapter(this, entitylist);
		messageNewfriendAdapter.setListener(this);
		mNewFriendlist.setAdapter(messageNewfriendAdapter);
		messageNewfriendAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除本地好友申请记录并同意好友申请
	 * 
	 * @param username 申请人账号
	 */
	private void acceptInvitation(final String username) {
		// The local request row is deleted only after the SDK call succeeds, so a failed accept
		// keeps the row.
		// The SDK accept runs on a worker thread and finish() goes back through runOnUiThread; on
		// an exception a message is shown and the screen stays open.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 调用sdk的同意方法
					EMChatManager.getInstance().acceptInvitation(username);
					runOnUiThread(new Runnable() {
						public void run() {
							// The delete is keyed on both friendId and userId, so only this
							// account's request from that sender is removed.
							PortalApplication.getInstance().dbUtilFriendInfo.deleteData(
									"friendinfo", "friendId = ? and userId = ?",
									new String[] { String.valueOf(username),
											String.valueOf(PortalApplication.getInstance().getmPrefAdapter()
													.getLoginAccout()) });
							Log.e("dev", "add   ok");
							finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MessageNewFriendActivity.this,
									"同意好友申请失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void setListener(View convertView, final int position) {

		// Here position is used unchanged, unlike onItemClick, which subtracts one for the refresh
		// header; a null item is ignored.
		convertView.findViewById(R.id.tv_accept).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewFriend friend = (NewFriend) messageNewfriendAdapter
								.getItem(position);
						if (friend != null) {
							acceptInvitation(friend.getFriendId());
						}
					}
				});
	}
}
