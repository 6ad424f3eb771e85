/*
 * Builds a list whose header slides down while a finger drags from its first row and whose footer
 * loads more at the end. onTouchEvent runs headState through pull, release and refreshing, and
 * changeHeadState maps each state to the header's top padding, text and spinner. The footer's
 * load() runs when the footer is tapped or when scrolling stops on the last row. A refresh and a
 * load exclude each other, and each stays locked until the caller reports it finished through
 * onRefreshComplete or onLoadComplete.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branefen.bst.R;

/**
 * A list that refreshes when pulled down past its header and loads more when scrolled to its
 * footer (or when the footer is tapped).
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** The pull is shortened by this much, so the header follows the finger slowly. */
	private static final int RATIO = 3;
	/**
	 * These are header states: DONE means hidden, REFRESHING waits for onRefreshComplete, and the
	 * two pull states only change the header text.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private LinearLayout headView;
	private TextView headText;
	private ProgressBar headProgress;
	private int headHeight;
	private int headState = DONE;
	/** Where the pull started, or -1 when no pull is tracked. */
	private float startY = -1;

	private LinearLayout footView;
	private LinearLayout footContent;
	private TextView footText;
	private ProgressBar footProgress;
	/**
	 * This flag is set by load() and cleared only by onLoadComplete, so the listener is called
	 * once per load.
	 */
	private boolean loading;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHead(context);
		initFoot(context);
		setOnScrollListener(this);
	}

	private void initHead(Context context) {
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgress.setVisibility(View.GONE);
		headView.addView(headProgress);
		headText = newText(context);
		headText.setText(R.string.p2refresh_pull_to_refresh);
		headView.addView(headText);
		// The header is measured with no limits to learn its natural height, and a top padding of
		// minus that height then hides it above the list.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		setHeadPadding(-headHeight);
		// Passing false as the last argument makes the header row unselectable, and the footer is
		// added the same way.
		addHeaderView(headView, null, false);
	}

	private void initFoot(Context context) {
		footView = new LinearLayout(context);
		footContent = new LinearLayout(context);
		footContent.setGravity(Gravity.CENTER);
		footProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footProgress.setVisibility(View.GONE);
		footContent.addView(footProgress);
		footText = newText(context);
		footText.setText(R.string.p2refresh_end_click_load_more);
		footContent.addView(footText);
		footView.addView(footContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footView, null, false);
	}

	private TextView newText(Context context) {
		TextView text = new TextView(context);
		// This is 15 dp turned into pixels, used vertically, with half of it used horizontally.
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad / 2, pad, pad / 2, pad);
		text.setTextColor(getResources().getColor(R.color.pull_refresh_textview));
		return text;
	}

	private void setHeadPadding(int top) {
		headView.setPadding(0, top, 0, 0);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setonLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	/**
	 * Hides the header again after a refresh.
	 */
	public void onRefreshComplete() {
		// Setting DONE makes changeHeadState restore the hiding padding and the pull text.
		headState = DONE;
		changeHeadState();
	}

	/**
	 * Puts the footer back to "load more" after a load.
	 */
	public void onLoadComplete() {
		loading = false;
		footProgress.setVisibility(View.GONE);
		footText.setText(R.string.p2refresh_end_click_load_more);
	}

	/**
	 * Hides the footer, e.g. when there is nothing more to load; scrolling to the end then loads
	 * nothing.
	 */
	public void setHideFooterView() {
		footContent.setVisibility(View.GONE);
	}

	public void setVisibleFooterView() {
		footContent.setVisibility(View.VISIBLE);
	}

	private void load() {
		// A load is refused while one is running, with no listener, with the footer hidden, or
		// during a refresh.
		if (loading || loadListener == null || footContent.getVisibility() != View.VISIBLE
				|| headState == REFRESHING) {
			return;
		}
		loading = true;
		footProgress.setVisibility(View.VISIBLE);
		footText.setText(R.string.p2refresh_doing_end_refresh);
		loadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list counts the header and footer views, so the last position is the footer row
		// being shown.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no refresh listener, or while a refresh or load runs, touches go straight to the
		// list and no pull is tracked.
		if (refreshListener == null || headState == REFRESHING || loading) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts being tracked once the first row scrolls
			// into view.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// Dividing by RATIO slows the header. A 150 px drag gives a pull of 50; with a 60
				// px header that is PULL_TO_REFRESH with padding -10, and a pull of 60 or more
				// makes it RELEASE_TO_REFRESH.
				int pull = (int) ((ev.getY() - startY) / RATIO);
				if (pull > 0) {
					headState = pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeadState();
					setHeadPadding(pull - headHeight);
					// The move is consumed here, so the list does not also scroll while the header
					// is being pulled.
					return true;
				} else if (headState != DONE) {
					headState = DONE;
					changeHeadState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (headState == DONE) {
				break;
			}
			// Only a release past the header's full height starts a refresh; a shorter pull just
			// hides the header.
			if (headState == RELEASE_TO_REFRESH) {
				headState = REFRESHING;
				changeHeadState();
				refreshListener.onRefresh();
			} else {
				headState = DONE;
				changeHeadState();
			}
			// The finger pulled the header, so the list must not take this as a tap on a row.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void changeHeadState() {
		switch (headState) {
		case PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headText.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			// Refreshing pins the header fully open with a padding of zero, and the two pull
			// states leave the padding to onTouchEvent.
			setHeadPadding(0);
			headProgress.setVisibility(View.VISIBLE);
			headText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			setHeadPadding(-headHeight);
			headProgress.setVisibility(View.GONE);
			headText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}
}
