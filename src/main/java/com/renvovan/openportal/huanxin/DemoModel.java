/*
 * Stores three new-message alert switches, for notification, sound and vibration, in a private
 * preferences file. Each setter writes through commit, which saves synchronously on the caller's
 * thread.
 */
package com.renvovan.openportal.huanxin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新消息提醒设置（通知、声音、振动），保存在SharedPreferences中，默认开启
 */
public class DemoModel {
	/**
	 * Every instance opens the same file by this name, so DemoModel objects built from any context
	 * share their values.
	 */
	private static final String PREFERENCE_NAME = "huanxin_setting";
	private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";

	private SharedPreferences preferences;

	public DemoModel(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean paramBoolean) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean).commit();
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean).commit();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		preferences.edit().putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean).commit();
	}
}
