/*
 * Lets the user toggle three message settings: receive notifications, sound and vibrate. Each is
 * stored in the model returned by DemoHelper.getInstance().getModel(). onCreate paints each switch
 * image open or closed from the model's current value. Each click reads the value again, flips it
 * in the model and swaps the image to match, so the image follows the stored setting. The back
 * button finishes the activity.
 */
package com.renvovan.openportal.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.BaseActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.huanxin.DemoHelper;
import com.renvovan.openportal.huanxin.DemoModel;
import com.renvovan.openportal.util.ImageUtil;

public class NewMessageNoticeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back;
	private TextView titleText;
	private ImageView receive_new_message_notice_img, sound_img, vibrate_img;
	private PortalApplication mPortalApplication;
	private DemoModel settingsModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_notice);
		// 设置为沉浸式模式
		com.renvovan.openportal.util.ActionBarUtil.setTranslucentStatus(this);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// On API 19 and above the status bar is translucent, so top_tv is pushed down by the
		// status-bar height.
		if (currentapiVersion >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		// Adds this screen to the application's activity list, which the exit confirmation in the
		// my tab works through.
		mPortalApplication.activityStack.add(this);
		// Shared settings model: every read and write of the three switches goes through it, and
		// this activity keeps no copy of the values.
		settingsModel = DemoHelper.getInstance().getModel();
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.set_new_message_notice);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

		receive_new_message_notice_img = (ImageView) findViewById(R.id.receive_new_message_notice_img);
		receive_new_message_notice_img.setOnClickListener(this);
		sound_img = (ImageView) findViewById(R.id.sound_img);
		sound_img.setOnClickListener(this);
		vibrate_img = (ImageView) findViewById(R.id.vibrate_img);
		vibrate_img.setOnClickListener(this);

		// The switch state shows only through the view's background resource: the open image for
		// true, the closed image for false.
		if (settingsModel.getSettingMsgNotification()) {
			receive_new_message_notice_img
					.setBackgroundResource(R.drawable.personal_info_open);
		} else {
			receive_new_message_notice_img
					.setBackgroundResource(R.drawable.personal_info_close);

		}
		if (settingsModel.getSettingMsgSound()) {
			sound_img.setBackgroundResource(R.drawable.personal_info_open);

		} else {
			sound_img.setBackgroundResource(R.drawable.personal_info_close);

		}
		if (settingsModel.getSettingMsgVibrate()) {
			vibrate_img.setBackgroundResource(R.drawable.personal_info_open);

		} else {
			vibrate_img.setBackgroundResource(R.drawable.personal_info_close);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.receive_new_message_notice_img:
			// The decision comes from the model, not the image; both the stored value and the
			// image are then set to the opposite.
			if (settingsModel.getSettingMsgNotification()) {
				receive_new_message_notice_img
						.setBackgroundResource(R.drawable.personal_info_close);
				settingsModel.setSettingMsgNotification(false);
			} else {
				receive_new_message_notice_img
						.setBackgroundResource(R.drawable.personal_info_open);
				settingsModel.setSettingMsgNotification(true);
			}
			break;
		case R.id.sound_img:
			// Same flip pattern as the notification switch, applied to sound.
			if (settingsModel.getSettingMsgSound()) {
				sound_img
						.setBackgroundResource(R.drawable.personal_info_close);
				settingsModel.setSettingMsgSound(false);
			} else {
				sound_img.setBackgroundResource(R.drawable.personal_info_open);
				settingsModel.setSettingMsgSound(true);
			}
			break;
		case R.id.vibrate_img:
			// Same flip pattern as the notification switch, applied to vibration.
			if (settingsModel.getSettingMsgVibrate()) {
				vibrate_img
						.setBackgroundResource(R.drawable.personal_info_close);
				settingsModel.setSettingMsgVibrate(false);
			} else {
				vibrate_img.setBackgroundResource(R.drawable.personal_info_open);
				settingsModel.setSettingMsgVibrate(true);
			}
			break;

		default:
			break;
		}
	}

}
