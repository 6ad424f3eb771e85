package com.branefen.didicarbaby.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of 100 scale marks for the car check score (0 to 100). Marks up to the score are lit,
 * growing from the top clockwise when a score is set.
 */
public class AnnularScaleView extends View {

	private static final int MARKS = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	/** Lit marks drawn now. */
	private float shown = 0;

	public AnnularScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Lights the marks from 0 up to score; 0 clears the ring.
	 */
	public void update(int score) {
		int target = Math.max(0, Math.min(MARKS, score));
		if (animator != null) {
			animator.cancel();
		}
		if (target == 0) {
			shown = 0;
			invalidate();
			return;
		}
		animator = ValueAnimator.ofFloat(0f, target);
		animator.setDuration(10L * target);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				shown = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = Math.min(cx - getPaddingLeft(), cy - getPaddingTop());
		if (outer <= 0) {
			return;
		}
		float inner = outer * 0.85f;
		paint.setStrokeWidth(Math.max(2f, outer * 0.025f));
		for (int i = 0; i < MARKS; i++) {
			paint.setColor(i < Math.round(shown) ? Color.rgb(0x36, 0xC3, 0x7A) : Color.rgb(0xD5, 0xD5, 0xD5));
			double angle = Math.toRadians(i * 360.0 / MARKS - 90);
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, paint);
		}
	}
}
