/*
 * Binds app search results to list rows, each showing a zero-based index, a highlighted name, an
 * icon, a size, a download count and an add or open button. getView inflates or reuses a row and
 * loads the shared viewHolder field, either through updateItem or from the row's tag.
 * updateItemData then fills the row from that field, so both steps must run in that order for the
 * same row. For apps in the add state, the row position is recorded under the app's full download
 * URL in a static map of the activity chosen by the type code. getCount caps rows at maxCount,
 * which setMaxCount can change.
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

/**
 * Class name:SearchResultsAppsAdapter Description:应用类别适配器
 */
public class SearchResultsAppsAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;// 布局映射器
	private Context mContext = null;// 上下文对象

	private EntityList mEntityList;// 实体列表
	private int maxCount;// 最大显示数量
	private int HEAD_VIEW = 0;
	private int ITEM_VIEW = 1;

	private String userInput;
	private boolean needHead;
	/**
	 * Selects which activity's ProgressBarsIndex map receives row positions: 0 for
	 * HomeSearchActivity, 1 for SearchActivity, and any other value records nothing.
	 */
	private int type;// 搜索类型
	/**
	 * Holder of the row being bound, set in getView or updateItem and read by updateItemData, so
	 * it belongs to one row only during a single getView call.
	 */
	private ViewHolder viewHolder;

	/**
	 * Description： 构造器
	 * 
	 * @param context
	 * @param mEntityList
	 * @param maxCount
	 * @param userInput
	 * @param type
	 * @param needHead
	 */
	public SearchResultsAppsAdapter(Context context, EntityList mEntityList, int maxCount, String userInput, int type, boolean needHead) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mEntityList = mEntityList;
		this.maxCount = maxCount;
		this.userInput = userInput;
		this.type = type;
		this.needHead = needHead;
	}

	/**
	 * Description： 获取最大显示数量
	 * 
	 * @return
	 */
	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * Description： 设置最大显示数量
	 * 
	 * @param maxCount
	 */
	public void setMaxCount(int maxCount) {
		// Takes effect only on the next getCount call, so the list must be refreshed by its owner.
		this.maxCount = maxCount;
	}

	public EntityList getmEntityList() {
		return mEntityList;
	}

	public void setmEntityList(EntityList mEntityList) {
		this.mEntityList = mEntityList;
	}

	@Override
	public int getCount() {
		// At most maxCount rows are shown: 20 apps with maxCount 4 give 4 rows.
		int count = mEntityList.items.size();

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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 当前是应用类的view,把原有的应用类的item布局加载进来
			convertView = (LinearLayout) mInflater.inflate(R.layout.item_find_right, null);

			updateItem(convertView);
		} else {
			// Reloads the shared holder from the reused row so that updateItemData writes into
			// this row's views.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		App app = (App) mEntityList.items.get(position);

		// The shown index is the zero-based position, so the first row reads "0".
		viewHolder.index_tv.setText("" + position);
		updateItemData(convertView, app, position);

		return convertView;
	}

	/**
	 * Description：更新条目
	 */
	public void updateItem(View view) {
		// Looks up each child view once and stores the holder as the view's tag, so reuse skips
		// findViewById.
		viewHolder = new ViewHolder();
		viewHolder.app_name_tv = (TextView) view.findViewById(R.id.app_name_tv);
		viewHolder.index_tv = (TextView) view.findViewById(R.id.index_tv);
		viewHolder.find_app_icon_img = (SmartImageView) view.findViewById(R.id.find_app_icon_img);
		viewHolder.app_size_tv = (TextView) view.findViewById(R.id.app_size_tv);
		viewHolder.app_down_load_count_tv = (TextView) view.findViewById(R.id.app_down_load_count_tv);
		viewHolder.app_state_btn = (Button) view.findViewById(R.id.app_state_btn);
		viewHolder.roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		view.setTag(viewHolder);
	}

	/**
	 * Description：更新条目数据
	 */
	public void updateItemData(View view, App app, int position) {
		String name = app.getAppName();
		// Highlighting needs both a name and non-null search text; every match is wrapped, e.g.
		// "Mail" in "Mail Client" becomes "<font color=#ff8200>Mail</font> Client" before HTML
		// parsing.
		if (name != null && userInput != null && name.contains(userInput)) {
			// 高亮显示用户输入的关键字
			Spanned temp = Html.fromHtml(name.replace(userInput, "<font color=#ff8200>" + userInput + "</font>"));
			viewHolder.app_name_tv.setText(temp);
		} else {
			viewHolder.app_name_tv.setText(name);
		}

		// The icon comes from the bitmap ImageUtil.getLoacalBitmap returns for the icon URL,
		// otherwise from the API base URL plus the icon URL; with no icon URL the about_icon
		// drawable is shown.
		if (app.getAppIconUrl() != null) {
			if (ImageUtil.getLoacalBitmap(app.getAppIconUrl()) != null) {
				viewHolder.find_app_icon_img.setImageBitmap(ImageUtil.getLoacalBitmap(app.getAppIconUrl()));
			} else {
				viewHolder.find_app_icon_img.setImageUrl(CommonPara.mApiBaseUrl + app.getAppIconUrl());
			}
		} else {
			viewHolder.find_app_icon_img.setImageResource(R.drawable.about_icon);
		}

		viewHolder.app_size_tv.setText(app.getAppSize());
		viewHolder.app_down_load_count_tv.setText(app.getAppDownLoadCount());

		// State 1 shows the blue add button and state 0 the orange open button; any other state
		// leaves the button as the recycled row had it.
		if (1 == app.getAppState()) {// 下载
			viewHolder.app_state_btn.setBackgroundResource(R.drawable.shape_blue);
			viewHolder.app_state_btn.setText(R.string.add);
			viewHolder.app_state_btn.setTextColor(mContext.getResources().getColorStateList(R.color.blue));

			// 跳转用下标的key-value
			if (0 == type) {// 首页搜索
				if (null == HomeSearchActivity.ProgressBarsIndex.get(CommonPara.mApiBaseUrl + app.getAppDownLoadUrl())) {
					HomeSearchActivity.ProgressBarsIndex.put(CommonPara.mApiBaseUrl + app.getAppDownLoadUrl(), "" + position);
				}
			} else if (1 == type) {// 发现搜索
				if (null == SearchActivity.ProgressBarsIndex.get(CommonPara.mApiBaseUrl + app.getAppDownLoadUrl())) {
					SearchActivity.ProgressBarsIndex.put(CommonPara.mApiBaseUrl + app.getAppDownLoadUrl(), "" + position);
				}
			}

		} else if (app.getAppState() == 0) {// 打开
			viewHolder.app_state_btn.setBackgroundResource(R.drawable.shape_orange);
			viewHolder.app_state_btn.setText(R.string.open);
			viewHolder.app_state_btn.setTextColor(mContext.getResources().getColorStateList(com.easemob.easeui.R.color.white));
		}
	}

	static class ViewHolder {
		TextView app_name_tv;
		TextView index_tv;
		SmartImageView find_app_icon_img;
		TextView app_size_tv;
		TextView app_down_load_count_tv;
		Button app_state_btn;
		RoundProgressBar roundProgressBar;
	}

}
