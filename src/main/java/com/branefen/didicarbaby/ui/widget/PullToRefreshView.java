/*
 * Runs a vertical layout with a header bar, the content view and a footer bar, and moves all three
 * by changing one value: the header's top margin. Interception starts a pull when a drag passes
 * the touch slop while the content is at its top or bottom. onTouchEvent then moves the margin at
 * half the finger's speed. On release it either locks in a refresh or load and notifies the
 * listener, or snaps back to -mBarHeight. mRefreshing blocks further pulls until one of the
 * complete methods clears it.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branefen.bst.R;

/**
 * Wraps one list (or scroll view) between a header and a footer. Pulling the list down past its
 * top shows the header and, when released far enough, refreshes; pulling it up past its end
 * shows the footer and loads more. The screen ends either with onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	/** The header and footer follow the finger at this fraction of its travel. */
	private static final float RESISTANCE = 0.5f;
	/**
	 * This is the direction of the pull being tracked, chosen in onInterceptTouchEvent and cleared
	 * on release.
	 */
	private static final int NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private View mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private View mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	/**
	 * This is 50 dp in pixels, the height of both bars and the step between margin positions:
	 * -mBarHeight at rest, 0 with the header shown, -2*mBarHeight with the footer shown.
	 */
	private int mBarHeight;
	/**
	 * This is the first child from XML, taken before the bars are added.
	 */
	private View mContent;
	private int mTouchSlop;
	/**
	 * This is the raw screen Y of the last handled event, so margin changes do not shift the
	 * reference point.
	 */
	private float mLastY;
	private int mPull = NONE;
	private boolean mRefreshing;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must already be child 0 when inflation finishes, because the header is then
		// inserted in front of it.
		mContent = getChildAt(0);
		Context context = getContext();
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		mHeaderView = newBar(context, mHeaderProgress, mHeaderText, R.string.pull_to_refresh_pull_label);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// Hidden above the top until pulled down.
		headerParams.topMargin = -mBarHeight;
		addView(mHeaderView, 0, headerParams);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		mFooterView = newBar(context, mFooterProgress, mFooterText, R.string.pull_to_refresh_footer_pull_label);
		// Laid out below the bottom edge until pulled up.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
	}

	private View newBar(Context context, ProgressBar progress, TextView text, int label) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		text.setText(label);
		text.setTextColor(getResources().getColor(R.color.pull_refresh_textview));
		text.setPadding(mBarHeight / 5, 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** Tells the header listener that the user asked for a refresh. */
	protected void notifyHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Tells the footer listener that the user asked for more. */
	protected void notifyFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		setHeaderTopMargin(-mBarHeight);
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
		// The footer is hidden again by moving the header margin back to its resting value.
		setHeaderTopMargin(-mBarHeight);
		mRefreshing = false;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** Moving the header's margin moves the header, the content and the footer together. */
	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = margin;
		mHeaderView.setLayoutParams(params);
	}

	private boolean contentAtTop() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View first = list.getChildAt(0);
			// An empty list counts as being at both its top and its bottom, so it can always be
			// pulled.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (mContent instanceof ScrollView) {
			return mContent.getScrollY() <= 0;
		}
		return true;
	}

	private boolean contentAtBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View last = list.getChildAt(list.getChildCount() - 1);
			return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mContent instanceof ScrollView) {
			View child = ((ScrollView) mContent).getChildAt(0);
			// The scroll view is at its end once its child's height fits within the scroll
			// position plus the visible height.
			return child == null || child.getMeasuredHeight() <= mContent.getHeight() + mContent.getScrollY();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// While a refresh or load runs, nothing is intercepted and the content gets every touch.
		if (mRefreshing) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			mPull = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - mLastY;
			// The drag must pass the system touch slop, so taps and small moves stay with the
			// content.
			if (dy > mTouchSlop && contentAtTop()) {
				mPull = PULL_DOWN;
			} else if (dy < -mTouchSlop && contentAtBottom()) {
				mPull = PULL_UP;
			}
			if (mPull != NONE) {
				// Resetting the reference here means the first move handled in onTouchEvent
				// measures from this point.
				mLastY = e.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mRefreshing || mPull == NONE) {
			return super.onTouchEvent(e);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// For example, with mBarHeight 100, a margin of -100 and a 60 px drag down, the new
			// margin is -70. The header is fully shown at 0.
			int margin = getHeaderTopMargin() + (int) ((e.getRawY() - mLastY) * RESISTANCE);
			mLastY = e.getRawY();
			if (mPull == PULL_DOWN) {
				// A pull down never moves the header above its hidden position.
				margin = Math.max(margin, -mBarHeight);
				mHeaderText.setText(margin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				// A pull up only pushes the margin below -mBarHeight; at -2*mBarHeight the footer
				// is fully in view.
				margin = Math.min(margin, -mBarHeight);
				mFooterText.setText(margin <= -2 * mBarHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			setHeaderTopMargin(margin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			// The margin also locks at the full bar position, keeping the bar in view until the
			// listener calls the matching complete method.
			if (mPull == PULL_DOWN && top >= 0) {
				mRefreshing = true;
				setHeaderTopMargin(0);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				notifyHeaderRefresh();
			} else if (mPull == PULL_UP && top <= -2 * mBarHeight) {
				mRefreshing = true;
				setHeaderTopMargin(-2 * mBarHeight);
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				notifyFooterRefresh();
			} else {
				setHeaderTopMargin(-mBarHeight);
			}
			mPull = NONE;
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
