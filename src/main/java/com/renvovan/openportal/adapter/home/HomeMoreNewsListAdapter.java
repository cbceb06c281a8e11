/*
 * Binds each HomeInformation in the EntityList to a recycled news row showing title, source
 * organisation, send time, visit count and an optional picture. getView inflates a row only when
 * none is offered for reuse, and keeps its child views in a ViewHolder stored as the row's tag, so
 * later binds skip the lookups. Every method reads apps.items at call time, so a list swapped in
 * with setApps is used on the next refresh.
 */
package com.renvovan.openportal.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.HomeInformation;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

public class HomeMoreNewsListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private EntityList apps;

	public HomeMoreNewsListAdapter(Context context, EntityList apps) {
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
		// Count and item lookup read the current list directly, so apps and its items must be
		// non-null before the adapter is attached.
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
			convertView = mLayoutInflater.inflate(
					R.layout.item_news_information, null);
			viewHolder = new ViewHolder();
			viewHolder.news_title = (TextView) convertView
					.findViewById(R.id.news_title);
			viewHolder.news_line = (TextView) convertView
					.findViewById(R.id.news_line);
			viewHolder.news_querynumber = (TextView) convertView
					.findViewById(R.id.news_querynumber);
			viewHolder.news_source = (TextView) convertView
					.findViewById(R.id.news_source);
			viewHolder.news_datetime = (TextView) convertView
					.findViewById(R.id.news_datetime);
			viewHolder.news_image_url = (SmartImageView) convertView
					.findViewById(R.id.news_image_url);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each entry is cast to HomeInformation, so the list may hold only that type at every
		// position.
		HomeInformation infor = (HomeInformation) (apps.items.get(position));

		viewHolder.news_title.setText(infor.getNewstitle());
		viewHolder.news_source.setText(infor.getNewsorgname());
		viewHolder.news_datetime.setText(infor.getSendtime());
		// A news image URL of six or more characters selects the image branch; the address loaded
		// is the API base plus the thumbnail path, with banner_default as the placeholder. A null
		// or shorter value clears the picture instead, so a reused row does not keep the previous
		// item's image.
		if (infor.getNewsimageurl() != null
				&& infor.getNewsimageurl().length() > 5) {
			viewHolder.news_image_url.setImageUrl(
					CommonPara.mApiBaseUrl + infor.getThumbnailurl(), false,
					R.drawable.banner_default, true);
		} else {
			// 丢掉上一条新闻还在下载的图片
			viewHolder.news_image_url.setTag(null);
			viewHolder.news_image_url.setImageDrawable(null);
		}
		// The visit count is followed by a views suffix, e.g. 12 is shown as "12次浏览".
		viewHolder.news_querynumber.setText(infor.getVisitycount() + "次浏览");

		// 最后一项不显示分隔线
		if (position == getCount() - 1) {
			viewHolder.news_line.setVisibility(View.GONE);
		} else {
			viewHolder.news_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView news_title;
		TextView news_querynumber;
		TextView news_source;
		TextView news_datetime;
		TextView news_line;
		SmartImageView news_image_url;

	}
}
