/*
 * Robolectric tests of the launcher's startup path against a backend started once for the whole
 * class. Each test resets the global user id, launches the splash through AppRun, and waits on
 * conditions that background work sets. It then advances the main looper's virtual clock to check
 * which screen the splash opens after its delay. The tests cover a first run with no login, and a
 * saved login with a screen lock.
 */
package com.renvovan.openportal.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;

import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.FullscreenActivity;
import com.renvovan.openportal.activity.MainActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.my.SetPasswordActivity;
import com.renvovan.openportal.adapter.PreferencesAdapter;

import android.content.Intent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import portal.backend.PortalServer;

/** The launcher's splash, then MainActivity or the lock PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Static so the backend is created once in startServer and read by both tests through its
	 * request log.
	 */
	private static PortalServer server;
	private PortalApplication app;
	private PreferencesAdapter prefs;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	@Before
	public void setUp() {
		app = PortalApplication.getInstance();
		prefs = app.getmPrefAdapter();
		// Clears the global user id so login state from another test cannot leak in; the first
		// test expects it to stay empty.
		CommonPara.USER_ID = "";
	}

	@Test
	public void firstRunShowsTheServersSplashSeedsTheCardsAndOpensMainAfterThreeSeconds() throws Exception {
		Activity splash = AppRun.launch().setup().get();
		assertTrue(splash instanceof FullscreenActivity);
		ImageView image = (ImageView) splash.findViewById(R.id.loading_imag);
		// The splash image loads asynchronously, so this polls for up to 5000 ms instead of
		// asserting at once.
		AppRun.waitFor("the startup image", 5000, () -> image.getDrawable() != null);
		assertTrue(server.requests().contains("/upload/startupImg/startup.png"));

		// Ordered by appDownloadTime, so the first row should be the first entry of
		// CommonPara.cardApps.
		Cursor cards = PortalApplication.dbUtilCard.selectData("card", null, null, null, null, null, "appDownloadTime");
		assertEquals(2, cards.getCount());
		cards.moveToFirst();
		assertEquals(CommonPara.cardApps[0].getAppId(), cards.getString(cards.getColumnIndex("appId")));
		assertFalse(prefs.getFirstRun());

		// 未登录：不重新登录，3 秒之前停在闪屏
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// 2900 ms of virtual time is just short of the delay; the next 100 ms makes 3000 ms and
		// triggers the launch.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals("", CommonPara.USER_ID);

		// 3 秒之前按返回：闪屏关掉，之后不再打开 MainActivity
		ActivityController<Activity> left = AppRun.launch().setup();
		left.get().onBackPressed();
		// Tearing the screen down after back, then idling a full 3000 ms, shows that no delayed
		// launch still fires.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void loggedInUserIsLoggedInAgainAndALockedAppAsksForThePin() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Stores a saved login and turns screen protection on with a lock PIN, so the splash both
		// logs in again and routes to the PIN screen.
		prefs.setLoadStatues(true);
		prefs.setLoginAccout("20150002");
		prefs.setUserPass("123456");
		prefs.setIsOpenScreenProtection(true);
		prefs.setLockScreenPassword("1234");

		Activity splash = AppRun.launch().setup().get();
		// The login again runs in the background; polls for up to 5 s until it sets the global
		// user id.
		AppRun.waitFor("the login again", 5000, () -> "20150002".equals(CommonPara.USER_ID));
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/appLogin?") && r.contains("userId=20150002")
				&& r.contains("password=123456")));
		assertEquals("王芳", prefs.getUserName());
		assertEquals("20150002", PortalApplication.userAccount);

		// Once the delay passes, the lock sends the user to SetPasswordActivity tagged "home"
		// instead of MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("home", next.getStringExtra("type"));
	}
}
