/*
 * Shows the personal settings menu, opens sub-screens for account security, message notices,
 * general options and about, and offers logout when the user is logged in. onResume shows or hides
 * the logout controls from the stored login status. Logout asks for confirmation in a full-screen
 * popup; confirming clears the global user fields and the cache, resets the home icons and refresh
 * flags, then opens the login screen and finishes. Online, the server call and the clearing of
 * tables, login status, saved credentials and the chat SDK session happen in LoginOutTask; offline
 * the tables, status and SDK session are cleared inline.
 */
package com.renvovan.openportal.activity.my;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renvovan.openportal.activity.BaseActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.db.InitIconData;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;

/**
 * 我模块内的设置类
 * 
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private TextView tv_linedown;
	private TextView tv_lineup;
	private View parentView;
	private PortalApplication mPortalApplication;
	private ImageButton back;
	private TextView set_logout;// 注销登陆事件
	private RelativeLayout set_account_with_security_rl;// 账户与安全
	private RelativeLayout set_new_message_notice_rl;// 新消息提醒
	private RelativeLayout set_general_rl;// 通用
	private RelativeLayout set_about_rl;// 关于
	private ACache aCache;
	private ComponentName cn;
	private ProgressDialog mProgressDialog;
	private LinearLayout logined_state_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ActionBarUtil.setTranslucentStatus(SettingsActivity.this);
		if(Build.VERSION.SDK_INT >= 19){
			(((TextView)findViewById(R.id.top_tv))).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT){
			{
			     setMargins(0,ImageUtil.statusBarHeights(SettingsActivity.this), 0, 0);
			}} );
		}
		mPortalApplication = (PortalApplication) SettingsActivity.this.getApplication();
		PortalApplication.activityStack.add(SettingsActivity.this);
		aCache = ACache.get(SettingsActivity.this);
		// A second, unattached inflation of the same layout; it serves only as the anchor view
		// passed to showAtLocation in loginOut.
		parentView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.activity_settings, null);
		titleText = (TextView) findViewById(R.id.titleText);
		tv_lineup = (TextView) findViewById(R.id.tv_lineup);
		tv_linedown = (TextView) findViewById(R.id.tv_linedown);
		titleText.setText(R.string.set);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(SettingsActivity.this);
		set_logout = (TextView) findViewById(R.id.set_logout);
		set_logout.setOnClickListener(SettingsActivity.this);
		set_account_with_security_rl = (RelativeLayout) findViewById(R.id.set_account_with_security_rl);
		set_account_with_security_rl.setOnClickListener(SettingsActivity.this);
		set_new_message_notice_rl = (RelativeLayout) findViewById(R.id.set_new_message_notice_rl);
		set_new_message_notice_rl.setOnClickListener(SettingsActivity.this);
		set_general_rl = (RelativeLayout) findViewById(R.id.set_general_rl);
		set_general_rl.setOnClickListener(SettingsActivity.this);
		set_about_rl = (RelativeLayout) findViewById(R.id.set_about_rl);
		set_about_rl.setOnClickListener(SettingsActivity.this);
		logined_state_ll = (LinearLayout) findViewById(R.id.logined_state_ll);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume rather than once in onCreate, so the logout button, its
		// separator lines and the logged-in block follow the current login status after returning
		// from a sub-screen.
		if (mPortalApplication.getmPrefAdapter().getLoadStatues() == true) {
			set_logout.setVisibility(View.VISIBLE);
			tv_lineup.setVisibility(View.VISIBLE);
			tv_linedown.setVisibility(View.VISIBLE);
			logined_state_ll.setVisibility(View.VISIBLE);
		} else {
			set_logout.setVisibility(View.GONE);
			tv_lineup.setVisibility(View.GONE);
			tv_linedown.setVisibility(View.GONE);
			logined_state_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退按钮
		case R.id.back:
			SettingsActivity.this.finish();
			break;
		case R.id.set_account_with_security_rl:
			Intent intent1 = new Intent(SettingsActivity.this, AccountWithSecurityActivity.class);
			startActivity(intent1);
			break;
		case R.id.set_new_message_notice_rl:
			Intent intent2 = new Intent(SettingsActivity.this, NewMessageNoticeActivity.class);
			startActivity(intent2);
			break;
		case R.id.set_general_rl:
			Intent intent3 = new Intent(SettingsActivity.this, GeneralActivity.class);
			startActivity(intent3);
			break;
		case R.id.set_about_rl:
			Intent intent4 = new Intent(SettingsActivity.this, AboutActivity.class);
			startActivity(intent4);
			break;
		case R.id.set_logout:
			loginOut();
			break;

		default:
			break;
		}
	}

	// 退出登陆
	private void loginOut() {
		View backView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.pop_exit, null);
		TextView cancel = (TextView) backView.findViewById(R.id.cancel);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		// The popup is sized to the full screen width and height in pixels, so it covers the whole
		// window.
		final PopupWindow pw = new PopupWindow(backView, screenWidth, height);
		pw.setBackgroundDrawable(new BitmapDrawable());
		TextView submit = (TextView) backView.findViewById(R.id.sure);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown and dismissed within this same click handler,
				// because the online server call below runs asynchronously and is not awaited.
				mProgressDialog = ProgressDialog.show(SettingsActivity.this, "提示", "正在注销账户。。。");
				// 将各种常量数据清空
				CommonPara.USER_ID = "";
				CommonPara.USER_IMAGE = "";
				CommonPara.USER_TOKEN = "";
				PortalApplication.userAccount = "";
				// 将缓存中的数据清空
				aCache.clear();
				// 如果有网，就调用退出登陆的服务，从服务端退出
				if (InternateUtil.isNetAvailable(SettingsActivity.this)) {
					// Runs LoginOutTask in the background; every step after this branch runs at
					// once without waiting for it, so the activity may already be finished when
					// the task's onPostExecute clears the tables and preferences.
					new LoginOutTask("1").execute();
				} else {// 如果无网,就清空数据库
						// 清空myfriend表的数据
					if (PortalApplication.getInstance().dbUtilMyfriend != null) {
						// The offline path clears the same three tables, the login status and the
						// SDK session as onPostExecute, but leaves the saved login account and
						// password as they are.
						PortalApplication.getInstance().dbUtilMyfriend.deleteData("myfriend", null, null);
					}
					// 清空groupinfo群组信息表数据
					if (PortalApplication.getInstance().dbUtilGroupInfo != null) {
						PortalApplication.getInstance().dbUtilGroupInfo.deleteData("groupinfo", null, null);
					}
					// 清空friendinfo好友信息表数据
					if (PortalApplication.getInstance().dbUtilFriendInfo != null) {
						PortalApplication.getInstance().dbUtilFriendInfo.deleteData("friendinfo", null, null);
					}
					mPortalApplication.getmPrefAdapter().setLoadStatues(false);
					// 注销SDK 登陆
					if (EMChatManager.getInstance().isConnected()) {
						EMChatManager.getInstance().logout();
					}
				}
				// Checked before dismissing, as the dialog is closed here whether or not the
				// server call has finished.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				MyToast.toast(SettingsActivity.this, "退出成功").show();
				// 初始化首页模块图片 设为默认图片
				PortalApplication.userAllChannelGrid.clear();
				InitIconData.init(mPortalApplication, "default_icon");
				CommonPara.toRefreshHome = true;
				CommonPara.toRefreshHomeView = 0;
				// 发送更新未读数广播
				sendBroadcast(new Intent("updatereadcount.action"));
				pw.dismiss();
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, LoginActivity.class);
				startActivity(intent);
				SettingsActivity.this.finish();
			}
		});
		// Shown centered over parentView; the confirm and cancel listeners both dismiss this same
		// popup through the final pw reference.
		pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	/**
	 * 向服务器发送退出登陆的异步过程
	 * 
	 */
	private class LoginOutTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * A new HttpApi per task instance; the token field holds whatever string the caller
		 * passes.
		 */
		HttpApi mHttpApi = new HttpApi();
		String token;

		public LoginOutTask(String token) {
			this.token = token;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Any exception from the server call is ignored and null is always returned, so
			// onPostExecute runs the local cleanup whether or not the server logout succeeded.
			try {
				mHttpApi.loginOutSystem(token);
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Runs on the main thread after doInBackground returns, doing the account-bound cleanup
		 * that the offline path in loginOut does inline, plus clearing the saved account and
		 * password.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// 调用退出服务后，本地清空与账户绑定的数据库表格
			// 清空myfriend表的数据
			if (PortalApplication.getInstance().dbUtilMyfriend != null) {
				PortalApplication.getInstance().dbUtilMyfriend.deleteData("myfriend", null, null);
			}
			// 清空groupinfo群组信息表数据
			if (PortalApplication.getInstance().dbUtilGroupInfo != null) {
				PortalApplication.getInstance().dbUtilGroupInfo.deleteData("groupinfo", null, null);
			}
			// 清空friendinfo好友信息表数据
			if (PortalApplication.getInstance().dbUtilFriendInfo != null) {
				PortalApplication.getInstance().dbUtilFriendInfo.deleteData("friendinfo", null, null);
			}
			// 设置为未登录状态
			mPortalApplication.getmPrefAdapter().setLoadStatues(false);
			// 设置登陆账号与密码为空
			mPortalApplication.getmPrefAdapter().setLoginAccout("");
			mPortalApplication.getmPrefAdapter().setUserPass("");
			// 注销SDK 登陆
			if (EMChatManager.getInstance().isConnected()) {
				EMChatManager.getInstance().logout();
			}
			// 发送更新未读数广播
			sendBroadcast(new Intent("updatereadcount.action"));
		}
	}
}
