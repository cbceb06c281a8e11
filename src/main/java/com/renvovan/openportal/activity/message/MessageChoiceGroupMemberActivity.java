/*
 * Lists the members of a chat group and lets the user tick members to remove them from the group.
 * onResume fetches the group and its member usernames from the Easemob server on a worker thread.
 * It copies the usernames into members on the UI thread and then runs LoadContactsAsyncTask, which
 * builds sorted Contacts through filledData and fills the list adapter. The adapter reports
 * selections through handler, which redraws the avatar strip in initHeadIcon and keeps the latest
 * list in iconList. The confirm click reads iconList through setselected and starts one removal
 * thread per selected user.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.renvovan.openportal.util.WebUtils;
import com.renvovan.openportal.view.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 删除群成员时选择成员
 * 
 */
@ContentView(R.layout.activity_message_choice_contacts)
public class MessageChoiceGroupMemberActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.contacts_lv)
	ListView contacts_lv;
	@ViewInject(R.id.left_imbt)
	ImageButton left_imbt;
	@ViewInject(R.id.right_imbt)
	ImageButton right_imbt;
	@ViewInject(R.id.titleText)
	TextView titleText;
	/**
	 * Built in onPostExecute with mode "add" and with handler, whose code expects an EntityList in
	 * msg.obj.
	 */
	public MessageMyFriendsAdapter adapter;
	private Intent intent;
	private ProgressDialog mProgressDialog;
	private CharacterParser characterParser;
	/**
	 * Written by filledData on the AsyncTask's background thread and read in onPostExecute.
	 */
	public EntityList list;
	/**
	 * Maps a section letter to the 1-based position of its first contact; for sorted letters A, A,
	 * B it holds A→1 and B→3.
	 */
	private HashMap<String, Integer> alphaIndexer;
	public EntityList mJJYouthList;// 列表中显示的所有群成员
	public EntityList mEntityList;
	private String type;
	private String groupId;
	private EMGroup group;
	@ViewInject(R.id.hint_ll)
	LinearLayout hint_ll;
	@ViewInject(R.id.right_tv)
	TextView mRightTv;

	// 选择联系人成功之后的界面，显示联系人头像
	@ViewInject(R.id.choice_contacts_head_ll)
	LinearLayout choice_contacts_head_ll;
	@ViewInject(R.id.message_imgs_ll)
	LinearLayout message_imgs_ll;
	@ViewInject(R.id.num_tv)
	TextView num_tv;
	/**
	 * Count of checked contacts from the last initHeadIcon call, shown as "n/20人".
	 */
	private int num;
	private Contacts contact;
	/**
	 * Latest selection list received through handler. Until the first message it is the empty list
	 * from onCreate, so confirm falls through to the "select at least one" toast.
	 */
	private EntityList iconList;

	private PortalApplication mPortalApplication;
	private ACache aCache;
	/**
	 * Member usernames from the server, cleared and refilled on every resume.
	 */
	public List<String> members = new ArrayList<String>();
	private List<String> memberslist;
	/**
	 * Shared by every avatar in the strip: a centred 36dp square with a 12dp right margin.
	 */
	private LinearLayout.LayoutParams param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		// With a translucent status bar on KitKat and later, top_tv is pushed down by the status
		// bar height so the title is not drawn under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			TextView tt = (TextView) findViewById(R.id.top_tv);
			tt.setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		PortalApplication.activityStack.add(this);
		aCache = ACache.get(this);
		intent = getIntent();

		mJJYouthList = new EntityList();
		characterParser = CharacterParser.getInstance();
		type = intent.getStringExtra("type");
		groupId = intent.getStringExtra("groupId");
		titleText.setText(R.string.message_delete_member);
		right_imbt.setVisibility(View.GONE);
		mRightTv.setText("确定");
		mRightTv.setVisibility(View.VISIBLE);
		left_imbt.setBackgroundResource(R.drawable.back);
		left_imbt.setVisibility(View.VISIBLE);
		mEntityList = new EntityList();
		alphaIndexer = new HashMap<String, Integer>();
		iconList = new EntityList();

		param = new LinearLayout.LayoutParams(ImageUtil.dp2px(36, this), ImageUtil.dp2px(36, this));
		param.gravity = Gravity.CENTER;
		param.setMargins(0, 0, ImageUtil.dp2px(12, this), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The server calls block, so they run off the main thread. They repeat on every resume, so
		// the list reflects removals made elsewhere. An exception is only printed, which leaves
		// the previous list on screen.
		new Thread(new Runnable() {
			public void run() {
				try {
					group = EMGroupManager.getInstance().getGroupFromServer(groupId);
					memberslist = EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers();
					// members is changed only on the UI thread, before the AsyncTask that reads it
					// is started.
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

	private class LoadContactsAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			try {
				list = filledData(members);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Cleared first so that repeated resumes do not duplicate rows.
			mJJYouthList.items.clear();
			try {
				if (list != null && list.items.size() > 0) {
					for (int i = 0; i < list.items.size(); i++) {
						Contacts city = (Contacts) list.items.get(i);
						// An item shows a section header when it is first or when its letter
						// differs from the previous one; letters A, A, B give true, false, true.
						// This relies on filledData having sorted the list.
						if (i == 0) {
							city.setShow(true);
							alphaIndexer.put(city.getFirshChart(), i + 1);
						} else if (i >= 1) {
							Contacts city1 = (Contacts) list.items.get(i - 1);
							if (city.getFirshChart().equals(city1.getFirshChart())) {
								city.setShow(false);
							} else {
								city.setShow(true);
								alphaIndexer.put(city.getFirshChart(), i + 1);
							}

						}
						mJJYouthList.items.add(city);
					}
				}

				adapter = new MessageMyFriendsAdapter(MessageChoiceGroupMemberActivity.this, mJJYouthList, "add", handler);
				contacts_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// mEntityList is still empty here, so the strip starts hidden and reads "0/20人".
				initHeadIcon(mEntityList);
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Rebuilds the strip from scratch. It adds one SmartImageView for each checked contact,
	 * loading the API base URL plus the head image path, with my_icon as the fallback. The
	 * container is hidden when nothing is checked.
	 */
	public void initHeadIcon(EntityList icons) {
		message_imgs_ll.removeAllViews();
		num = 0;
		for (int i = 0; i < icons.items.size(); i++) {
			contact = (Contacts) icons.items.get(i);
			if (contact.isChecked()) {
				SmartImageView img = new SmartImageView(this);
				img.setImageUrl(CommonPara.mApiBaseUrl + contact.getHeadImg(), true, R.drawable.my_icon, true);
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

	/**
	 * Overriding dispatchMessage treats every message, whatever its what value, as a selection
	 * update. It keeps the list for setselected.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			iconList = (EntityList) msg.obj;
			initHeadIcon(iconList);
		}
	};

	/**
	 * Builds a new list of the checked contacts in iconList on each call.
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

	// 判断是群主还是群成员
	private boolean isGrouper() {
		String username = EMChatManager.getInstance().getCurrentUser();
		if (group.getOwner() == null || "".equals(group.getOwner()) || !group.getOwner().equals(username)) {
			return true;
		}
		return false;
	}

	@Override
	@OnClick({ R.id.left_imbt, R.id.message_my_new_friend_rl, R.id.right_tv, R.id.right_imbt })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_imbt:
			finish();
			break;
		case R.id.right_tv:
			// Each selected contact whose id differs from CommonPara.USER_ID is removed on its own
			// thread, and a selected entry with that id only shows a toast. The dialog closes and
			// the activity finishes right after the threads start, so removals can end after the
			// screen is gone.
			if ((setselected().size() > 0) && (setselected() != null)) {
				WebUtils.showDialog(MessageChoiceGroupMemberActivity.this, "正在删除群成员...");
				for (int i = 0; i < setselected().size(); i++) {
					if (!setselected().get(i).getUserId().equals(CommonPara.USER_ID)){
						deleteGroupMember(setselected().get(i).getUserId());	
					}
					else{
						Toast.makeText(MessageChoiceGroupMemberActivity.this, "不能删除群主", Toast.LENGTH_SHORT).show();
					}
				}
				WebUtils.closeDialog();
				finish();
			} else {
				MyToast.toast(this, "请至少选择一个好友").show();
			}
			break;
		case R.id.message_my_new_friend_rl:
			intent = new Intent(this, MessageNewFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Runs the blocking Easemob removal on a new thread. On failure it shows the exception message
	 * on the UI thread using the application context, which outlives this activity.
	 */
	private void deleteGroupMember(final String userId){
		new Thread(new Runnable() {
            public void run() {
				try {
					EMGroupManager.getInstance().removeUserFromGroup(groupId, userId);
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
            }
        }).start();
	}

	/**
	 * Item clicks do nothing in this activity.
	 */
	@Override
	@OnItemClick(R.id.contacts_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * For each username it uses the cached Contacts stored under that key when one exists and
	 * copies its fields. Otherwise the raw username serves as both name and id. The section letter
	 * is the first pinyin character uppercased: a pinyin starting with "w" gives "W", and a
	 * leading digit gives "#". An empty name makes substring throw, which doInBackground catches,
	 * leaving list as it was.
	 */
	@SuppressLint("DefaultLocale")
	private EntityList filledData(List<String> members) {
		List<Contacts> mContactsList = new ArrayList<Contacts>();
		EntityList mentitylist = new EntityList();
		for (int i = 0; i < members.size(); i++) {
			Contacts contact = (Contacts) aCache.getAsObject(members.get(i));
			Contacts contactlist = new Contacts();
			if (contact != null) {
				contactlist.setUserName(contact.getUserName());
				contactlist.setUserId(contact.getUserId());
				contactlist.setHeadImg(contact.getHeadImg());
				contactlist.setOrgName(contact.getOrgName());
				contactlist.setTelephone(contact.getTelephone());
				String pinyin = characterParser.getSelling(contact.getUserName());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					contactlist.setFirshChart(sortString.toUpperCase());
				} else {
					contactlist.setFirshChart("#");
				}
				mContactsList.add(contactlist);
			} else {
				contactlist.setUserName(members.get(i));
				contactlist.setUserId(members.get(i));
				String pinyin = characterParser.getSelling(members.get(i));
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					contactlist.setFirshChart(sortString.toUpperCase());
				} else {
					contactlist.setFirshChart("#");
				}
				mContactsList.add(contactlist);
			}

		}

		// Sorting puts contacts with the same letter next to each other, which the header marking
		// in onPostExecute depends on.
		Collections.sort(mContactsList, new PinyinComparator());
		mentitylist.items.addAll(mContactsList);
		return mentitylist;
	}

}
