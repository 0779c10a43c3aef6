/*
 * Draws from three inputs: the adapter's page count, and the current page and scroll offset that
 * its own page listener callbacks keep up to date. onMeasure sizes the row from count and radius
 * unless given an exact size. onDraw spaces circles three radii apart and draws the moving fill
 * circle last, on top of the others. Style setters only redraw; setRadius and notifyDataSetChanged
 * also re-measure.
 */
package com.tormevex.etool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a support ViewPager, one per page, centred. Each circle is filled with
 * the page colour and outlined with the stroke; a filled circle in the fill colour follows the
 * pager as it scrolls. The indicator keeps the pager's page listener, so callers give theirs to
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Starts at 3 dp in pixels. Both drawing and measuring depend on it, which is why setRadius
	 * requests a layout.
	 */
	private float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Left-hand page of the current scroll; together with pageOffset it places the fill circle
	 * between two pages.
	 */
	private int currentPage;
	/**
	 * Fraction from 0 to 1 of the way to the next page, and 0 when the pager is at rest.
	 */
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		pageFillPaint.setStyle(Paint.Style.FILL);
		pageFillPaint.setColor(Color.TRANSPARENT);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFDDDDDD);
		strokePaint.setStrokeWidth(density);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setViewPager(ViewPager view) {
		// Setting the same pager again is ignored, so its listener and page are not reset.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// The pager holds a single listener, so the old pager's listener is cleared before
			// this view moves to the new one.
			viewPager.setOnPageChangeListener(null);
		}
		// The pager must already have an adapter, since the circle count comes from it.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Redraws after the pager's pages changed (the circles follow the adapter's count).
	 */
	public void notifyDataSetChanged() {
		if (viewPager != null && viewPager.getAdapter() != null) {
			int count = viewPager.getAdapter().getCount();
			// Clamps the page into the new count: with 3 pages left and current item 5, it becomes
			// 2; with 0 pages it becomes 0.
			currentPage = Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1));
			pageOffset = 0;
		}
		// The wrap-content width depends on the count, so the view is measured again.
		requestLayout();
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setPageColor(int color) {
		pageFillPaint.setColor(color);
		invalidate();
	}

	private int getCount() {
		return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Guards against an adapter that shrank without notifyDataSetChanged.
		if (currentPage >= count) {
			currentPage = count - 1;
		}
		// Diameter 2r plus a gap of r; for r = 6 the spacing is 18.
		float spacing = radius * 3;
		// This works out to the vertical centre of the content area: paddingTop plus half the
		// content height.
		float shortOffset = getPaddingTop() + radius + (getHeight() - getPaddingTop() - getPaddingBottom() - radius * 2) / 2f;
		// Centre of the first circle. Example: r = 6, width 100, no padding, 3 pages: 6 + 50 - 27
		// = 29, so the centres are 29, 47 and 65.
		float longOffset = getPaddingLeft() + radius
				+ ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f) - ((count * spacing) / 2.0f);
		// The page fill shrinks by half the stroke so it stays inside the outline; with r = 3 and
		// stroke 1, it is 2.5.
		float pageRadius = strokePaint.getStrokeWidth() > 0 ? radius - strokePaint.getStrokeWidth() / 2.0f : radius;

		for (int i = 0; i < count; i++) {
			float cx = longOffset + i * spacing;
			// The default page colour is transparent, so the inner fill is skipped unless
			// setPageColor gives some alpha.
			if (pageFillPaint.getAlpha() > 0) {
				canvas.drawCircle(cx, shortOffset, pageRadius, pageFillPaint);
			}
			// With stroke width 0 the radii match, and no outline is drawn.
			if (pageRadius != radius) {
				canvas.drawCircle(cx, shortOffset, radius, strokePaint);
			}
		}
		// Slides between pages as the pager scrolls: page 1 with offset 0.5 and the numbers above
		// gives 47 + 9 = 56.
		float cx = longOffset + (currentPage + pageOffset) * spacing;
		canvas.drawCircle(cx, shortOffset, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Wrap width is padding + count·2r + (count − 1)·r + 1; for 3 pages at r = 6 that is 36 +
		// 12 + 1 = 49. The +1 keeps the int cast from cutting off the fractional part.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec)
				: (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		// Under AT_MOST the wanted size is capped by the parent's limit. Under UNSPECIFIED it is
		// kept as computed.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly while dragging, with the left-hand page and its offset. The indicator
		// updates before forwarding, so the caller's listener sees the same state.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a scroll the offset is non-zero and onPageScrolled already tracks the position,
		// so the selection only moves the circle when the pager is at rest.
		if (pageOffset == 0) {
			currentPage = position;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The indicator has no use for scroll states and only forwards them.
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
