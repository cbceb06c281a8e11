/*
 * Shows the details of one friend request, passed as the Serializable "friend" extra, and lets the
 * user accept it. The accept button is shown only while the request's pass state is "init".
 * Accepting calls the chat SDK on a worker thread. On the UI thread it then deletes the local
 * request row, sets result 234 and finishes. MessageNewFriendActivity treats that result as a
 * signal to close as well.
 */
package com.renvovan.openportal.activity.message;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.model.NewFriend;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;

/**
 * 确认添加好友
 */
@ContentView(R.layout.activity_preaddfriend)
public class PreAddFriendActivitiy extends CommonActivity {

	/**
	 * back
	 */
	@ViewInject(R.id.back)
	ImageButton Back;

	/**
	 * 头像
	 */
	@ViewInject(R.id.iv_groupimg)
	SmartImageView mIvGroupImg;

	/**
	 * 朋友姓名
	 */
	@ViewInject(R.id.tv_friendname)
	TextView mTvFriendName;

	/**
	 * 性别
	 */
	@ViewInject(R.id.tv_friendsex)
	TextView mTvFriendSex;

	/**
	 * 单位
	 */
	@ViewInject(R.id.tv_friendoffer)
	TextView mTvFriendOffer;

	/**
	 * 好友验证
	 */
	@ViewInject(R.id.tv_levalmessage)
	TextView mTvLevalMessage;

	/**
	 * 通过验证
	 */
	@ViewInject(R.id.tv_passcheck)
	TextView mTvPassCheck;

	/**
	 * 标题
	 */
	@ViewInject(R.id.titleText)
	TextView mTitleText;
	/**
	 * Re-read from the intent on each resume; it is null when the "friend" extra is absent.
	 */
	private NewFriend friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleText.setText("好友资料");
		ActionBarUtil.setTranslucentStatus(this);
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(-2, -2);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The views are filled in onResume, so they are refreshed from the same extra whenever the
		// screen comes back to the front.
		initData();
	}

	private void initData() {
		friend = (NewFriend) getIntent().getSerializableExtra("friend");
		// The accept button appears only for state "init". A null friend or any other state hides
		// it.
		if (friend != null && "init".equals(friend.getFriendPassState())) {
			mTvPassCheck.setVisibility(View.VISIBLE);
		}else {
			mTvPassCheck.setVisibility(View.GONE);
		}
		if (friend != null) {
			if (!TextUtils.isEmpty(friend.getFriendIcon())) {
				// The avatar URL is built from the friend id rather than the icon value, which
				// only decides whether to load at all; for id "u1" the URL is the base plus
				// "u1.jpg".
				mIvGroupImg.setImageUrl(CommonPara.mApiBaseHeadImageUrl
						+ friend.getFriendId() + ".jpg", Boolean.valueOf(true));
			}
			mTvFriendName.setText(friend.getFriendName());
			// Only "0" shows 女; every other value, including null, shows 男.
			if ("0".equals(friend.getFriendSex())) {
				mTvFriendSex.setText("女");
			}else {
				mTvFriendSex.setText("男");
			}
			mTvFriendOffer.setText(friend.getFriendOrg());
			mTvLevalMessage.setText(friend.getFriendCheckmessage());
		}
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.back, R.id.tv_passcheck })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_passcheck:
			// friend is not checked for null here; the precondition holds because tv_passcheck is
			// visible only when friend was non-null.
			acceptInvitation(friend.getFriendId());
			break;
		}
	}

	/**
	 * 删除本地好友申请记录并同意好友申请
	 * 
	 * @param username 申请人账号
	 */
	private void acceptInvitation(final String username) {
		// The local request row is deleted only after the SDK call succeeds; on an
		// exception a message is shown and the screen stays open.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 调用sdk的同意方法
					EMChatManager.getInstance().acceptInvitation(username);
					runOnUiThread(new Runnable() {
						public void run() {
							PortalApplication.getInstance().dbUtilFriendInfo.deleteData(
									"friendinfo", "friendId = ? and userId = ?",
									new String[] { String.valueOf(username),
											String.valueOf(PortalApplication.getInstance().getmPrefAdapter()
													.getLoginAccout()) });
							Log.e("dev", "add   ok");
							// Result 234 is what MessageNewFriendActivity.onActivityResult expects
							// for request 1993 before finishing itself.
							setResult(234, new Intent());
							finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PreAddFriendActivitiy.this, "同意好友申请失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

}
