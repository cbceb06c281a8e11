/*
 * Builds a call screen from intent extras: the other party's name, a state line chosen by the
 * isComingCall flag, and an avatar. Subclasses change only comingCallText. The hang-up button
 * closes the screen and nothing else.
 */
package com.renvovan.openportal.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.smartimage.SmartImageView;

/**
 * 语音通话界面：显示对方姓名和头像，挂断即关闭（无音频设备）
 */
public class VoiceCallActivity extends Activity {
	// 来电时显示的文字
	protected String comingCallText = "语音来电";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		String nickname = getIntent().getStringExtra("nickname");
		String headImage = getIntent().getStringExtra("headImage");
		// A missing flag means an outgoing call, so the calling text is shown.
		boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		((TextView) findViewById(R.id.call_nick_tv)).setText(nickname);
		((TextView) findViewById(R.id.call_state_tv)).setText(isComingCall ? comingCallText : "正在呼叫...");
		// The avatar is requested only for a non-empty path, and the path is appended to the API
		// base URL: "a.png" loads CommonPara.mApiBaseUrl + "a.png".
		if (!TextUtils.isEmpty(headImage)) {
			((SmartImageView) findViewById(R.id.call_avatar_simv)).setImageUrl(CommonPara.mApiBaseUrl + headImage);
		}
		((Button) findViewById(R.id.call_hangup_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 挂断
				finish();
			}
		});
	}
}
