/*
 * Cursor adapter that reorders and removes rows without changing the Cursor. It keeps a list that
 * maps each list position to a Cursor row, and every position-based call goes through that map.
 * DragSortListView calls drop and remove, which edit only the map and then notify the list.
 * Constructing the adapter or swapping the Cursor resets the map to the Cursor's own order, which
 * discards earlier moves and removals. Example: map [0,1,2,3], then drop(0,2) gives [1,2,0,3].
 */
package com.renvovan.openportal.draglist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * 给 DragSortListView 用的 SimpleCursorAdapter：把 from 列绑定到 to 的 TextView，
 * 拖动、删除只改变列表行到 Cursor 行的对应关系，不改 Cursor 本身。
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter implements DragSortListView.DropListener,
		DragSortListView.RemoveListener {
	/** 列表第 i 行对应的 Cursor 行 */
	private ArrayList<Integer> mListMapping = new ArrayList<Integer>();

	public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		// The map is built once the superclass has stored the Cursor, so the first layout sees
		// every row.
		resetMappings();
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor old = super.swapCursor(newCursor);
		// Reset after the swap so that the map matches the new Cursor's row count and order.
		resetMappings();
		return old;
	}

	/**
	 * 换 Cursor 后按 Cursor 的顺序重新对应
	 */
	private void resetMappings() {
		mListMapping.clear();
		Cursor c = getCursor();
		if (c != null) {
			// The identity map: list row i shows Cursor row i until rows are moved.
			for (int i = 0; i < c.getCount(); i++) {
				mListMapping.add(i);
			}
		}
	}

	@Override
	public int getCount() {
		// Counts mapped rows rather than Cursor rows, so removed rows disappear from the list.
		return getCursor() == null ? 0 : mListMapping.size();
	}

	@Override
	public Object getItem(int position) {
		// Translates the list position to its Cursor row before the superclass moves the Cursor.
		return super.getItem(mListMapping.get(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(mListMapping.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass binds whatever Cursor row it is given, so passing the mapped index is all
		// it takes to show the reordered row.
		return super.getView(mListMapping.get(position), convertView, parent);
	}

	/**
	 * 把列表第 from 行移到第 to 行
	 */
	@Override
	public void drop(int from, int to) {
		if (from != to) {
			// The Integer result is the removed entry (the list takes an int index here), and
			// inserting it at to shifts the later entries. From [0,1,2,3], drop(0,2) removes 0 and
			// gives [1,2,0,3].
			int cursorFrom = mListMapping.remove(from);
			mListMapping.add(to, cursorFrom);
			notifyDataSetChanged();
		}
	}

	/**
	 * 去掉列表第 which 行
	 */
	@Override
	public void remove(int which) {
		// Removes by list index, so the Cursor row at that position is hidden while the rows after
		// it move up one place.
		mListMapping.remove(which);
		notifyDataSetChanged();
	}
}
