package com.branefen.didicarbaby.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.branefen.bst.R;

/**
 * The "+1" that rises and fades over a post when it is praised (赞).
 */
public class GreatView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	private AnimationEndCallback mCallback;
	/** 0 at the start of the animation, 1 at its end. */
	private float mProgress = 0f;

	public GreatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setFakeBoldText(true);
		mPaint.setColor(getResources().getColor(getColorRes()));
	}

	/**
	 * The colour of the "+1".
	 */
	protected int getColorRes() {
		return R.color.shine_assit;
	}

	/**
	 * Plays the animation from the start. A running one is dropped without calling back.
	 */
	public void startAnimation() {
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(800);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCallback != null) {
					mCallback.animationEnd();
				}
			}
		});
		mAnimator.start();
	}

	/**
	 * Sets the one callback told when the animation ends; it may be set after startAnimation.
	 */
	public void addAnimationListener(AnimationEndCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float size = Math.min(w, h) * 0.6f;
		if (size <= 0) {
			return;
		}
		mPaint.setTextSize(size);
		mPaint.setAlpha((int) (255 * (1f - mProgress)));
		// The baseline climbs from the bottom edge to the text height.
		float y = h - (h - size) * mProgress;
		canvas.drawText("+1", w / 2f, y, mPaint);
	}
}
