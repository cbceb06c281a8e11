/*
 * Shows one contact's profile and lets the viewer dial, chat with, add or delete that contact. The
 * contact arrives as the "contacts" intent extra; setData then swaps in the copy cached in ACache
 * under its userId, falling back to the extra on a miss, and fills the views. If the network is
 * up, AddRessBookContactsAsyncTask fetches fresh details, caches them and calls setData again. The
 * shared contacts field is replaced by setData and the task, and read by the click handlers and by
 * deleteGrouper, which removes the friend remotely, updates the cache and the myfriend table, then
 * finishes.
 */
package com.renvovan.openportal.activity.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.util.StringUtil;
import com.renvovan.openportal.view.MyToast;

/**
 * onCreate uses mRightTv and mLayoutBottom right after super.onCreate, so the layout and view
 * injection from these xUtils annotations must already be done by then.
 */
@ContentView(R.layout.activity_grouperdetail)
public class GrouperDetailActivity extends CommonActivity {
	@ViewInject(R.id.tv_groupphone)
	TextView mTvGroupPhone;
	@ViewInject(R.id.iv_groupimg)
	SmartImageView mIvGroupImg;
	@ViewInject(R.id.tv_friendname)
	TextView mTvFriendName;
	@ViewInject(R.id.tv_friendsex)
	TextView mTvFriendSex;
	@ViewInject(R.id.tv_friendoffer)
	TextView mTvFriendOffer;
	@ViewInject(R.id.tv_friendqq)
	TextView mTvFriendQq;
	@ViewInject(R.id.tv_friendemail)
	TextView mTvFriendMail;
	@ViewInject(R.id.tv_personphone)
	TextView mTvPersonPhone;
	@ViewInject(R.id.tv_personsign)
	TextView mTvPersonSign;
	@ViewInject(R.id.layout_groupinfo)
	LinearLayout layout_groupinfo;
	@ViewInject(R.id.layout_sendmessage)
	LinearLayout mLayoutSendMessage;
	@ViewInject(R.id.layout_addnumber)
	LinearLayout mLayoutAddNumber;
	@ViewInject(R.id.layout_intro)
	LinearLayout mLayoutIntro;
	@ViewInject(R.id.layout_bottom)
	LinearLayout mLayoutBottom;
	@ViewInject(R.id.layout_nodialog)
	LinearLayout mLayoutNoDialog;
	@ViewInject(R.id.layout_dialog)
	LinearLayout mLayoutDialog;
	@ViewInject(R.id.layout_officephone)
	RelativeLayout mLayoutOfficePhone;
	@ViewInject(R.id.layout_personphone)
	RelativeLayout mLayoutPersonPhone;
	@ViewInject(R.id.layout_personqq)
	RelativeLayout mLayoutPersonQq;
	@ViewInject(R.id.layout_personemail)
	RelativeLayout mLayoutPrsonemail;
	@ViewInject(R.id.layout_personsign)
	RelativeLayout mLayoutPersonsign;
	@ViewInject(R.id.back)
	ImageButton Back;
	@ViewInject(R.id.titleText)
	TextView mTitleText;
	@ViewInject(R.id.right_tv)
	TextView mRightTv;
	String userId;
	EMGroup group;
	/**
	 * The contact on screen. setData, the fetch result and the extra all overwrite it, so handlers
	 * always read the latest copy.
	 */
	private Contacts contacts;
	/**
	 * Written on the background thread and read in onPostExecute. It stays null if the request
	 * throws.
	 */
	private EntityList mEntityList;
	private PortalApplication mPortalApplication;
	private Intent intent;
	private ACache acache;

