/*
 * Base activity that runs xUtils view injection right after super.onCreate, so annotated views and
 * click handlers are bound before subclass code uses them.
 */
package com.renvovan.openportal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;

/**
 * 公共 Activity：创建时注入 @ContentView、@ViewInject、@OnClick
 */
public class CommonActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
}
