/*
 * Performs the portal login request in the background and applies the result, without any screen
 * of its own. On a response with code "000000" and at least one item, it stores the User in
 * preferences and CommonPara and resets screen protection when the account has changed. It then
 * starts LoadContantsAsyncTask to rebuild the myfriend table from the chat contact names. Any
 * other outcome marks load status false. The context must be an Activity, because the constructor
 * casts it to reach the application.
 */
package com.renvovan.openportal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.easemob.chat.EMContactManager;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.User;
import com.renvovan.openportal.util.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LoginTaskUnit
 * @Description: 登录异步加载
 */
public class LoginTaskUnit extends AsyncTask<Object, Integer, Integer> {

	HttpApi httpApi = new HttpApi();
	private EntityList mTechnikonList;
	// 联系人用户名列表
	private List<String> memberslist = new ArrayList<String>();
	String account;
	String password;
	String deviceType;
	String token;
	private ProgressDialog mProgressDialog;
	private ACache acache;
	private Context mContext;
	String deviceId;
	private PortalApplication mPortalApplication;

	public LoginTaskUnit(Context context, String account, String password,
			String token, String deviceType, String deviceId) {
		this.account = account;
		this.password = password;
		this.deviceType = deviceType;
		this.token = token;
		this.mContext = context;
		this.deviceId = deviceId;
		acache = ACache.get(context);
		mPortalApplication = (PortalApplication) ((Activity) mContext)
				.getApplication();
		mProgressDialog = new ProgressDialog(mContext);
	}
	
	@Override
	protected Integer doInBackground(Object... params) {
		try {
			// Exceptions are swallowed, so mTechnikonList stays null and onPostExecute takes the
			// failure branch.
			mTechnikonList = httpApi.loginSystem(account, password, token,
					deviceType, deviceId);
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mTechnikonList != null
				&& mTechnikonList.getRspcode().equals("000000")) {
			// 请求到数据
			if (mTechnikonList != null && mTechnikonList.items.size() > 0) {
				// 账号不相同清空记录
				if (!account.equals(mPortalApplication.getmPrefAdapter()
						.getLoginAccout())) {
					mPortalApplication.getmPrefAdapter()
							.setIsOpenScreenProtection(false);
					mPortalApplication.getmPrefAdapter()
							.setLockScreenPassword("");
				}
				PortalApplication.isClear = true;
				// 设置用户本地数据并保存
				User user = (User) mTechnikonList.items.get(0);
				mPortalApplication.getmPrefAdapter().setUser(user);
				PortalApplication.userAccount = account;
				// Starts the contact rebuild before CommonPara and the other preferences are set.
				// That rebuild runs asynchronously and reads only PortalApplication.userAccount,
				// which is assigned just above.
				setContacts();
				CommonPara.USER_ID = user.getUserAccount();
				CommonPara.USER_TOKEN = user.getToken();
				CommonPara.USER_IMAGE = user.getBitavatar();
				CommonPara.USER_NAME = user.getTrueName();
				mPortalApplication.getmPrefAdapter().setUserName(
						user.getTrueName());
				mPortalApplication.getmPrefAdapter().setDepartment(
						user.getDepartment());
				mPortalApplication.getmPrefAdapter().setLoginAccout(account);
				mPortalApplication.getmPrefAdapter().setUserPass(password);
				mPortalApplication.getmPrefAdapter().setSex(user.getSex());
			}
		} else {
			mPortalApplication.getmPrefAdapter().setLoadStatues(false);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	private void setContacts() {
		new LoadContantsAsyncTask().execute();
	}

	// 获取联系人列表异步加载
	private class LoadContantsAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		public LoadContantsAsyncTask() {
			super();
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			try {
				// If this call throws, memberslist keeps its earlier value, which is empty at
				// first, so the table is cleared and nothing is inserted.
				memberslist = EMContactManager.getInstance()
						.getContactUserNames();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// 清空本地记录
				PortalApplication.getInstance();
				// Clearing and refilling both happen in onPostExecute on the UI thread, in one
				// pass. Each row uses cached Contacts details when they exist; otherwise the chat
				// name serves as both friend id and friend name.
				PortalApplication.dbUtilMyfriend
						.deleteData("myfriend", null, null);
				for (int i = 0; i < memberslist.size(); i++) {
					try {
						ContentValues cv = new ContentValues();
						Contacts contacts = (Contacts) acache
								.getAsObject(memberslist.get(i));
						if (contacts != null) {
							cv.put("friendId", contacts.getUserId());
							cv.put("friendName", contacts.getUserName());
						} else {
							cv.put("friendId", memberslist.get(i));
							cv.put("friendName", memberslist.get(i));
						}
						cv.put("userId", PortalApplication.userAccount);
						PortalApplication.getInstance();
						PortalApplication.dbUtilMyfriend.insertData("myfriend",
								cv);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
