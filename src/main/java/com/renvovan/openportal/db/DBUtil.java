/*
 * Thin wrapper over SQLite insert, delete, update and query calls. getInstance keeps one static
 * SqliteHelper and replaces it only when the Context or database name differs from the previous
 * call. Every operation opens the writable database through the helper, and close closes that
 * helper.
 */
package com.renvovan.openportal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * 数据库操作：同一个 Context 和数据库名共用一个 SqliteHelper
 */
public class DBUtil {
	/**
	 * Shared by every instance created since the last change of Context or name, and guarded only
	 * inside the synchronized getInstance.
	 */
	private static SqliteHelper helper;
	private static String helperName;
	/**
	 * Fixed when the instance is built, so an older DBUtil keeps its helper even after a later
	 * getInstance call replaces the static one.
	 */
	private final SqliteHelper mHelper;

	private DBUtil(SqliteHelper helper) {
		mHelper = helper;
	}

	public static synchronized DBUtil getInstance(Context context, String name) {
		// The Context is compared by identity and the name with the null-tolerant
		// TextUtils.equals, so any other Context object, even from the same app, builds a new
		// helper.
		if (helper == null || helper.getContext() != context || !TextUtils.equals(helperName, name)) {
			helper = new SqliteHelper(context, name);
			helperName = name;
		}
		// A new lightweight wrapper on every call, while the helper behind it may be shared.
		return new DBUtil(helper);
	}

	private SQLiteDatabase db() {
		// Asked for on every call, since SQLiteOpenHelper caches the open database and creates or
		// upgrades it on first access.
		return mHelper.getWritableDatabase();
	}

	public long insertData(String table, ContentValues values) {
		// Android's insert returns the new row id, or -1 when the insert fails.
		return db().insert(table, null, values);
	}

	public int deleteData(String table, String whereClause, String[] whereArgs) {
		return db().delete(table, whereClause, whereArgs);
	}

	public int updateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db().update(table, values, whereClause, whereArgs);
	}

	public Cursor selectData(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor selectData(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return db().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public void close() {
		// This closes the shared helper, which also affects every other DBUtil built with it.
		mHelper.close();
	}
}
