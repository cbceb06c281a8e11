/*
 * Shows the "my" tab. On each resume it reads the login state and profile fields from the
 * application's preference adapter, then either fills the avatar, name, sex, department and
 * account views or hides them and shows the logged-out text. Clicks on the user row, share row and
 * settings row open other activities, and the user row picks between the personal-info and login
 * screens from the state read in onResume. Pressing back shows a full-screen exit popup. Its
 * confirm button finishes the registered activities, signs out when the network is available, and
 * then ends the process.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.huanxin.DemoHelper;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;

import java.io.File;
import java.util.Stack;

public class MyActivity extends Activity implements View.OnClickListener {
	private View parentView, backView;
	private PopupWindow pw;
	private LinearLayout my_userInfo_ll;
	private RelativeLayout layout_userinfo, my_share_app_rl,set_rl;
	private SmartImageView my_icon_simg;
	private TextView name_tv, sex_tv, org_tv, id_tv, unlogin_tv, titleText;
	private ImageButton back;
	private Intent intent;
	/**
	 * Refreshed in every onResume, and onClick relies on it, so it holds the state from the last
	 * resume rather than from click time.
	 */
	private boolean LoginState;
	private BitmapDrawable bef;
	/**
	 * Set from the avatar's current drawable just before PersonalInfoActivity starts; being
	 * static, it belongs to the class, not to this instance.
	 */
	public static Bitmap headImg;
	private PortalApplication mPortalApplication;
	private ACache acache;
	/**
	 * Directory for locally saved avatars, with each file named by login account plus .jpg;
	 * account abc gives .../zzyd/headimgs/abc.jpg.
	 */
	private static final String IMG_PATH = Environment
			.getExternalStorageDirectory() + "/zzyd/headimgs/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initViews();
	}

	private void initViews() {
		mPortalApplication = (PortalApplication) getApplication();
		mPortalApplication.activityStack.add(this);
		acache = ACache.get(this);
		
		ActionBarUtil.setTranslucentStatus(this);
		int currentapiVersion = Build.VERSION.SDK_INT;
		// From API 19 the status bar is made translucent, so top_tv gets a top margin equal to the
		// status-bar height to keep the header below it.
		if (currentapiVersion >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		back = (ImageButton) findViewById(R.id.back);
		// INVISIBLE hides the back button but keeps its space, so the title stays where it would
		// be on other screens.
		back.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.my);
		unlogin_tv = (TextView) findViewById(R.id.unlogin_tv);

		my_icon_simg = (SmartImageView) findViewById(R.id.my_icon_simg);
		my_userInfo_ll = (LinearLayout) findViewById(R.id.my_userInfo_ll);
		my_share_app_rl = (RelativeLayout) findViewById(R.id.my_share_app_rl);
		my_share_app_rl.setOnClickListener(this);
		layout_userinfo = (RelativeLayout) findViewById(R.id.layout_userinfo);
		layout_userinfo.setOnClickListener(this);
		set_rl = (RelativeLayout) findViewById(R.id.set_rl);
		set_rl.setOnClickListener(this);

		name_tv = (TextView) findViewById(R.id.name_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		org_tv = (TextView) findViewById(R.id.org_tv);
		id_tv = (TextView) findViewById(R.id.id_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so returning from the login or personal-info screen updates
		// this view.
		LoginState = mPortalApplication.getmPrefAdapter().getLoadStatues();
		if (LoginState) {

			// The image-state flag is consumed once: it is cleared here, and the avatar comes from
			// the account's local file instead of the server.
			if (mPortalApplication.getmPrefAdapter().getImageState()) {
				mPortalApplication.getmPrefAdapter().setImageState(false);
				String path = IMG_PATH
						+ mPortalApplication.getmPrefAdapter()
								.getLoginAccout() + ".jpg";
				// 如果路径存在 则取本地的图片
				File file = new File(path);
				// If the file is missing or decodes to null, the avatar keeps whatever it
				// currently shows.
				if (file.exists()) {
					Bitmap bm = ImageUtil.getLoacalBitmap(path);
					if (bm != null)
						my_icon_simg.setImageBitmap(ImageUtil.toRoundCorner(bm,
								2));
				}
			} else {
				// Server avatar URL is the base head-image URL plus the login account plus .jpg.
				String url = CommonPara.mApiBaseHeadImageUrl
						+ mPortalApplication.getmPrefAdapter()
								.getLoginAccout() + ".jpg";
				my_icon_simg.setImageUrl(url, true, R.drawable.my_icon, false);
			}
			name_tv.setText(mPortalApplication.getmPrefAdapter().getUserName());
			sex_tv.setText(mPortalApplication.getmPrefAdapter().getSex());
			org_tv.setText(mPortalApplication.getmPrefAdapter().getDepartment());
			id_tv.setText(mPortalApplication.getmPrefAdapter()
					.getLoginAccout());
			my_userInfo_ll.setVisibility(View.VISIBLE);
			unlogin_tv.setVisibility(View.GONE);
		} else {
			// Logged out: the profile block is hidden and the avatar is reset to the default icon,
			// so an earlier user's picture does not remain.
			my_userInfo_ll.setVisibility(View.GONE);
			my_icon_simg.setImageResource(R.drawable.my_icon);
			unlogin_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_userinfo:
			if (LoginState) {
				// The cast requires the avatar's drawable to be a BitmapDrawable; headImg is set
				// before PersonalInfoActivity starts.
				bef = (BitmapDrawable) my_icon_simg.getDrawable();
				headImg = bef.getBitmap();
				intent = new Intent();
				intent.setClass(this, PersonalInfoActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_share_app_rl:
			intent = new Intent();
			intent.setClass(this, ShareAppActivity.class);
			startActivity(intent);
			break;
		case R.id.set_rl:
			intent = new Intent();
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		// The popup is built and shown only while backView is null, so a back press during display
		// does nothing. The cancel handler nulls it, so the next press shows it again. super is
		// not called, so back never finishes this activity by itself.
		if (backView == null) {
			backView = LayoutInflater.from(this).inflate(R.layout.pop_exit,
					null);

			// parentView is an inflated but unattached home layout, used only as the anchor for
			// showAtLocation.
			parentView = LayoutInflater.from(this).inflate(
					R.layout.activity_home, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int height = dm.heightPixels;
			pw = new PopupWindow(backView, screenWidth, height);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			TextView submit = (TextView) backView.findViewById(R.id.sure);
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Stack<Activity> activityStack = PortalApplication
							.getActivityStack();
					// Finishes every entry but the final one: with three entries, size is 2, so
					// indices 0 and 1 finish; clear() then drops all entries.
					int size = activityStack.size() - 1;
					for (int j = 0; j < size; j++) {
						if (activityStack.get(j) != null) {
							activityStack.get(j).finish();
						}
					}
					activityStack.clear();

					ActivityManager activityMgr = (ActivityManager) MyActivity.this
							.getSystemService(Context.ACTIVITY_SERVICE);
					activityMgr.restartPackage(getPackageName());
					// With network, exit waits for the sign-out task, whose onPostExecute does the
					// cleanup and System.exit; without network the same cleanup runs here at once.
					if (InternateUtil.isNetAvailable(MyActivity.this))
						new LoginOutTask("1").execute();
					else {
						DemoHelper.isConnecting = false;
						if (pw != null && pw.isShowing())
							pw.dismiss();
						pw = null;
						backView = null;
						parentView = null;
						System.exit(0);
					}
				}

			});
			TextView cancel = (TextView) backView.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel dismisses and drops the popup and its views so the next back press
					// rebuilds them.
					if (pw != null && pw.isShowing())
						pw.dismiss();
					pw = null;
					backView = null;
					parentView = null;
				}

			});

		}

	}

	/**
	 * 退出的异步任务
	 */
	private class LoginOutTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Sends the sign-out call off the main thread, using the token given at construction ("1"
		 * from the exit handler).
		 */
		HttpApi httpApi = new HttpApi();;
		String token;

		public LoginOutTask(String para) {
			token = para;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Any exception is swallowed and null returned, so onPostExecute still runs and the
			// app exits whether or not sign-out succeeded.
			try {
				httpApi.loginOutSystem(token);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread after the request: it resets the connecting flag, dismisses
			// the popup, drops the views and ends the process.
			DemoHelper.isConnecting = false;
			if (pw != null && pw.isShowing())
				pw.dismiss();
			pw = null;
			backView = null;
			parentView = null;
			System.exit(0);
		}

	}
}
