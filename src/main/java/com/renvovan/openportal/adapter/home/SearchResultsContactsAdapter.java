/*
 * Binds contact search results to rows showing a name, an organisation name and a head image
 * fetched by user id. getCount returns the full list size with no cap. getView inflates or reuses
 * a row through a ViewHolder tag and fills its text and image. It also writes the contact into the
 * ACache under its user id each time the row is bound, so scrolling through the list fills that
 * cache.
 */
package com.renvovan.openportal.adapter.home;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.StringUtil;
import com.zjzyy.activity.R;

/**
 * Class name:SearchResultsContactsAdapter
 * Description:通讯录适配器
 */
public class SearchResultsContactsAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;// 布局映射器
	Spanned temp;
	private EntityList mEntityList;// 实体列表
	private int maxCount;// 最大显示数量
	private Context mContext;
	int outLength;
	private int HEAD_VIEW = 0;
	private int ITEM_VIEW = 1;
	private String userInput;
	/**
	 * Cache obtained once from ACache.get for the constructor's context; it receives each contact
	 * bound to a row.
	 */
	private ACache acache;

	/**
	 * Description： 构造器
	 * 
	 * @param context
	 * @param mEntityList
	 * @param maxCount
	 */
	public SearchResultsContactsAdapter(Context context, EntityList mEntityList, int maxCount, String userInput) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mEntityList = mEntityList;
		this.maxCount = maxCount;
		this.userInput = userInput;
		acache = ACache.get(context);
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
		// No maxCount cap applies here: a list of 30 contacts gives 30 rows.
		int count = mEntityList.items.size();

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

	int currentIndex = 0;

	int index = 0;
	int len = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// One layout serves every row, so any recycled view fits any position.
		if (convertView == null) {
			convertView = (LinearLayout) mInflater.inflate(R.layout.item_home_search_results_contacts, null);
			viewHolder = new ViewHolder();
			viewHolder.home_search_results_contacts_name_tv = (TextView) convertView.findViewById(R.id.home_search_results_contacts_name_tv);
			viewHolder.home_search_results_contacts_department_tv = (TextView) convertView.findViewById(R.id.home_search_results_contacts_department_tv);
			viewHolder.home_search_results_contacts_icon_simg = (SmartImageView) convertView.findViewById(R.id.home_search_results_contacts_icon_simg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every item must be a Contacts instance; otherwise the cast throws, and nothing in this
		// method catches it.
		Contacts contact = (Contacts) mEntityList.items.get(position);

		String name = contact.getUserName();
		// An empty name clears the view's text. The same
		// applies to the org name below.
		if (!StringUtil.isEmpty(name)) {
			viewHolder.home_search_results_contacts_name_tv.setText(name);
		} else {
			viewHolder.home_search_results_contacts_name_tv.setText("");
		}

		if (!StringUtil.isEmpty(contact.getOrgName())) {
			viewHolder.home_search_results_contacts_department_tv.setText(contact.getOrgName());
		} else {
			viewHolder.home_search_results_contacts_department_tv.setText("");
		}
		// The image URL is the head-image base, then the user id, then ".jpg", so id "1024" gives
		// the base followed by "1024.jpg"; my_icon is passed along with it.
		viewHolder.home_search_results_contacts_icon_simg.setImageUrl(CommonPara.mApiBaseHeadImageUrl + contact.getUserId() + ".jpg", true, R.drawable.my_icon,
				true);

		if (contact != null) {
			// The contact is written under its user id as key on every bind, so a row scrolling
			// back into view stores it again.
			acache.put(contact.getUserId(), contact);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView home_search_results_contacts_department_tv;
		TextView home_search_results_contacts_name_tv;
		SmartImageView home_search_results_contacts_icon_simg;
	}
}
