/*
 * Fills the sectioned right-hand list. There is one section per label in leftStr, holding the App
 * list at the same index of apps, and each section has a header reading "label(count)".
 * getItemView inflates a fresh row and has updateItem bind the name, icon, size, download count,
 * state button and click handling. It then records the row's flattened list position in
 * FindActivity.ProgressBarsIndex, keyed by the app's url. The view fields, app, url and lastLen
 * are instance fields that each bound row overwrites, so they hold only the most recently bound
 * row's values.
 */
package com.renvovan.openportal.adapter.find;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.find.FindActivity;
import com.renvovan.openportal.activity.find.FindAppIntroAndCommentActivity;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.RoundProgressBar;
import com.zjzyy.activity.R;

import java.util.List;

public class FindRightAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private String[] leftStr;
	/**
	 * apps.get(section) is called for every section from 0 to leftStr.length - 1, so apps needs at
	 * least that many non-null entries.
	 */
	private List<List<App>> apps;
	private TextView app_name_tv;
	private SmartImageView find_app_icon_img;
	private TextView app_size_tv;
	private TextView app_down_load_count_tv;
	private TextView index_tv;
	private Button app_state_btn;
	private LayoutInflater inflator;
	private RoundProgressBar roundProgressBar;
	private App app;
	public ContentValues values;
	private Intent intent;
	private String url;
	private int lastLen;
	private int fileSize;

	public FindRightAdapter(Context mContext, String[] leftStr, List<List<App>> apps) {
		this.mContext = mContext;
		this.leftStr = leftStr;
		this.apps = apps;
		inflator = LayoutInflater.from(this.mContext);
	}

	public List<List<App>> getApps() {
		return apps;
	}

	public void setApps(List<List<App>> apps) {
		this.apps = apps;
	}

	public String[] getLeftStr() {
		return leftStr;
	}

	public void setLeftStr(String[] leftStr) {
		this.leftStr = leftStr;
	}

	@Override
	public Object getItem(int section, int position) {
		return apps.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return leftStr.length;
	}

	@Override
	public int getCountForSection(int section) {
		return apps.get(section).size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) inflator.inflate(R.layout.item_find_right, null);
		app = apps.get(section).get(position);

		updateItem(layout, app);
		// The app type decides the key. Type 0 prefixes the API base url to the download path,
		// type 1 uses the open-app method and type 2 uses the download url as is. Any other type
		// leaves url as the previous row set it.
		switch (app.getAppType()) {
		case 0:
			url = CommonPara.mApiBaseUrl + app.getAppDownLoadUrl();
			break;
		case 1:
			url = app.getOpenAppMethod();
			break;
		case 2:
			url = app.getAppDownLoadUrl();
			break;
		}
		// The stored index is the row's position in the flattened list, counting one header per
		// section. Example with section sizes 3 and 2: section 0, position 0 gives 1. Section 1,
		// position 0 gives 3 + (1 + 1) = 5, the place after header 0, three items and header 1.
		if (section == 0) {
			lastLen = 0;
			FindActivity.ProgressBarsIndex.put(url, (position + 1) + "");
		} else {
			lastLen = 0;
			for (int i = section - 1; i >= 0; i--) {
				lastLen += apps.get(i).size();
			}
			lastLen += section + 1;
			FindActivity.ProgressBarsIndex.put(url, (lastLen + position) + "");
		}
		// index_tv is the field assigned inside updateItem, so updateItem must run before this
		// line. The label shows "section,position", for example "1,0".
		index_tv.setText(section + "," + position);
		return layout;
	}

	/**
	 * Looks up the row's views into the shared fields, resets the round progress to 1 out of 100
	 * and binds the given app. The click listener captures the app parameter, not the app field,
	 * so each row opens its own app.
	 */
	public void updateItem(View layout, final App app) {
		app_name_tv = (TextView) layout.findViewById(R.id.app_name_tv);
		find_app_icon_img = (SmartImageView) layout.findViewById(R.id.find_app_icon_img);
		app_size_tv = (TextView) layout.findViewById(R.id.app_size_tv);
		app_down_load_count_tv = (TextView) layout.findViewById(R.id.app_down_load_count_tv);
		index_tv = (TextView) layout.findViewById(R.id.index_tv);
		app_state_btn = (Button) layout.findViewById(R.id.app_state_btn);
		roundProgressBar = (RoundProgressBar) layout.findViewById(R.id.roundProgressBar);
		roundProgressBar.setMax(100);
		roundProgressBar.setProgress(1);
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (app.isUsable()) {
					intent = new Intent();
					intent.setClass(mContext, FindAppIntroAndCommentActivity.class);
					intent.putExtra("app", app);
					mContext.startActivity(intent);
				} else {
					MyToast.toast(mContext, R.string.disabled).show();
				}
			}
		});
		app_name_tv.setText(app.getAppName());

		// Icon urls are relative to the API base. With no url, the launcher drawable from the
		// easeui resources is shown.
		if (app.getAppIconUrl() != null) {
			find_app_icon_img.setImageUrl(CommonPara.mApiBaseUrl + app.getAppIconUrl());
		} else {
			find_app_icon_img.setImageResource(com.easemob.easeui.R.drawable.ic_launcher);
		}
		app_size_tv.setText(app.getAppSize());
		app_down_load_count_tv.setText(app.getAppDownLoadCount());

		// State 1 shows a blue "add" button and state 0 an orange "open" button with white text.
		// Any other state leaves the button as the freshly inflated layout defines it.
		if (1 == app.getAppState()) {
			app_state_btn.setBackgroundResource(R.drawable.shape_blue);
			app_state_btn.setText(R.string.add);
			app_state_btn.setTextColor(mContext.getResources().getColorStateList(R.color.blue));
		} else if (app.getAppState() == 0) {
			app_state_btn.setBackgroundResource(R.drawable.shape_orange);
			app_state_btn.setText(R.string.open);
			app_state_btn.setTextColor(mContext.getResources().getColorStateList(com.easemob.easeui.R.color.white));
		}
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		// Headers, unlike item rows, reuse convertView when one is given.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.item_find_right_list_head, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		layout.setClickable(false);
		TextView find_right_list_head_title_tv = (TextView) layout.findViewById(R.id.find_right_list_head_title_tv);
		// For example, a label "Tools" with 3 apps in its section shows "Tools(3)".
		find_right_list_head_title_tv.setText(leftStr[section] + "(" + apps.get(section).size() + ")");
		return layout;
	}
}
