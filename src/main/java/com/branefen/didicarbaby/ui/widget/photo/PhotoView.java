package com.branefen.didicarbaby.ui.widget.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.branefen.didicarbaby.ui.widget.photo.gestures.GestureDetector;
import com.branefen.didicarbaby.ui.widget.photo.gestures.OnGestureListener;

/**
 * An image shown whole and centred, which the user can zoom by pinching or double tapping (1x to
 * 3x) and, once zoomed, drag and fling. The image is kept from leaving gaps at its edges.
 */
public class PhotoView extends ImageView implements OnGestureListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/** Fits the image into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and drag on top of the fit. */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private final OverScroller mScroller;
	private int mFlingX;
	private int mFlingY;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScroller = new OverScroller(context);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
						onScale(target / getScale(), e.getX(), e.getY());
						return true;
					}
				});
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may set an image before this class's fields exist.
		if (mSuppMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** Shows the image whole and centred, unzoomed. */
	private void resetMatrix() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Where the image is drawn now, or null without an image. */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * Centres the image on an axis where it is smaller than the view, and otherwise closes any
	 * gap at its edges.
	 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		mSuppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mScroller.forceFinished(true);
		}
		// While zoomed, the drag belongs to the image, not to a pager or list around it.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkBounds();
		applyMatrix();
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		checkBounds();
		applyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		// The fling runs over how far the image is scrolled from its left and top edges.
		mFlingX = Math.round(-rect.left);
		mFlingY = Math.round(-rect.top);
		int maxX = Math.max(0, Math.round(rect.width() - getWidth()));
		int maxY = Math.max(0, Math.round(rect.height() - getHeight()));
		mScroller.fling(mFlingX, mFlingY, Math.round(-velocityX), Math.round(-velocityY), 0, maxX, 0, maxY);
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (!mScroller.computeScrollOffset()) {
					return;
				}
				int x = mScroller.getCurrX();
				int y = mScroller.getCurrY();
				mSuppMatrix.postTranslate(mFlingX - x, mFlingY - y);
				mFlingX = x;
				mFlingY = y;
				checkBounds();
				applyMatrix();
				postOnAnimation(this);
			}
		});
	}

	/**
	 * Turns touches into pinch, drag and fling callbacks. A drag follows the middle of all
	 * fingers, and starts once it has moved past the touch slop.
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private final float mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private float mLastX;
		private float mLastY;
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mTouchSlop = configuration.getScaledTouchSlop();
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float factor = detector.getScaleFactor();
					if (Float.isNaN(factor) || Float.isInfinite(factor)) {
						return false;
					}
					mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mScaleDetector.onTouchEvent(ev);
			int action = ev.getActionMasked();
			// A lifting finger no longer counts towards the middle point.
			int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			float sumX = 0;
			float sumY = 0;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					sumX += ev.getX(i);
					sumY += ev.getY(i);
					count++;
				}
			}
			float x = count == 0 ? mLastX : sumX / count;
			float y = count == 0 ? mLastY : sumY / count;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX;
				float dy = y - mLastY;
				if (!mDragging) {
					mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (!mDragging) {
					// Keeps the start point until the slop is passed.
					return true;
				}
				mListener.onDrag(dx, dy);
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity();
					float vy = mVelocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
						mListener.onFling(x, y, vx, vy);
					}
				}
				recycle();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycle();
				break;
			}
			mLastX = x;
			mLastY = y;
			return true;
		}

		private void recycle() {
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		}
	}
}
