/*
 * Lists personal-info fields together with their visibility setting. Each item of the EntityList
 * is a PersonInfoPerssionData: its column name fills a label, and its numeric status picks one of
 * five visibility texts. An optional AdapterListener receives every bound row and its position, so
 * outside code can attach its own handlers.
 */
package com.renvovan.openportal.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.Listener.AdapterListener;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.PersonInfoPerssionData;
import com.zjzyy.activity.R;

public class PersonInfoListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private EntityList apps;
	/**
	 * Indexed by the parsed status value, so a status must be a decimal string from 0 to 4. For
	 * example, "3" shows 仅对好友公开, while any other value makes getView throw.
	 */
	private String[] hint = { "对所有人公开", "对本部门公开", "对子部门公开", "仅对好友公开", "不公开" };
	private Context mContext;
	/**
	 * May stay null, in which case getView skips the callback.
	 */
	private AdapterListener listener;

	public PersonInfoListAdapter(Context context, EntityList apps) {
		mContext = context;
		this.apps = apps;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	public EntityList getApps() {
		return apps;
	}

	public void setApps(EntityList apps) {
		this.apps = apps;
	}

	@Override
	public int getCount() {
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

	public class ViewHolder {
		TextView tv_personinfo_column, personinfo_line;
		RelativeLayout layout_info;
		EditText personal_info_set_tv;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder item = null;
		PersonInfoPerssionData info;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_person_infolistview, null);
			item = new ViewHolder();
			item.tv_personinfo_column = (TextView) convertView.findViewById(R.id.tv_personinfo_column);
			item.personinfo_line = (TextView) convertView.findViewById(R.id.personinfo_line);
			item.personal_info_set_tv = (EditText) convertView.findViewById(R.id.personal_info_set_tv);
			item.layout_info = (RelativeLayout) convertView.findViewById(R.id.layout_info);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}
		// Every item must be a PersonInfoPerssionData, because the cast is unchecked.
		info=(PersonInfoPerssionData) apps.getItems().get(position);
		item.tv_personinfo_column.setText(info.getColumnname());
		item.personal_info_set_tv.setText(hint[Integer.parseInt(info.getStatusval())]);
		//最后一行不显示分隔线
		if(position==apps.getItems().size()-1){
			item.personinfo_line.setVisibility(View.GONE);
		}else{
			item.personinfo_line.setVisibility(View.VISIBLE);
		}
		// Runs on every bind, including recycled rows, so the listener always gets this view's
		// current position.
		if (listener != null) {
			listener.setListener(convertView, position);
		}
		return convertView;
	}

}
