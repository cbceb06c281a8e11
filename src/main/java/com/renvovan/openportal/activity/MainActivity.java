/*
 * Main screen that hosts five tab pages, each a full Activity run inside this ActivityGroup.
 * onCreate binds the tab TextViews and opens tab 0. A click on a tab, or an outside call to
 * showTab, starts or resumes that tab's Activity through the local activity manager and puts its
 * decor view into the content frame. TABS and TAB_IDS must stay the same length and in the same
 * order, because one index selects both the page and its tab label.
 */
package com.renvovan.openportal.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.home.HomeActivity;
import com.renvovan.openportal.activity.information.InformationActivity;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.activity.my.MyActivity;

/**
 * 主界面：底部五个标签（首页、资讯、发现、消息、我的），每个标签页是一个Activity，显示在上方
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Parallel to TAB_IDS: entry i is the page shown when tab label i is clicked.
	 */
	private static final Class<?>[] TABS = { HomeActivity.class, InformationActivity.class,
			FindActivity.class, MessageActivity.class, MyActivity.class };
	private static final int[] TAB_IDS = { R.id.main_tab_home_tv, R.id.main_tab_information_tv,
			R.id.main_tab_find_tv, R.id.main_tab_message_tv, R.id.main_tab_my_tv };

	private FrameLayout main_content_fl;
	private TextView[] tabs = new TextView[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		main_content_fl = (FrameLayout) findViewById(R.id.main_content_fl);
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(this);
		}
		showTab(0);// 首页
	}

	@Override
	public void onClick(View v) {
		// Compares views by identity, so only the five bound tab labels switch pages.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
			}
		}
	}

	/**
	 * 切换标签页：已启动过的标签页Activity会被复用
	 */
	public void showTab(int index) {
		// The class name is used as the activity id, and the local activity manager hands back the
		// already running page when that id was started before, so each tab keeps its state
		// between switches.
		View view = getLocalActivityManager().startActivity(TABS[index].getName(),
				new Intent(this, TABS[index])).getDecorView();
		// The frame is cleared first so that only one tab page is shown at a time.
		main_content_fl.removeAllViews();
		main_content_fl.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Updates the selected state of every label so exactly one tab, the one at index, is
		// highlighted.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	/**
	 * 返回键交给当前标签页，由它显示自己的退出弹窗
	 */
	@Override
	public void onBackPressed() {
		// Forwards to the visible tab page rather than finishing this group, so the page itself
		// decides what Back does.
		getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
}
