package com.renvovan.openportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前第一个可见行所在分组的标题固定画在列表顶部，下一个分组标题顶上来时把它推上去。
 * 适配器实现 PinnedSectionedHeaderAdapter（如 SectionedBaseAdapter）时才固定标题，否则就是普通 ListView。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private OnScrollListener mOnScrollListener;
	private PinnedSectionedHeaderAdapter mAdapter;
	/** 当前固定在顶部的标题 */
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	/** 标题被下一个标题推上去的距离 */
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mCurrentHeader = null;
		mCurrentSection = -1;
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		updateHeader(firstVisibleItem, visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 按第一个可见行取出所在分组的标题，并算出被下一个标题推上去的距离
	 */
	private void updateHeader(int firstVisibleItem, int visibleItemCount) {
		int position = firstVisibleItem - getHeaderViewsCount();
		if (mAdapter == null || mAdapter.getCount() == 0 || position < 0 || position >= mAdapter.getCount()
				|| (position == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0)) {
			// 第一个分组标题本身就在顶部，不用再画
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(position);
		View header = mAdapter.getSectionHeaderView(section, section == mCurrentSection ? mCurrentHeader : null, this);
		if (header.isLayoutRequested() || section != mCurrentSection) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			int heightSpec;
			if (header.getLayoutParams() != null && header.getLayoutParams().height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		mCurrentHeader = header;
		mCurrentSection = section;
		mHeaderOffset = 0;
		// 下一个分组的标题顶到固定标题时，把固定标题往上推
		for (int i = 0; i < visibleItemCount && i < getChildCount(); i++) {
			int p = position + i;
			if (p >= mAdapter.getCount()) {
				break;
			}
			if (mAdapter.isSectionHeader(p) && i > 0) {
				View next = getChildAt(i);
				if (next.getTop() < header.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - header.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter != null && mCurrentHeader != null) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	/**
	 * 固定标题的适配器约定：扁平的位置里，分组标题也占一行
	 */
	public interface PinnedSectionedHeaderAdapter {
		/** 该位置是否是分组标题 */
		boolean isSectionHeader(int position);

		/** 该位置所在的分组 */
		int getSectionForPosition(int position);

		/** 分组标题的 View */
		View getSectionHeaderView(int section, View convertView, android.view.ViewGroup parent);

		/** 扁平列表的总行数（含分组标题） */
		int getCount();
	}
}
