/*
 * Creates and opens the app's local SQLite database. Table and column names are public constants
 * shared with the query code, onCreate builds six tables from them, and the schema version comes
 * from CommonPara. Creation and upgrade both run the same "create table if not exists" statements,
 * so the helper can only add missing tables.
 */
package com.renvovan.openportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvovan.openportal.activity.CommonPara;

public class SqliteHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "zzyd.db";
	/**
	 * Parsed when the class loads, so SQLLITE_CODE must be a decimal integer string. Raising it
	 * makes the framework call onUpgrade on an existing database.
	 */
	public static final int VERSION = Integer.parseInt(CommonPara.SQLLITE_CODE);

	// default_icon:默认应用
	public static final String TABLE_DEFAULT_ICON = "default_icon";
	/**
	 * These column names are shared by default_icon and icon, which have identical layouts.
	 * InitIconData reads rows by these names.
	 */
	public static final String APP_ID = "appId";
	public static final String APP_NAME = "appName";
	public static final String APP_ICONURL = "appIconUrl";
	public static final String APP_OPEN_METHOD = "openAppMethod";
	public static final String APP_DOWN_LOAD_TIME = "appDownloadTime";
	public static final String APP_IS_NEW = "isNew";
	public static final String APP_VERSIONCODE = "app_versionCode";
	public static final String IS_SHOW = "is_show";
	public static final String IS_DOWN = "is_down";// 是否被下载
	public static final String APP_DOWNLOAD_URL = "app_download_url";
	public static final String DELABLE = "delable";// 是否可以被删除
	/**
	 * Stored as TEXT, but InitIconData parses it as an integer, so only numeric strings or null
	 * are usable.
	 */
	public static final String TYPE = "type";
	public static final String APP_TEPY = "app_type";
	// icon:用户表
	public static final String TABLE_ICON = "icon";
	// card:个人名片
	public static final String TABLE_CARD = "card";
	public static final String APP_VIEW = "app_view";
	// friendInfo 添加好友信息
	public static final String TABLE_FRIEND_INFO = "friendinfo";
	public static final String FRIEND_NAME = "friendName";
	public static final String FRIEND_SEX = "friendSex";
	public static final String FRIEND_ICON = "friendIcon";
	public static final String FRIEND_ID = "friendId";
	public static final String FRIEND_OEG = "friendOrg";
	public static final String FRIEND_STATUS = "status";
	public static final String FRIEND_TIME = "time";
	public static final String FRIEND_REASON = "reason";
	public static final String USER_ID = "userId";
	// groupInfo;通信录中的群；
	public static final String TABLE_GROUP_INFO = "groupinfo";
	public static final String GROUP_NAME = "groupName";
	public static final String GROUP_ICONURL = "groupIconurl";
	public static final String GROUP_ID = "groupId";

	/**
	 * Holds friendId, friendName and userId, with no key.
	 */
	public static final String TABLE_MY_FRIEND = "myfriend";
	private final Context context;
	public String name;

	public Context getContext() {
		return context;
	}

	/**
	 * Every instance opens the same file, DB_NAME, at VERSION with the default cursor factory.
	 */
	public SqliteHelper(Context context, String name) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// appId is the primary key, so a plain insert of a second row with the same appId is
		// rejected; the icon table below follows the same rule.
		String createTableSql = "create table if not exists "
				+ TABLE_DEFAULT_ICON + "(" + APP_ID + " TEXT PRIMARY KEY, "
				+ APP_NAME + " TEXT , " + APP_ICONURL + " TEXT , "
				+ APP_OPEN_METHOD + " TEXT," + APP_DOWN_LOAD_TIME + " TEXT,"
				+ APP_IS_NEW + " TEXT," + APP_VERSIONCODE + " TEXT," + IS_SHOW
				+ " TEXT," + IS_DOWN + " TEXT," + APP_DOWNLOAD_URL + " TEXT,"
				+ DELABLE + " TEXT," + TYPE + " TEXT" + ")";
		db.execSQL(createTableSql);
		createTableSql = "create table if not exists " + TABLE_ICON + "("
				+ APP_ID + " TEXT PRIMARY KEY, " + APP_NAME + " TEXT , "
				+ APP_ICONURL + " TEXT , " + APP_OPEN_METHOD + " TEXT,"
				+ APP_DOWN_LOAD_TIME + " TEXT," + APP_IS_NEW + " TEXT,"
				+ APP_VERSIONCODE + " TEXT," + IS_SHOW + " TEXT," + IS_DOWN
				+ " TEXT," + APP_DOWNLOAD_URL + " TEXT," + DELABLE + " TEXT,"
				+ TYPE + " TEXT" + ")";
		db.execSQL(createTableSql);
		// The card table also keys on appId, but it holds app_view and fewer columns than the icon
		// tables.
		createTableSql = "create table if not exists " + TABLE_CARD + "("
				+ APP_ID + " TEXT PRIMARY KEY, " + APP_NAME + " TEXT , "
				+ APP_VIEW + " TEXT ," + APP_DOWN_LOAD_TIME + " TEXT,"
				+ APP_VERSIONCODE + " TEXT," + APP_DOWNLOAD_URL + " TEXT"
				+ ")";

		db.execSQL(createTableSql);
		// friendinfo and the two tables after it declare no key, so the same friend or group can
		// be stored more than once.
		createTableSql = "create table if not exists " + TABLE_FRIEND_INFO
				+ "(" + FRIEND_ID + " TEXT, " + FRIEND_REASON + " TEXT ,"
				+ FRIEND_NAME + " TEXT ," + FRIEND_STATUS + " TEXT,"
				+ FRIEND_TIME + " TEXT," + FRIEND_ICON + " TEXT ,"
				+ FRIEND_SEX + " TEXT," + FRIEND_OEG + " TEXT," + USER_ID
				+ " TEXT" + "  )";
		db.execSQL(createTableSql);
		createTableSql = "create table if not exists " + TABLE_GROUP_INFO + "("
				+ GROUP_ID + " TEXT, " + GROUP_ICONURL + " TEXT ," + GROUP_NAME
				+ " TEXT" + " )";
		db.execSQL(createTableSql);
		createTableSql = "create table if not exists " + TABLE_MY_FRIEND + "("
				+ FRIEND_ID + " TEXT," + FRIEND_NAME + " TEXT ," + USER_ID
				+ " TEXT" + "  )";
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only reruns onCreate. Missing tables are created, but existing tables keep
		// their old columns and rows, because no statement alters or drops them; a column added to
		// an existing table here would not appear after an upgrade.
		onCreate(db);
	}

}
