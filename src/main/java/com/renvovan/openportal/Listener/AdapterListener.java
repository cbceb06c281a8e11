/*
 * Callback an adapter invokes while binding each row, so the hosting page can attach its own
 * listeners to that row.
 */
package com.renvovan.openportal.Listener;

import android.view.View;

/**
 * 适配器回调：每行绑定时由适配器调用，交给页面设置监听
 */
public interface AdapterListener {

	void setListener(View convertView, int position);
}
