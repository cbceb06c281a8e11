/*
 * Lists contact search results, capped at maxCount rows. Position 0 is a header holding the list's
 * type text, and later positions are contact rows. Each contact row shows the name, organisation
 * and an avatar, stores the contact in ACache under its user id, and gets a click listener that
 * opens GrouperDetailActivity with that contact. The constructor casts the context to Activity, so
 * it must be given an Activity.
 */
package com.renvovan.openportal.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.zjzyy.activity.R;

public class HomeSearchResultsContactsAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private int HEAD_VIEW = 0;
	private int ITEM_VIEW = 1;
	private Context mContext;
	// 数据源
	private EntityList mEntityList;
	private int maxCount;
	private String userInput;
	/**
	 * Obtained once from the context in the constructor; each bound contact row writes into it.
	 */
	private ACache acache;
	private Activity activity;
	Spanned temp;

	public HomeSearchResultsContactsAdapter(Context context,
			EntityList mEntityList, int maxCount, String userInput) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mEntityList = mEntityList;
		this.maxCount = maxCount;
		this.userInput = userInput;
		acache = ACache.get(context);
		activity = (Activity) context;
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
		// e.g. 8 contacts with maxCount 3 give 3 rows.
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
	public int getViewTypeCount() {
		// 注意这里要多定义一类 view
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The first entry is therefore shown only as the header, never as a contact row.
		return position == 0 ? HEAD_VIEW : ITEM_VIEW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			if (getItemViewType(position) == HEAD_VIEW) {
				convertView = (LinearLayout) mInflater.inflate(
						R.layout.item_home_search_head, null);

				viewHolder = new ViewHolder();
				viewHolder.home_search_results_contacts_name_tv = (TextView) convertView
						.findViewById(R.id.home_search_head_title_tv);
				convertView.setTag(viewHolder);
			} else {
				convertView = (LinearLayout) mInflater.inflate(
						R.layout.item_home_search_results_contacts, null);

				viewHolder = new ViewHolder();
				viewHolder.home_search_results_contacts_name_tv = (TextView) convertView
						.findViewById(R.id.home_search_results_contacts_name_tv);
				viewHolder.home_search_results_contacts_department_tv = (TextView) convertView
						.findViewById(R.id.home_search_results_contacts_department_tv);
				viewHolder.home_search_results_contacts_icon_simg = (SmartImageView) convertView
						.findViewById(R.id.home_search_results_contacts_icon_simg);
				convertView.setTag(viewHolder);

			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The entry is read even for the header, so the entry at position 0 must also be a
		// Contacts for the cast to succeed.
		Contacts contact = (Contacts) mEntityList.items.get(position);

		if (getItemViewType(position) == HEAD_VIEW) {
			viewHolder.home_search_results_contacts_name_tv.setText(mEntityList
					.getType());
		} else {

			// 用户姓名
			String name = contact.getUserName();
			// Name and department are set when non-empty; otherwise the text view is cleared.
			if (!TextUtils.isEmpty(name)) {
				viewHolder.home_search_results_contacts_name_tv.setText(name);
			} else {
				viewHolder.home_search_results_contacts_name_tv.setText("");
			}

			// 单位科室
			if (!TextUtils.isEmpty(contact.getOrgName())) {
				viewHolder.home_search_results_contacts_department_tv
						.setText(contact.getOrgName());
			} else {
				viewHolder.home_search_results_contacts_department_tv.setText("");
			}

			// 头像
			viewHolder.home_search_results_contacts_icon_simg.setImageUrl(
					CommonPara.mApiBaseHeadImageUrl + contact.getUserId()
							+ ".jpg", true, R.drawable.my_icon, true);
			// The avatar address is the head-image base plus the user id and ".jpg", e.g. id 1024
			// loads ".../1024.jpg" with my_icon as the placeholder. The contact is written to the
			// cache under that id each time its row is bound, including when scrolling back to it.
			acache.put(contact.getUserId(), contact);
			// A new listener is set on every bind, replacing the one for the row's previous
			// contact, so a tap opens the contact currently shown.
			convertView.setOnClickListener(new ItemClick(contact));
		}

		return convertView;
	}

	static class ViewHolder {
		// 头像
		SmartImageView home_search_results_contacts_icon_simg;
		// 名字
		TextView home_search_results_contacts_name_tv;
		// 科室
		TextView home_search_results_contacts_department_tv;

	}

	/**
	 * Shared by all ItemClick listeners; each click builds a fresh Intent and overwrites this
	 * field before starting the activity.
	 */
	private Intent intent;

	public class ItemClick implements View.OnClickListener {
		private Contacts contact;

		public ItemClick(Contacts contact) {
			this.contact = contact;

		}

		@Override
		public void onClick(View v) {
			intent = new Intent();
			intent.setClass(activity, GrouperDetailActivity.class);
			// The contact travels under the "contacts" extra key.
			intent.putExtra("contacts", contact);
			activity.startActivity(intent);
		}

	}
}
