/*
 * Shows and edits the settings of one chat group, identified by the "groupId" intent extra. Each
 * onResume fetches the group from the chat server on a worker thread. It then fills the member
 * strip, group name and notification label on the UI thread, and enables or locks controls
 * depending on whether the current user owns the group. Leave, dissolve, rename, block/unblock,
 * add-member and picture upload each run on a new thread and post UI changes back through
 * runOnUiThread. A picture change passes through two activity results: picker (18), then cropper
 * (IMAGE_COMPLETE), then upload.
 */
package com.renvovan.openportal.activity.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupReomveListener;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.my.PersonalIconClipActivity;
import com.renvovan.openportal.adapter.message.MessageGrouperListAdapter;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.CurlHelp;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.PopWindowSelectCaremer;
import com.renvovan.openportal.util.WebUtils;
import com.renvovan.openportal.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GroupSetActivity
 * @Description: 群组设置界面
 */
@ContentView(R.layout.activity_groupset)
public class GroupSetActivity extends CommonActivity {
	/**
	 * Read from the launching intent in onCreate; it is the key for every server call, the
	 * block-state cache entry and the group image URL.
	 */
	private String groupId;
	/**
	 * Member ids filled by initData; setGroupers may append the "grouper" entry last, which the
	 * item click handler treats as the add button.
	 */
	private List<String> members = new ArrayList<String>();
	/**
	 * Written on the worker thread in initData and read on the UI thread; isGrouper needs it
	 * non-null, so it is only usable after the first fetch succeeds.
	 */
	private EMGroup group;
	private MessageGrouperListAdapter grouperAdapter;
	boolean state = false;
	/**
	 * Starts from getAffiliationsCount and is raised by AddGroupers before checking the 20-member
	 * limit.
	 */
	private int num = 0;// 群组成员数量
	@ViewInject(R.id.grouper_listview)
	HorizontalListView mGrouperListView;
	@ViewInject(R.id.tv_groupsize) TextView	mTvGroupSize;  //	群成员 整体
	@ViewInject(R.id.iv_gonext) ImageView mIvGonext; //	群组名内容 跳转

	@ViewInject(R.id.tv_setdangerway) TextView mTvSetDangerway;

	@ViewInject(R.id.tv_outgroup)TextView mTvOutGroup;

	@ViewInject(R.id.tv_groupname) TextView mTvGroupName;

	@ViewInject(R.id.iv_groupimage) SmartImageView mivGroupImage;

	@ViewInject(R.id.back) ImageButton		Back;

	@ViewInject(R.id.titleText) TextView mTitleText;

	/**
	 * Static, so it outlives the activity; rebuilt on each setGroupers call and read by the item
	 * click handler to find the last position.
	 */
	public static EntityList grouperList;
	private PortalApplication mPortalapplication;
	/**
	 * Each popup is built on its first show and reused on later shows.
	 */
	private PopupWindow pwIcon, pwoutgroup;
	/**
	 * Unattached copy of the layout, used only as the anchor passed to showAtLocation.
	 */
	View parentView;
	private Uri uri;

