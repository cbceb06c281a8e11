/*
 * Hosts the message screen: a NoScrollViewPager with two pages, a conversation fragment and a
 * management fragment, chosen by two radio buttons. A menu image opens a full-screen popup whose
 * rows start group creation, friend adding or a QR scan. A scan result that holds an "x-ID:" field
 * opens GrouperDetailActivity for that user id. onResume enables the menu only when the stored
 * load status is true. The back key never leaves the screen directly: it shows an exit popup whose
 * confirm button finishes the stacked activities, logs out through LoginOutTask when a network is
 * available, and then ends the process.
 */
package com.renvovan.openportal.activity.message;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.fragment.message.MessageConversationFragment;
import com.renvovan.openportal.fragment.message.MessageManageFragment;
import com.renvovan.openportal.huanxin.DemoHelper;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.StringUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.NoScrollViewPager;
import com.renvovan.openportal.zxing.activity.CaptureActivity;

import java.util.List;
import java.util.Stack;

public class MessageActivity extends FragmentActivity implements OnClickListener {
	private RadioButton btn1;
	private RadioButton btn2;
	private NoScrollViewPager viewpager;

	/**
	 * Request code passed to startActivityForResult for CaptureActivity and matched again in
	 * onActivityResult.
	 */
	public static final int SCAN_QRCODE1 = 1;
	private static final int ADD_FRIENDS = 1;
	private ImageView more_option_img;
	/**
	 * Holds only the exit popup built in onBackPressed; showHintWindow declares its own local pw,
	 * so the menu popup never lands here. It is set back to null once the exit popup is dismissed
	 * on confirm.
	 */
	private PopupWindow pw;
	/**
	 * Non-null while an exit popup exists; onBackPressed builds a popup only when this is null, so
	 * repeated back presses do not stack popups.
	 */
	private View backView;
	/**
	 * Freshly inflated copy of activity_message, used as the anchor for the exit popup; it stays
	 * null until the first back press, and onClick passes it to showHintWindow as it stands.
	 */
	private View parentView;
	private PortalApplication mPortalApplication;
	private ACache acache;
	private ImageView iv_backgroud;

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume rather than once in onCreate, so a change to the stored load
		// status made on another screen is picked up on return: false makes the menu image
		// unclickable and shows iv_backgroud, true reverses both.
		if (!PortalApplication.getInstance().getmPrefAdapter().getLoadStatues()) {
			more_option_img.setClickable(false);
			iv_backgroud.setVisibility(View.VISIBLE);
		} else {
			more_option_img.setClickable(true);
			iv_backgroud.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		acache = ACache.get(this);
		// 状态栏透明化
		ActionBarUtil.setTranslucentStatus(this);
		// From API 19 the status bar is translucent, so top_tv gets a top margin equal to the
		// status bar height to sit below it.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		
		viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
		// The adapter is set before the buttons are wired, so their setCurrentItem calls always
		// have pages to switch to.
		viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		iv_backgroud = (ImageView) findViewById(R.id.iv_backgroud);
		btn1.setOnClickListener(new ButtonTextViewClickListener());
		btn2.setOnClickListener(new ButtonTextViewClickListener());
		more_option_img = (ImageView) findViewById(R.id.more_option_img);
		more_option_img.setOnClickListener(this);
	}

