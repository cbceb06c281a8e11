/*
 * Manages two security switches. Account protection goes through a server call: a click picks the
 * request flag from the stored preference, and DeviceProtect sends it off the main thread with the
 * login account, device name and device id. Only a success reply updates the stored flag and,
 * through mHandler, the icon. Screen-lock protection is handed to SetPasswordActivity with a type
 * extra of open, close or change. onResume redraws both switches from preferences, so whatever the
 * password screen leaves stored decides what shows on return.
 */
package com.renvovan.openportal.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.BaseActivity;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;

/**
 * 账户与安全
 */
public class AccountWithSecurityActivity extends BaseActivity implements
		View.OnClickListener {

	private PortalApplication mPortalApplication;
	private ImageButton back;
	private ImageView open_the_lock_screen_protection_img, // 开启锁屏
			account_protection_img;// 开启账户保护
	private TextView titleText;
	private RelativeLayout change_open_lock_screen_password_rl;// 修改开启锁屏密码
	private TelephonyManager tm;// 获取IMEI号
	private LinearLayout ll;
	/**
	 * Holds the reply of the latest DeviceProtect run. It is written on the background thread and
	 * read in onPostExecute; null means the request failed.
	 */
	private EntityList mTechnikonList;
	/**
	 * Receives what 0 to show the closed icon, and any other value to show the open icon.
	 */
	private Handler mHandler;// 改变按钮用户二次修改状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_with_security);
		ActionBarUtil.setTranslucentStatus(this);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
			para.setMargins(0, ImageUtil.statusBarHeights(this) , 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		PortalApplication.activityStack.add(this);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.set_account_with_security);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		account_protection_img = (ImageView) findViewById(R.id.account_protection_img);
		account_protection_img.setOnClickListener(this);
		open_the_lock_screen_protection_img = (ImageView) findViewById(R.id.open_the_lock_screen_protection_img);
		open_the_lock_screen_protection_img.setOnClickListener(this);
		change_open_lock_screen_password_rl = (RelativeLayout) findViewById(R.id.change_open_lock_screen_password_rl);
		change_open_lock_screen_password_rl.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		tm = (TelephonyManager) AccountWithSecurityActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The Handler is created in onCreate, so it is bound to the main thread's looper and may
		// touch the icon. Because dispatchMessage is overridden, the icon change runs after the
		// default dispatch.
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (msg.what == 0) {
					account_protection_img
							.setBackgroundResource(R.drawable.personal_info_close);
				} else {// msg.what == 1
					account_protection_img
							.setBackgroundResource(R.drawable.personal_info_open);
				}
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences decide what shows here. Reading them again on each resume reflects whatever
		// SetPasswordActivity stored before returning.
		if (mPortalApplication.getmPrefAdapter().getIsOpenAccountProtection()) {
			account_protection_img
					.setBackgroundResource(R.drawable.personal_info_open);
		} else {
			account_protection_img
					.setBackgroundResource(R.drawable.personal_info_close);
		}
		if (mPortalApplication.getmPrefAdapter().getIsOpenScreenProtection()) {// 开启锁屏
			open_the_lock_screen_protection_img
					.setBackgroundResource(R.drawable.personal_info_open);
			change_open_lock_screen_password_rl.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		} else {// 关闭锁屏
			open_the_lock_screen_protection_img
					.setBackgroundResource(R.drawable.personal_info_close);
			change_open_lock_screen_password_rl.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 开启账户设备保护
		case R.id.account_protection_img: {
			if (InternateUtil.isNetAvailable(this)) {
				if (mPortalApplication.getmPrefAdapter()
						.getIsOpenAccountProtection()) {// 打开
					// The flag sent is the opposite of the current state: protection on sends "0"
					// to turn it off, and off sends "1" to turn it on. The stored preference
					// changes only after the server replies with success.
					new DeviceProtect("0").execute();
				} else {// 关闭，执行网络请求
					new DeviceProtect("1").execute();
				}
			} else {
				MyToast.toast(this, R.string.internate_exception).show();// 网络异常，稍后重试
			}
			break;
		}
		// 开启锁屏保护
		case R.id.open_the_lock_screen_protection_img: {
			if (mPortalApplication.getmPrefAdapter().getIsOpenScreenProtection()) {// 开启锁屏
				// The icon and rows change at once, before the password screen opens. onResume
				// later redraws them from the stored preference.
				open_the_lock_screen_protection_img
						.setBackgroundResource(R.drawable.personal_info_close);
				ll.setVisibility(View.GONE);
				change_open_lock_screen_password_rl.setVisibility(View.GONE);
				// 跳转密码设置页面
				Intent intent = new Intent();
				intent.putExtra("type", "close");
				intent.setClass(AccountWithSecurityActivity.this,
						SetPasswordActivity.class);
				startActivity(intent);
			} else {// 关闭锁屏
				open_the_lock_screen_protection_img
						.setBackgroundResource(R.drawable.personal_info_open);
				ll.setVisibility(View.VISIBLE);
				change_open_lock_screen_password_rl.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				intent.putExtra("type", "open");
				intent.setClass(AccountWithSecurityActivity.this,
						SetPasswordActivity.class);
				startActivity(intent);
			}
			break;
		}
		// 修改锁屏密码
		case R.id.change_open_lock_screen_password_rl: {
			Intent intent = new Intent();
			intent.setClass(AccountWithSecurityActivity.this,
					SetPasswordActivity.class);
			intent.putExtra("type", "change");
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 设备保护开启/关闭
	 *
	 */
	public class DeviceProtect extends AsyncTask<Object, Integer, Integer> {

		HttpApi httpApi;
		private String open;

		public DeviceProtect(String open) {
			this.httpApi = new HttpApi();
			this.open = open;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				String deviceName = android.os.Build.MANUFACTURER
						+ " " + android.os.Build.MODEL;
				// The reply is kept in the outer field. Any exception is swallowed and clears
				// mTechnikonList, so an earlier reply is not read as this one.
				mTechnikonList = httpApi.deviceProtect(mPortalApplication
						.getmPrefAdapter().getLoginAccout(), deviceName,
						tm.getDeviceId(), open);
			} catch (Exception e) {
				mTechnikonList = null;
			}
			// onPostExecute reads the outer mTechnikonList, not this return value.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null reply, or any rspcode other than "000000", counts as failure. The preference
			// and icon stay unchanged and the network error toast is shown.
			if (mTechnikonList != null
					&& "000000".equals(mTechnikonList.getRspcode())) {
				// An open flag of "0" stores false and sends what 0 for the closed icon; "1"
				// stores true and sends what 1 for the open icon.
				if ("0".equals(open)) {
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					mPortalApplication.getmPrefAdapter()
							.setIsOpenAccountProtection(false);
				} else if ("1".equals(open)) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					mPortalApplication.getmPrefAdapter()
							.setIsOpenAccountProtection(true);
				}

			} else {
				MyToast.toast(AccountWithSecurityActivity.this,
						R.string.internate_exception).show();// 网络异常，稍后重试
			}

		}
	}

}
