/*
 * Loads the app rows of a given icon table into the in-memory list
 * PortalApplication.userAllChannelGrid, one App per row. For each row it copies the stored
 * columns, works out an integer app type, and takes the view and usable flag from the matching
 * entry of CommonPara.apps. The cursor and working App objects live in static fields, so all calls
 * to init share them.
 */
package com.renvovan.openportal.db;

import android.database.Cursor;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.model.App;

public class InitIconData {
	private static App app;
	private static Cursor cursor;
	private static App app1;

	public static void init(PortalApplication mPortalApplication, String table) {
		// Selects all rows of the table, passing the download-time column as the last argument to
		// selectData.
		cursor = PortalApplication.dbUtilIcon.selectData(table, null, null,
				null, null, null, SqliteHelper.APP_DOWN_LOAD_TIME);
		StringBuffer sb = new StringBuffer();

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (; !cursor.isAfterLast(); cursor.moveToNext()) {
				String s = cursor.getString(cursor
						.getColumnIndex(SqliteHelper.APP_ID));
				sb.append(s + ",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		// With no rows, moveToFirst fails and isAfterLast is true, so nothing is added. The cursor
		// itself must be non-null at this point.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			app = new App();
			app.setAppId(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.APP_ID)));
			app.setAppName(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.APP_NAME)));
			app.setAppIconUrl(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.APP_ICONURL)));
			app.setOpenAppMethod(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.APP_OPEN_METHOD)));
			app.setIsNew(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.APP_IS_NEW)));
			app.setAppVersionCode(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.APP_VERSIONCODE)));
			app.setAppDownLoadUrl(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.APP_DOWNLOAD_URL)));
			app.setIsDown(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.IS_DOWN)));
			app.setDelable(cursor.getString(cursor
					.getColumnIndex(SqliteHelper.DELABLE)));
			// The stored TEXT type is parsed as an int, and a non-numeric value throws. Without a
			// stored type, the app named 移动图书馆 gets 2 and every other app gets 1.
			if (cursor.getString(cursor.getColumnIndex(SqliteHelper.TYPE)) != null) {
				app.setAppType(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(SqliteHelper.TYPE))));
			} else if ("移动图书馆".equals(app.getAppName())) {
				app.setAppType(2);
			} else {
				app.setAppType(1);
			}

			// 获取系统分配的图标和fragment
			for (int i = 0; i < CommonPara.apps.length; i++) {
				app1 = CommonPara.apps[i];
				if (app.getAppId() != null
						&& app.getAppId().equals(app1.getAppId())) {
					app.setView(app1.getView());
					app.setUsable(app1.isUsable());
				}
			}

			// Appends without clearing, so a second init on the same table adds every row again.
			PortalApplication.userAllChannelGrid.add(app);

		}

	}
}
