/*
 * Supplies the left-hand list of category labels from a string array. The first row uses a
 * distinct head layout and every other row a plain item layout, and both show the label in
 * left_list_item_tv.
 */
package com.renvovan.openportal.adapter.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zjzyy.activity.R;

public class FindLeftAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private String[] leftStr;
	private Context mcontext;

	public FindLeftAdapter(Context context, String[] leftStr) {
		this.leftStr = leftStr;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		return leftStr.length;
	}

	public String[] getLeftStr() {
		return leftStr;
	}

	/**
	 * Replacing the array does not call notifyDataSetChanged, so the caller must do that before
	 * the list shows the new labels.
	 */
	public void setLeftStr(String[] leftStr) {
		this.leftStr = leftStr;
	}

	@Override
	public Object getItem(int position) {
		return leftStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new view is inflated on every call and convertView is ignored. This keeps a head row
		// from being reused for a later position.
		if (position == 0) {
			view = mLayoutInflater.inflate(R.layout.item_find_left_head, null);
		} else {
			view = mLayoutInflater.inflate(R.layout.item_find_left, null);
		}
		TextView left_list_item_tv = (TextView) view.findViewById(R.id.left_list_item_tv);
		left_list_item_tv.setText(leftStr[position]);
		return view;
	}
}
