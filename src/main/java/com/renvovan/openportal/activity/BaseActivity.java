package com.renvovan.openportal.activity;

import android.app.Activity;

/**
 * Activity 基类
 */
public class BaseActivity extends Activity {
}
