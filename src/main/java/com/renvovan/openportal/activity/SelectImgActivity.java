package com.renvovan.openportal.activity;

import android.app.Activity;

/**
 * 选择图片界面：只作为 PortalApplication.selectImgActivity 的类型，没有界面启动它
 */
public class SelectImgActivity extends Activity {
}
