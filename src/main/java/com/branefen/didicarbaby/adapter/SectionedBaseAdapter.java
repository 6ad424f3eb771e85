/*
 * Flattens sections into one row list for PinnedHeaderListView. Each section takes one header row
 * followed by its items. The final methods turn a flat position into a section and a position
 * inside it, then call the subclass's per-section methods. Every lookup walks the sections from
 * the start, so its cost grows with the number of sections.
 */
package com.branefen.didicarbaby.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.branefen.didicarbaby.ui.widget.PinnedHeaderListView;

/**
 * A list adapter in sections for PinnedHeaderListView. Each section is one header row followed
 * by its item rows; subclasses answer per section and per position within the section.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	/**
	 * These values must stay in 0..getViewTypeCount()-1, as the list widget requires.
	 */
	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		// Each section adds its items plus one header row; sections of 2 and 3 items give 3 + 4 =
		// 7 rows.
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		// A header row has no item, so getItem gives null for it.
		return isSectionHeader(position) ? null : getItem(section, getPositionInSection(position));
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		// Header rows get id -1.
		return isSectionHeader(position) ? -1 : getItemId(section, getPositionInSection(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSection(position), convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Two row types keep header and item views in separate recycle pools, so getItemView never
		// receives a recycled header view.
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header rows are disabled through isEnabled.
		return false;
	}

	/** Header rows cannot be clicked. */
	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public final boolean isSectionHeader(int position) {
		// A header is the row whose position inside its section is -1.
		return getPositionInSection(position) == -1;
	}

	@Override
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// With sections of 2 and 3 items, section 0 covers rows 0 to 2 and section 1 covers
			// rows 3 to 6; row 4 falls in section 1.
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position past the last row is mapped to section 0.
		return 0;
	}

	/**
	 * The item's position inside its section, or -1 for the section's header row.
	 */
	private int getPositionInSection(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// Row 4 gives 4 - 3 - 1 = 0, the first item of section 1, and row 3 gives -1, that
				// section's header.
				return position - start - 1;
			}
			start = end;
		}
		// A position past the last row returns 0, so it counts as an item and not as a header.
		return 0;
	}
}
