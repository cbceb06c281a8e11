/*
 * Grid whose items can be reordered by long-press and drag. dispatchTouchEvent records every down
 * point. A long click then marks the item selected through the adapter and starts a drag from that
 * point, copying the item view into a bitmap. While dragPosition is set, onTouchEvent takes over:
 * moves reposition the copy, which dispatchDraw paints above the children, and an up asks the
 * adapter to exchange the dragged item with the one under the finger. Selection, drop-item display
 * and exchange are protected hooks, so a subclass can route them to a different adapter.
 */
package com.renvovan.openportal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.adapter.home.HomeDragGridViewAdapter;

/**
 * 首页应用九宫格：长按一个应用把它设为选中（显示删除按钮）并开始拖动，
 * 拖动的图标跟着手指走，松手落在另一格上时由适配器的 exchange 调换位置。
 * 放在 ScrollView 中，高度展开为全部行。
 */
public class DragGrid extends GridView {
	/** 按下的位置 */
	private int downX, downY;
	/** 正在拖动的格子，INVALID_POSITION 为没有拖动 */
	private int dragPosition = INVALID_POSITION;
	/** 拖动中的图标 */
	private Bitmap dragBitmap;
	/** 手指在被拖格子里的位置 */
	private int dragOffsetX, dragOffsetY;
	/** 手指当前的位置 */
	private int dragX, dragY;
	private Paint dragPaint = new Paint();

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// An alpha of 0xc0 out of 0xff draws the dragged copy partly transparent, so the cells
		// beneath stay visible.
		dragPaint.setAlpha(0xc0);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position, view);
				startDrag(position, view);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	/**
	 * 是否展开全部行（放在 ScrollView 中时）
	 */
	protected boolean isExpand() {
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpand()) {
			// MeasureSpec stores the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
			// largest size it can hold; AT_MOST with that size lets the grid measure every row
			// instead of a scrollable window.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 长按的应用设为选中，其他选中的应用取消选中
	 */
	protected void selectItem(int position, View view) {
		HomeDragGridViewAdapter adapter = (HomeDragGridViewAdapter) getAdapter();
		// The selected index lives in the static CommonPara.selected_index, shared beyond this
		// view; the bounds check skips a stale index left over after the list shrank.
		int last = CommonPara.selected_index;
		if (last >= 0 && last != position && last < adapter.getCount()) {
			adapter.getItem(last).setSelected(0);
		}
		adapter.getItem(position).setSelected(1);
		CommonPara.selected_index = position;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 通知适配器拖动时是否显示落点的应用名
	 */
	protected void setShowDropItem(boolean show) {
		((HomeDragGridViewAdapter) getAdapter()).setShowDropItem(show);
	}

	/**
	 * 把 from 的应用移到 to
	 */
	protected void exchange(int from, int to) {
		((HomeDragGridViewAdapter) getAdapter()).exchange(from, to);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag(int position, View view) {
		dragPosition = position;
		// The drag starts from the last down point recorded in dispatchTouchEvent, because the
		// long-click callback carries no coordinates.
		dragX = downX;
		dragY = downY;
		if (view != null) {
			// Keeps the finger's grip inside the cell: with a down at (150,220) on a cell whose
			// top-left is (100,200), the copy is drawn at the finger minus (50,20).
			dragOffsetX = downX - view.getLeft();
			dragOffsetY = downY - view.getTop();
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				// A view not yet laid out has zero size and gets no bitmap; the drag still runs
				// but nothing is drawn for it.
				dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(dragBitmap));
			}
		}
		setShowDropItem(false);
		// 拖动时不让外面的 ScrollView 滚动
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	/**
	 * 结束拖动；drop 为 true 时落在 (x, y) 所在的格子上
	 */
	private void stopDrag(int x, int y, boolean drop) {
		int from = dragPosition;
		// The drop target is read before the drag state is cleared; a point between cells gives
		// INVALID_POSITION, so no exchange happens.
		int to = pointToPosition(x, y);
		dragPosition = INVALID_POSITION;
		dragBitmap = null;
		setShowDropItem(true);
		if (drop && to != INVALID_POSITION && to != from) {
			exchange(from, to);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragX = (int) ev.getX();
			dragY = (int) ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL ends the drag the same way but without an exchange.
			stopDrag((int) ev.getX(), (int) ev.getY(), ev.getAction() == MotionEvent.ACTION_UP);
			// 让 GridView 清掉按下状态
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		}
		// Every event is consumed while dragging, so the grid's own scrolling does not react to
		// the drag.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragPosition != INVALID_POSITION && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, dragX - dragOffsetX, dragY - dragOffsetY, dragPaint);
		}
	}
}
