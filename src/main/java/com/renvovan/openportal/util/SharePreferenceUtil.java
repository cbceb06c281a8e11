package com.renvovan.openportal.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    public static String filename="openportal.xml";
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public SharePreferenceUtil(Context context, String filename) {
        // The Editor is created once and reused by every setter. Each commit() writes
        // synchronously.
        sp = context.getSharedPreferences(filename, context.MODE_PRIVATE);
        editor = sp.edit();
    }


    /**
     * This uses the same "state" key as setIsLogin, so the two setters overwrite each other.
     */
    public void setDangerState(Boolean login) {
        editor.putBoolean("state", login);
        editor.commit();
    }

    public boolean getDangerState() {
        // With nothing stored this reads true, while IsLogin reads false.
        return sp.getBoolean("state", true);
    }

    public void setUnReadCount(int count) {
        editor.putInt("count", count);
        editor.commit();
    }

    public int getUnReadCount() {
        return sp.getInt("count",0);
    }

    public void setIsLogin(Boolean login) {
        editor.putBoolean("state", login);
        editor.commit();
    }

    public boolean IsLogin() {
        return sp.getBoolean("state", false);
    }

    public void setChatTextSize(int size) {
        editor.putInt("size", size);
        editor.commit();
    }

    public int getChatTextSize() {
        return sp.getInt("size",16);
    }


    public void clearAll() {
        // Removes every key in this preference file.
        editor.clear();
        editor.commit();
    }

}
