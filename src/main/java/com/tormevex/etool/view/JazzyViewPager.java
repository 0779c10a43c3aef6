package com.tormevex.etool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that knows the view of each page (the adapter registers it with showPage). Pages
 * framed in an OutlineContainer show their outline while the pager moves and fade it out when
 * it settles.
 */
public class JazzyViewPager extends ViewPager {

	private final Map<Integer, View> pages = new HashMap<Integer, View>();

	public JazzyViewPager(Context context) {
		super(context);
		init();
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE) {
					for (View page : pages.values()) {
						if (page instanceof OutlineContainer) {
							((OutlineContainer) page).start();
						}
					}
				}
			}
		});
	}

	/**
	 * Registers the view shown for the page at this position.
	 */
	public void showPage(View page, int position) {
		pages.put(position, page);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (offset > 0) {
			outline(pages.get(position));
			outline(pages.get(position + 1));
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void outline(View page) {
		if (page instanceof OutlineContainer) {
			OutlineContainer container = (OutlineContainer) page;
			container.stop();
			container.animationProgress = 1.0f;
			container.invalidate();
		}
	}
}
