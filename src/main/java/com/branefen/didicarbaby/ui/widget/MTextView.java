package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text of mixed Chinese and Latin characters that breaks lines at any character and spreads
 * the characters of each full line evenly over the width, so the right edge stays straight.
 */
public class MTextView extends TextView {

	private String mText;

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(String text) {
		mText = text == null ? "" : text;
		setText(mText);
		requestLayout();
		invalidate();
	}

	/**
	 * Splits the text into lines that fit width; a line also ends at each '\n'.
	 */
	private List<String> breakLines(int width) {
		List<String> lines = new ArrayList<String>();
		TextPaint paint = getPaint();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < mText.length(); i++) {
			char c = mText.charAt(i);
			if (c == '\n') {
				lines.add(line.toString() + "\n");
				line.setLength(0);
				continue;
			}
			if (line.length() > 0 && paint.measureText(line.toString() + c) > width) {
				lines.add(line.toString());
				line.setLength(0);
			}
			line.append(c);
		}
		if (line.length() > 0) {
			lines.add(line.toString() + "\n");
		}
		return lines;
	}

	/** getMaxLines() is -1 when no line limit is set. */
	private int maxLines() {
		return getMaxLines() > 0 ? getMaxLines() : Integer.MAX_VALUE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mText == null) {
			return;
		}
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int lines = Math.min(breakLines(Math.max(1, width)).size(), maxLines());
		int height = lines * getLineHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mText == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = getPaddingTop() - fm.ascent;
		int count = 0;
		for (String line : breakLines(Math.max(1, width))) {
			if (count++ >= maxLines()) {
				break;
			}
			// A paragraph's last line (marked "\n") keeps its natural spacing.
			boolean last = line.endsWith("\n");
			String text = last ? line.substring(0, line.length() - 1) : line;
			float gap = 0;
			if (!last && text.length() > 1) {
				gap = (width - paint.measureText(text)) / (text.length() - 1);
			}
			float x = getPaddingLeft();
			for (int i = 0; i < text.length(); i++) {
				String ch = String.valueOf(text.charAt(i));
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
			y += getLineHeight();
		}
	}
}
