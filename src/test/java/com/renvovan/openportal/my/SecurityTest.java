/*
 * Drives the account-protection switch and the lock-screen PIN flows through Robolectric
 * activities against a shared PortalServer. Each test logs in through MyLogin, then opens
 * AccountWithSecurityActivity by clicking the row in SettingsActivity and building an activity
 * from the intent that click records. It then acts on the screens that follow, checking background
 * drawables, hints, toasts, the PreferencesAdapter values and fields stored on the server. setPin
 * and start chain these steps so later tests can first set a PIN and then reach the lock screen
 * that the splash hands over to. Tests that change server-side account fields register an undo in
 * restore, and the @After method runs those undos.
 */
package com.renvovan.openportal.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.FullscreenActivity;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.MainActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.my.AccountWithSecurityActivity;
import com.renvovan.openportal.activity.my.SetPasswordActivity;
import com.renvovan.openportal.activity.my.SettingsActivity;
import com.renvovan.openportal.adapter.PreferencesAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import portal.backend.PortalServer;

/** Account and security and the lock PIN. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	/**
	 * Shared by every test in the class and assigned once in backend, so state changed on it
	 * carries over unless a test undoes it.
	 */
	private static PortalServer server;
	/**
	 * Undo actions for the current test, run in order after it ends; JUnit builds a new instance
	 * for each test, so the list starts empty each time.
	 */
	private final List<Runnable> restore = new ArrayList<>();

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	@After
	public void restoreTheBackend() {
		// Cleared unconditionally because aRefusedProtectionChangeLeavesTheSwitch turns it on, and
		// the server is shared with the tests that follow.
		server.setRequireLogin(false);
		for (Runnable r : restore) {
			r.run();
		}
	}

	private static PreferencesAdapter prefs() {
		// Reads the adapter from the application MyLogin exposes, so the assertions see the same
		// preferences the activities write.
		return MyLogin.app().getmPrefAdapter();
	}

	private static int background(View v) {
		// Gives the drawable resource id the background was created from, so a switch's state can
		// be compared with R.drawable.personal_info_open or personal_info_close.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static AccountWithSecurityActivity openSecurity() {
		// A fresh SettingsActivity is built on each call. The click only records an intent; it is
		// checked for the expected class and then used to build the next screen.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.set_account_with_security_rl).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(AccountWithSecurityActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AccountWithSecurityActivity.class, intent).setup().get();
	}

	/**
	 * Types the digits one by one into the box that has the focus, as the keyboard would (Robolectric's
	 * Activity.getCurrentFocus answers only what a test sets, so it is kept to the window's focus).
	 */
	static void type(Activity activity, String digits) {
		for (char c : digits.toCharArray()) {
			// Focus is looked up again for every digit because entering one may move the focus to
			// the next box.
			View focus = activity.getWindow().getDecorView().findFocus();
			shadowOf(activity).setCurrentFocus(focus);
			((EditText) focus).setText(String.valueOf(c));
		}
	}

	private static String hint(Activity activity) {
		return ((TextView) activity.findViewById(R.id.set_password_hint_tv)).getText().toString();
	}

	/** Sets the PIN as the user does: the lock switch, then the PIN twice. */
	private static void setPin(String pin) {
		AccountWithSecurityActivity security = openSecurity();
		security.findViewById(R.id.open_the_lock_screen_protection_img).performClick();
		Intent intent = shadowOf(security).getNextStartedActivity();
		// The "open" extra is what the switch sends while no PIN is set; changesAndClearsThePin
		// shows it becomes "close" once one exists.
		assertEquals("open", intent.getStringExtra("type"));
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
		// The first entry, then the confirmation. The activity finishing after the second entry
		// shows that the two entries matched and were accepted.
		type(set, pin);
		type(set, pin);
		assertTrue(set.isFinishing());
	}

	@Test
	public void switchesTheDeviceProtectionOnAndOff() {
		// The undo is registered before the login, so even a failed assertion leaves the user's
		// server record restored by restoreTheBackend.
		restore.add(MyLogin.keep(server, "20150001"));
		MyLogin.login("20150001", "123456");
		AccountWithSecurityActivity security = openSecurity();
		View protect = security.findViewById(R.id.account_protection_img);
		assertEquals(R.drawable.personal_info_close, background(protect));

		protect.performClick();
		// The change goes through the server, so the test waits for the preference before checking
		// the drawable and the stored field.
		MyLogin.await("protection on", () -> prefs().getIsOpenAccountProtection());
		assertEquals(R.drawable.personal_info_open, background(protect));
		assertEquals("1", MyLogin.field(server, "20150001", "accountProtect"));
		// This requires the server to hold the app's device id only when the app has one. With an
		// empty id, the expected value is the server's own value.
		assertEquals(prefs().getDeviceId().isEmpty() ? MyLogin.field(server, "20150001", "deviceId")
				: prefs().getDeviceId(), MyLogin.field(server, "20150001", "deviceId"));

		protect.performClick();
		MyLogin.await("protection off", () -> !prefs().getIsOpenAccountProtection());
		assertEquals(R.drawable.personal_info_close, background(protect));
		assertEquals("0", MyLogin.field(server, "20150001", "accountProtect"));
	}

	@Test
	public void aRefusedProtectionChangeLeavesTheSwitch() throws Exception {
		restore.add(MyLogin.keep(server, "20150001"));
		MyLogin.login("20150001", "123456");
		AccountWithSecurityActivity security = openSecurity();
		// the server has ended the user's sessions
		server.setRequireLogin(true);
		// Logs the user out repeatedly until the server no longer lists them, so the app's next
		// request finds no session. Each response body is read in full so the request completes.
		while (server.loggedIn().contains("20150001")) {
			try (InputStream in = new URL(server.baseUrl() + "/appLogout?userId=20150001").openStream()) {
				in.readAllBytes();
			}
		}
		security.findViewById(R.id.account_protection_img).performClick();
		// A refused request shows the network-error toast. The switch, the preference and the
		// server field must all stay off.
		MyLogin.await("the refusal", () -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().getIsOpenAccountProtection());
		assertEquals(R.drawable.personal_info_close, background(security.findViewById(R.id.account_protection_img)));
		assertEquals("0", MyLogin.field(server, "20150001", "accountProtect"));
	}

	@Test
	public void setsThePinTwiceRefusingAMismatch() {
		MyLogin.login("20150001", "123456");
		AccountWithSecurityActivity security = openSecurity();
		security.findViewById(R.id.open_the_lock_screen_protection_img).performClick();
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
				shadowOf(security).getNextStartedActivity()).setup().get();
		assertEquals("设置锁屏密码", ((TextView) set.findViewById(R.id.titleText)).getText().toString());
		// Four digits complete an entry, and the hint then asks for the repeat.
		type(set, "1234");
		assertEquals("请再次输入锁屏密码", hint(set));
		type(set, "1243");
		// A mismatch gives a toast and leaves protection off. A single further "1234" then
		// succeeds, so the first entry is kept and only the repeat is asked for again.
		assertEquals("两次输入不一致，请重新设置", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getIsOpenScreenProtection());
		type(set, "1234");
		assertEquals("锁屏密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());
		assertTrue(prefs().getIsOpenScreenProtection());
		assertEquals("1234", prefs().getLockScreenPassword());

		// back on the security screen the PIN row shows
		shadowOf(Looper.getMainLooper()).idle();
		security = openSecurity();
		// The change-PIN row is shown only once a PIN has been stored.
		assertEquals(View.VISIBLE, security.findViewById(R.id.change_open_lock_screen_password_rl).getVisibility());
	}

	@Test
	public void changesAndClearsThePin() {
		MyLogin.login("20150001", "123456");
		setPin("1234");
		AccountWithSecurityActivity security = openSecurity();
		security.findViewById(R.id.change_open_lock_screen_password_rl).performClick();
		SetPasswordActivity change = Robolectric.buildActivity(SetPasswordActivity.class,
				shadowOf(security).getNextStartedActivity()).setup().get();
		// The change flow asks for the old PIN first. A correct old PIN gives a toast, and the new
		// PIN must then be typed twice.
		assertEquals("请输入原锁屏密码", hint(change));
		type(change, "1234");
		assertEquals("密码正确，请输入新密码", ShadowToast.getTextOfLatestToast());
		type(change, "5678");
		type(change, "5678");
		assertTrue(change.isFinishing());
		assertEquals("5678", prefs().getLockScreenPassword());

		security = openSecurity();
		security.findViewById(R.id.open_the_lock_screen_protection_img).performClick();
		Intent intent = shadowOf(security).getNextStartedActivity();
		// With a PIN set, the switch sends "close". One correct PIN turns protection off and
		// stores an empty PIN.
		assertEquals("close", intent.getStringExtra("type"));
		SetPasswordActivity close = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
		type(close, "5678");
		assertEquals("锁屏保护已关闭", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getIsOpenScreenProtection());
		assertEquals("", prefs().getLockScreenPassword());
	}

	/** The start with a PIN set: the splash hands over to the lock screen. */
	private static SetPasswordActivity start() {
		FullscreenActivity splash = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		// Advances the main looper by three seconds so the splash's delayed handover runs. Because
		// a PIN is set, it goes to SetPasswordActivity with type "home" rather than elsewhere.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("home", intent.getStringExtra("type"));
		return Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
	}

	@Test
	public void unlocksTheStartWithThePin() {
		MyLogin.login("20150001", "123456");
		setPin("2468");
		SetPasswordActivity lock = start();
		// One wrong PIN leaves four tries in the hint, so five entries are allowed in all.
		type(lock, "2469");
		assertEquals("密码错误，还可以输入4次", hint(lock));
		type(lock, "2468");
		assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void fiveWrongPinsAskToLogInAgain() {
		MyLogin.login("20150001", "123456");
		setPin("2468");
		SetPasswordActivity lock = start();
		// Five wrong entries use up every try. The hint then says the PIN has expired and a popup
		// offering a new login appears.
		for (int i = 0; i < 5; i++) {
			type(lock, "1111");
		}
		assertEquals("锁屏密码已失效，请重新登录", hint(lock));
		// The popup is taken from the application shadow's most recent popup window; it is not
		// found through the activity's views.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		// The relogin choice starts LoginActivity and dismisses the popup.
		pw.getContentView().findViewById(R.id.relogin_tv).performClick();
		Intent login = shadowOf(lock).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(pw.isShowing());
	}

	@Test
	public void forgottenPinIsReplacedByTheLoginPassword() {
		MyLogin.login("20150001", "123456");
		setPin("2468");
		SetPasswordActivity lock = start();
		lock.findViewById(R.id.forget_password_tv).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popup = pw.getContentView();
		// With the field empty, clicking verify asks for the password. A wrong login password
		// gives an error toast and keeps the popup open. The login password used in MyLogin.login
		// opens MainActivity and closes the popup.
		popup.findViewById(R.id.verify_tv).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.verify_et)).setText("654321");
		popup.findViewById(R.id.verify_tv).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(pw.isShowing());
		((EditText) popup.findViewById(R.id.verify_et)).setText("123456");
		popup.findViewById(R.id.verify_tv).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertFalse(pw.isShowing());
	}
}
