package com.renvovan.openportal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renvovan.openportal.activity.LoadingActivity;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/** Running the app in Robolectric for the start harness and the start tests. */
public final class AppRun {
	private AppRun() {
	}

	/** Builds the manifest's launcher activity from the intent the launcher would send. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertTrue("no launcher activity in the manifest", intent != null);
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (ActivityController<Activity>) Robolectric.buildActivity(launcher, intent);
	}

	/**
	 * Lets an ActivityGroup (MainActivity) start its tabs: on SDK 35 that needs the sdksandbox
	 * feature flags switched off.
	 */
	public static void allowActivityGroups() throws ClassNotFoundException {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
				Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] { flags },
						(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
	}

	/**
	 * Logs in as the user does: types the account and password into LoginActivity, taps login and
	 * builds the loading screen it starts (the login result is posted to it). Returns the login screen.
	 */
	public static LoginActivity startLogin(String account, String password) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_et)).setText(account);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_tv).performClick();
		Intent loading = shadowOf(login).getNextStartedActivity();
		assertTrue("login started no loading screen", loading != null);
		Robolectric.buildActivity(LoadingActivity.class, loading).setup();
		return login;
	}

	/** Runs the main looper and background work until the condition holds; fails after {@code ms}. */
	public static void waitFor(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper and the background loads run for about {@code ms}. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
