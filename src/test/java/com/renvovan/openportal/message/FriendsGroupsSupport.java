/*
 * Static helpers shared by the friend tests. loginApp goes through the real login screen and then
 * waits until the chat user, the load flag, the cached profiles and the myfriend rows all agree.
 * befriend and unfriend switch the chat login between the two users to invite, accept or delete,
 * and always end logged in as the app's user. row, latestPopup and open fail with a message
 * instead of returning null or a wrong activity. Every wait is bounded through AppRun.waitFor.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.util.ACache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Support of the friend, group and call tests: the app's login through LoginActivity, acting as a
 * peer in the chat replacement, and bounded waits that let the main looper run.
 */
final class FriendsGroupsSupport {

	/**
	 * No instances; every member is static.
	 */
	private FriendsGroupsSupport() {
	}

	/** Idles the main looper until the condition holds; fails after the timeout. */
	static void waitFor(String what, BooleanSupplier condition) {
		// Allows 10000 ms per wait. A condition that never holds fails with the given description
		// instead of hanging the test.
		AppRun.waitFor(what, 10000, condition);
	}

	/**
	 * Logs the app in as it does for the user: LoginActivity with the account and password, the
	 * loading screen it starts, the chat login (registering the chat account the first time), the
	 * friends' profiles cached and the myfriend table written.
	 */
	static void loginApp(String account, String password) {
		LoginActivity login = AppRun.startLogin(account, password);
		final PortalApplication app = PortalApplication.getInstance();
		// All three must hold together: the chat user is the account, the load status is saved,
		// and the login screen has finished.
		waitFor("the login of " + account, () -> account.equals(EMChatManager.getInstance().getCurrentUser())
				&& app.getmPrefAdapter().getLoadStatues() && login.isFinishing());
		// The friend list is read once after login, so the next wait checks only the friends known
		// at that moment.
		final List<String> friends = EMContactManager.getInstance().getContactUserNames();
		final ACache cache = ACache.get(app);
		waitFor("the friends of " + account, () -> {
			for (String friend : friends) {
				if (cache.getAsObject(friend) == null) {
					return false;
				}
			}
			// The count must match exactly. For example, 3 friends need 3 cached profiles and 3
			// myfriend rows for this user.
			return myFriendRows(account) == friends.size();
		});
	}

	/** Rows of the myfriend table kept for the user. */
	static int myFriendRows(String userId) {
		android.database.Cursor cs = PortalApplication.dbUtilMyfriend.selectData("myfriend", null, "userId = ?",
				new String[] { userId }, null, null, null);
		int n = cs.getCount();
		cs.close();
		return n;
	}

	/** Logs the chat replacement in as the user (a peer, or the app's user again). */
	static void chatAs(String user) {
		SignedIn.chatLogin(user);
	}

	/** Makes the two users friends in the chat replacement; the app's user is logged in after. */
	static void befriend(String appUser, String peer) throws EaseMobException {
		// Both users have logged in before the peer's contact list is read.
		chatAs(appUser);
		chatAs(peer);
		// If the two are already friends nothing is sent, so repeated calls do not create a new
		// invitation.
		if (!EMContactManager.getInstance().getContactUserNames().contains(appUser)) {
			EMContactManager.getInstance().addContact(appUser, "");
			chatAs(appUser);
			// Accepted as the app's user, so the myfriend row waited for below is keyed by
			// appUser.
			EMChatManager.getInstance().acceptInvitation(peer);
			// DemoHelper writes the new friend to the myfriend table on a worker thread
			waitFor("the myfriend row of " + peer, () -> {
				android.database.Cursor cs = PortalApplication.dbUtilMyfriend.selectData("myfriend", null,
						"userId = ? and friendId = ?", new String[] { appUser, peer }, null, null, null);
				int n = cs.getCount();
				cs.close();
				return n > 0;
			});
		}
		// Leaves the app's user logged in whichever branch ran.
		chatAs(appUser);
	}

	/** Ends the friendship of the two users; the app's user is logged in after. */
	static void unfriend(String appUser, String peer) throws EaseMobException {
		// The delete runs as appUser, and this method makes no check that the two were friends.
		chatAs(peer);
		chatAs(appUser);
		EMContactManager.getInstance().deleteContact(peer);
	}

	/** The profile the app caches for a user id, as the address book lookups leave it. */
	static void cacheContact(String userId, String name) {
		Contacts contact = new Contacts();
		contact.setUserId(userId);
		contact.setUserName(name);
		// Keyed by the user id, the same key loginApp reads with getAsObject.
		ACache.get(RuntimeEnvironment.getApplication()).put(userId, contact);
	}

	/** The content of the popup window shown last. */
	static View latestPopup() {
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (pw == null) {
			// fail throws, so a missing popup stops here instead of causing a NullPointerException
			// on the next line.
			fail("no popup window shown");
		}
		return pw.getContentView();
	}

	/** The row view of a list position (headers counted), the list laid out if it has no rows yet. */
	static View row(android.widget.ListView list, int position) {
		// Lays the list out only when it has no children or the wanted position lies past the last
		// visible one. For example, position 5 with last visible 2 forces a 480 by 4000 layout.
		if (list.getChildCount() == 0 || position > list.getLastVisiblePosition()) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
		}
		// The child index is the position minus the first visible position; for example, position
		// 3 with first visible 1 is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			fail("no row at " + position);
		}
		return row;
	}

	/** The activity a started intent names, built and set up. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent, one without a component, or one naming another class fails with the
		// intent shown, before any activity is built.
		if (intent == null || intent.getComponent() == null
				|| !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
