/*
 * Backs the draggable home app grid with the shared static list
 * PortalApplication.userShowInHomeChannelGrid, while moves and deletions also edit
 * PortalApplication.userAllChannelGrid at the same indexes. getView builds each cell, blanking the
 * label of a just-dropped, pending-removal or hidden last cell, and shows a delete button on the
 * selected app. exchange and setRemove report changes to the owner through the constructor's
 * Handler with HomeActivity.MOVE_APP and REMOVE_APP. Deletion needs setRemove(index) before
 * remove(), since remove reads the remove_position that setRemove stores.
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
import com.renvovan.openportal.activity.home.HomeActivity;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.FileUtil;
import com.renvovan.openportal.view.MyToast;
import com.zjzyy.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeDragGridViewAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";
	private boolean isItemShow = false;
	private Context context;
	private PortalApplication mPortalApplication;
	/**
	 * Target index of the last exchange; getView blanks that cell's label once while isChanged is
	 * set.
	 */
	private int holdPosition;
	private boolean isChanged = false;
	boolean isVisible = true;
	/**
	 * Index awaiting removal from the home list, or -1 when none; set by setRemove and reset by
	 * remove.
	 */
	public int remove_position = -1;
	/**
	 * These refer to the views of the cell most recently built by getView, because each call
	 * overwrites them.
	 */
	private SmartImageView icon_img;
	private TextView item_text;
	private ImageView is_new_img;
	/**
	 * Receives MOVE_APP and REMOVE_APP messages carrying the app id in obj.
	 */
	private Handler myHandler;
	private ContentValues values;

	public HomeDragGridViewAdapter(Context context, Handler handler , PortalApplication mPortalApplication) {
		this.context = context;
		this.myHandler = handler;
		this.mPortalApplication = mPortalApplication; 
	}

	@Override
	public int getCount() {
		return PortalApplication.userShowInHomeChannelGrid==null?0:PortalApplication.userShowInHomeChannelGrid.size();
	}

	@Override
	public App getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be within the list size.
		return PortalApplication.userShowInHomeChannelGrid==null||PortalApplication.userShowInHomeChannelGrid.size()==0?null:PortalApplication.userShowInHomeChannelGrid.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_drag_grid, null);
		icon_img = (SmartImageView)view.findViewById(R.id.icon_img);
		item_text = (TextView) view.findViewById(R.id.name_tv);
		delete_ll = (LinearLayout)view.findViewById(R.id.delete_ll);
		is_new_img = (ImageView)view.findViewById(R.id.is_new_img);
		final App app = getItem(position);
		item_text.setText(app.getAppName());
		// Usable apps with an icon URL load it relative to CommonPara.mApiBaseUrl; every other
		// case shows the local resource from getView().
		if(app.isUsable()){
			if(app.getAppIconUrl()!=null){
				icon_img.setImageUrl(CommonPara.mApiBaseUrl+app.getAppIconUrl());
			}else{
				icon_img.setImageResource(app.getView());
			}
		}else{
			icon_img.setImageResource(app.getView());
		}
		// One-shot: the first rebuild of the drop cell after exchange clears its label and resets
		// isChanged, unless setShowDropItem(true) asked to keep the dropped item showing.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}

		if (!isVisible && (position == PortalApplication.userShowInHomeChannelGrid.size() - 1)) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}

		/* 删除指定 */
		if (remove_position == position) {
			item_text.setText("");
		}
		// isNew values other than "0" and "1" leave the badge as the layout declares it.
		if("0".equals(app.getIsNew())){
			is_new_img.setVisibility(View.INVISIBLE);
		}else if("1".equals(app.getIsNew())){
			is_new_img.setVisibility(View.VISIBLE);
		}
		ll = (LinearLayout) view.findViewById(R.id.ll);
		// Only a selected app (1) gets the gray frame and a delete button, and binding it records
		// its position in CommonPara.selected_index; setRemove resets that to -1.
		if (app.getSelected() == 0) {
			delete_ll.setVisibility(View.INVISIBLE);
			ll.setBackgroundResource(R.drawable.shape_default);
		} else if (1 == app.getSelected()) {
			CommonPara.selected_index = position;
			delete_ll.setVisibility(View.VISIBLE);
			ll.setBackgroundResource(com.easemob.easeui.R.drawable.shape_gray);
			final int index = position;
			delete_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion goes ahead only when getDelable() is "0", running setRemove then
					// remove; otherwise a toast says the app cannot be deleted.
					if("0".equals(app.getDelable())){
						setRemove(index);
						remove();
					}else{
						MyToast.toast(context, "该应用不可删除").show();
					}
				}
			});
		}
		return view;
	}
	private LinearLayout ll ,delete_ll;

	public void addItem(App channel) {
		PortalApplication.userShowInHomeChannelGrid.add(channel);
		notifyDataSetChanged();
	}

	/* 拖动变更DragGrid内部组的顺序 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		App dragItem = getItem(dragPostion);
		
		Message msg = myHandler.obtainMessage();
		msg.what = HomeActivity.MOVE_APP;
		msg.obj = dragItem.getAppId();
		// Inserting before removing shifts indexes, so the two branches adjust differently.
		// Dragging 1 to 4: add at 5, then remove index 1, leaving the item at 4 with arg1 = 5.
		// Dragging 4 to 1: adding at 1 pushes the original to 5, which is then removed, and arg1 =
		// 1.
		if (dragPostion < dropPostion) {
			PortalApplication.userShowInHomeChannelGrid.add(dropPostion + 1, dragItem);
			PortalApplication.userShowInHomeChannelGrid.remove(dragPostion);
			PortalApplication.userAllChannelGrid.add(dropPostion + 1, dragItem);
			PortalApplication.userAllChannelGrid.remove(dragPostion);
			msg.arg1 = dropPostion + 1;
		} else {
			PortalApplication.userShowInHomeChannelGrid.add(dropPostion, dragItem);
			PortalApplication.userShowInHomeChannelGrid.remove(dragPostion + 1);
			PortalApplication.userAllChannelGrid.add(dropPostion, dragItem);
			PortalApplication.userAllChannelGrid.remove(dragPostion + 1);
			msg.arg1 = dropPostion;
		}
		myHandler.sendMessage(msg);
		isChanged = true;
		notifyDataSetChanged();

	}

	public List<App> getChannnelLst() {
		return PortalApplication.userShowInHomeChannelGrid;
	}

	public void setRemove(int position) {
		Message msg = myHandler.obtainMessage();
		msg.what = HomeActivity.REMOVE_APP;
		// position indexes userAllChannelGrid here and userShowInHomeChannelGrid in remove(); the
		// id is read before the entry is removed.
		msg.obj = PortalApplication.userAllChannelGrid.get(position).getAppId();
		myHandler.sendMessage(msg);
		remove_position = position;
		// Deletes this app's rows from the icon table by appId before its list entry goes away.
		PortalApplication.dbUtilIcon.deleteData("icon","appId=?",new String[]{PortalApplication.userAllChannelGrid.get(position).getAppId()});
		PortalApplication.userAllChannelGrid.remove(position);
		CommonPara.selected_index = -1;
		// When the full list still has more than 15 entries after removal, the one now at index 15
		// is appended to the home list; e.g. with 20 apps, removing one moves the entry from old
		// index 16 to 15, and that entry is added.
		if (PortalApplication.userAllChannelGrid.size() > 15) {
			PortalApplication.userShowInHomeChannelGrid.add(PortalApplication.userAllChannelGrid.get(15));
		}
		if(HomeActivity.mHandler!=null)HomeActivity.mHandler.sendEmptyMessage(1);
		notifyDataSetChanged();
	}

	public void remove() {
		String fileDir = PortalApplication.userShowInHomeChannelGrid.get(remove_position).getOpenAppMethod().replace("/index.html", "").replace("file:///", "");
		FileUtil.DeleteFileOrDirectory(new File(fileDir));
		PortalApplication.userShowInHomeChannelGrid.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * The list must be an ArrayList because of the cast; no refresh is triggered here.
	 */
	public void setListDate(List<App> list) {
		PortalApplication.userShowInHomeChannelGrid = (ArrayList<App>) list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

}
