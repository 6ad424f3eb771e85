package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A title or value line that scrolls when it is too long; the same as AlwaysMarqueeTextView.
 */
public class MarqueeTextView extends AlwaysMarqueeTextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
