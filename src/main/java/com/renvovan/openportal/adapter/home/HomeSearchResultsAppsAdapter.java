/*
 * Lists app search results, capped at maxCount rows. Position 0 is a header row showing the list's
 * type text, and every later position is an App row. For app rows, getView has updateItem cache
 * the child views in a ViewHolder, then updateItemData fills them: it highlights the search text
 * in the name, picks a local or remote icon, and styles the state button. For installable apps it
 * also records the row position per download URL in a static map on the search activity chosen by
 * type.
 */
package com.renvovan.openportal.adapter.home;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.SearchActivity;
import com.renvovan.openportal.activity.home.HomeSearchActivity;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.RoundProgressBar;
import com.zjzyy.activity.R;

public class HomeSearchResultsAppsAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * View type ids returned by getItemViewType; getViewTypeCount returns 2 to match, so the list
	 * reuses headers only as headers and app rows only as app rows.
	 */
	private int HEAD_VIEW = 0;
	private int ITEM_VIEW = 1;
	private Context mContext;
	// 数据源
	private EntityList mEntityList;
	private int maxCount;
	private String userInput;
	// 0 全局搜索 ，1搜索应用
	private int type = 0;
	// 是否需要Head
	private boolean needHead;

	/**
	 * Shared by getView, updateItem and updateItemData: getView, or updateItem when it is called
	 * from there, sets it before updateItemData reads it, so the helpers rely on being called in
	 * that order.
	 */
	private ViewHolder viewHolder;

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public HomeSearchResultsAppsAdapter(Context context, EntityList mEntityList,
			int maxCount, String userInput, int type, boolean needHead) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mEntityList = mEntityList;
		this.maxCount = maxCount;
		this.userInput = userInput;
		this.type = type;
		this.needHead = needHead;

	}

	public EntityList getmEntityList() {
		return mEntityList;
	}

	public void setmEntityList(EntityList mEntityList) {
		this.mEntityList = mEntityList;
	}

	@Override
	public int getCount() {
		int count = mEntityList.items.size();
		// e.g. 12 results with maxCount 5 give 5 rows; 3 results with maxCount 5 give 3.
		if (count >= maxCount) {
			count = maxCount;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mEntityList.items.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// 注意这里要多定义一类 view
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Only position 0 is the header, so the list's first entry is never shown as an app.
		return position == 0 ? HEAD_VIEW : ITEM_VIEW;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			if (getItemViewType(position) == HEAD_VIEW) {
				convertView = (LinearLayout) mInflater.inflate(
						R.layout.item_home_search_head, null);

				viewHolder = new ViewHolder();
				viewHolder.app_name_tv = (TextView) convertView
						.findViewById(R.id.home_search_head_title_tv);
				convertView.setTag(viewHolder);
			} else {
				convertView = (LinearLayout) mInflater.inflate(
						R.layout.item_find_right, null);
				// A freshly inflated app row gets its holder from updateItem, which also sets the
				// viewHolder field read below.
				updateItem(convertView);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == HEAD_VIEW) {
			if (viewHolder.app_name_tv != null) {
				viewHolder.app_name_tv.setText(mEntityList.getType());
			}
		} else {
			App app = (App) mEntityList.items.get(position);
			// The number shown equals the list position, so the first app row is numbered 1.
			viewHolder.index_tv.setText("" + (position));

			updateItemData(convertView, app, position);
		}
		return convertView;
	}

	public void updateItem(View view) {
		viewHolder = new ViewHolder();
		// 应用名称
		viewHolder.app_name_tv = (TextView) view.findViewById(R.id.app_name_tv);
		// 序号
		viewHolder.index_tv = (TextView) view.findViewById(R.id.index_tv);

		// 应用背景图标
		viewHolder.find_app_icon_img = (SmartImageView) view
				.findViewById(R.id.find_app_icon_img);

		// 应用大小
		viewHolder.app_size_tv = (TextView) view.findViewById(R.id.app_size_tv);

		// 下载计数
		viewHolder.app_down_load_count_tv = (TextView) view
				.findViewById(R.id.app_down_load_count_tv);

		// 设置按钮
		viewHolder.app_state_btn = (Button) view
				.findViewById(R.id.app_state_btn);
		viewHolder.roundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar);

		view.setTag(viewHolder);

	}

	public void updateItemData(View view, App app, int position) {

		// 应用名称，高亮搜索关键字
		String name = app.getAppName();
		// e.g. userInput "map" in "Campus map" becomes "Campus <font color=#ff8200>map</font>",
		// shown through Html.fromHtml; String.replace wraps every occurrence, not only the first.
		if (name != null && userInput != null && name.contains(userInput)) {
			Spanned temp = Html.fromHtml(name.replace(userInput,
					"<font color=#ff8200>" + userInput + "</font>"));
			viewHolder.app_name_tv.setText(temp);
		} else {
			viewHolder.app_name_tv.setText(name);
		}

		// 应用背景图标
		if (null != app.getAppIconUrl()) {
			// A bitmap that ImageUtil finds for the icon path is shown directly; otherwise the
			// icon is fetched from the API base URL plus that path. With no path, the bundled
			// about_icon is shown.
			if (null != ImageUtil.getLoacalBitmap(app.getAppIconUrl())) {
				viewHolder.find_app_icon_img.setImageBitmap(ImageUtil
						.getLoacalBitmap(app.getAppIconUrl()));
			} else {
				viewHolder.find_app_icon_img.setImageUrl(
						CommonPara.mApiBaseUrl + app.getAppIconUrl());
			}

		} else {
			viewHolder.find_app_icon_img.setImageResource(R.drawable.about_icon);
		}
		// 应用大小
		viewHolder.app_size_tv.setText(app.getAppSize());

		// 下载计数
		viewHolder.app_down_load_count_tv.setText(app.getAppDownLoadCount());

		// 设置按钮
		if (1 == app.getAppState()) {

			// State 1 gives a blue add button and state 0 an orange open button with white text;
			// any other state leaves the styling the reused row already had.
			viewHolder.app_state_btn.setBackgroundResource(R.drawable.shape_blue);
			viewHolder.app_state_btn.setText(R.string.add);
			viewHolder.app_state_btn.setTextColor(mContext.getResources()
					.getColorStateList(R.color.blue));
			if (type == 0) {
				// A download URL is registered once, with the position of the first row that bound
				// it; later binds keep the stored value. Type 0 writes to HomeSearchActivity's map
				// and type 1 to SearchActivity's.
				if (null == HomeSearchActivity.ProgressBarsIndex.get(CommonPara.mApiBaseUrl
						+ app.getAppDownLoadUrl())) {
					HomeSearchActivity.ProgressBarsIndex.put(CommonPara.mApiBaseUrl
							+ app.getAppDownLoadUrl(), position + "");
				}
			} else if (type == 1) {

				if (null == SearchActivity.ProgressBarsIndex
						.get(CommonPara.mApiBaseUrl + app.getAppDownLoadUrl())) {

					SearchActivity.ProgressBarsIndex.put(CommonPara.mApiBaseUrl
							+ app.getAppDownLoadUrl(), position + "");

				}
			}
		} else if (app.getAppState() == 0) {
			viewHolder.app_state_btn
					.setBackgroundResource(R.drawable.shape_orange);
			viewHolder.app_state_btn.setText(R.string.open);

			viewHolder.app_state_btn.setTextColor(mContext.getResources()
					.getColorStateList(com.easemob.easeui.R.color.white));

		}

	}

	/**
	 * A header's holder fills only app_name_tv, so its other fields stay null.
	 */
	static class ViewHolder {
		// 应用背景图标
		SmartImageView find_app_icon_img;
		// 应用名称
		TextView app_name_tv;
		// 序号
		TextView index_tv;
		// 应用大小
		TextView app_size_tv;
		// 下载计数
		TextView app_down_load_count_tv;
		// 状态
		Button app_state_btn;

		RoundProgressBar roundProgressBar;
	}
}
