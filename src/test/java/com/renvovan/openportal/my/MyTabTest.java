/*
 * Checks the My tab in both login states, and the logout from its settings, against the shared
 * backend and the app's static stores. The logged-in test reads the profile fields and the avatar
 * loaded from the server, and checks which screen each row opens. The logged-out test checks the
 * login row instead. The logout test first fills the app's state (default apps from the home
 * screen, the user's apps, a friend row and a connected chat) so each thing the logout undoes can
 * be seen.
 */
package com.renvovan.openportal.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.home.HomeActivity;
import com.renvovan.openportal.activity.my.MyActivity;
import com.renvovan.openportal.activity.my.PersonalInfoActivity;
import com.renvovan.openportal.activity.my.SettingsActivity;
import com.renvovan.openportal.activity.my.ShareAppActivity;
import com.renvovan.openportal.model.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import portal.backend.PortalServer;

/** The My tab and logging out from its settings. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLoggedInUserAndOpensInfoShareAndSettings() {
		MyLogin.login("20150001", "123456");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("李明", text(my, R.id.name_tv));
		assertEquals("男", text(my, R.id.sex_tv));
		assertEquals("信息工程学院", text(my, R.id.org_tv));
		assertEquals("20150001", text(my, R.id.id_tv));
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_userInfo_ll).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.unlogin_tv).getVisibility());
		// the avatar from the server replaces the placeholder
		ImageView avatar = my.findViewById(R.id.my_icon_simg);
		// The image view's tag holds the URL the avatar is loaded from: the head image base URL
		// plus the account and .jpg.
		assertEquals(CommonPara.mApiBaseHeadImageUrl + "20150001.jpg", avatar.getTag());
		// A drawable still created from R.drawable.my_icon is the placeholder; any other bitmap is
		// the loaded avatar.
		MyLogin.await("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.my_icon);

		my.findViewById(R.id.layout_userinfo).performClick();
		assertEquals(PersonalInfoActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		// Opening the personal info leaves MyActivity.headImg set.
		assertNotNull(MyActivity.headImg);
		my.findViewById(R.id.my_share_app_rl).performClick();
		assertEquals(ShareAppActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		my.findViewById(R.id.set_rl).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutShowsTheLoginRowThatOpensTheLogin() {
		// No login happens in this test, so the tab shows the logged-out row, and tapping it opens
		// the login screen.
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(View.GONE, my.findViewById(R.id.my_userInfo_ll).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.unlogin_tv).getVisibility());
		my.findViewById(R.id.layout_userinfo).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutClearsTheUserAndLeavesTheDefaultApps() {
		// first start: the home screen stores the default apps
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The default apps must be stored before logging in. That way the check at the end shows
		// the logout falling back to them rather than to an empty list.
		MyLogin.await("the default apps", () -> PortalApplication.userAllChannelGrid.size() > 0);
		MyLogin.login("20150001", "123456");
		// A006 is among the user's apps and not among the defaults, so its presence marks the
		// user's list as loaded.
		MyLogin.await("the user's apps", () -> ids(PortalApplication.userAllChannelGrid).contains("A006"));
		ContentValues friend = new ContentValues();
		friend.put("friendId", "t1001");
		friend.put("userId", "20150001");
		// A friend row goes into the local table so the logout's clearing of it can be checked.
		PortalApplication.dbUtilMyfriend.insertData("myfriend", friend);
		assertTrue(EMChatManager.getInstance().isConnected());
		// Cleared so the /appLogout request checked below can only come from this logout.
		server.clearRequests();

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.set_logout).getVisibility());
		settings.findViewById(R.id.set_logout).performClick();
		// The logout asks for confirmation in a popup, and its sure button does the logout.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.sure).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		MyLogin.await("the logout", () -> !MyLogin.app().getmPrefAdapter().getLoadStatues());
		assertTrue(server.requests().contains("/appLogout"));
		assertFalse(EMChatManager.getInstance().isConnected());
		assertEquals("", MyLogin.app().getmPrefAdapter().getLoginAccout());
		assertEquals(0, PortalApplication.dbUtilMyfriend.selectData("myfriend", null, null, null, null, null, null).getCount());
		// After the logout the app list is back to exactly the two defaults, in order.
		assertEquals(List.of("A001", "A002"), ids(PortalApplication.userAllChannelGrid));
	}

	private static List<String> ids(List<App> apps) {
		List<String> ids = new ArrayList<>();
		for (App a : apps) {
			ids.add(a.getAppId());
		}
		return ids;
	}
}
