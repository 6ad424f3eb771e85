package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list in sections whose current section header stays pinned at the top while its rows
 * scroll under it; the next header pushes it up and out.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * What the list needs from its adapter to pin headers (see adapter.SectionedBaseAdapter).
	 */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getCount();
	}

	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		mCurrentHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mAdapter == null || getChildCount() == 0 || first < 0 || first >= mAdapter.getCount()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mCurrentHeader.getMeasuredHeight();
		mCurrentHeader.layout(0, 0, width, height);
		// The next visible header pushes the pinned one up as it reaches it.
		float offset = 0;
		for (int i = 1; i < getChildCount() && first + i < mAdapter.getCount(); i++) {
			if (mAdapter.isSectionHeader(first + i)) {
				int top = getChildAt(i).getTop();
				if (top < height + getPaddingTop()) {
					offset = top - height - getPaddingTop();
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mCurrentHeader.draw(canvas);
		canvas.restore();
	}
}
