package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide left under the finger to show a delete area at their right end. A row
 * lays out its main part at full width and the delete area (RIGHT_VIEW_WIDTH wide, as the adapter
 * sizes right_view) just past its right edge; sliding scrolls the row's content. Sliding more than
 * half opens the row; a tap anywhere but on the open delete area closes it again.
 */
public class SwipeListView extends ListView {

	/** Width of the delete area in pixels, the width MyServiceAdapter gives right_view. */
	private static final int RIGHT_VIEW_WIDTH = 200;

	private final int touchSlop;
	private float downX;
	private float downY;
	/** The row under the finger. */
	private View touchedRow;
	/** The row now slid open, if any. */
	private View openRow;
	private boolean swiping;
	/** True while a touch that only closed the open row is being swallowed. */
	private boolean closing;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			closing = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && !(touchedRow == openRow && downX >= getWidth() - RIGHT_VIEW_WIDTH)) {
				openRow.scrollTo(0, 0);
				openRow = null;
				closing = true;
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Starts a swipe once the finger has moved further sideways than up or down.
	 */
	private boolean startSwipe(MotionEvent ev) {
		if (swiping || touchedRow == null) {
			return swiping;
		}
		float dx = Math.abs(ev.getX() - downX);
		if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			swiping = true;
			// Keeps an enclosing scroll view from taking the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (closing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				closing = false;
			}
			return true;
		}
		if (!swiping && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// The list saw the start of this touch; cancel its press so no row gets clicked.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		int start = touchedRow == openRow ? RIGHT_VIEW_WIDTH : 0;
		int scroll = Math.max(0, Math.min(RIGHT_VIEW_WIDTH, start + (int) (downX - ev.getX())));
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			touchedRow.scrollTo(scroll, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scroll > RIGHT_VIEW_WIDTH / 2) {
				touchedRow.scrollTo(RIGHT_VIEW_WIDTH, 0);
				openRow = touchedRow;
			} else {
				touchedRow.scrollTo(0, 0);
				if (openRow == touchedRow) {
					openRow = null;
				}
			}
			swiping = false;
			break;
		}
		return true;
	}
}
