/*
 * Draws a gauge ring that shows a score. The first pass paints the whole track in light grey, and
 * a second pass paints the filled part over it in orange. update() works out the target fraction,
 * then runs it up from zero over one second. Each animation frame stores the new fraction and
 * calls invalidate(), so onDraw only reads the shared fraction field and computes nothing from the
 * score.
 */
package com.branefen.didicarbaby.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drive score gauge: a 270 degree arc, open at the bottom, filled from the left in
 * proportion to value out of max.
 */
public class CircleBar extends View {

	/**
	 * Canvas angles are in degrees, clockwise from three o'clock. Starting at 135 and sweeping 270
	 * ends at 405, which is 45 degrees, so the unpainted 90 degree gap sits centred at the bottom.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private ValueAnimator animator;
	/** Filled part of the arc, 0 to 1. */
	private float fraction = 0f;

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Fills the arc to value / max, counting up from empty. Values outside 0..max are clamped.
	 */
	public void update(int value, int max) {
		// A zero or negative max gives an empty arc instead of dividing by zero. For example,
		// value 45 and max 60 give 0.75, which onDraw turns into a 202.5 degree sweep.
		float target = max <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) value / max));
		if (animator != null) {
			// A running animator is stopped first, so two animators never write fraction in turn.
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, target);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		// The stroke scales with the square's side, so a 240 px square gets a 20 px ring.
		float stroke = size / 12f;
		paint.setStrokeWidth(stroke);
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		// A stroke is centred on its path, so the oval is inset by half the stroke to keep the
		// whole ring inside the square.
		oval.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
		paint.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
		if (fraction > 0f) {
			paint.setColor(Color.rgb(0xFF, 0x9F, 0x39));
			canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * fraction, false, paint);
		}
	}
}
