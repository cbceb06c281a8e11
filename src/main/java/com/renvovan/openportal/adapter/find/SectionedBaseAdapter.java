/*
 * Maps the flat positions of a ListView onto (section, row) pairs for grouped lists. Each section
 * takes one header position followed by its rows, and the final methods here translate every flat
 * position before calling the subclass's section-based methods. Example with two sections of 2 and
 * 3 rows: position 0 is header 0, positions 1 and 2 are rows 0 and 1 of section 0, position 3 is
 * header 1 and positions 4 to 6 are rows 0 to 2 of section 1, for 7 positions in all. Lookups walk
 * the sections from the start, so each one costs time linear in the number of sections.
 */
package com.renvovan.openportal.adapter.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvovan.openportal.view.PinnedHeaderListView;

/**
 * 分组列表适配器：每组先是组头，后面是该组的各行。子类给出各组的行数、行和组头，
 * 这里把列表位置换算成组和组内位置。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedSectionedHeaderAdapter {
	private static final int ITEM_VIEW_TYPE = 0;
	/**
	 * Both view types must stay below getViewTypeCount (2) so that ListView can recycle headers
	 * and rows separately.
	 */
	private static final int HEADER_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 counts each section's header, so sections of 2 and 3 rows give 3 + 4 = 7.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// For a header position, the position within the section is -1, and that is what reaches
		// the subclass.
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * 列表位置所在的组（超出末尾时为最后一组）
	 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// end is one past the last position of section i, counting its header. With sections
			// of 2 and 3 rows, position 4 fails 4 < 3 for section 0 and passes 4 < 7 for section
			// 1.
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// Clamped so that positions past the end, and an adapter with no sections, still give a
		// usable index of at least 0.
		return Math.max(getSectionCount() - 1, 0);
	}

	/**
	 * 列表位置在组内的行号，组头为 -1
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// Subtracting start and the header slot: position 4 in section 1 (start 3) gives 4
				// - 3 - 1 = 0, and position 3 gives -1, the header.
				return position - start - 1;
			}
			start = end;
		}
		// Positions past the end also return -1, so isSectionHeader reports them as headers.
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}
}
