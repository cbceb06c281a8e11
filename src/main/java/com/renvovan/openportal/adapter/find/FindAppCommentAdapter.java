/*
 * Binds a list of AppComment entries to rows showing the commenter name, comment time, comment
 * text and a star rating. Each row is inflated once and then reused through a ViewHolder kept in
 * its tag. Every bind therefore sets all four views, so a recycled row never keeps an earlier
 * comment's data.
 */
package com.renvovan.openportal.adapter.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvovan.openportal.model.AppComment;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.StringUtil;
import com.zjzyy.activity.R;

public class FindAppCommentAdapter extends BaseAdapter {
	/**
	 * getView casts each entry to AppComment, so every entry must be one. getCount reads
	 * items.size() directly, so neither the list nor its items may be null.
	 */
	private EntityList list;
	private Context mContext;
	private LayoutInflater mInflater;

	public FindAppCommentAdapter(Context context, EntityList list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.items.size();
	}

	@Override
	public Object getItem(int position) {
		return list.items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		AppComment appComment = (AppComment) list.items.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false applies the row layout's root
			// layout params without adding the row to the list here.
			convertView = mInflater.inflate(R.layout.item_find_app_comment, parent, false);
			viewHolder.app_observer_name_tv = (TextView) convertView.findViewById(R.id.app_observer_name_tv);
			viewHolder.app_ratingbar = (RatingBar) convertView.findViewById(R.id.app_ratingbar);
			viewHolder.app_comment_time_tv = (TextView) convertView.findViewById(R.id.app_comment_time_tv);
			viewHolder.app_comment_content_tv = (TextView) convertView.findViewById(R.id.app_comment_content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A value that StringUtil.isEmpty reports as empty is shown as blank text, and so is any
		// value that contains the substring "null" anywhere, not only one equal to it. The time
		// and content fields below follow the same rule.
		if (StringUtil.isEmpty(appComment.getObserverName()) || appComment.getObserverName().contains("null")) {
			viewHolder.app_observer_name_tv.setText("");
		} else {
			viewHolder.app_observer_name_tv.setText(appComment.getObserverName());
		}
		if (StringUtil.isEmpty(appComment.getAppCommentTime()) || appComment.getAppCommentTime().contains("null")) {
			viewHolder.app_comment_time_tv.setText("");
		} else {
			viewHolder.app_comment_time_tv.setText(appComment.getAppCommentTime());
		}
		if (StringUtil.isEmpty(appComment.getAppCommentContent()) || appComment.getAppCommentContent().contains("null")) {
			viewHolder.app_comment_content_tv.setText("");
		} else {
			viewHolder.app_comment_content_tv.setText(appComment.getAppCommentContent());
		}
		// The rating is set on every bind with no condition, so a reused row always shows the
		// current comment's rating.
		viewHolder.app_ratingbar.setRating(appComment.getAppRating());
		return convertView;
	}

	/**
	 * Holds one row's views, looked up once when the row is created, so findViewById is not
	 * repeated for reused rows.
	 */
	private class ViewHolder {
		TextView app_observer_name_tv;
		RatingBar app_ratingbar;
		TextView app_comment_time_tv;
		TextView app_comment_content_tv;
	}

}