	/**
	 * Holds per-group "true"/"false" notification strings under the group id, and is also queried
	 * for cached Contacts keyed by member id.
	 */
	private ACache BlockAcache;
	private ACache mAcache;
	private String groupname;
	/**
	 * Request code for the crop step started after a picture is chosen.
	 */
	public static final int IMAGE_COMPLETE = 3;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		mAcache = ACache.get(this);
		// On API 19 and up the status bar is translucent, so the top view is pushed down by the
		// status bar height.
		if(Build.VERSION.SDK_INT>=19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0,ImageUtil.statusBarHeights(this),0,0);
			TextView mTvTop = (TextView)this.findViewById(R.id.top_tv);
			mTvTop.setLayoutParams(para);
		}
		groupId = getIntent().getStringExtra("groupId");
		mTitleText.setText("群组设置");
		BlockAcache = ACache.get(this);
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_groupset, null);
		mPortalapplication = (PortalApplication) getApplication();
		setListener();
		// Paired with unregisterReceiver in onDestroy.
		PortalApplication.registerOwnReceiver(this, receiver, new IntentFilter("addgroupnumber.action"));
		// URL is base + groupId + ".png"; for id "123" that is base + "123.png", with the default
		// group icon used as fallback.
		mivGroupImage.setImageUrl(CommonPara.mApidBaseGroupImageUrl+groupId+".png", true, R.drawable.ease_groups_icon,false);
	}

	/**
	 * Runs on every onResume and again after members are added successfully.
	 */
	private void initData() {
		// Cleared on the UI thread before the fetch, so repeated calls do not duplicate entries.
		members.clear();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Network call off the UI thread; only EaseMobException is caught, and then
					// the screen is left unchanged.
					group = EMGroupManager.getInstance().getGroupFromServer(groupId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// No group returned from the server closes the screen.
							if (group == null) {
								finish();
							} else {
								num = group.getAffiliationsCount();
								members.addAll(group.getMembers());
								mPortalapplication.getmPrefAdapter().getImageState();
								// True here means the current user is not the owner: the name and
								// picture are locked, the label reads leave, and the notification
								// row is clickable.
								if (isGrouper()) {
									Drawable nav_up = getResources().getDrawable(R.drawable.gonext);
									nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
									mTvSetDangerway.setCompoundDrawables(null, null, nav_up, null);
									mTvSetDangerway.setClickable(true);
									mTvOutGroup.setText("退出群组");
									mIvGonext.setVisibility(View.GONE);
									mTvGroupName.setCompoundDrawables(null, null, null, null);
									mTvGroupName.setClickable(false);
									mTvGroupName.setEnabled(false);
									mivGroupImage.setClickable(false);
									mivGroupImage.setEnabled(false);
								}
								// Owner path: the name and picture become editable, the label
								// reads dissolve, and the notification row is not clickable.
								if (!isGrouper()) {
									Drawable nav_up = getResources().getDrawable(R.drawable.gonext);
									nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
									mTvSetDangerway.setCompoundDrawables(null, null, null, null);
									mTvGroupName.setCompoundDrawables(null, null, nav_up, null);
									mTvSetDangerway.setClickable(false);
									mTvOutGroup.setText("解散群组");
									mIvGonext.setVisibility(View.VISIBLE);
									mTvGroupName.setClickable(true);
									mTvGroupName.setEnabled(true);
									mivGroupImage.setClickable(true);
									mivGroupImage.setEnabled(true);
								}
								groupname = group.getGroupName();
								mTvGroupName.setText(groupname);
								// Added on each successful fetch; onDestroy removes it.
								EMGroupManager.getInstance().addGroupChangeListener(listener);
								setGroupers();
							}

						}

					});
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * True when the owner is null, empty or differs from the current user, so it is true for
	 * non-owners; owner-only paths test !isGrouper().
	 */
	private boolean isGrouper() {
		return group.getOwner() == null || "".equals(group.getOwner()) || !group.getOwner().equals(EMChatManager.getInstance().getCurrentUser());
	}

	private void setListener() {
		mGrouperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// The last position is the appended "grouper" add entry only for the owner; for
				// anyone else the last item is a real member and opens its details.
				if (i == (grouperList.getItems().size() - 1) && !isGrouper()) {// 点击的是加号
					Intent intent = new Intent(GroupSetActivity.this, AddGroupMansActivity.class);
					intent.putExtra("sendway", "setgroupnumber");
					intent.putExtra("type", "addGroupMans");
					intent.putExtra("groupId", groupId);
					startActivity(intent);
				} else {
					Intent intent = new Intent(GroupSetActivity.this, GrouperDetailActivity.class);
					// Looks up a cached Contacts by member id; when absent, a minimal one is built
					// with both id and name set to the member id.
					Contacts contacts = (Contacts) BlockAcache.getAsObject(""+parent.getAdapter().getItem(i));
					if(contacts == null) {
						contacts = new Contacts();
						contacts.setUserId("" + parent.getAdapter().getItem(i));
						contacts.setUserName("" + parent.getAdapter().getItem(i));
					}
					intent.putExtra("contacts", contacts);
					startActivity(intent);
				}
			}
		});
	}

	private void setGroupers() {
		grouperList = new EntityList();
		// Refreshes only for 1 to 20 members; outside that range the member strip and label are
		// not updated and grouperList stays empty.
		if (members.size() > 0 && members.size() <= 20) {
			// Shows the count against a fixed cap of 20, for example 5 affiliations gives "5/20".
			mTvGroupSize.setText(group.getAffiliationsCount() + "/" + 20);
			if (!isGrouper()) {
				// Appended after the count label is set, so it does not change the displayed
				// number; initData clears it on the next refresh.
				members.add("grouper");
			}
			for (int i = 0; i < members.size(); i++) {
				grouperList.getItems().add(members.get(i));
			}
			// The adapter is created once with the ownership flag at that moment; later calls only
			// swap in the new list.
			if (grouperAdapter == null) {
				grouperAdapter = new MessageGrouperListAdapter(this, grouperList, isGrouper());
				mGrouperListView.setAdapter(grouperAdapter);
			} else {
				grouperAdapter.setList(grouperList);
			}
			grouperAdapter.notifyDataSetChanged();
			// No cache entry means accept; a stored "true" means accept, and any other value
			// parses to false and shows the refuse label.
			if (TextUtils.isEmpty(BlockAcache.getAsString(groupId))) {
				mTvSetDangerway.setText("接受消息提醒");
			} else {
				boolean blockstate = Boolean.parseBoolean(BlockAcache.getAsString(groupId));
				if (blockstate) {
					mTvSetDangerway.setText("接受消息提醒");
				} else {
					mTvSetDangerway.setText("不接受消息提醒");
				}
			}
		}

	}

	/**
	 * 退出群组
	 */

	private void exitGrop() {
		// Success closes this screen and, if open, the chat screen; failure closes the dialog and
		// toasts the error message.
		WebUtils.showDialog(this, "正在退出群组...");
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							finish();
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.finish();
							}
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							Toast.makeText(GroupSetActivity.this, getResources().getString(R.string.Exit_the_group_chat_failure) + " " + e.getMessage(), 0).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 解散群组
	 */
	private void deleteGrop() {

		WebUtils.showDialog(this, "正在解散群组...");
		// Resolved on the UI thread before the worker starts, because the failure toast needs it.
		final String st5 = getResources().getString(R.string.Dissolve_group_chat_tofail);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 // Reached only through showHintWindow's owner path.
					 EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.finish();
							}
							finish();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							Toast.makeText(GroupSetActivity.this, st5 + e.getMessage(), 0).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Leave/dissolve and notification taps do nothing while the chat connection is down.
	 */
	@OnClick({ R.id.back, R.id.tv_groupsize, R.id.iv_groupimage, R.id.tv_groupname, R.id.tv_setdangerway, R.id.tv_outgroup })
	public void OnClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_groupsize:
			intent = new Intent(GroupSetActivity.this, MessageGroupMemberActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
			break;
		case R.id.iv_groupimage:
			// Request code 18 is the picker step handled in onActivityResult.
			startActivityForResult(new Intent(GroupSetActivity.this, PopWindowSelectCaremer.class), 18);
			break;
		case R.id.tv_groupname:
			intent = new Intent(GroupSetActivity.this, SetGroupNameActivity.class);
			intent.putExtra("content", mTvGroupName.getText().toString());
			// Request code 100; a result of 200 carries the new name as "groupname".
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_setdangerway:
			if(EMChatManager.getInstance().isConnected()){
				showDangerHintWindow(this);
			}
			break;
		case R.id.tv_outgroup:
			if(EMChatManager.getInstance().isConnected()){
				showHintWindow(GroupSetActivity.this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume, so returning from member or add screens shows current data.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		EMGroupManager.getInstance().removeGroupChangeListener(listener);
	}

	/**
	 * 添加群成员广播 *
	 */
	private BroadcastReceiver			receiver	= new BroadcastReceiver() {
														@Override
														public void onReceive(Context context, Intent intent) {
															// Carries the ids to add; it is dropped if the chat
															// connection is down.
															String[] groupnumber = intent.getStringArrayExtra("groupnumber");
															if (EMChatManager.getInstance().isConnected()) {
																AddGroupers(groupnumber);
															}

														}
													};

	private void AddGroupers(String[] groupnumber) {
		// num is raised even when the add is skipped; for example 18 + 3 = 21 skips the call, and
		// num stays 21 until initData resets it.
		num += groupnumber.length;
		if (num > 0 && num <= 20) {
			addMembersToGroup(groupnumber);
		}
	}

	private GroupReomveListener			listener	= new GroupReomveListener() {

														@Override
														public void onUserRemoved(String arg0, String arg1) {
														}

														@Override
														public void onGroupDestroy(String arg0, String arg1) {
															// Destruction of the group elsewhere closes this
															// screen; removal callbacks are ignored.
															finish();
														}
													};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			case 200:// 修改群组名称
				// Renames only for a non-empty name while connected; the label changes only after
				// server success, and failures are only logged.
				final String returnData = data.getStringExtra("groupname");
				if (!TextUtils.isEmpty(returnData)) {
					if (EMChatManager.getInstance().isConnected()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									EMGroupManager.getInstance().changeGroupName(groupId, returnData);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mTvGroupName.setText(returnData);
										}
									});
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				break;
			default:
				break;
			}
			break;

		case 18:// 选择图片返回
			switch (resultCode) {
			// Both picker result codes are handled alike, reading a content Uri from data.
			case 1:
			case 2:
				try {
					ContentResolver resolver = getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Halves each dimension, for example 2000x1500 decodes to 1000x750, one
					// quarter of the pixels.
					options.inSampleSize = 2;// 图片宽高都为原来的二分之一，即图片大小为原来的大小的四分之一
					options.inTempStorage = new byte[5 * 1024];
					uri = data.getData();
					Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, options);
					// Saved under external storage with a timestamp name; the cropper reads it
					// back by path.
					String photoSavePath = Environment.getExternalStorageDirectory() + "/zzyd/images/" + System.currentTimeMillis() + ".png";
					ImageUtil.saveFile(bitmap, photoSavePath);
					Intent intent3 = new Intent(GroupSetActivity.this, PersonalIconClipActivity.class);
					intent3.putExtra("path", photoSavePath);
					startActivityForResult(intent3, IMAGE_COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;
		case IMAGE_COMPLETE:
			// 读取裁剪后的图像并显示
			if (resultCode == RESULT_OK) { // 如果是截取图片返回

				final String temppath = data.getStringExtra("path");
				Bitmap bt = ImageUtil.getLoacalBitmap(temppath);
				mivGroupImage.setImageBitmap(bt);
				if (!TextUtils.isEmpty(temppath)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								CurlHelp.sendMportal(temppath,groupId);
							} catch (Exception e2) {
								e2.printStackTrace();
							}

						}
					}).start();
				}

			}
		}
	}

	/**
	 * The label and action depend on ownership: non-owners leave, the owner dissolves; the popup
	 * is dismissed after either choice.
	 */
	public void showHintWindow(Context context) {
		View backView = LayoutInflater.from(context).inflate(R.layout.pop_exitgroup, null);
		TextView tv_exitgroup = (TextView) backView.findViewById(R.id.tv_exitgroup);
		TextView tv_cancle = (TextView) backView.findViewById(R.id.tv_cancle);
		TextView tv_hint = (TextView) backView.findViewById(R.id.tv_hint);
		/**
		 * 获取屏幕的宽度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		if(null == pwoutgroup) {
			pwoutgroup = new PopupWindow(backView, screenWidth, height);
		}
		pwoutgroup.setFocusable(true);

		pwoutgroup.setBackgroundDrawable(new BitmapDrawable());
		if (isGrouper()) {
			tv_hint.setText("退出群组你将失去与好友联系");
			tv_exitgroup.setText("退出群组");
		} else {
			tv_hint.setText("解散群组你将失去与好友联系");
			tv_exitgroup.setText("解散群组");
		}
		tv_exitgroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isGrouper()) {
					exitGrop();
				} else {
					deleteGrop();
				}
				pwoutgroup.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwoutgroup.dismiss();

			}
		});
		pwoutgroup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 选择是否接受群消息通知
	 */
	public void showDangerHintWindow(Context context) {
		// Only non-owners can change notification settings; for the owner both rows show a toast
		// and dismiss.
		View backView = LayoutInflater.from(context).inflate(R.layout.pop_showdangerwayt, null);
		final RelativeLayout layout_accept_message = (RelativeLayout) backView.findViewById(R.id.layout_accept_message);
		final RelativeLayout layout_refuse_message = (RelativeLayout) backView.findViewById(R.id.layout_refuse_message);
		final ImageView accept_message = (ImageView) backView.findViewById(R.id.accept_message);
		final ImageView refuse_message = (ImageView) backView.findViewById(R.id.refuse_message);
		TextView personal_info_cancel_tv = (TextView) backView.findViewById(R.id.personal_info_cancel_tv);
		/**
		 * 获取屏幕的宽度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		if(null == pwIcon) {
			pwIcon = new PopupWindow(backView, screenWidth, height);
		}
		pwIcon.setFocusable(true);
		pwIcon.setBackgroundDrawable(new BitmapDrawable());

		personal_info_cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwIcon.dismiss();
			}
		});

		layout_accept_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isGrouper()) {
					Toast.makeText(getApplicationContext(), "群主不可以屏蔽群消息", 0).show();
					pwIcon.dismiss();
				} else {
					refuse_message.setVisibility(View.INVISIBLE);
					accept_message.setVisibility(View.VISIBLE);
					// The label updates at once, while the cache value is written only after the
					// server call succeeds on the worker thread.
					toggleBlockGroup(true);
					mTvSetDangerway.setText("接受消息提醒");
					pwIcon.dismiss();
				}
			}
		});

		layout_refuse_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isGrouper()) {
					Toast.makeText(getApplicationContext(), "群主不可以屏蔽群消息", 0).show();
					pwIcon.dismiss();
				} else {
					accept_message.setVisibility(View.INVISIBLE);
					refuse_message.setVisibility(View.VISIBLE);
					toggleBlockGroup(false);
					mTvSetDangerway.setText("不接受消息提醒");
					pwIcon.dismiss();
				}
			}
		});

		pwIcon.showAtLocation(parentView, Gravity.CENTER, 0, 0);

	}

	/**
	 * true unblocks and false blocks; the cache stores "true" or "false" under groupId, which
	 * setGroupers reads to choose the label.
	 */
	private void toggleBlockGroup(final boolean state) {
		if (state) {
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
						BlockAcache.put(groupId, "" + state);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().blockGroupMessage(groupId);
						BlockAcache.put(groupId, "" + state);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * The owner adds users directly and a non-owner sends an invitation with no reason; success
	 * closes the dialog and reruns initData.
	 */
	private void addMembersToGroup(final String[] newmembers) {
		// Resolved on the UI thread before the worker starts, for the failure toast.
		final String st6 = getResources().getString(R.string.Add_group_members_fail);
		WebUtils.showDialog(this, "正在添加群成员...");
		new Thread(new Runnable() {
			public void run() {
				try {
					if(!isGrouper()){
						EMGroupManager.getInstance().addUsersToGroup(groupId,newmembers);
					}else{
						EMGroupManager.getInstance().inviteUser(groupId, newmembers, null);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							initData();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							Toast.makeText(getApplicationContext(), st6 + e.getMessage(), 0).show();
						}
					});
				}
			}
		}).start();
	}
}
