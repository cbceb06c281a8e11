/*
 * Shows an EntityList of App entries as cards with an icon, a name and a state label. Rows are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.renvovan.openportal.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ImageUtil;
import com.zjzyy.activity.R;

public class HomeAddListAdapter extends BaseAdapter {
	private EntityList apps;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public HomeAddListAdapter(Context context, EntityList apps) {
		this.mContext = context;
		this.apps = apps;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	public EntityList getApps() {
		return apps;
	}

	/**
	 * Replacing the list does not call notifyDataSetChanged, so the caller must do that for the
	 * change to appear.
	 */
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_home_add_list_card, null);
			holder = new ViewHolder();
			holder.app_icon_img = (SmartImageView) convertView.findViewById(R.id.app_icon_img);
			holder.app_name_tv = (TextView) convertView.findViewById(R.id.app_name_tv);
			holder.app_intro_tv = (TextView) convertView.findViewById(R.id.app_intro_tv);
			holder.app_state_tv = (TextView) convertView.findViewById(R.id.app_state_tv);
			holder.to_img = (ImageView) convertView.findViewById(R.id.to_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry must be an App, or this cast throws.
		App app = (App) apps.items.get(position);
		holder.app_name_tv.setText(app.getAppName());
		// With an icon url, the bitmap that ImageUtil.getLoacalBitmap loads from that path is used
		// when it is not null. Otherwise SmartImageView fetches the url as given, with no API base
		// prefix. With no url, app.getView() supplies a drawable resource id.
		if (app.getAppIconUrl() != null) {
			if (ImageUtil.getLoacalBitmap(app.getAppIconUrl()) != null) {
				holder.app_icon_img.setImageBitmap(ImageUtil.getLoacalBitmap(app.getAppIconUrl()));
			} else {
				holder.app_icon_img.setImageUrl(app.getAppIconUrl());
			}

		} else {
			holder.app_icon_img.setImageResource(app.getView());
		}
		holder.app_name_tv.setText(app.getAppName());

		// State 0 shows the label. State 1 hides it with INVISIBLE, which keeps its space in the
		// layout. Any other state leaves the visibility this reused row had before.
		if (app.getAppState() == 0) {
			holder.app_state_tv.setVisibility(View.VISIBLE);
		} else if (app.getAppState() == 1) {
			holder.app_state_tv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches one card's views, looked up once when the card is created.
	 */
	public class ViewHolder {
		ImageView to_img;
		TextView app_name_tv;
		TextView app_intro_tv;
		SmartImageView app_icon_img;
		TextView app_state_tv;
	}
}
