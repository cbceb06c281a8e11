/*
 * Shows a login-progress screen whose title depends on the IS_ZZYD flag, and closes itself when
 * any message reaches its static handler. xUtils binds the layout and title view, so
 * ViewUtils.inject must run before tv_login_title is used.
 */
package com.renvovan.openportal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.loading_login)
public class LoadingActivity extends Activity {

	@ViewInject(R.id.tv_login_title)
	TextView tv_login_title;

	public static Handler mHanlder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		if (CommonPara.IS_ZZYD.equals("true"))
			tv_login_title.setText("身份验证中...");
		else
			tv_login_title.setText("正在登录...");

		// Each new instance replaces the static handler, and any message, whatever its content,
		// finishes the instance that created it.
		mHanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				LoadingActivity.this.finish();

				super.handleMessage(msg);
			}
		};
	}

}
