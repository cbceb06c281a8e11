/*
 * Exercises DBUtil on the application's database through two instances, one for the icon table and
 * one for friendinfo. For icons it inserts, selects with an ORDER BY, updates, and deletes,
 * checking the rows after each step. For friends it inserts identical values twice and reads them
 * back with a distinct query, then clears the table with a null where clause.
 */
package com.renvovan.openportal.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBUtilTest {

	@Test
	public void storesSelectsUpdatesAndDeletesRowsOfTheHelpersTables() {
		DBUtil icon = DBUtil.getInstance(RuntimeEnvironment.getApplication(), "icon");
		// The rows are inserted as A2 then A1, with download times "2" and "1", so ordering by
		// APP_DOWN_LOAD_TIME has to put A1 first even though it was stored second.
		for (String id : new String[] { "A2", "A1" }) {
			ContentValues values = new ContentValues();
			values.put(SqliteHelper.APP_ID, id);
			values.put(SqliteHelper.APP_NAME, "app" + id);
			values.put(SqliteHelper.APP_DOWN_LOAD_TIME, id.equals("A1") ? "1" : "2");
			icon.insertData(SqliteHelper.TABLE_ICON, values);
		}
		Cursor cursor = icon.selectData("icon", null, null, null, null, null, SqliteHelper.APP_DOWN_LOAD_TIME);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("A1", cursor.getString(cursor.getColumnIndex(SqliteHelper.APP_ID)));

		ContentValues rename = new ContentValues();
		rename.put(SqliteHelper.APP_NAME, "renamed");
		// The where clause matches only A2, so A1 keeps its name "appA1".
		icon.updateData("icon", rename, "appId=?", new String[] { "A2" });
		cursor = icon.selectData("icon", null, "appId=?", new String[] { "A2" }, null, null, null);
		cursor.moveToFirst();
		assertEquals("renamed", cursor.getString(cursor.getColumnIndex(SqliteHelper.APP_NAME)));

		icon.deleteData("icon", "appId=?", new String[] { "A1" });
		// After A1 is deleted, only the renamed A2 row is left.
		assertEquals(1, icon.selectData("icon", null, null, null, null, null, null).getCount());

		DBUtil friends = DBUtil.getInstance(RuntimeEnvironment.getApplication(), "friendinfo");
		ContentValues invite = new ContentValues();
		invite.put(SqliteHelper.FRIEND_ID, "u2");
		invite.put(SqliteHelper.USER_ID, "u1");
		friends.insertData(SqliteHelper.TABLE_FRIEND_INFO, invite);
		// The second insert uses identical values, and the distinct query on the next line is
		// expected to show them as a single row for u1.
		friends.insertData(SqliteHelper.TABLE_FRIEND_INFO, invite);
		assertEquals(1, friends.selectData(true, "friendinfo", null, "userId=?", new String[] { "u1" }, null, null, null, null).getCount());
		// A null where clause deletes every row in the table, so the count afterwards is zero.
		friends.deleteData("friendinfo", null, null);
		assertEquals(0, friends.selectData("friendinfo", null, null, null, null, null, null).getCount());
	}
}
