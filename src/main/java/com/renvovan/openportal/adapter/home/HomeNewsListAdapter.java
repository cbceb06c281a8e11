/*
 * Binds each HomeInformation in the EntityList to a one-line row that shows only the news title.
 * It reuses rows the same way as the other home lists: child views are looked up once and kept in
 * a ViewHolder set as the row's tag, and the separator is hidden on the final row only.
 */
package com.renvovan.openportal.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.HomeInformation;
import com.zjzyy.activity.R;

public class HomeNewsListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private EntityList apps;

	public HomeNewsListAdapter(Context context, EntityList apps) {
		this.mContext = context;
		this.apps = apps;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public EntityList getApps() {
		return apps;
	}

	public void setApps(EntityList apps) {
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.items.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; // 减少findViewById的次数
		if (null == convertView) {
			convertView = mLayoutInflater
					.inflate(R.layout.item_home_news, null);
			viewHolder = new ViewHolder();
			viewHolder.news_txt = (TextView) convertView
					.findViewById(R.id.news_txt);
			viewHolder.news_line = (TextView) convertView
					.findViewById(R.id.news_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each entry must be a HomeInformation for the cast to succeed; its title is the only
		// field shown.
		HomeInformation infor = (HomeInformation) (apps.getItems().get(
				position));

		viewHolder.news_txt.setText(infor.getNewstitle());

		// 最后一项不显示分隔线
		if (position == getCount() - 1) {
			viewHolder.news_line.setVisibility(View.GONE);
		} else {
			viewHolder.news_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView news_txt;
		TextView news_line;

	}
}
