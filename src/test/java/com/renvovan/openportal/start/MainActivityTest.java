/*
 * Drives MainActivity under Robolectric as a tab host. Each test builds it through main(), then
 * clicks the tab views in TABS and checks that the activity the local activity manager shows is
 * the class at the same index in SCREENS, so the two arrays must stay parallel. The second test
 * walks the tabs from last to first. It presses Back on each and checks the exit popup, then
 * confirms on home while a security manager refuses System.exit and records its status. Last, it
 * looks for the logout call in the backend's request log.
 */
package com.renvovan.openportal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.MainActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.home.HomeActivity;
import com.renvovan.openportal.activity.information.InformationActivity;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.activity.my.MyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import portal.backend.PortalServer;

/** The tab host, and Back on a tab with its exit popup. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tab views in the same order as SCREENS; index 0 is the tab that must be current right after
	 * launch, with no click.
	 */
	private static final int[] TABS = { R.id.main_tab_home_tv, R.id.main_tab_information_tv,
			R.id.main_tab_find_tv, R.id.main_tab_message_tv, R.id.main_tab_my_tv };
	private static final Class<?>[] SCREENS = { HomeActivity.class, InformationActivity.class,
			FindActivity.class, MessageActivity.class, MyActivity.class };

	/**
	 * One backend for the class; the second test clears and reads its request log to find the
	 * logout call.
	 */
	private static PortalServer server;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	/**
	 * AppRun.allowActivityGroups() is called before the build because MainActivity hosts each tab
	 * as a child activity through its LocalActivityManager; setup() takes the activity through
	 * create, start and resume.
	 */
	private static MainActivity main() throws Exception {
		AppRun.allowActivityGroups();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void showsHomeFirstAndSwitchesToEachTab() throws Exception {
		MainActivity main = main();
		FrameLayout content = (FrameLayout) main.findViewById(R.id.main_content_fl);
		// Index 0 is checked without a click, so it asserts the screen shown on launch; every
		// later index clicks its tab and calls AppRun.settle(100) before the checks.
		for (int i = 0; i < TABS.length; i++) {
			if (i > 0) {
				main.findViewById(TABS[i]).performClick();
				AppRun.settle(100);
			}
			Activity tab = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(SCREENS[i], tab.getClass());
			// Exactly one child, the decor view of the current tab's window, means a switch
			// replaces the previous tab's view instead of stacking it.
			assertEquals(1, content.getChildCount());
			assertSame(tab.getWindow().getDecorView(), content.getChildAt(0));
			// Only the clicked tab may be selected: for i = 2 the expected pattern is false,
			// false, true, false, false.
			for (int j = 0; j < TABS.length; j++) {
				assertEquals(i == j, main.findViewById(TABS[j]).isSelected());
			}
		}
		// 回到已打开过的标签页：同一个 Activity
		Activity home = main.getLocalActivityManager().getActivity(HomeActivity.class.getName());
		// The HomeActivity captured before this click must come back as the current activity, so
		// reopening a tab reuses its instance.
		main.findViewById(TABS[0]).performClick();
		assertSame(home, main.getLocalActivityManager().getCurrentActivity());
	}

	/** Refuses System.exit and remembers its status. */
	private static class NoExit extends SecurityManager {
		/**
		 * Null until checkExit runs; the wait loop polls it and the final assert expects 0.
		 */
		Integer status;

		/**
		 * The status is stored before the throw, so it is kept even though the SecurityException
		 * stops System.exit.
		 */
		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit refused in test");
		}

		/**
		 * Left empty so every other permission check passes; only exit is refused while this
		 * manager is installed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}
	}

	@Test
	public void backOnATabShowsTheExitPopupAndConfirmingLogsOutAndExits() throws Exception {
		MainActivity main = main();
		// The walk runs from the last tab to home so the loop ends with home's popup still open
		// for the confirm step below.
		for (int i = TABS.length - 1; i >= 0; i--) {
			main.findViewById(TABS[i]).performClick();
			AppRun.settle(50);
			main.onBackPressed();
			// An earlier popup was dismissed by Cancel, so if this Back opened none, the latest
			// popup is that dismissed one and isShowing fails.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertNotNull(popup);
			// The screen's simple name is the failure message, naming the tab whose Back showed no
			// popup.
			assertTrue(SCREENS[i].getSimpleName(), popup.isShowing());
			assertEquals("确定要退出吗？", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
			// Every tab except home cancels its popup; home's stays open so its sure button can be
			// clicked below.
			if (i > 0) {
				popup.getContentView().findViewById(R.id.cancel).performClick();
				assertFalse(popup.isShowing());
			}
		}
		// 首页：确定退出
		View sure = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure);
		// Cleared so the logout check below sees only requests made after the confirm click.
		server.clearRequests();
		// The previous manager is restored in finally, so NoExit does not stay installed for later
		// tests even if the wait fails.
		SecurityManager previous = System.getSecurityManager();
		NoExit noExit = new NoExit();
		System.setSecurityManager(noExit);
		try {
			sure.performClick();
			// Settles in 20 ms steps for at most 5000 ms, stopping as soon as checkExit has
			// recorded a status.
			long end = System.currentTimeMillis() + 5000;
			while (noExit.status == null && System.currentTimeMillis() < end) {
				try {
					// A System.exit reached in settled work surfaces here as the SecurityException
					// NoExit throws; catching it keeps the loop going so it can see the recorded
					// status.
					AppRun.settle(20);
				} catch (SecurityException refused) {
					// System.exit, refused
				}
			}
		} finally {
			System.setSecurityManager(previous);
		}
		// The confirm path must call System.exit with status 0.
		assertEquals(Integer.valueOf(0), noExit.status);
		// The whole request list is the failure message; startsWith accepts any query after
		// /appLogout.
		assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("/appLogout")));
	}
}
