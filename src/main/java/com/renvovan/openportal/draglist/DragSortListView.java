/*
 * ListView with drag-to-reorder and tap-to-remove rows. onInterceptTouchEvent checks where the
 * finger went down: on a drag_handle it starts a drag and takes the gesture, and on a click_remove
 * it remembers the row. During a drag, onTouchEvent moves a bitmap snapshot of the row, which
 * dispatchDraw paints over the list. On release, onTouchEvent works out the target row, clamps it
 * to the data rows and reports it through DropListener. A tap on the remove button that stays
 * within touch slop is reported through RemoveListener. All positions passed to the listeners
 * exclude header views. The listeners come only from the adapter given to setAdapter.
 */
package com.renvovan.openportal.draglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvovan.openportal.activity.R;

/**
 * 可拖动排序的 ListView：按住行内 id 为 drag_handle 的把手拖动，松手落在另一行上时回调 DropListener.drop(from, to)；
 * 点行内 id 为 click_remove 的按钮回调 RemoveListener.remove(which)。
 * 适配器本身实现了 DropListener / RemoveListener 时（如 SimpleDragSortCursorAdapter），setAdapter 自动设为监听。
 */
public class DragSortListView extends ListView {
	/**
	 * Set only through setAdapter, and null when the adapter does not implement the interface, in
	 * which case drops are ignored.
	 */
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	/** 正在拖动的行，-1 为没有拖动 */
	private int mDragPos = -1;
	/** 按下时命中删除按钮的行，-1 为没有 */
	private int mRemovePos = -1;
	/**
	 * Snapshot of the dragged row, cleared when the drag ends.
	 */
	private Bitmap mFloatBitmap;
	/** 手指在被拖行里的 y */
	private int mDragOffsetY;
	/**
	 * Finger position at ACTION_DOWN. The x is reused to find the drop row, and both are used for
	 * the tap-slop test.
	 */
	private int mDownX, mDownY;
	/**
	 * Current finger y during a drag, which sets where the snapshot is drawn.
	 */
	private int mTouchY;
	private int mTouchSlop;
	private Paint mFloatPaint = new Paint();

	public DragSortListView(Context context) {
		super(context);
		init(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Draws the floating row partly transparent so that the rows under it stay visible.
		mFloatPaint.setAlpha(0xc0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Both listeners are replaced on every setAdapter call, so switching adapters also drops
		// the old adapter's callbacks.
		mDropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
		mRemoveListener = adapter instanceof RemoveListener ? (RemoveListener) adapter : null;
		super.setAdapter(adapter);
	}


	/**
	 * 把 from 行移到 to 行（不含 header 的适配器位置）
	 */
	private void moveItem(int from, int to) {
		// A drop onto its own row is not reported.
		if (mDropListener != null && from != to) {
			mDropListener.drop(from, to);
		}
	}

	/**
	 * 删除 which 行（不含 header 的适配器位置）
	 */
	private void removeItem(int which) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(which);
		}
	}

