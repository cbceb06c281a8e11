/*
 * Adapts a list of friend requests to rows showing the requester's name, check message, avatar and
 * request state. getView inflates or reuses a row, gets its ViewHolder from the row's tag, and
 * fills it from the NewFriend at that position. The pass state picks which of the accept button
 * and the state label is visible. An optional AdapterListener is handed every row, so outside code
 * can wire the row's controls.
 */
package com.renvovan.openportal.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.Listener.AdapterListener;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.NewFriend;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

public class MessageNewFriendAdapter extends BaseAdapter {
	/**
	 * Must be non-null with a non-null items list, since getCount and getItem read it directly.
	 */
	private EntityList list = null;
	private LayoutInflater mLayoutInflater;
	private ViewHolder holder;
	private AdapterListener listener;

	public MessageNewFriendAdapter(Context context, EntityList list) {
		this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	public EntityList getList() {
		return list;
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(EntityList list) {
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_message_newfriend, null);
			// The ViewHolder constructor stores itself as the view's tag, which the next line
			// reads back for both new and recycled rows.
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		NewFriend newFriend = (NewFriend) getItem(position);
		if (newFriend != null) {
			holder.tv_friendname.setText(newFriend.getFriendName());
			holder.tv_checkmessage.setText(newFriend.getFriendCheckmessage());
			// "init" shows the accept button, while "false" and "true" hide it and show the state
			// label with a fixed text each.
			if(!TextUtils.isEmpty(newFriend.getFriendPassState())){
				if(newFriend.getFriendPassState().equals("init")){
					holder.tv_accept.setVisibility(View.VISIBLE);
					holder.tv_passstate.setVisibility(View.GONE);
				}
				if(newFriend.getFriendPassState().equals("false")){
					holder.tv_accept.setVisibility(View.GONE);
					holder.tv_passstate.setVisibility(View.VISIBLE);
					holder.tv_passstate.setText("已删除");
				}
				if(newFriend.getFriendPassState().equals("true")){
					holder.tv_accept.setVisibility(View.GONE);
					holder.tv_passstate.setVisibility(View.VISIBLE);
					holder.tv_passstate.setText("已通过");
				}
			}
			// The avatar URL is built from the base URL and the friend id plus ".jpg", not from
			// the icon value, which only decides whether to load.
			if(!TextUtils.isEmpty(newFriend.getFriendIcon())){
				holder.tv_friendimag.setImageUrl(CommonPara.mApiBaseHeadImageUrl+newFriend.getFriendId()+".jpg", true,com.easemob.easeui.R.drawable.em_default_avatar,true);
			}
		}
		// Runs for every row, even when the item is null, so the listener sees each row.
		if (listener != null)
			listener.setListener(convertView, position);

		return convertView;
	}
	class ViewHolder {
		SmartImageView tv_friendimag;
		TextView tv_friendname;
		TextView tv_checkmessage;
		TextView tv_accept;
		TextView tv_refuse;
		TextView tv_passstate;
		public ViewHolder(View view) {
			tv_friendimag = (SmartImageView)view.findViewById(R.id.tv_friendimag);
			tv_friendname = (TextView)view.findViewById(R.id.tv_friendname);
			tv_checkmessage = (TextView)view.findViewById(R.id.tv_checkmessage);
			tv_accept = (TextView)view.findViewById(R.id.tv_accept);
			tv_refuse = (TextView)view.findViewById(R.id.tv_refuse);
			tv_passstate = (TextView)view.findViewById(R.id.tv_passstate);
			view.setTag(this);
		}
	}

}
