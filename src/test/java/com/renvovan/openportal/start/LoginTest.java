/*
 * Drives LoginActivity and the LoadingActivity it starts against the shared PortalServer. Before
 * each test, setUp grants READ_PHONE_STATE, clears CommonPara.USER_ID and builds a fresh
 * LoginActivity. submit fills the two fields, taps login and builds the started LoadingActivity,
 * or returns null when none was started. The first test covers empty fields, an unreachable server
 * and a wrong password, each ending back on the login page. The second covers a good login: the
 * stored profile, the app-list sync request, the chat login and the friends table rewritten from
 * the chat contacts.
 */
package com.renvovan.openportal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.LoadingActivity;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.PreferencesAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import portal.backend.PortalServer;

/** LoginActivity, with LoadingActivity showing while the login runs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static PortalServer server;
	private PreferencesAdapter prefs;
	private LoginActivity login;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	@Before
	public void setUp() {
		PortalApplication app = PortalApplication.getInstance();
		// Granted before the activity is built, so LoginActivity already holds the permission when
		// it starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		prefs = app.getmPrefAdapter();
		// A static field that keeps its value between tests, so it is reset here for the
		// assertions that expect it to be empty.
		CommonPara.USER_ID = "";
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Types the account and password, taps 登录 and shows the LoadingActivity it starts. */
	private LoadingActivity submit(String account, String password) {
		((EditText) login.findViewById(R.id.account_et)).setText(account);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_tv).performClick();
		Intent loading = shadowOf(login).getNextStartedActivity();
		// Null means the input was refused locally and no LoadingActivity was started.
		if (loading == null) {
			return null;
		}
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		return Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
	}

	@Test
	public void refusesEmptyFieldsAndFailsCleanlyOnAWrongPasswordOrAnUnreachableServer() {
		// Clearing the request log lets the isEmpty check show that the empty-field submits never
		// reached the server.
		server.clearRequests();
		assertNull(submit("", "123456"));
		assertEquals("请输入登录账号", ShadowToast.getTextOfLatestToast());
		assertNull(submit("20150001", ""));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());

		// 服务器不可达：同样结束等待界面，留在登录页
		String url = CommonPara.mApiBaseUrl;
		// Loopback port 1 makes the connection fail. The field is static, so the finally block
		// restores it even if waiting fails.
		CommonPara.mApiBaseUrl = "http://127.0.0.1:1";
		try {
			LoadingActivity unreachable = submit("20150001", "123456");
			AppRun.waitFor("the failed login", 5000, unreachable::isFinishing);
		} finally {
			CommonPara.mApiBaseUrl = url;
		}
		// A failed login shows the network-exception string, keeps the login status off and the
		// account empty, and leaves the login page open.
		assertEquals(login.getString(R.string.internate_exception), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getLoadStatues());
		assertEquals("", PortalApplication.userAccount);
		assertFalse(login.isFinishing());

		LoadingActivity loading = submit("20150001", "bad");
		assertNotNull(loading);
		AppRun.waitFor("the refusal", 5000, loading::isFinishing);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getLoadStatues());
		assertEquals("", CommonPara.USER_ID);
		assertFalse(login.isFinishing());
	}

	@Test
	public void goodLoginStoresTheProfileSyncsAppsLogsInToChatLoadsFriendsAndCloses() {
		// 旧的好友记录：登录后按聊天服务器的好友列表重写
		ContentValues stale = new ContentValues();
		stale.put("friendId", "stale-friend");
		stale.put("friendName", "stale-friend");
		stale.put("userId", "t1002");
		// A friend that the chat server does not list. The final set comparison then shows the
		// table was rewritten rather than added to.
		PortalApplication.dbUtilMyfriend.insertData("myfriend", stale);
		server.clearRequests();

		LoadingActivity loading = submit("t1002", "111111");
		assertNotNull(loading);
		// On success, both the loading screen and the login page finish.
		AppRun.waitFor("the login", 5000, () -> login.isFinishing() && loading.isFinishing());

		assertTrue(prefs.getLoadStatues());
		assertEquals("t1002", prefs.getLoginAccout());
		assertEquals("111111", prefs.getUserPass());
		assertEquals("陈静", prefs.getUserName());
		assertEquals("t1002", CommonPara.USER_ID);
		assertEquals("陈静", CommonPara.USER_NAME);
		assertEquals("t1002", PortalApplication.userAccount);
		// The sync request runs in the background, so the test polls the request log for its path
		// with userId=t1002.
		AppRun.waitFor("the app list sync", 5000, () -> server.requests().stream()
				.anyMatch(r -> r.startsWith("/home/apps/appListSync?") && r.contains("userId=t1002")));

		// 聊天：账号（不存在时由登录注册）已登录
		assertEquals("t1002", EMChatManager.getInstance().getCurrentUser());
		// The contact list is read once. The wait then compares the table's friendId set with it
		// each time it checks, until the two are equal or 5000 ms pass, closing the cursor on
		// every check.
		List<String> friends = EMContactManager.getInstance().getContactUserNames();
		AppRun.waitFor("the friends", 5000, () -> {
			Cursor rows = PortalApplication.dbUtilMyfriend.selectData("myfriend", null, null, null, null, null, null);
			HashSet<String> ids = new HashSet<String>();
			while (rows.moveToNext()) {
				ids.add(rows.getString(rows.getColumnIndex("friendId")));
			}
			rows.close();
			return ids.equals(new HashSet<String>(friends));
		});
	}
}
