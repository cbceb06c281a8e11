/*
 * Holds static helpers shared by the Find tests. It provides a bounded looper wait, a sign-in that
 * fills the same preferences and CommonPara fields a login fills, and an opener for FindActivity
 * that returns once the market data is shown. It also finds market rows by app name, searches the
 * server's request log by prefix, and checks the icon table.
 */
package com.renvovan.openportal.find;


import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.openportal.AppRun;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.FindActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps of the Find tests. */
final class Find {
	/**
	 * The private constructor means the class is only a holder of static helpers.
	 */
	private Find() {
	}

	/** Runs the main looper until cond holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier cond) {
		// Delegates to AppRun.waitFor with a 10000 ms limit.
		AppRun.waitFor("a condition", 10000, cond);
	}

	/** What a login leaves behind (LoginActivity stores these). */
	public static void signIn(String account, String name, String type) {
		// Fills both the preference store and the static CommonPara fields, so code that reads
		// either one sees the same signed-in user.
		PortalApplication app = (PortalApplication) RuntimeEnvironment.getApplication();
		app.getmPrefAdapter().setLoginAccout(account);
		app.getmPrefAdapter().setUserName(name);
		app.getmPrefAdapter().setUserType(type);
		app.getmPrefAdapter().setLoadStatues(true);
		CommonPara.USER_ID = account;
		CommonPara.USER_NAME = name;
	}

	public static FindActivity openFind() {
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		// has_data_ll becoming visible is taken as the sign that the market list has loaded.
		waitFor(() -> find.findViewById(R.id.has_data_ll).getVisibility() == View.VISIBLE);
		return find;
	}

	/** The row of the market list showing the named app. */
	public static View row(FindActivity find, String name) {
		ListView right = find.findViewById(R.id.pinnedListView);
		// Only rows that are laid out are searched, so an app scrolled out of view raises the
		// AssertionError. Rows without app_name_tv, such as section headers, are skipped by the
		// null check.
		for (int i = 0; i < right.getChildCount(); i++) {
			TextView t = right.getChildAt(i).findViewById(R.id.app_name_tv);
			if (t != null && name.contentEquals(t.getText())) {
				return right.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	public static TextView button(FindActivity find, String name) {
		return row(find, name).findViewById(R.id.app_state_btn);
	}

	/**
	 * Matches by prefix, so "/market/apps/remark" matches that request with any query string.
	 */
	public static boolean requested(String prefix) {
		for (String r : Portal.server().requests()) {
			if (r.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for exactly one matching row. The cursor is closed in finally even if getCount
	 * throws.
	 */
	public static boolean inIconTable(String appId) {
		Cursor c = PortalApplication.dbUtilIcon.selectData("icon", null, "appId=?", new String[] { appId }, null, null, null);
		try {
			return c.getCount() == 1;
		} finally {
			c.close();
		}
	}

}
