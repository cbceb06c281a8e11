/*
 * Adapts a list of contacts to rows showing an optional letter header, the user name and an avatar
 * view. getView inflates a row and caches its views in a ViewHolder set as the tag, or reuses a
 * recycled row's holder. The header letter is always set but only visible when the contact is
 * marked to show it. setList replaces the data and refreshes the list.
 */
package com.renvovan.openportal.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

/**
 * 我的好友
 */
public class MyFriendsAdapter extends BaseAdapter { 
	private EntityList list;
	private CheckBox btnView;
	private LayoutInflater mInflater;
    private Activity activity;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public MyFriendsAdapter(Context context, EntityList list) {
		mInflater = LayoutInflater.from(context);
	    activity = (Activity)context;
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
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_message_myfriends, null);
			holder.alpha = (TextView)convertView.findViewById(R.id.alpha_tv);
			holder.message_user_name_tv = (TextView)convertView.findViewById(R.id.message_user_name_tv);
			holder.message_user_icon_simv = (SmartImageView)convertView.findViewById(R.id.message_user_icon_simv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Each item must be a Contacts, or the cast throws ClassCastException.
		Contacts contact = (Contacts)list.items.get(position);
		holder.alpha.setText(contact.getFirshChart());
		holder.message_user_name_tv.setText(contact.getUserName());
		// Visibility is set in both branches, so a recycled row never keeps a stale header.
		if(contact.isShow()) {
			holder.alpha.setVisibility(View.VISIBLE);
		}else {
			holder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}
		
	public final class ViewHolder {
		public TextView alpha;
		private SmartImageView message_user_icon_simv;
		private TextView message_user_name_tv;
	}
	
	public EntityList getList() {
		return list;
	}

	public void setList(EntityList list) {
		this.list = list;
		// Tells observers the data changed so the attached list view redraws from the new list.
		notifyDataSetChanged();
	}
}
