/*
 * Builds the add-card screen from eight built-in entries rather than from a server reply, inside a
 * pull-to-refresh list. onCreate sets up the title bar, fills the list in initViews and only then
 * creates the static mHandler. Any message dispatched to that handler re-marks each entry as 0
 * when its id is already in PortalApplication.userAllCardList and 1 otherwise, and then refreshes
 * the adapter. A tap on an item only shows a placeholder toast, and the left button closes the
 * screen.
 */
package com.renvovan.openportal.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.home.HomeAddListAdapter;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;

/**
 * Lists the cards that can be added to the home screen.
 */
public class HomeAddListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView titleText;
	private ImageButton left_imbt;
	private ImageButton right_imbt;

	private PullToRefreshListView mListView;
	private HomeAddListAdapter mHomeAddListAdapter;
	private EntityList mEntityList;

	/**
	 * Static, so it can be reached without a reference to the activity. It is null until onCreate
	 * runs, and each new instance overwrites it.
	 */
	public static Handler mHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_add_list);
		// 透明状态栏
		ActionBarUtil.setTranslucentStatus(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, ImageUtil.statusBarHeights(HomeAddListActivity.this), 0, 0);
			TextView text_top = (TextView) findViewById(R.id.top_tv);
			text_top.setLayoutParams(lp);
		}
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.add_card);
		left_imbt = (ImageButton) findViewById(R.id.left_imbt);
		left_imbt.setImageResource(R.drawable.back);
		left_imbt.setVisibility(View.VISIBLE);
		left_imbt.setOnClickListener(this);

		right_imbt = (ImageButton) findViewById(R.id.right_imbt);
		right_imbt.setOnClickListener(this);
		right_imbt.setImageResource(R.drawable.refresh);

		// initViews must run before the handler is created, because dispatchMessage reads
		// mEntityList and mHomeAddListAdapter.
		initViews();
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// super.dispatchMessage first runs the message's callback or handleMessage; the
				// state pass below then runs for every message, whatever its what value.
				super.dispatchMessage(msg);
				for (int i = 0; i < mEntityList.items.size(); i++) {
					// 如果新加的有已经添加进去的直接将状态置为 0，不能添加。
					for (int j = 0; j < PortalApplication.userAllCardList.size(); j++) {
						// getAppId is called on the entry, so every entry needs a non-null id; the
						// built-in entries use "1" to "8".
						if (((App) mEntityList.items.get(i)).getAppId()
								.equals(PortalApplication.userAllCardList.get(j)
										.getAppId())) {
							((App) mEntityList.items.get(i)).setAppState(0);
							break;
						} else {
							((App) mEntityList.items.get(i)).setAppState(1);
						}
					}
				}
				mHomeAddListAdapter.setApps(mEntityList);
				mHomeAddListAdapter.notifyDataSetChanged();
			};
		};
	}

	private void initViews() {
		// 模拟
		mEntityList = new EntityList();
		App app1 = new App("1", "办公协同", R.drawable.eadmin_oa_2,
				"跨部门跨团队的人员协作");
		app1.setAppState(1);
		mEntityList.items.add(app1);
		App app2 = new App("2", "工作计划", R.drawable.job_plan_2, "制定工作计划，进度跟踪");
		app2.setAppState(1);
		mEntityList.items.add(app2);
		App app3 = new App("3", "任务提醒", R.drawable.task_reminding_2,
				"制定工作计划，进度跟踪");
		app3.setAppState(1);
		mEntityList.items.add(app3);
		App app4 = new App("4", "邮件提醒", R.drawable.email_reminding_2,
				"最新邮件，邮件收发");
		app4.setAppState(1);
		mEntityList.items.add(app4);
		App app5 = new App("5", "E-learning", R.drawable.e_learning_2, "公司培训，考核");
		app5.setAppState(1);
		mEntityList.items.add(app5);
		App app6 = new App("6", "公司活动", R.drawable.company_event_2, "公司最新活动");
		app6.setAppState(1);
		mEntityList.items.add(app6);
		App app7 = new App("7", "问卷调查", R.drawable.questionnaire_survey_2,
				"给公司多提意见，我们将保持聆听");
		app7.setAppState(1);
		mEntityList.items.add(app7);
		App app8 = new App("8", "今日天气", R.drawable.today_weather_2,
				"显示当日天气、一周天气情况");
		app8.setAppState(1);
		mEntityList.items.add(app8);

		mListView = (PullToRefreshListView) this
				.findViewById(R.id.home_add_list_frelv);
		mHomeAddListAdapter = new HomeAddListAdapter(this, mEntityList);
		mListView.setAdapter(mHomeAddListAdapter);
		// Only a pull up from the bottom triggers onRefresh, which has nothing to load and ends the
		// refresh at once.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.onRefreshComplete();
			}
		});
		mListView.setOnItemClickListener(this);
	}

	private Intent intent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_imbt:
			HomeAddListActivity.this.finish();
			break;
		case R.id.back:
			HomeAddListActivity.this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every tap shows the same placeholder toast, whatever the position.
		MyToast.toast(HomeAddListActivity.this, "待开发").show();
	}
}
