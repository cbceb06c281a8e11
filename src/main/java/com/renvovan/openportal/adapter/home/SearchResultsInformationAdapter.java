/*
 * Binds information search results to rows showing a title, with the search text highlighted, and
 * a source line. getCount caps the row count at maxCount. getView inflates the single item layout,
 * or reuses a recycled row through its ViewHolder tag, then fills it from a ConsultData item. No
 * row is treated as a header.
 */
package com.renvovan.openportal.adapter.home;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.EntityList;
import com.zjzyy.activity.R;

/**
 * Class name:SearchResultsInformationAdapter
 * Description:信息类别的适配器
 */
public class SearchResultsInformationAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;// 布局映射器

	private EntityList mEntityList;// 实体列表
	/**
	 * Upper bound on rows, applied in getCount.
	 */
	private int maxCount;// 最大显示数量
	private int HEAD_VIEW = 0;
	private int ITEM_VIEW = 1;
	/**
	 * Keyword highlighted in titles, matched case-sensitively.
	 */
	private String userInput;

	/**
	 * Description： 构造器
	 * 
	 * @param context
	 * @param mEntityList
	 * @param maxCount
	 */
	public SearchResultsInformationAdapter(Context context, EntityList mEntityList, int maxCount,
			String userInput) {
		this.mInflater = LayoutInflater.from(context);
		this.mEntityList = mEntityList;
		this.maxCount = maxCount;
		this.userInput = userInput;
	}

	/**
	 * Description： 获取数据源
	 * 
	 * @return
	 */
	public EntityList getmEntityList() {
		return mEntityList;
	}

	/**
	 * Description： 更新数据源
	 * 
	 * @param mEntityList
	 */
	public void setmEntityList(EntityList mEntityList) {
		this.mEntityList = mEntityList;
	}

	@Override
	public int getCount() {
		// Shows the smaller of the list size and maxCount: 8 items with maxCount 10 give 8 rows.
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
		try {
			ViewHolder viewHolder;
			if (convertView == null) {
				// 把信息类的item布局加载进来
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_home_search_results_information, null);

				viewHolder.home_search_results_information_title_tv =  (TextView) convertView.findViewById(R.id.home_search_results_information_title_tv);
				viewHolder.home_search_results_information_publisher_tv =  (TextView) convertView.findViewById(R.id.home_search_results_information_publisher_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Items must be ConsultData; a failed cast or any other exception here is caught
			// below.
			ConsultData info = (ConsultData) mEntityList.items.get(position);
			String name = info.getTitle();
			if (name != null && name.contains(userInput)) {
				// 高亮显示用户输入的关键字
				Spanned temp = Html.fromHtml(name.replace(userInput, "<font color=#ff8200>" +userInput+"</font>"));
				viewHolder.home_search_results_information_title_tv.setText(temp);
			}else{
				viewHolder.home_search_results_information_title_tv.setText(name);
			}
			viewHolder.home_search_results_information_publisher_tv.setText(info.getSource());
		} catch (Exception e) {
			// Failures are only printed, and the row is returned as far as it was filled.
			e.printStackTrace();
		}

		return convertView;
	}
	static class ViewHolder {
		TextView home_search_results_information_title_tv;
		TextView home_search_results_information_publisher_tv;
	}
}
