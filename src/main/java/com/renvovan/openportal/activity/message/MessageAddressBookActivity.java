/*
 * Contact list screen that only sets itself up: the xUtils annotations name the layout and four
 * views, and onCreate moves the header below a translucent status bar.
 */
package com.renvovan.openportal.activity.message;

import android.os.Build;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;

/**
 * 联系人列表
 * 
 */
@ContentView(R.layout.activity_message_address_book)
public class MessageAddressBookActivity extends CommonActivity {

	/**
	 * Fields marked for xUtils view injection; no code in this class reads them.
	 */
	@ViewInject(R.id.message_contact_orange_name_lv)
	ListView mMessageContactOrangeNameLv;
	@ViewInject(R.id.message_contact_title_ll)
	LinearLayout mMessageContactTitleLl;
	@ViewInject(R.id.message_contact_title_horizontalScrollView)
	HorizontalScrollView mMessageContactTitle;
	@ViewInject(R.id.message_contact_lv)
	ListView mMessageContactLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 状态栏透明化/
		ActionBarUtil.setTranslucentStatus(this);
		// From API 19 the status bar is translucent, so top_tv gets a top margin equal to the
		// status bar height to sit below it.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
	}
}
