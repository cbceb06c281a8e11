/*
 * Reuses DragGrid's long-press, drag and drop handling and replaces only the hooks. Measuring
 * keeps the normal scrollable height, and selection, drop-item display and exchange all go to
 * HomeAppMoreDragGridViewAdapter. Instead of notifyDataSetChanged, a selection change redraws just
 * the affected cell views through selectedItem.
 */
package com.renvovan.openportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.adapter.home.HomeAppMoreDragGridViewAdapter;
import com.renvovan.openportal.model.App;

/**
 * “全部应用”页的九宫格：与 DragGrid 一样长按选中并拖动换位，
 * 但使用 HomeAppMoreDragGridViewAdapter，选中状态由适配器的 selectedItem 直接画在格子上，
 * 高度不展开，自己滚动。
 */
public class MoreDragGrid extends DragGrid {

	public MoreDragGrid(Context context) {
		super(context);
	}

	public MoreDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isExpand() {
		return false;
	}

	@Override
	protected void selectItem(int position, View view) {
		HomeAppMoreDragGridViewAdapter adapter = (HomeAppMoreDragGridViewAdapter) getAdapter();
		int last = CommonPara.more_selected_index;
		// The previous index comes from the static CommonPara.more_selected_index. The old cell is
		// redrawn only when it is on screen, because getChildAt takes an offset from the first
		// visible position rather than an adapter position.
		if (last >= 0 && last != position && last < adapter.getCount()) {
			App lastApp = adapter.getItem(last);
			lastApp.setSelected(0);
			View lastView = getChildAt(last - getFirstVisiblePosition());
			if (lastView != null) {
				adapter.selectedItem(lastView, lastApp, last);
			}
		}
		App app = adapter.getItem(position);
		app.setSelected(1);
		adapter.selectedItem(view, app, position);
	}

	@Override
	protected void setShowDropItem(boolean show) {
		((HomeAppMoreDragGridViewAdapter) getAdapter()).setShowDropItem(show);
	}

	@Override
	protected void exchange(int from, int to) {
		((HomeAppMoreDragGridViewAdapter) getAdapter()).exchange(from, to);
	}
}
