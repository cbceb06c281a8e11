/*
 * Shows the personal QR code screen. onCreate makes the status bar translucent and, on API 19+,
 * pads top_tv by the status-bar height. It then adds the activity to the application's activity
 * list and sets up the title bar. The right-hand view gets the more icon and blank text. All
 * clicks go to onClick, where only the back button has an action, finishing the activity.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ImageUtil;

public class PersonalQRCodeActivity extends Activity implements View.OnClickListener {
	private SmartImageView qrcode_rl, personal_center_icon;
	private TextView right_tv, username, department;
	private View parentView;
	private ImageButton back;
	private Intent intent;
	private PopupWindow pw;
	private PortalApplication mShwally;
	private String para;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		// 设置为沉浸式模式
		com.renvovan.openportal.util.ActionBarUtil.setTranslucentStatus(this);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mShwally = (PortalApplication) getApplication();
		mShwally.activityStack.add(this);
		// Inflates a separate copy of the same layout that is never attached to the window; the
		// reference is kept in parentView.
		parentView = LayoutInflater.from(PersonalQRCodeActivity.this).inflate(
				R.layout.activity_qrcode, null);
		TextView Title_tv = (TextView) findViewById(R.id.titleText);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText("   ");
		right_tv.setOnClickListener(this);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setBackgroundResource(R.drawable.more);

	}

	@Override
	public void onClick(View v) {
		// Only the back id is handled; clicks from any other registered view fall to the default
		// branch and do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
