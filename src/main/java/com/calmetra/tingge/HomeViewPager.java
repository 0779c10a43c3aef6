/*
 * A ViewPager that ignores touch input unless setResult(true) has been called. While swiping is
 * off, the user cannot drag between pages, and the pages can still be changed from code.
 */
package com.calmetra.tingge;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {

	private boolean swipeEnabled = false;

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false lets the touch pass through to the child views and keeps the pager from
		// taking over the drag.
		return swipeEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return swipeEnabled ? super.onTouchEvent(event) : false;
	}

	public boolean getSwipeEnabled() {
		return swipeEnabled;
	}
	
	

	/**
	 * Despite its name, this only turns swiping on or off. It starts off.
	 */
	public void setResult(boolean result) {
		this.swipeEnabled = result;
	}

 

}
