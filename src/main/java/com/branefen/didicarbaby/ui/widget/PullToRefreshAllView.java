/*
 * Reuses PullToRefreshView's pull handling and changes only whom it notifies. It overrides the two
 * notify hooks so that they call listeners declared with this subclass as their argument type.
 */
package com.branefen.didicarbaby.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PullToRefreshView whose listeners are told with this view's own type.
 */
public class PullToRefreshAllView extends PullToRefreshView {

	/**
	 * These interfaces are separate from the parent's, and setting them does not set the parent's
	 * listeners.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshAllView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshAllView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshAllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Because this override replaces the parent's notifying, only listeners given through this
	 * class's setters are told of a pull.
	 */
	@Override
	protected void notifyHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void notifyFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}
}