	/**
	 * Maps btn1 to page 0 and btn2 to page 1; clicks from any other view id fall through and
	 * change nothing.
	 */
	class ButtonTextViewClickListener implements OnClickListener {
		// 自定义导航栏按钮监听
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				viewpager.setCurrentItem(0);
				break;
			case R.id.btn2:
				viewpager.setCurrentItem(1);
				break;
			}
		}
	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Stays null for any position other than 0 or 1, but getCount limits the pager to
			// those two positions.
			Fragment fragment = null;
			switch (arg0) {
			case 0:
				fragment = new MessageConversationFragment();
				break;
			case 1:
				fragment = new MessageManageFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_option_img:
			// showHintWindow does not read its parentView argument; it anchors the menu to
			// more_option_img.
			showHintWindow(this, parentView);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new menu popup on each call and shows it below more_option_img, shifted 12 pixels
	 * down. Each row's listener dismisses the popup after starting its action.
	 */
	public void showHintWindow(Context context, View parentView) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_message_menu, null);
		LinearLayout pop_message_menu_ll = (LinearLayout) view
				.findViewById(R.id.pop_message_menu_ll);
		LinearLayout message_create_group_ll = (LinearLayout) view
				.findViewById(R.id.message_create_group_ll);
		LinearLayout message_add_friend_ll = (LinearLayout) view
				.findViewById(R.id.message_add_friend_ll);
		LinearLayout message_scanqery_ll = (LinearLayout) view
				.findViewById(R.id.message_scanqery_ll);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// MATCH_PARENT in both directions makes the popup cover the screen, and focusable true
		// lets it take touches and the back key.
		final PopupWindow pw = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that a back press or an outside touch can dismiss the
		// popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Taps on pop_message_menu_ll close the popup without starting any action.
		pop_message_menu_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		message_create_group_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageActivity.this,
						CreateGroupActivity.class));
				pw.dismiss();
			}
		});
		message_scanqery_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开扫描界面扫描条形码或二维码
				Intent intent = new Intent(MessageActivity.this,
						CaptureActivity.class);
				// CaptureActivity reads these extras; its result returns to onActivityResult under
				// SCAN_QRCODE1.
				intent.putExtra("title", "扫一扫");
				intent.putExtra("type", 1);
				intent.putExtra("hint", "将二维码放入框中，即可自动扫描");
				startActivityForResult(intent, SCAN_QRCODE1);
				pw.dismiss();
			}
		});
		message_add_friend_ll.setOnClickListener(new OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				intent = new Intent(MessageActivity.this,
						AddGroupMansActivity.class);
				// The two string extras tell AddGroupMansActivity which mode to open in.
				intent.putExtra("type", "addFriend");
				intent.putExtra("sendway", "add");
				startActivity(intent);
				pw.dismiss();
			}
		});
		/** 注意 ， 这里 通过 AsDropDown 设置显示位置 */
		pw.showAsDropDown(more_option_img, 0, 12);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK is handled; data and its extras are read without a null check, so the
			// scanner must return them with a "result" string.
			String scanResult = data.getExtras().getString("result");
			switch (requestCode) {
			case SCAN_QRCODE1:
				// Accepts the scan only if the first "END:" starts at or after the end of the
				// first "x-ID:". Example: "x-ID: u42 END:" gives substring(5, 10) = " u42 ", which
				// trim turns into "u42". A string with no "END:" gets indexOf -1 and is rejected.
				if (!StringUtil.isEmpty(scanResult)
						&& scanResult.contains("x-ID:")
						&& scanResult.indexOf("END:") >= scanResult.indexOf("x-ID:") + 5) {
					String userId = scanResult.substring(
							scanResult.indexOf("x-ID:") + 5,
							scanResult.indexOf("END:"));
					userId = userId.trim();
					// 二维码内容中的姓名
					int nameStart = scanResult.indexOf("FN:") + 3;
					int nameEnd = scanResult.indexOf("TEL;");
					String userName = nameStart >= 3 && nameEnd >= nameStart
							? scanResult.substring(nameStart, nameEnd) : "";
					userName.trim();

					Intent intent = new Intent(this,
							GrouperDetailActivity.class);
					// Only the user id is set on the Contacts handed to GrouperDetailActivity
					// under the "contacts" key.
					Contacts contact = new Contacts();
					contact.setUserId(userId);

					intent.putExtra("contacts", contact);
					startActivity(intent);

				} else {
					MyToast.toast(MessageActivity.this, "无效的二维码").show();
				}
				break;
			default:
				break;
			}

		}
	}

	private void addContact(String username) {
		try {
			List<String> contactlist = null;
			contactlist = EMContactManager.getInstance().getContactUserNames();
			if (contactlist.contains(username)) {
				List<String> blackList = EMContactManager.getInstance()
						.getBlackListUsernames();
				if (blackList.contains(username)) {
					MyToast.toast(this, "黑名单中已存在好友").show();
					return;
				}
				MyToast.toast(this, R.string.This_user_is_already_your_friend)
						.show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(username,
							username + "加个好友呗");
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							MyToast.toast(getApplicationContext(), s2).show();
						}
					});
				}
			}
		}).start();

	}


	@Override
	public void onBackPressed() {

		// super.onBackPressed is never called, so back only opens the exit popup; while backView
		// is non-null, further back presses do nothing until confirm or cancel resets it.
		if (backView == null) { 
			backView = LayoutInflater.from(this).inflate(R.layout.pop_exit,
					null);
			parentView = LayoutInflater.from(this).inflate(
					R.layout.activity_message, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
			int screenWidth = dm.widthPixels;
			int height = dm.heightPixels; 
			// Sized to the full screen in pixels and shown centered.
			pw = new PopupWindow(backView, screenWidth, height);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);

			TextView submit = (TextView) backView.findViewById(R.id.sure);
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 全部关闭前面打开的activity

					Stack<Activity> activityStack = PortalApplication
							.getActivityStack();

					// Finishes every stacked activity except the last entry, then empties the
					// stack.
					for (int j = 0; j < activityStack.size() - 1; j++) {
						if (activityStack.get(j) != null) {
							activityStack.get(j).finish();
						}
					}
					activityStack.clear();
					ActivityManager activityMgr = (ActivityManager) MessageActivity.this
							.getSystemService(MessageActivity.this.ACTIVITY_SERVICE);
					activityMgr.restartPackage(getPackageName());
					
					// Both branches end in the same cleanup and System.exit(0); when online, that
					// cleanup runs in LoginOutTask.onPostExecute after the logout request.
					if (InternateUtil.isNetAvailable(MessageActivity.this)) {
						new LoginOutTask("1").execute();
					} else {
						DemoHelper.isConnecting = false;
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}
						pw = null;
						backView = null;
						parentView = null;
						System.exit(0);
					}
				}
			});

			TextView cancel = (TextView) backView.findViewById(R.id.cancel);
			// Cancel dismisses the popup and resets backView and parentView, so the next back
			// press builds a fresh popup.
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
					backView = null;
					parentView = null;
				}
			});
		}
	}

	/**
	 * Sends the logout request off the UI thread, then runs the exit cleanup on the UI thread.
	 * Exceptions from the request are swallowed, so the process exits whether or not the logout
	 * succeeded.
	 */
	private class LoginOutTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi = new HttpApi();
		String token;

		public LoginOutTask(String token) {
			this.token = token;
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				httpApi.loginOutSystem(token);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			DemoHelper.isConnecting = false;
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
			pw = null;
			backView = null;
			parentView = null;
			System.exit(0);
		}
	};
}