	/**
	 * (x, y) 是否落在 row 里 id 为 id 的可见子 View 上
	 */
	private boolean hit(View row, int id, int x, int y) {
		// Searches the row's view tree, so each row layout needs at most one view with that id.
		View v = row.findViewById(id);
		if (v == null || !v.isShown()) {
			return false;
		}
		Rect r = new Rect();
		// getHitRect is relative to the view's direct parent, so the loop below adds the offsets
		// of every parent between it and the row.
		v.getHitRect(r);
		// 换成行里的坐标
		View p = (View) v.getParent();
		while (p != null && p != row) {
			r.offset(p.getLeft(), p.getTop());
			p = p.getParent() instanceof View ? (View) p.getParent() : null;
		}
		// The touch point is moved into row space by subtracting the row's offset in the list, so
		// both sides are in row coordinates.
		return r.contains(x - row.getLeft(), y - row.getTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			// Cleared on each new gesture so that an earlier tap on the remove button cannot carry
			// over.
			mRemovePos = -1;
			int pos = pointToPosition(mDownX, mDownY);
			// Header rows cannot be dragged or removed.
			if (pos != INVALID_POSITION && pos >= getHeaderViewsCount()) {
				// getChildAt takes an index among visible children, hence the subtraction of the
				// first visible position.
				View row = getChildAt(pos - getFirstVisiblePosition());
				if (hit(row, R.id.drag_handle, mDownX, mDownY)) {
					startDrag(pos, row);
					// Returning true takes the gesture away from the children, so later events go
					// to onTouchEvent and the drag branch.
					return true;
				}
				// The handle is tested first, so a touch over both views starts a drag rather than
				// a removal.
				if (hit(row, R.id.click_remove, mDownX, mDownY)) {
					mRemovePos = pos;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 删除按钮的单击：按下、抬起都在它上面且没有移动
		if (mDragPos < 0 && mRemovePos >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
			// Cleared before the slop test, so a removal is reported at most once per gesture.
			int which = mRemovePos;
			mRemovePos = -1;
			// Both axes must stay within touch slop. A finger that moved further is treated as a
			// scroll and nothing is removed.
			if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				// The event is delivered first, so the button and list finish their own handling
				// before the adapter changes.
				boolean handled = super.dispatchTouchEvent(ev);
				// Converted to an adapter position without headers: with 1 header, list row 3
				// becomes 2.
				removeItem(which - getHeaderViewsCount());
				return handled;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag(int pos, View row) {
		mDragPos = pos;
		mTouchY = mDownY;
		// Where in the row the finger grabbed it, so the snapshot keeps that spot under the finger
		// instead of jumping to its top.
		mDragOffsetY = mDownY - row.getTop();
		// A row that has not been laid out gets no snapshot, and the drag then runs with nothing
		// drawn.
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mFloatBitmap));
		}
		if (getParent() != null) {
			// Stops scrolling parents from taking the gesture while a drag is in progress.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no drag active, touches scroll and click as in a plain ListView.
		if (mDragPos < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTouchY = (int) ev.getY();
			// Redraws so that dispatchDraw paints the snapshot at the new y.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = mDragPos - getHeaderViewsCount();
			int y = (int) ev.getY();
			// The drop row is looked up at the x of the down event, so sideways drift during the
			// drag does not affect it.
			int to = pointToPosition(mDownX, y);
			if (to == INVALID_POSITION) {
				// 拖到列表上方落在最前，拖到最后一行下方落在最后，落在分隔线上不动
				View last = getChildAt(getChildCount() - 1);
				// y <= 0 means the finger left the top of the list, so the target is the first
				// visible row.
				if (y <= 0) {
					to = getFirstVisiblePosition();
				} else if (last != null && y >= last.getBottom()) {
					// Beyond the last child, the target is the last visible row, stepping back
					// past footer views.
					to = getLastVisiblePosition() - getFooterViewsCount();
				} else {
					// Any other gap, such as a divider, drops the row back where it started.
					to = mDragPos;
				}
			}
			// Clamps to the range of data rows. Example with 1 header, no footers and 5 data rows
			// (adapter count 6): list position 9 becomes 9-1 = 8, then min(8, 6-1-0-1 = 4) = 4,
			// the last row.
			to = Math.max(0, Math.min(to - getHeaderViewsCount(), getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1));
			// The drag state is cleared before the listener runs, so a redraw triggered by the
			// adapter no longer shows the snapshot.
			mDragPos = -1;
			mFloatBitmap = null;
			invalidate();
			// ACTION_CANCEL ends the drag without moving anything.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				moveItem(from, to);
			}
			break;
		}
		// Every event of an active drag is consumed, so the list neither scrolls nor clicks during
		// it.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the snapshot sits above every row.
		if (mDragPos >= 0 && mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, 0, mTouchY - mDragOffsetY, mFloatPaint);
		}
	}

	/**
	 * 拖动放下的回调
	 */
	public interface DropListener {
		/**
		 * @param from 拖动的行
		 * @param to 放下的位置
		 */
		void drop(int from, int to);
	}

	/**
	 * 删除行的回调
	 */
	public interface RemoveListener {
		/**
		 * which is an adapter position without header views.
		 */
		void remove(int which);
	}
}
