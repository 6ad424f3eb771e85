package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * A button whose left drawable and text sit together in the middle of the button.
 */
public class ButtonDrawCenter extends Button {

	public ButtonDrawCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text starts right after the drawable; onDraw shifts both to the centre.
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		float bodyWidth = getPaint().measureText(getText().toString());
		if (left != null) {
			bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
		}
		float dx = (getWidth() - bodyWidth) / 2f - getPaddingLeft();
		canvas.save();
		canvas.translate(Math.max(0f, dx), 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
