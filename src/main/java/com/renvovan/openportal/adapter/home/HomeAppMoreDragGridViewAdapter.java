/*
 * Drives an editable icon grid. getView binds each App's icon, name and new badge, and adds a
 * delete overlay for the selected app. exchange moves an item to a drop position, and setRemove
 * followed by remove deletes one. Three conditions blank a single cell's label: isChanged with
 * holdPosition blanks the just-dropped cell once, isVisible false blanks the last cell, and
 * remove_position blanks the cell pending deletion. A deletion also removes the app's row from the
 * "icon" table through PortalApplication.dbUtilIcon, and CommonPara.more_selected_index records
 * the selected cell for use outside this class.
 */
package com.renvovan.openportal.adapter.home;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.home.HomeAllIconActivity;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.view.MyToast;
import com.zjzyy.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid over the shared static PortalApplication.userAllChannelGrid, so every change here alters
 * that list app-wide. Reorders and removals are reported to the handler as what MOVE_APP and REMOVE_APP.
 */
public class HomeAppMoreDragGridViewAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";
	private PortalApplication mPortalApplication;
	private Context context;
	private boolean isItemShow = false;
	private boolean isChanged = false;
	boolean isVisible = true;
	/**
	 * -1 means no removal is pending. setRemove sets this value and remove reads it and resets it,
	 * so remove must run only after setRemove.
	 */
	public int remove_position = -1;
	/**
	 * Drop target of the last exchange; getView compares it with each position while isChanged is
	 * set.
	 */
	private int holdPosition;
	private TextView item_text;
	private ImageView is_new_img;
	private LinearLayout ll;
	private LinearLayout delete_ll;
	private SmartImageView icon_img;
	private ContentValues values;
	private Handler myHandler;
	private boolean isLast = false;

	public HomeAppMoreDragGridViewAdapter(Context context, Handler handler, PortalApplication app) {
		this.context = context;
		myHandler = handler;
		mPortalApplication = app;
	}

	@Override
	public int getCount() {
		return (PortalApplication.userAllChannelGrid == null ? 0 : PortalApplication.userAllChannelGrid.size());
	}

	/**
	 * Returns null when the shared list is null or empty. With a non-empty list, an out-of-range
	 * position throws.
	 */
	@Override
	public App getItem(int position) {
		if (PortalApplication.userAllChannelGrid != null && PortalApplication.userAllChannelGrid.size() != 0) {
			return PortalApplication.userAllChannelGrid.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, so the view fields always point at the cell bound
		// last.
		View view = LayoutInflater.from(context).inflate(R.layout.item_drag_grid, null);
		icon_img = (SmartImageView) view.findViewById(R.id.icon_img);
		item_text = (TextView) view.findViewById(R.id.name_tv);
		delete_ll = (LinearLayout) view.findViewById(R.id.delete_ll);
		is_new_img = (ImageView) view.findViewById(R.id.is_new_img);

		final App app = getItem(position);

		// Only usable apps with an icon url load a remote icon, from the API base plus that url.
		// Every other app uses the resource id from app.getView().
		if (app.isUsable()) {
			if (app.getAppIconUrl() != null) {
				icon_img.setImageUrl(CommonPara.mApiBaseUrl + app.getAppIconUrl());
			} else {
				icon_img.setImageResource(app.getView());
			}
		} else {
			icon_img.setImageResource(app.getView());
		}
		item_text.setText(app.getAppName());

		// This branch consumes isChanged, so only the first redraw of holdPosition after an
		// exchange gets the blank, selected label. setShowDropItem(true) suppresses it.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		// While isVisible is false, the label of the last cell in the shared list is cleared.
		if (!isVisible && (position == -1 + PortalApplication.userAllChannelGrid.size())) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		if (remove_position == position) {
			item_text.setText("");
		}

		// isNew "0" hides the badge and "1" shows it. Any other value keeps the layout's default.
		if ("0".equals(app.getIsNew())) {
			is_new_img.setVisibility(View.INVISIBLE);
		} else if ("1".equals(app.getIsNew())) {
			is_new_img.setVisibility(View.VISIBLE);
		}
		ll = (LinearLayout) view.findViewById(R.id.ll);
		if (app.getSelected() == 0) {
			delete_ll.setVisibility(View.INVISIBLE);
			ll.setBackgroundResource(R.drawable.shape_default);
		} else if (1 == app.getSelected()) {
			// The listener uses this fixed copy of the position. The cell is also recorded as the
			// selected one in CommonPara.
			final int index = position;
			CommonPara.more_selected_index = position;
			delete_ll.setVisibility(View.VISIBLE);
			ll.setBackgroundResource(com.easemob.easeui.R.drawable.shape_gray);
			delete_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an app whose delable value equals "0" can be removed. setRemove posts
					// REMOVE_APP and marks the cell, then remove deletes the app from the database
					// and the list. Any other app shows a toast instead.
					if (("0").equals(app.getDelable())) {
						setRemove(index);
						remove();
					} else {
						MyToast.toast(context, "该应用不可删除").show();
					}

				}
			});
		}
		return view;
	}

	/**
	 * Applies the same selected or unselected look and delete handling as getView to a cell
	 * already on screen, so the selection can change without redrawing the grid.
	 */
	public void selectedItem(View view, final App selectesApp, int position) {

		if (selectesApp.getSelected() == 0) {
			view.findViewById(R.id.delete_ll).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.ll).setBackgroundResource(R.drawable.shape_default);
		} else if (1 == selectesApp.getSelected()) {
			final int index = position;
			CommonPara.more_selected_index = position;
			view.findViewById(R.id.delete_ll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll).setBackgroundResource(com.easemob.easeui.R.drawable.shape_gray);
			view.findViewById(R.id.delete_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (("0").equals(selectesApp.getDelable())) {
						setRemove(index);
						remove();
					} else {
						MyToast.toast(context, "该应用不可删除").show();
					}
				}
			});
		}
	}

	/**
	 * Appends the app to the shared list, so it appears as the last cell after the redraw.
	 */
	public void addItem(App channel) {
		PortalApplication.userAllChannelGrid.add(channel);
		notifyDataSetChanged();
	}

	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		final App dragItem = getItem(dragPostion);
		Message msg = myHandler.obtainMessage();
		msg.what = HomeAllIconActivity.MOVE_APP;
		msg.obj = dragItem.getAppId();
		// Moving forward, drag 1 to drop 3 in [A,B,C,D,E]: inserting B at 4 gives [A,B,C,D,B,E],
		// removing index 1 gives [A,C,D,B,E], and arg1 is 4. Moving back, drag 3 to drop 1:
		// inserting D at 1 gives [A,D,B,C,D,E], removing index 4 gives [A,D,B,C,E], and arg1 is 1.
		// The insert comes first, which is why the backward removal index is shifted by one.
		if (dragPostion < dropPostion) {
			PortalApplication.userAllChannelGrid.add(dropPostion + 1, dragItem);
			PortalApplication.userAllChannelGrid.remove(dragPostion);
			msg.arg1 = dropPostion + 1;
		} else {
			PortalApplication.userAllChannelGrid.add(dropPostion, dragItem);
			PortalApplication.userAllChannelGrid.remove(dragPostion + 1);
			msg.arg1 = dropPostion;
		}
		// The message carries the moved app's id in obj and the index from arg1, and it is posted
		// before the grid redraws.
		myHandler.sendMessage(msg);
		isChanged = true;
		notifyDataSetChanged();
	}

	public List<App> getChannnelLst() {
		return PortalApplication.userAllChannelGrid;
	}

	/**
	 * Reads the app id while the app is still in the list, so REMOVE_APP names the app about to
	 * go. This method only marks the cell and deletes nothing.
	 */
	public void setRemove(int position) {
		Message msg = myHandler.obtainMessage();
		msg.what = HomeAllIconActivity.REMOVE_APP;
		msg.obj = PortalApplication.userAllChannelGrid.get(position).getAppId();
		myHandler.sendMessage(msg);
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// The database row is deleted first, while remove_position still indexes the app, and only
		// then is the app removed from the list. Both indices are then reset to -1, so no cell
		// stays blanked or selected.
		PortalApplication.dbUtilIcon.deleteData("icon",
				"appId=?",
				new String[] { PortalApplication.userAllChannelGrid.get(remove_position).getAppId() });
		PortalApplication.userAllChannelGrid.remove(remove_position);
		remove_position = -1;
		CommonPara.more_selected_index = -1;
		notifyDataSetChanged();
	}

	public void setListDate(List<App> list) {
		// The list must be an ArrayList or the cast throws ClassCastException. Nothing is redrawn
		// here.
		PortalApplication.userAllChannelGrid = (ArrayList<App>) list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/**
	 * Passing true turns off the one-time blanking of the dropped cell's label in getView.
	 */
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