	/**
	 * contacts must be set from the extra before the task is built, because the task's field
	 * initializer reads its userId. setData then renders at once from cache or extra, and runs
	 * again when the fetch succeeds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		// On API 19+ the status bar is translucent, so top_tv gets a top margin equal to the
		// status bar height to stay below it.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mPortalApplication=(PortalApplication) getApplication();
		PortalApplication.activityStack.add(this);
		mRightTv.setText("更多");
		acache = ACache.get(this);

		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_grouperdetail, null);
		// The extra must be present with a userId, since the next check calls getUserId on it.
		contacts = (Contacts) getIntent().getSerializableExtra("contacts");

		/**
		 * 查看自己的资料时隐藏底部操作栏
		 */
		if (contacts.getUserId().equals(CommonPara.USER_ID)) {
			mLayoutBottom.setVisibility(View.GONE);
			mTitleText.setText("个人资料");
		} else {
			mLayoutBottom.setVisibility(View.VISIBLE);
			mTitleText.setText("详细资料");
		}

		// With no network there is no refresh, and the screen shows only cached or extra data.
		if (InternateUtil.isNetAvailable(GrouperDetailActivity.this)) {
			new AddRessBookContactsAsyncTask().execute();
		}
		setData();
		
	}

	/**
	 * 获取好友的详细总结,加载数据并且显示
	 */
	private void setData() {
		
		// Cache lookup keyed by userId. On a miss contacts becomes null, and the else branch
		// restores it from the extra.
		contacts = (Contacts) acache.getAsObject(contacts.getUserId());
		if (contacts != null) {
			Cursor cs = PortalApplication.dbUtilMyfriend
					.selectData("myfriend", null, null,
							null, null, null, null);
			// Scans every myfriend row. A matching friendId marks the contact as friend "1", and
			// no match leaves the cached flag as it was.
			while (cs.moveToNext()) {
				if (cs.getString(cs
						.getColumnIndex("friendId"))
						.equals(contacts.getUserId())) {
					contacts.setIsFriend("1");
				}
			}
			// The image URL is the base plus the userId, e.g. userId "u1" gives base + "u1.jpg".
			mIvGroupImg
					.setImageUrl(
							CommonPara.mApiBaseHeadImageUrl
									+ contacts.getUserId() + ".jpg", true,
							R.drawable.my_icon, false);

			/**
			 * 点击自己的好友不在显示添加好友按钮
			 */
			if (contacts.getUserId().equals(CommonPara.USER_ID)) {
				// Self: intro shown and "更多" hidden. Non-friend (flag empty or "0"): send hidden
				// and add shown. Friend: intro and send shown, add hidden, "更多" shown.
				mLayoutIntro.setVisibility(View.VISIBLE);
				mRightTv.setVisibility(View.INVISIBLE);
			} else if (StringUtil.isEmpty(contacts.getIsFriend()) || contacts.getIsFriend().equals("0")) {
				mLayoutSendMessage.setVisibility(View.GONE);
				mLayoutAddNumber.setVisibility(View.VISIBLE);
				mRightTv.setVisibility(View.INVISIBLE);
			} else {
				mLayoutIntro.setVisibility(View.VISIBLE);
				mLayoutSendMessage.setVisibility(View.VISIBLE);
				mLayoutAddNumber.setVisibility(View.GONE);
				mRightTv.setVisibility(View.VISIBLE);
			}

			/**
			 * 好友的office电话和手机号码都没有的时候，点击拨打电话不起作用
			 */
			if (StringUtil.isEmpty(contacts.getTelephone())
					&& StringUtil.isEmpty(contacts.getOfficeTel())) {
				// The dial row appears when either the mobile or the office number is non-empty.
				// Otherwise the inert placeholder row is shown.
				mLayoutNoDialog.setVisibility(View.VISIBLE);
				mLayoutDialog.setVisibility(View.GONE);
				mLayoutNoDialog.setClickable(false);
			} else {
				mLayoutDialog.setVisibility(View.VISIBLE);
				mLayoutNoDialog.setVisibility(View.GONE);
				mLayoutOfficePhone.setVisibility(View.VISIBLE);
			}
			mTvFriendName.setText(contacts.getUserName());
			// Gender code "1" maps to male and "0" to female. Any other value, or empty, shows as
			// undisclosed.
			if (!StringUtil.isEmpty(contacts.getGenDer())) {
				if (contacts.getGenDer().equals("1")) {
					mTvFriendSex.setText("男");
				} else if (contacts.getGenDer().equals("0")) {
					mTvFriendSex.setText("女");
				} else {
					mTvFriendSex.setText("未公开");
				}
			} else {
				mTvFriendSex.setText("未公开");
			}
			if (!StringUtil.isEmpty(contacts.getOrgName())) {
				mTvFriendOffer.setText(contacts.getOrgName());
			} else {
				mTvFriendOffer.setText(contacts.getOrgName());
			}
			// The office number is shown unless it is exactly " ", null, or contains "null". For
			// example "null" or "null-1" falls back to the hint text.
			if (!" ".equals(contacts.getOfficeTel())
					&& contacts.getOfficeTel() != null
					&& !contacts.getOfficeTel().contains("null")) {
				mTvGroupPhone.setText(contacts.getOfficeTel());
			} else {
				mTvGroupPhone.setText("好友电话号码不开放");
			}
			if (!StringUtil.isEmpty(contacts.getTelephone())) {
				mTvPersonPhone.setText(contacts.getTelephone());
			} else {
				mTvPersonPhone.setText("好友电话号码不开放");
			}
			if (!StringUtil.isEmpty(contacts.getQq())) {
				mTvFriendQq.setText(contacts.getQq());
			} else {
				mTvFriendQq.setText("好友QQ不开放");
			}
			if (!StringUtil.isEmpty(contacts.getEmail())) {
				mTvFriendMail.setText(contacts.getEmail());
			} else {
				mTvFriendMail.setText("好友邮箱不开放");
			}
			if (!StringUtil.isEmpty(contacts.getSignature())) {
				mTvPersonSign.setText(contacts.getSignature());
			} else {
				mTvPersonSign.setText("用户很懒，什么都没留下");
			}
		} else {
			// The extra may lack detail fields, so this branch fills only the image, the
			// visibility rules, the dial row, the name and the gender. The other text views keep
			// their layout defaults.
			contacts = (Contacts) getIntent().getSerializableExtra("contacts");
			// Only non-null is checked here. The URL itself is still built from the userId, not
			// from headImg.
			if (contacts.getHeadImg() != null) {
				mIvGroupImg.setImageUrl(CommonPara.mApiBaseHeadImageUrl
						+ contacts.getUserId() + ".jpg", true,
						R.drawable.my_icon, true);
			} else {
				mIvGroupImg.setImageResource(R.drawable.my_icon);
			}

			/**
			 * 不显示自己的好友的添加好友按钮
			 */
			if (contacts.getUserId().equals(CommonPara.USER_ID)) {
				mLayoutIntro.setVisibility(View.VISIBLE);
				mRightTv.setVisibility(View.INVISIBLE);
			} else if (StringUtil.isEmpty(contacts.getIsFriend()) || contacts.getIsFriend().equals("0")) {
				mLayoutSendMessage.setVisibility(View.GONE);
				mLayoutAddNumber.setVisibility(View.VISIBLE);
				mRightTv.setVisibility(View.INVISIBLE);
			} else {
				mLayoutIntro.setVisibility(View.VISIBLE);
				mLayoutSendMessage.setVisibility(View.VISIBLE);
				mLayoutAddNumber.setVisibility(View.GONE);
				mRightTv.setVisibility(View.VISIBLE);
			}

			/**
			 * 好友的office电话和手机号码都没有的时候，点击拨打电话不起作用
			 */
			if (StringUtil.isEmpty(contacts.getTelephone())
					&& StringUtil.isEmpty(contacts.getOfficeTel())) {
				mLayoutNoDialog.setVisibility(View.VISIBLE);
				mLayoutDialog.setVisibility(View.GONE);
				mLayoutNoDialog.setClickable(false);
			} else {
				mLayoutDialog.setVisibility(View.VISIBLE);
				mLayoutNoDialog.setVisibility(View.GONE);
				mLayoutOfficePhone.setVisibility(View.VISIBLE);
			}

			mTvFriendName.setText(contacts.getUserName());
			// An empty string shows as undisclosed. Any other value goes through the same mapping
			// as the cached branch.
			if (("").equals(contacts.getGenDer())) {
				mTvFriendSex.setText("未公开");
			} else {
				mTvFriendSex.setVisibility(View.VISIBLE);
				if (!StringUtil.isEmpty(contacts.getGenDer())) {
					if (contacts.getGenDer().equals("1")) {
						mTvFriendSex.setText("男");
					} else if (contacts.getGenDer().equals("0")) {
						mTvFriendSex.setText("女");
					} else {
						mTvFriendSex.setText("未公开");
					}
				} else {
					mTvFriendSex.setText("未公开");
				}
			}
		}
	}

	@OnClick({ R.id.right_tv,R.id.back, R.id.layout_dialog,
			R.id.layout_sendmessage, R.id.layout_addnumber })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			showHintWindow(this);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.layout_dialog:
			// The office number wins when it is non-empty and not " " or "null". The mobile number
			// is the fallback. ACTION_DIAL only opens the dialer with the number filled in and
			// places no call.
			if (contacts.getOfficeTel() != null
					&& !StringUtil.isEmpty(contacts.getOfficeTel())
					&& !" ".equals(contacts.getOfficeTel())
					&& !("null").equals(contacts.getOfficeTel())) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ contacts.getOfficeTel())));
			} else {
				if(contacts.getTelephone() != null
						&& !" ".equals(contacts.getTelephone())
						&& !("null").equals(contacts.getTelephone())){
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + contacts.getTelephone())));
				}
			}
			break;
		case R.id.layout_sendmessage:
			Intent intent = new Intent(GrouperDetailActivity.this,ChatActivity.class);
			intent.putExtra("nickName", contacts.getUserName());
			if (contacts.getHeadImg() != null) {
				intent.putExtra("headerImage", contacts.getHeadImg());
			} else {
				// With no contact image, the logged-in user's own image is passed instead.
				intent.putExtra("headerImage", CommonPara.USER_IMAGE);
			}

			/**
			 * 和环信聊天要传递的聊天对象的Id,传递好友的userId
			 */
			intent.putExtra("userId", contacts.getUserId());
			// chatType 1 and an empty publicservice are passed as fixed values for a one-to-one
			// chat.
			intent.putExtra("chatType", 1);
			intent.putExtra("publicservice", "");
			startActivity(intent);
			break;
		case R.id.layout_addnumber:
			Intent intentAddnumber = new Intent(GrouperDetailActivity.this,CheckMessageActivity.class);
			// The key here is "contact", singular, unlike the "contacts" extra this screen reads.
			intentAddnumber.putExtra("contact", contacts);
			startActivity(intentAddnumber);
			break;
		}
	}

	/**
	 * Created on the first showHintWindow call and reused after that.
	 */
	private PopupWindow pwoutgroup;
	/**
	 * A separate inflated copy of the screen layout, used only as the anchor passed to
	 * showAtLocation.
	 */
	private View parentView;

	/**
	 * Reuses the pop_exitgroup layout: the hint and divider are hidden, and the exit button
	 * becomes a red delete-friend action.
	 */
	public void showHintWindow(Context context) {
		View backView = LayoutInflater.from(context).inflate(
				R.layout.pop_exitgroup, null);
		// 删除好友按钮
		TextView tv_exitgroup = (TextView) backView.findViewById(R.id.tv_exitgroup);
		// 取消
		TextView tv_cancle = (TextView) backView.findViewById(R.id.tv_cancle);
		// 提示文字
		TextView tv_hint = (TextView) backView.findViewById(R.id.tv_hint);
		// 横线
		TextView tv_line = (TextView) backView.findViewById(R.id.tv_line);

		tv_hint.setVisibility(View.GONE);
		tv_line.setVisibility(View.GONE);
		tv_exitgroup.setTextColor(Color.RED);
		tv_exitgroup.setText("\u522a\u9664\u597d\u53cb");
		// The popup is sized to the full screen in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		if (pwoutgroup == null) {
			// Built only once, so later calls keep the first call's content view and size.
			pwoutgroup = new PopupWindow(backView, screenWidth, height);
		}
		pwoutgroup.setFocusable(true);
		// Being focusable with a non-null background lets the back key and touches outside dismiss
		// the popup.
		pwoutgroup.setBackgroundDrawable(new BitmapDrawable());
		// The bottom bar is hidden while the popup is open, and the dismiss listener restores it
		// on any dismissal.
		mLayoutBottom.setVisibility(View.GONE);
		pwoutgroup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mLayoutBottom.setVisibility(View.VISIBLE);
			}
		});
		tv_exitgroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion runs only while the chat connection is up. Otherwise the user is asked
				// to log in again.
				if (StringUtil.isEmChatConnected()) {
					deleteGrouper(contacts.getUserId());
				} else {
					MyToast.toast(GrouperDetailActivity.this, "请重新登录").show();
				}
				// Dismissed in both cases, which also brings back the bottom bar.
				pwoutgroup.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwoutgroup.dismiss();
			}
		});
		pwoutgroup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 删除好友
	 * 
	 * @param username
	 */
	public void deleteGrouper(final String username) {
		// deleteContact blocks on the network, so it runs on a plain thread. All view, cache and
		// database work is posted back to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 删除联系人
					EMContactManager.getInstance().deleteContact(username);
					// 删除本地联系人
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.toast(getApplicationContext(), "成功删除好友").show();
							// The cached copy is flagged "0", so reopening this contact takes the
							// non-friend branch in setData.
							Contacts contacts = (Contacts) acache.getAsObject(username);
							if(contacts != null){
								contacts.setIsFriend("0");
							}
							acache.put(username, contacts);
							Cursor cs = PortalApplication.dbUtilMyfriend.selectData("myfriend", null, "friendId = ?", new String[] { username }, null, null, null);
							// The row is deleted only if it exists. Only then is the friend list's
							// handler, when registered, sent an empty Message to signal a refresh.
							if(cs.getCount() > 0){
								PortalApplication.dbUtilMyfriend.deleteData("myfriend", "friendId = ?", new String[] { username });
								if(MessageMyFriendActivity.mHandler != null){
									MessageMyFriendActivity.mHandler.sendMessage(new Message());
								}
							}
							// Finishes because the shown relation no longer holds.
							finish();
						}
					});
				} catch (EaseMobException e) {
					// A failed delete is only logged. The screen stays open and no toast is shown.
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 获取联系人详细资料的AsyncTask
	 * 
	 */

	private class AddRessBookContactsAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		/**
		 * Created per task on the UI thread in onCreate.
		 */
		HttpApi httpApi = new HttpApi();
		String userId = contacts.getUserId();// 在界面线程取好：setData会暂时把contacts置空

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Arguments are the login account, "1", an empty string and the contact's userId.
				// On an exception mEntityList keeps its previous value.
				mEntityList = httpApi.addressBookContacts(mPortalApplication.getmPrefAdapter()
								.getLoginAccout(), "1", "", userId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is unused. onPostExecute works from mEntityList.
			return null;
		}

		protected void onPostExecute(Integer result) {
			try {
				// If mEntityList is still null, this throws and the catch below swallows it, so
				// nothing is shown. "999998" means the session expired: log out and open the login
				// screen.
				if ("999998"
						.equals(mEntityList.getRspcode())) {
					MyToast.toast(GrouperDetailActivity.this, R.string.login_timeout)
							.show();
					LoginOutUtil logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication,
							GrouperDetailActivity.this);
					intent = new Intent(GrouperDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else if ("000000"
						.equals(mEntityList.getRspcode())
						&& mEntityList.items.size() > 0) {
					// Only the first item is used. It is cached under its own userId, so setData
					// then takes the cache-hit branch and fills every field.
					contacts = (Contacts) mEntityList.items.get(0);
					acache.put(contacts.getUserId(), contacts);
					setData();
				} else {
					// Any other response code, or a success with no items, shows the network error
					// toast.
					MyToast.toast(GrouperDetailActivity.this,R.string.internate_exception).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
