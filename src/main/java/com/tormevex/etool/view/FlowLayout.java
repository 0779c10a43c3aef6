/*
 * Measures every visible child with its margins, then splits the children into lines with
 * breakLines, recording per line the child count and the tallest child's height. onMeasure runs
 * breakLines for the width it is offered and sums the line heights. onLayout then walks the
 * children in order, using the recorded counts to find where each line ends and the heights to
 * step down. onLayout relies on the lists left by the last breakLines call, so the two must run in
 * that order.
 */
package com.tormevex.etool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit the
 * width, like words in a paragraph. lineChildCounts holds how many children each line took at the
 * last layout.
 */
public class FlowLayout extends ViewGroup {

	final List<Integer> lineChildCounts = new ArrayList<Integer>();
	private final List<Integer> lineHeights = new ArrayList<Integer>();

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Splits the (measured) children into lines for the current width.
	 */
	public void updateLayout() {
		// Uses the current width, so the split only makes sense after a layout. It changes the
		// line lists but does not request a new layout.
		breakLines(getWidth() - getPaddingLeft() - getPaddingRight());
	}

	/**
	 * Measures and lays the children out again.
	 */
	public void refreshLayout() {
		requestLayout();
		invalidate();
	}

	/**
	 * Returns the widest line. For example, with width 100 and children 40, 40 and 30 wide: 40+40
	 * fits, 80+30 does not, so the counts become [2, 1] and 80 is returned.
	 */
	private int breakLines(int width) {
		lineChildCounts.clear();
		lineHeights.clear();
		int lineWidth = 0;
		int lineHeight = 0;
		int count = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				// Gone children still count toward their line, so onLayout's index walk stays in
				// step with the child indices.
				count++;
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test lets a child wider than the whole width sit alone on its own
			// line instead of producing an empty line.
			if (lineWidth > 0 && lineWidth + childWidth > width) {
				lineChildCounts.add(count);
				lineHeights.add(lineHeight);
				widest = Math.max(widest, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
				count = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			count++;
		}
		if (count > 0) {
			lineChildCounts.add(count);
			lineHeights.add(lineHeight);
			widest = Math.max(widest, lineWidth);
		}
		return widest;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		measureChildrenWithMargins(widthMeasureSpec, heightMeasureSpec);

		// With no width limit, every child lands on one line.
		int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int widest = breakLines(available);
		int height = getPaddingTop() + getPaddingBottom();
		for (int h : lineHeights) {
			height += h;
		}
		// EXACTLY takes the given width. Otherwise the width is the widest line plus padding,
		// capped at the limit under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	private void measureChildrenWithMargins(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		int index = 0;
		for (int line = 0; line < lineChildCounts.size(); line++) {
			int left = getPaddingLeft();
			for (int i = 0; i < lineChildCounts.get(line) && index < getChildCount(); i++, index++) {
				View child = getChildAt(index);
				if (child.getVisibility() == GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int cl = left + lp.leftMargin;
				int ct = top + lp.topMargin;
				child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			top += lineHeights.get(line);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
