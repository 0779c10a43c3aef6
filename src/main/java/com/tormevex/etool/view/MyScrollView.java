/*
 * Wraps ScrollView so a single listener hears each new vertical offset.
 */
package com.tormevex.etool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener its vertical scroll position whenever it changes.
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// onScrollChanged fires for any change of offset, whether by drag, fling or scrollTo. Only
		// the new top offset t is passed on, after the base class has handled the change.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}
}
