/*
 * List adapter for Bluetooth devices that shows each device's name and address in its own row
 * layout. It inflates a row only when none is passed in for recycling, and keeps the two TextViews
 * in a ViewHolder tag so that rebinding skips findViewById. The list is held by reference, and
 * setmList only swaps that reference.
 */
package com.renvovan.openportal.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvovan.openportal.model.BlueTooth;
import com.zjzyy.activity.R;

import java.util.ArrayList;

/**
 * 已配对蓝牙设备列表（名称和地址）
 */
public class ChoicedBlueToothAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<BlueTooth> mList;

	public ChoicedBlueToothAdapter(Context context, ArrayList<BlueTooth> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the view shows the new data only
	 * after the caller notifies.
	 */
	public void setmList(ArrayList<BlueTooth> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids follow positions and change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated with parent and attachToRoot false, so the row gets the parent's layout params
		// without being added to it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_choiced_bluetooth, parent, false);
			holder = new ViewHolder();
			holder.bluetooth_name_tv = (TextView) convertView.findViewById(R.id.bluetooth_name_tv);
			holder.bluetooth_address_tv = (TextView) convertView.findViewById(R.id.bluetooth_address_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BlueTooth device = mList.get(position);
		holder.bluetooth_name_tv.setText(device.getName());
		holder.bluetooth_address_tv.setText(device.getAddress());
		return convertView;
	}

	/**
	 * Cached child views of one row, kept as the row's tag.
	 */
	static class ViewHolder {
		TextView bluetooth_name_tv;
		TextView bluetooth_address_tv;
	}
}
