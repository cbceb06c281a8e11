/*
 * Binds friends, as Contacts in an EntityList, to item_message_myfriends rows with a letter
 * header, name, avatar, organisation and a selection checkbox. The type string picks the mode:
 * "add" shows the checkbox and "show" hides it. A checkbox change updates the contact's checked
 * flag and a capped running count, sends the whole list to the supplied Handler and redraws the
 * list, so every row is rebound from the model. Group members appear ticked and cannot be changed.
 */
package com.renvovan.openportal.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

/**
 * 我的好友列表适配器
 *
 */
public class MessageMyFriendsAdapter extends BaseAdapter{

	private EntityList list;
	private LayoutInflater mInflater;
	private Activity activity;
	/**
	 * Only "add" and "show" change the checkbox; any other value leaves the visibility the
	 * inflated or recycled row already had.
	 */
	private String type;
	/**
	 * Receives a Message whose obj is this adapter's EntityList after each handled checkbox
	 * change, including a refused one.
	 */
	private Handler myhandler;
	/**
	 * Counts only ticks made through the listener in this adapter; contacts already checked in a
	 * supplied list are not included, and setList does not reset it.
	 */
	private int num = 0;
	private CheckBox btnView;

	public MessageMyFriendsAdapter(Context context, EntityList list,String type,Handler myhandler) {
		super();
		mInflater = LayoutInflater.from(context);
		activity = (Activity) context;
		this.list = list;
		this.type = type;
		this.myhandler = myhandler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_message_myfriends, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha_tv);
			holder.message_user_name_tv = (TextView) convertView
					.findViewById(R.id.message_user_name_tv);
			holder.message_user_icon_simv = (SmartImageView) convertView
					.findViewById(R.id.message_user_icon_simv);
			holder.message_user_organ_name_tv = (TextView) convertView
					.findViewById(R.id.message_user_organ_name_tv);
			holder.message_user_cb = (CheckBox) convertView.findViewById(R.id.message_user_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if("add".equals(type)){
			holder.message_user_cb.setVisibility(View.VISIBLE);
		}else if("show".equals(type)){
			holder.message_user_cb.setVisibility(View.GONE);
		}
		Contacts contact = (Contacts) list.items.get(position);

		holder.alpha.setText(contact.getFirshChart());
		holder.message_user_name_tv.setText(contact.getUserName());
		// An avatar is fetched only when headImg is non-null, with the URL built from userId, e.g.
		// userId 42 gives mApiBaseHeadImageUrl + "42.jpg"; otherwise the local default icon is
		// used.
		if(contact.getHeadImg() != null){
			holder.message_user_icon_simv.setImageUrl(CommonPara.mApiBaseHeadImageUrl+contact.getUserId()+".jpg",
					true);
		}else{
			holder.message_user_icon_simv.setImageResource(R.drawable.my_icon);
		}
		// A null organisation name leaves the text view unchanged.
		if(contact.getOrgName() != null){
			holder.message_user_organ_name_tv.setText(contact.getOrgName());
		}
		if(contact.isShow()){
			holder.alpha.setVisibility(View.VISIBLE);
		}else{
			holder.alpha.setVisibility(View.GONE);
		}
		
		// The listener is attached before setChecked below, so a state change made while binding a
		// recycled row also runs it; it returns at once when the state already matches the model.
		holder.message_user_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// The item is read again by the captured position, so after setList it is the new
				// list's entry at that index.
				Contacts current = (Contacts) list.items.get(position);
				// Ignores events that match the model, e.g. a group member's box reporting true,
				// or a rebind restoring the stored state.
				if(isChecked == (current.isChecked() || current.isGroupMember())){
					return;
				}
				// 最多选中20人
				if(isChecked){
					// At the cap the tick is not stored. Worked case: num is 20 and a click sends
					// true, so nothing changes, the handler still gets the list, and the redraw
					// rebinds the row with setChecked(false), whose event then matches the model
					// and returns early.
					if(num < 20){
						((Contacts) list.items.get(position)).setChecked(true);
						num += 1;
					}
				}else{
					((Contacts) list.items.get(position)).setChecked(false);
					// Unticking always decrements the count.
					num -= 1;
				}
				Message message = myhandler.obtainMessage();
				message.obj = list;
				myhandler.sendMessage(message);
				MessageMyFriendsAdapter.this.notifyDataSetChanged();
			}
		});
		// Group members get a disabled box that the next branch shows checked, so they stay
		// ticked.
		if(contact.isGroupMember()){
			holder.message_user_cb.setEnabled(false);
		}else{
			holder.message_user_cb.setEnabled(true);
		}
		if(contact.isChecked() || contact.isGroupMember()){
			holder.message_user_cb.setChecked(true);
		}else{
			holder.message_user_cb.setChecked(false);
		}

		return convertView;
	}


	/**
	 * 存放控件
	 */
	public final class ViewHolder {
		/**
		 * Filled once per inflated row in getView and stored as the row's tag.
		 */
		private SmartImageView message_user_icon_simv;
		public TextView alpha;
		private TextView message_user_name_tv;
		private TextView message_user_organ_name_tv;
		private CheckBox message_user_cb;
	}

	public EntityList getList() {
		return list;
	}

	public void setList(EntityList list) {
		// Replaces the data and redraws; the selection count is kept.
		this.list = list;
		this.notifyDataSetChanged();
	}
}
