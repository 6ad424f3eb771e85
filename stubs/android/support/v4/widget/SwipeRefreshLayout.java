/* Stands in for the support library's SwipeRefreshLayout. The served support-v4 r7 jar lacks it, and
   the com.android.support AAR that has it needs support-compat and support-core-ui, whose classes
   clash with r7's. A working replacement: a ViewGroup holding one child; a downward drag that starts
   while the child cannot scroll up and goes far enough sets refreshing and calls
   OnRefreshListener.onRefresh(). The drag and the refresh show as a strip of the scheme's colours
   along the top. */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean           refreshing;
	private boolean           beingDragged;
	private float             downY;
	private float             dragDistance;
	private final int         touchSlop;
	private final float       triggerDistance;
	private final float       stripHeight;
	private final Paint       paint   = new Paint();
	private int[]             colors  = { Color.DKGRAY, Color.GRAY, Color.DKGRAY, Color.GRAY };

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		triggerDistance = 64 * density;
		stripHeight = 4 * density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** The four colour resources the strip is drawn in, left to right. */
	public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		colors = new int[] { getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4) };
		invalidate();
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	private boolean canChildScrollUp() {
		return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	/** Follows one gesture; true while it is a pull-down that this layout handles. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				beingDragged = false;
				dragDistance = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged && !refreshing && isEnabled() && !canChildScrollUp() && ev.getY() - downY > touchSlop) {
					beingDragged = true;
				}
				if (beingDragged) {
					dragDistance = Math.max(0, ev.getY() - downY);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (beingDragged && dragDistance >= triggerDistance) {
					setRefreshing(true);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				dragDistance = 0;
				invalidate();
				break;
		}
		return beingDragged;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			getChildAt(0).measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			getChildAt(0).layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// full width while refreshing; while dragging, the share of the trigger distance pulled so far
		float width = refreshing ? getWidth() : getWidth() * Math.min(1f, dragDistance / triggerDistance);
		float segment = width / colors.length;
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			canvas.drawRect(i * segment, 0, (i + 1) * segment, stripHeight, paint);
		}
	}
}
