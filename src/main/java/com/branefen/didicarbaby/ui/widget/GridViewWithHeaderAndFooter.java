package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid with full-width header rows above its cells and footer rows below them. Each header
 * or footer fills one whole row, that is numColumns positions, so the adapter positions seen
 * by item click listeners count those slots: with 2 columns and one header, the first cell is
 * position 2. Header and footer slots cannot be clicked.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();
	private final Map<View, FullWidthLayout> mHolders = new HashMap<View, FullWidthLayout>();
	private HeaderFooterAdapter mAdapter;
	private int mColumns = 1;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
		changed();
	}

	public void addFooterView(View view) {
		mFooters.add(view);
		changed();
	}

	public boolean removeHeaderView(View view) {
		if (!mHeaders.remove(view)) {
			return false;
		}
		mHolders.remove(view);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		changed();
		return true;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	private void changed() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The number of columns is known only once the grid is measured.
		int columns = getNumColumns();
		if (columns > 0 && columns != mColumns) {
			mColumns = columns;
			changed();
		}
	}

	/**
	 * Holds a header or footer and takes the grid's whole width instead of one column's.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			if (width <= 0) {
				// The grid is being measured for the first time.
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Fills a slot with nothing, as tall as the view in the first slot of its row. The grid
	 * places the next row below the last view of a row, so every slot must share its height.
	 */
	private static class Filler extends View {

		private final View mTwin;

		Filler(Context context, View twin) {
			super(context);
			mTwin = twin;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					mTwin == null ? 0 : mTwin.getMeasuredHeight());
		}
	}

	private class HeaderFooterAdapter extends BaseAdapter {

		private final ListAdapter mWrapped;
		/** The cell last made at the start of a row; the grid makes each row from its start. */
		private View mRowStart;

		HeaderFooterAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
			mWrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerSlots() {
			return mHeaders.size() * mColumns;
		}

		/** The wrapped cells plus empty cells that complete their last row. */
		private int dataSlots() {
			int count = mWrapped.getCount();
			return (count + mColumns - 1) / mColumns * mColumns;
		}

		/** The index into the wrapped adapter, or -1 for a header, footer or empty slot. */
		private int dataIndex(int position) {
			int index = position - headerSlots();
			return index >= 0 && index < mWrapped.getCount() ? index : -1;
		}

		@Override
		public int getCount() {
			return headerSlots() + dataSlots() + mFooters.size() * mColumns;
		}

		@Override
		public Object getItem(int position) {
			int index = dataIndex(position);
			return index < 0 ? null : mWrapped.getItem(index);
		}

		@Override
		public long getItemId(int position) {
			int index = dataIndex(position);
			return index < 0 ? -1 : mWrapped.getItemId(index);
		}

		@Override
		public boolean hasStableIds() {
			return mWrapped.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int index = dataIndex(position);
			return index >= 0 && mWrapped.isEnabled(index);
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		/** Header, footer and empty slots are never recycled into cells. */
		@Override
		public int getItemViewType(int position) {
			int index = dataIndex(position);
			return index < 0 ? ITEM_VIEW_TYPE_IGNORE : mWrapped.getItemViewType(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = dataIndex(position);
			if (index >= 0) {
				View cell = mWrapped.getView(index, convertView, parent);
				if (index % mColumns == 0) {
					mRowStart = cell;
				}
				return cell;
			}
			int rest = position - headerSlots();
			View bar = null;
			if (rest < 0) {
				bar = mHeaders.get(position / mColumns);
			} else if (rest >= dataSlots()) {
				bar = mFooters.get((rest - dataSlots()) / mColumns);
			} else {
				// An empty cell completing the last row of cells, as tall as that row.
				return new Filler(parent.getContext(), mRowStart);
			}
			if (position % mColumns != 0) {
				return new Filler(parent.getContext(), bar);
			}
			// One holder per bar, made once: the grid also asks for the first slot to measure it, and
			// a new holder would take the bar away from the one the grid shows.
			FullWidthLayout holder = mHolders.get(bar);
			if (holder == null) {
				holder = new FullWidthLayout(parent.getContext());
				holder.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				mHolders.put(bar, holder);
			}
			return holder;
		}
	}
}
