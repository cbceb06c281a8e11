/*
 * Adds a slide-out delete control to each row of a drag-sort cursor list. Tapping a row's delete
 * icon while nothing is open animates its left part out and right part in, shows the remove label,
 * and caches that row's views. The static showDeleteView flag and the acache_* fields allow one
 * open row at a time. A later tap on any row's delete icon or left area closes the cached row with
 * the reverse animations, so the closing path relies on the opening branch having filled the cache
 * first.
 */
package com.renvovan.openportal.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.draglist.SimpleDragSortCursorAdapter;
import com.zjzyy.activity.R;

public class HomeDragListAdapter extends SimpleDragSortCursorAdapter {
	private Context mContext;
	private Activity activity;
	// 点击删除的图标
	private View acache_drag_list_item_show_delete_img;
	// 点击移动的图标
	private View acache_drag_list_item_delete_image;
	// 点击删除的TV
	private View acache_drag_list_item_show_delete_tv;
	// 去除的左边的LL
	private View acache_left_ll;
	// 去除的右边的LL
	private View acache_right_ll;
	/**
	 * Static, so the open state is shared by every instance; the constructor resets it so a new
	 * adapter starts with no row open.
	 */
	public static boolean showDeleteView = false;
	public HomeDragListAdapter(Context ctxt, int rmid,
			Cursor c, String[] cols, int[] ids,
			int something) {
		super(ctxt, rmid, c, cols, ids, something);
		this.mContext = ctxt;
		// The context must be an Activity, since it is cast here and used to load the animations.
		activity = (Activity) ctxt;
		showDeleteView = false;

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent binds the cursor columns to the row; the listeners below are attached again
		// on every call, including for recycled views.
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.text);
		final LinearLayout left_ll = (LinearLayout) view
				.findViewById(R.id.left_ll);
		final LinearLayout right_ll = (LinearLayout) view
				.findViewById(R.id.right_ll);
		final ImageView drag_list_item_show_delete_img = (ImageView) view
				.findViewById(R.id.drag_list_item_show_delete_img);
		final ImageView drag_handle = (ImageView) view
				.findViewById(R.id.drag_handle);

		final TextView drag_list_item_show_delete_tv = (TextView) view
				.findViewById(R.id.click_remove);

		/**
		 * 点击左侧区域时收起已展开的删除按钮
		 */
		left_ll
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes whichever row is open, which may not be this one, because it
						// animates the cached views; only this row's drag handle regains
						// focusability.
						if (showDeleteView) {
							showDeleteView = false;
							Animation animation = AnimationUtils.loadAnimation(
									activity, R.anim.in_from_left);
							acache_left_ll.startAnimation(animation);
							Animation animation2 = AnimationUtils
									.loadAnimation(activity,
											R.anim.out_to_right);
							acache_right_ll.startAnimation(animation2);
							acache_drag_list_item_show_delete_tv
									.setVisibility(View.GONE);
							acache_drag_list_item_show_delete_img
									.setVisibility(View.VISIBLE);
							drag_handle.setFocusable(true);
							drag_handle.setFocusableInTouchMode(true);
						}
					}
				});
		drag_list_item_show_delete_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 第一次点击删除
						if (!showDeleteView) {
							// Remembers this row's views so a later tap on any row can close it.
							acache_left_ll = left_ll;
							acache_right_ll = right_ll;
							acache_drag_list_item_show_delete_tv = drag_list_item_show_delete_tv;
							acache_drag_list_item_show_delete_img = drag_list_item_show_delete_img;
							acache_drag_list_item_delete_image = drag_handle;

							showDeleteView = true;
							Animation animation = AnimationUtils.loadAnimation(
									activity, R.anim.out_to_left);
							left_ll.startAnimation(animation);
							Animation animation2 = AnimationUtils
									.loadAnimation(activity,
											R.anim.in_from_right);
							right_ll.startAnimation(animation2);
							drag_list_item_show_delete_tv
									.setVisibility(View.VISIBLE);
							drag_list_item_show_delete_img
									.setVisibility(View.GONE);
							// The handle is made unfocusable while the remove label is shown.
							drag_handle.setFocusable(false);
							drag_handle.setFocusableInTouchMode(false);
						} else {
							// A second tap closes the open row, which may differ from the row
							// tapped.
							showDeleteView = false;

							Animation animation = AnimationUtils.loadAnimation(
									activity, R.anim.in_from_left);
							acache_left_ll.startAnimation(animation);
							Animation animation2 = AnimationUtils
									.loadAnimation(activity,
											R.anim.out_to_right);
							acache_right_ll.startAnimation(animation2);
							acache_drag_list_item_show_delete_tv
									.setVisibility(View.GONE);
							acache_drag_list_item_show_delete_img
									.setVisibility(View.VISIBLE);
							drag_handle.setFocusable(true);
							drag_handle.setFocusableInTouchMode(true);
						}
					}
				});

		return view;
	}
}
