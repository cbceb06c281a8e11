/*
 * Drives the chat SDK's singletons for the message tests. app logs in through the real login
 * screen and waits until the chat user and the friends' cached contact data are in place. asPeer,
 * befriend and chatLogin switch the one chat session between accounts and always switch it back.
 * Every wait goes through waitFor, which lets the main looper run so callbacks posted there can
 * complete.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.util.ACache;


import java.util.concurrent.Callable;

/** Support of the message tests: the app's login, the chat peer, bounded waits. */
final class SignedIn {
	/** The chat password the app uses for every account. */
	static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

	private SignedIn() {
	}

	/** Logs the app in through LoginActivity (portal login, then chat login or registration). */
	static void app(final String account, String password) {
		final LoginActivity login = AppRun.startLogin(account, password);
		// The login screen finishing is not enough on its own; the chat's current user must also
		// have become this account.
		waitFor(() -> login.isFinishing() && account.equals(EMChatManager.getInstance().getCurrentUser()));
		// the login caches each friend's contact data
		final ACache cache = ACache.get(login);
		// With no contacts the loop returns true at once. Otherwise it keeps waiting until ACache
		// holds an object under every contact name.
		waitFor(() -> {
			for (String friend : EMContactManager.getInstance().getContactUserNames()) {
				if (cache.getAsObject(friend) == null) {
					return false;
				}
			}
			return true;
		});
	}

	/** Runs {@code actions} logged in to the chat as {@code peer}, then logs the app's user back in. */
	static void asPeer(String peer, Runnable actions) {
		String me = EMChatManager.getInstance().getCurrentUser();
		chatLogin(peer);
		try {
			actions.run();
		} finally {
			chatLogin(me);
		}
	}

	/** Makes the chat's current user and {@code other} friends (an invitation accepted), unless they are. */
	static void befriend(final String other) {
		final String me = EMChatManager.getInstance().getCurrentUser();
		if (EMContactManager.getInstance().getContactUserNames().contains(other)) {
			return;
		}
		// The invitation is sent from the other account to this one. It is accepted back as this
		// user once asPeer has logged this user in again.
		asPeer(other, () -> {
			try {
				EMContactManager.getInstance().addContact(me, "我是" + other);
			} catch (EaseMobException e) {
				throw new AssertionError(e);
			}
		});
		try {
			EMChatManager.getInstance().acceptInvitation(other);
		} catch (EaseMobException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers the chat account of {@code user} unless it has one (as LoginActivity does). */
	static void chatAccount(String user) {
		try {
			EMChatManager.getInstance().createAccountOnServer(user, CHAT_PASSWORD);
		} catch (EaseMobException e) {
			// Only error code -1015 is tolerated here; any other failure of the registration fails
			// the test.
			assertEquals(-1015, e.getErrorCode());
		}
	}

	/** Logs in to the chat replacement, registering the account first if it has none yet. */
	static void chatLogin(String user) {
		chatAccount(user);
		// Starts at 1 so that a callback that never ran counts as a failure. The assertion below
		// reads it as soon as login returns, so it passes only when onSuccess ran before then.
		final int[] result = { 1 };
		EMChatManager.getInstance().login(user, CHAT_PASSWORD, new EMCallBack() {
			public void onSuccess() {
				result[0] = 0;
			}

			public void onError(int code, String message) {
				result[0] = code;
			}

			public void onProgress(int progress, String status) {
			}
		});
		assertEquals(0, result[0]);
	}

	/** Runs what the main looper has queued. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and waits (at most 10 s) until {@code condition} holds. */
	static void waitFor(Callable<Boolean> condition) {
		// Exceptions from the condition are rethrown as AssertionError so they fail the test.
		AppRun.waitFor("a condition (10 s)", 10000, () -> {
			try {
				return condition.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
