/*
 * Adapter-backed view that lays every adapter row side by side in one horizontal strip and scrolls
 * by shifting the rows left. Each measure pass rebuilds all children from the adapter, reusing the
 * previous pass's views as convertViews by index, and adds their widths into mContentWidth.
 * onLayout places the children starting from -mScrollX. A GestureDetector fed from
 * dispatchTouchEvent changes mScrollX on scroll and maps a single tap to the child under it.
 * Adapter change notices only request a new layout, and an invalidated data set also drops the
 * reusable views.
 */
package com.renvovan.openportal.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的列表：所有行从左到右排开，左右滑动滚动，单击一行回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** 向左滚动的距离 */
	private int mScrollX = 0;
	/** 所有行的总宽度 */
	private int mContentWidth = 0;
	/** 上次布局的行，作为 convertView 复用 */
	private List<View> mOldViews = new ArrayList<View>();
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mOldViews.clear();
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what lets GestureDetector go on to report the scroll
				// and tap events of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which increases mScrollX and
				// brings rows further right into view.
				scrollByX((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// A child's index equals its adapter position, because every row is a
						// child and they are added in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	private void scrollByX(int dx) {
		// Example: with content 1000 px wide and a view 400 px wide, mScrollX stays within 0 to
		// 600, so a drag of 100 starting from 550 stops at 600.
		int max = Math.max(0, mContentWidth - getWidth());
		int x = Math.max(0, Math.min(max, mScrollX + dx));
		if (x != mScrollX) {
			mScrollX = x;
			// requestLayout also runs onMeasure again, so each scroll step rebuilds every row
			// before onLayout shifts them.
			requestLayout();
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		// Views from the previous adapter are discarded rather than offered as convertViews, and
		// scrolling restarts at the left edge.
		mOldViews.clear();
		mScrollX = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 按适配器重建所有行
	 */
	private void fillViews(int heightMeasureSpec) {
		// Copied first because mOldViews is cleared and refilled in the loop below.
		List<View> old = new ArrayList<View>(mOldViews);
		removeAllViewsInLayout();
		mOldViews.clear();
		if (mAdapter == null) {
			return;
		}
		// An UNSPECIFIED parent height lets rows take their natural height; otherwise each row is
		// capped at the available height.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
			// Width is unconstrained, so each row takes its own natural width.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			mOldViews.add(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillViews(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			mContentWidth += getChildAt(i).getMeasuredWidth();
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		// An exact height overrides the tallest row, and an unspecified width becomes the full
		// content width.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = mContentWidth;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Clamped again here because the view width or the content may have shrunk since the last
		// scroll.
		int max = Math.max(0, mContentWidth - (right - left));
		if (mScrollX > max) {
			mScrollX = max;
		}
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		// Returns true for every event and never passes them on to the children, so rows get no
		// touches of their own; clicks arrive only through performItemClick.
		return true;
	}
}
