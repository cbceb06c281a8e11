/*
 * Drives the login screen: it checks the typed account and password, opens LoadingActivity and
 * runs LoginTask against HttpApi.loginSystem. On a successful response it stores the returned User
 * in preferences, in the static CommonPara fields and in the ACache, then logs into the EaseMob
 * chat server through loginHaunXin. If that chat login fails, it registers the account there and
 * tries once more. A successful chat login loads groups and conversations, refreshes cached
 * contact details and rebuilds the local myfriend table, then finishes the activity.
 * LoadingActivity.mHanlder is messaged on every outcome so the loading screen can close.
 */
package com.renvovan.openportal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.activity.home.AppListSyncTask;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.User;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LoginActivity
 * @Description: 登录页面
 */
@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView titleText; // 标题文字
	private ImageButton back; // 返回
	private ImageView delete_account_img;
	private ImageView delete_password_img;
	private TextView login_tv;
	private EditText account_et;
	private EditText password_et;
	private String account;
	private String password;
	private ACache acache;
	// 联系人用户名列表
	private List<String> memberslist = new ArrayList<String>();
	private PortalApplication mPortalApplication;

	private TelephonyManager tm;

	/**
	 * Comma-separated app ids passed to AppListSyncTask. It is created lazily on the first
	 * successful login and kept for the life of the activity.
	 */
	private StringBuilder applicationIds;
	private App app;
	/**
	 * Response of the last login call. LoginTask writes it on its background thread and reads it
	 * in onPostExecute; null marks a request that threw.
	 */
	private EntityList mTechnikonList;
	/**
	 * Intent extra "tag". The value "webview" makes a successful chat login set RESULT_OK and hide
	 * the soft keyboard before finishing.
	 */
	private String tag;
	private Toast toast;
	EntityList mEntityList4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		ActionBarUtil.setTranslucentStatus(this);
		// On API 19 and above the status bar is made translucent, so the top text view is pushed
		// down by the status bar height to stay below it.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		acache = ACache.get(this);
		mPortalApplication = (PortalApplication) this.getApplication();

		// Registers this activity in the application-wide activity stack.
		PortalApplication.activityStack.add(this);
		ensureUi();
		// Pre-fills the account field with the last stored login account. This must come after
		// ensureUi, because the views are unset until then.
		if (mPortalApplication.getmPrefAdapter().getLoginAccout() != null
				&& mPortalApplication.getmPrefAdapter().getLoginAccout()
						.length() > 0) {
			account_et.setText(mPortalApplication.getmPrefAdapter()
					.getLoginAccout());
			delete_account_img.setVisibility(View.VISIBLE);
		}

		mTechnikonList = new EntityList();
		tag = getIntent().getStringExtra("tag");
	}

	private void ensureUi() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.login_login);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(LoginActivity.this);
		delete_account_img = (ImageView) findViewById(R.id.delete_account_img);
		delete_password_img = (ImageView) findViewById(R.id.delete_password_img);
		delete_password_img.setOnClickListener(this);
		delete_account_img.setOnClickListener(this);
		account_et = (EditText) findViewById(R.id.account_et);
		password_et = (EditText) findViewById(R.id.password_et);
		login_tv = (TextView) findViewById(R.id.login_tv);
		login_tv.setOnClickListener(this);

		// Both watchers only show the matching clear icon while its field has text and hide it
		// when the field is emptied.
		account_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int before) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					delete_account_img.setVisibility(View.VISIBLE);
				} else {
					delete_account_img.setVisibility(View.GONE);
				}
			}
		});

		password_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int before) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					delete_password_img.setVisibility(View.VISIBLE);
				} else {
					delete_password_img.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// When WebViewOpenAppActivity has a FinishHanlder, it is messaged before finishing, so
			// it learns that login was abandoned; the system back key does the same.
			if (WebViewOpenAppActivity.FinishHanlder != null) {
				WebViewOpenAppActivity.FinishHanlder.sendMessage(new Message());
			}
			this.finish();
			break;
		case R.id.delete_account_img:
			account_et.setText("");
			break;
		case R.id.delete_password_img:
			password_et.setText("");
			break;
		case R.id.login_tv:
			// Both values are trimmed, so input of only spaces counts as empty and is rejected
			// with a toast before any network work starts.
			account = account_et.getText().toString().trim();
			password = password_et.getText().toString().trim();
			if (account.isEmpty()) {
				toast = MyToast
						.toast(this, R.string.please_enter_your_login_account);
				toast.show();
				break;
			}
			if (password.isEmpty()) {
				toast = MyToast.toast(this, R.string.please_enter_your_password);
				toast.show();
				break;
			}

			// The loading screen starts before the task runs, and later messages to
			// LoadingActivity.mHanlder close it. The push token comes from preferences and the
			// device id from TelephonyManager.
			if (InternateUtil.isNetAvailable(this)) {
				Intent intent = new Intent();
				intent.setClass(this, LoadingActivity.class);
				startActivity(intent);
				new LoginTask(account, password, mPortalApplication
						.getmPrefAdapter().getToken(), "android",
						tm.getDeviceId()).execute();
			} else {
				toast = MyToast.toast(this, R.string.internate_exception);
				toast.show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (WebViewOpenAppActivity.FinishHanlder != null) {
			WebViewOpenAppActivity.FinishHanlder.sendMessage(new Message());
		}
		this.finish();
	}

	/**
	 * isAutoRegister is true only when called from LoginTask, so a failed first login leads to one
	 * registration attempt. The retry after registration passes false, so a second failure cannot
	 * loop.
	 */
	private void loginHaunXin(final boolean isAutoRegister, final String account, final String password) {
		EMChatManager.getInstance().login(account, password, new EMCallBack() {

					@Override
					public void onSuccess() {
						// Groups and conversations load before the contact sync. getContancts and
						// setContacts each start their own thread and fetch the contact names
						// independently.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						getContancts();
						setContacts();
						EMChatManager.getInstance().updateCurrentUserNick(account);
						// Tells the loading screen to close now that both the portal login and the
						// chat login have succeeded.
						LoadingActivity.mHanlder.sendMessage(new Message());
						mPortalApplication.getmPrefAdapter().setLoadStatues(true);
						if ("webview".equals(tag)) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("result", "");
							setResult(Activity.RESULT_OK, intent);
							InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							View view = getCurrentFocus();
							if (view != null) {
								view.requestFocus();
								mInputMethodManager.hideSoftInputFromWindow(
										view.getWindowToken(), 0);
							}
						}
						// Flags FindActivity to reload its content now that a user is logged in.
						FindActivity.refresh = true;
						LoginActivity.this.finish();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// The loading screen is dismissed on any chat login error, even when a
						// registration attempt follows.
						LoadingActivity.mHanlder.sendMessage(new Message());
						if (isAutoRegister) {
							registerHuanxin(account, password);
						}
					}
				});

	}

	/**
	 * 注册
	 */
	protected void registerHuanxin(final String account, final String password) {
		// createAccountOnServer blocks, so it runs on a new thread, and errors are shown as toasts
		// back on the UI thread. Three known error codes get fixed messages; any other code shows
		// the exception's message.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(account, password);
					// 注册成功后再次登录
					loginHaunXin(false, account, password);
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							int errorCode = e.getErrorCode();
							if (errorCode == -1001) {
								Toast.makeText(getApplicationContext(),
										"网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1015) {
								Toast.makeText(getApplicationContext(),
										"用户已存在！", Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1021) {
								Toast.makeText(getApplicationContext(),
										"注册失败，无权限！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"注册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取联系人并同步通讯录信息
	 */
	private void getContancts() {
		// Reads the chat contact names on a worker thread. Back on the UI thread, where AsyncTask
		// must be started, it launches one AddRessBookContactsAsyncTask per name to cache that
		// friend's details; an empty list starts no tasks.
		new Thread(new Runnable() {
			public void run() {
				try {
					memberslist = EMContactManager.getInstance().getContactUserNames();
					// 切换到主线程处理
					runOnUiThread(new Runnable() {
						public void run() {
							for (int i = 0; i < memberslist.size(); i++) {
								try {
									new AddRessBookContactsAsyncTask(
											CommonPara.USER_ID, memberslist
													.get(i)).execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 设置联系人
	 */
	private void setContacts() {
		PortalApplication.getInstance();
		// The myfriend table is cleared synchronously, before the names are fetched, so it stays
		// empty if fetching them throws.
		PortalApplication.dbUtilMyfriend.deleteData("myfriend", null, null);
		new Thread(new Runnable() {
			public void run() {
				try {
					memberslist = EMContactManager.getInstance().getContactUserNames();
					// 切换到主线程处理
					runOnUiThread(new Runnable() {
						public void run() {
							for (int i = 0; i < memberslist.size(); i++) {
								try {
									ContentValues cv = new ContentValues();
									// Uses the cached Contacts entry for the name when one exists.
									// Otherwise the chat user name serves as both friend id and
									// friend name.
									Contacts contacts = (Contacts) acache
											.getAsObject(memberslist.get(i));
									if (contacts != null) {
										cv.put("friendId",
												contacts.getUserId());
										cv.put("friendName",
												contacts.getUserName());
									} else {
										cv.put("friendId",
												memberslist.get(i));
										cv.put("friendName",
												memberslist.get(i));
									}
									// Every row is tagged with the account currently logged in,
									// which was set in LoginTask before the chat login started.
									cv.put("userId",
											PortalApplication.userAccount);
									PortalApplication.getInstance();
									PortalApplication.dbUtilMyfriend
											.insertData("myfriend", cv);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/***
	 * 登录异步加载
	 */
	private class LoginTask extends AsyncTask<Object, Integer, Integer> {

		HttpApi httpApi = new HttpApi();
		String account;
		String password;
		String deviceType;
		String token;
		String deviceId;
		private boolean canLoding = true;

		/**
		 * Holds its own copies of the credentials, push token, device type and device id, so the
		 * request does not depend on the activity's fields after it starts.
		 */
		public LoginTask(String account, String password, String token,
				String deviceType, String deviceId) {
			this.account = account;
			this.password = password;
			this.deviceType = deviceType;
			this.token = token;
			this.deviceId = deviceId;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Any exception turns into a null response, which onPostExecute reports with the
				// network error toast.
				mTechnikonList = httpApi.loginSystem(account, password, token,
						deviceType, deviceId);

			} catch (Exception e) {
				e.printStackTrace();
				mTechnikonList = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Success needs a non-null response whose code is "000000". Only the first item is
			// used, as the logged-in User.
			if (mTechnikonList != null
					&& mTechnikonList.getRspcode().equals("000000")) {
				// 请求到数据
				if (mTechnikonList != null && mTechnikonList.items.size() > 0) {
					PortalApplication.isClear = true;
					User user = (User) mTechnikonList.items.get(0);
					PortalApplication.userAccount = account;
					// 账户保护
					if ("0".equals(user.getAccountProtect())) {
						mPortalApplication.getmPrefAdapter()
								.setIsOpenAccountProtection(false);
					} else if ("1".equals(user.getAccountProtect())) {
						mPortalApplication.getmPrefAdapter()
								.setIsOpenAccountProtection(true);
					}

					// 账号不相同清空记录
					if (!account.equals(mPortalApplication.getmPrefAdapter()
							.getLoginAccout())) {
						mPortalApplication.getmPrefAdapter()
								.setIsOpenScreenProtection(false);
						mPortalApplication.getmPrefAdapter().setLockScreenPassword("");
					}

					// 保存用户信息
					mPortalApplication.getmPrefAdapter().setUser(user);
					// These static values are global; getContancts reads USER_ID as the owner when
					// fetching friend details.
					CommonPara.USER_ID = user.getUserAccount();
					CommonPara.USER_TOKEN = user.getToken();
					CommonPara.USER_IMAGE = user.getBitavatar();
					CommonPara.USER_NAME = user.getTrueName();
					mPortalApplication.getmPrefAdapter().setUserType(user.getType());
					mPortalApplication.getmPrefAdapter().setUserName(user.getTrueName());
					mPortalApplication.getmPrefAdapter().setDepartment(user.getDepartment());
					mPortalApplication.getmPrefAdapter().setOrgCode(user.getDepartmentId());
					mPortalApplication.getmPrefAdapter().setLoginAccout(account);
					mPortalApplication.getmPrefAdapter().setUserPass(password);
					mPortalApplication.getmPrefAdapter().setSex(user.getSex());

					mPortalApplication.getmPrefAdapter().setDeviceId(user.getDeviceId());
					mPortalApplication.getmPrefAdapter().setToken(user.getToken());

					// The user's own details are cached under their account, in the same Contacts
					// form used for friends.
					Contacts contacts = new Contacts();
					contacts.setUserId(user.getUserAccount());
					contacts.setUserName(user.getTrueName());
					contacts.setHeadImg(user.getBitavatar());
					contacts.setGenDer(user.getSex());
					contacts.setTelephone(user.getOfficeTel());
					contacts.setQq(user.getQQ());
					contacts.setEmail(user.getEmail());
					contacts.setSignature(user.getSignature());
					acache.put(user.getUserAccount(), contacts);
					// The chat login uses the account with a fixed chat password rather than the
					// portal password, and it may register the account automatically.
					loginHaunXin(true, account, "CHAT_PASSWORD_PLACEHOLDER");
					if (applicationIds == null) {
						applicationIds = new StringBuilder();
					}
					// Joins the app ids of userAllChannelGrid with commas; for example, ids 3, 7
					// and 9 give "3,7,9". A null or empty grid leaves the builder empty.
					if (PortalApplication.userAllChannelGrid != null
							&& PortalApplication.userAllChannelGrid.size() > 0) {
						int size = PortalApplication.userAllChannelGrid.size();
						for (int i = 0; i < size; i++) {
							app = PortalApplication.userAllChannelGrid.get(i);
							if (i < size - 1) {
								applicationIds.append(app.getAppId() + ",");
							} else if (i == size - 1) {
								applicationIds.append(app.getAppId());
							}
						}
					}
					// 下载应用列表。
					if (InternateUtil.isNetAvailable(LoginActivity.this)) {
						new AppListSyncTask(account, applicationIds.toString())
								.execute();
					}
				}
			} else {
				// Failure clears the logged-in account. It shows the server message when there is
				// one, or the network error when there is no response at all, then marks load
				// status false and closes the loading screen.
				PortalApplication.userAccount = "";
				if (mTechnikonList != null && mTechnikonList.getRspmsg() != null) {
					MyToast.toast(LoginActivity.this, mTechnikonList.getRspmsg())
							.show();
				} else if (mTechnikonList == null) {
					MyToast.toast(LoginActivity.this, R.string.internate_exception)
							.show();
				}
				mPortalApplication.getmPrefAdapter().setLoadStatues(false);
				LoadingActivity.mHanlder.sendMessage(new Message());
			}
		}
	}

	/***
	 * 添加通讯录
	 */
	private class AddRessBookContactsAsyncTask extends
			AsyncTask<Object, Integer, Integer> {

		private String userId;
		private String friendId;
		private EntityList mEntityList4;// 每个任务各用自己的结果，几个好友同时查询时不互相覆盖
		HttpApi httpApi = new HttpApi();

		public AddRessBookContactsAsyncTask(String userId, String friendId) {
			super();
			this.friendId = friendId;
			this.userId = userId;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Requests details for one friend, passing "1" and null through as given. An
				// exception leaves mEntityList4 null, so onPostExecute caches nothing.
				mEntityList4 = httpApi.addressBookContacts(userId, "1", null,
						friendId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}// end doInBackground

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (mEntityList4 != null && mEntityList4.items.size() > 0) {
					for (int i = 0; i < mEntityList4.items.size(); i++) {
						Contacts contacts = (Contacts) mEntityList4.getItems()
								.get(i);
						// Each returned contact is marked as a friend and cached under its user
						// id, replacing any earlier entry for that id.
						contacts.setIsFriend("1");
						acache.put(contacts.getUserId(), contacts);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
