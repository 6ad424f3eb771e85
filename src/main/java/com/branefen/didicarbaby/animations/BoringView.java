package com.branefen.didicarbaby.animations;

import android.content.Context;
import android.util.AttributeSet;

import com.branefen.bst.R;

/**
 * The "+1" that rises and fades over a post when it is marked boring (无聊), in the boring colour.
 */
public class BoringView extends GreatView {

	public BoringView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getColorRes() {
		return R.color.shine_stamp;
	}
}
