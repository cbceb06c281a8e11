/*
 * Shared helpers for the My tests: a login through the real login screen, and a bounded wait that
 * advances the main looper's clock. They also give lock-guarded access to user records in the
 * backend's JSON data. keep captures a record and returns a Runnable that writes it back into the
 * same live object. Tests run that Runnable afterwards so their edits don't reach other tests on
 * the shared backend.
 */
package com.renvovan.openportal.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.activity.PortalApplication;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portal.backend.PortalServer;

/** Support of the My tests: logging in through the login screen, and bounded waits. */
final class MyLogin {

	private MyLogin() {
	}

	static PortalApplication app() {
		return (PortalApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in as the user would: the login screen, its loading screen, until the login state is stored. */
	static void login(String account, String password) {
		AppRun.startLogin(account, password);
		// The stored login state turning true marks the login as complete.
		await("login of " + account, () -> app().getmPrefAdapter().getLoadStatues());
	}

	/**
	 * Runs the main looper, its clock going on as the real one does (layout passes wait for the next
	 * frame), and waits (at most 10 s) until the condition holds.
	 */
	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass advances the looper clock 10 ms and then sleeps 10 ms of real time, so
			// background threads can post their results. The condition is checked before the
			// deadline, so a condition met on the last pass still succeeds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The backend's record of a user (read and change it inside synchronized (server)). */
	static JsonObject user(PortalServer server, String userId) {
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray("users")) {
				if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		// Reached only after a full scan without a match.
		throw new AssertionError("no user " + userId);
	}

	static String field(PortalServer server, String userId, String name) {
		synchronized (server) {
			JsonElement e = user(server, userId).get(name);
			return e == null ? null : e.getAsString();
		}
	}

	/** Keeps a copy of the user's record; run the result to put it back (the backend serves every test of the JVM). */
	static Runnable keep(PortalServer server, String userId) {
		JsonObject live = user(server, userId);
		JsonObject copy;
		synchronized (server) {
			copy = live.deepCopy();
		}
		return () -> {
			synchronized (server) {
				// Keys are copied to a list first because removing from the live key set while
				// iterating it would fail. The record object itself stays in the users array, so
				// references to it stay valid.
				for (String k : new ArrayList<>(live.keySet())) {
					live.remove(k);
				}
				for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
					// Each value is deep-copied again so the kept copy never changes and the
					// restore can run more than once.
					live.add(e.getKey(), e.getValue().deepCopy());
				}
			}
		};
	}
}
