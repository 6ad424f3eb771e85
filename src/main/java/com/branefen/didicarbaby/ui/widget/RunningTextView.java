package com.branefen.didicarbaby.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A number that counts up from 0 to its value.
 */
public class RunningTextView extends TextView {

	private final DecimalFormat format = new DecimalFormat("0.00");
	private ValueAnimator animator;

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Counts from 0 up to number in one second, showing two decimals; ends on number itself.
	 */
	public void playNumber(double number) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, (float) number);
		animator.setDuration(1000);
		final double end = number;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (animation.getAnimatedFraction() >= 1f) {
					setText(format.format(end));
				} else {
					setText(format.format((Float) animation.getAnimatedValue()));
				}
			}
		});
		animator.start();
	}
}
