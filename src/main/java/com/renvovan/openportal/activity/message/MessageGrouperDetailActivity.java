/*
 * Shows a friend-profile screen titled 好友资料 whose views are bound through xUtils annotations.
 * onCreate sets the title and, on API 19+, pushes the top view below the status bar, and the back
 * button closes the activity.
 */
package com.renvovan.openportal.activity.message;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;

@ContentView(R.layout.activity_grouperdetail)
public class MessageGrouperDetailActivity extends CommonActivity{
	/**
	 * These views must already be bound when super.onCreate returns, because onCreate sets
	 * mTitleText right after it.
	 */
	@ViewInject(R.id.back) ImageButton Back;
	@ViewInject(R.id.titleText) TextView mTitleText;
	@ViewInject(R.id.iv_groupimg) SmartImageView mIvGroupImg;
	@ViewInject(R.id.tv_personsign) TextView mTvPersonSign;
	@ViewInject(R.id.tv_friendname) TextView mTvFriendName;
	@ViewInject(R.id.tv_friendsex) TextView mTvFriendSex;
	@ViewInject(R.id.tv_friendqq) TextView mTvFriendQq;
	@ViewInject(R.id.tv_friendemail) TextView mTvFriendMail;
	@ViewInject(R.id.tv_friendoffer) TextView mTvFriendOffer;
	@ViewInject(R.id.tv_personphone) TextView mTvPersonPhone;
	@ViewInject(R.id.tv_groupphone) TextView mTvGroupPhone;
	@ViewInject(R.id.layout_dialog) LinearLayout mLayoutDialog;
	@ViewInject(R.id.layout_sendmessage) LinearLayout mLayoutSendMessage;
	@ViewInject(R.id.layout_intro) LinearLayout mLayoutIntro;
	@ViewInject(R.id.layout_addnumber) LinearLayout mLayoutAddNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleText.setText("好友资料");
		ActionBarUtil.setTranslucentStatus(this);
		// On API 19+ the translucent status bar overlaps the layout, so the top view is pushed
		// down by the status bar height.
		if (Build.VERSION.SDK_INT >= 19)// 4.4以上版本沉浸式状态栏
		{
			LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
	}
	/**
	 * Only the back button is routed here, and it closes the screen.
	 */
	@OnClick({R.id.back})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
