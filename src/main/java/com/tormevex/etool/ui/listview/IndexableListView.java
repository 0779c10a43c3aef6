/*
 * Adds a lettered index bar to a ListView and keeps it in step with the list's data and touches.
 * The section names come from a SectionIndexer adapter, unwrapped from a HeaderViewListAdapter
 * when headers are present, and are cached until the adapter or its rows change. dispatchDraw
 * paints the bar, plus a preview of the current letter, from the shared indexing and
 * currentSection state. That state is set by the touch handlers: a down on the bar starts
 * indexing, each move picks a section and scrolls to it, and up or cancel clears the state and
 * redraws.
 */
package com.tormevex.etool.ui.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a letter index down its right edge. With fast scroll on and an adapter that is a
 * SectionIndexer, the section names are drawn in a column; touching or dragging on a letter jumps
 * the list to that section, and the letter is shown large in the middle of the list meanwhile.
 */
public class IndexableListView extends ListView {

	// No initializer: ListView's constructor may already have set it through setFastScrollEnabled.
	private boolean indexEnabled;
	/**
	 * Cached section names; null means they are fetched from the indexer again on the next
	 * getSections call.
	 */
	private Object[] sections;
	/**
	 * -1 means no section is picked; jumpTo compares against it so setSelection runs only when the
	 * finger crosses into another section.
	 */
	private int currentSection = -1;
	/**
	 * True from a down on the bar until up or cancel; it darkens the bar, shows the preview and
	 * lets moves outside the bar keep scrolling.
	 */
	private boolean indexing = false;

	/**
	 * Shared by the bar and the preview box, so its alpha is set again before each of them is
	 * drawn.
	 */
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF barRect = new RectF();

	public IndexableListView(Context context) {
		super(context);
		initPaints();
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		barPaint.setColor(Color.BLACK);
		letterPaint.setColor(Color.WHITE);
		letterPaint.setTextAlign(Paint.Align.CENTER);
		// Sizes are in sp, so the letters scale with the user's font size setting.
		letterPaint.setTextSize(sp(11));
		previewPaint.setColor(Color.WHITE);
		previewPaint.setTextAlign(Paint.Align.CENTER);
		previewPaint.setTextSize(sp(40));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Turns the letter index on or off; the platform's own fast-scroll thumb stays off.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// super is not called, so only this flag decides whether the index is drawn and touchable;
		// invalidate makes the change show at once.
		indexEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return indexEnabled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		sections = null;
	}

	/** New rows may bring other sections, so they are read again at the next draw. */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		sections = null;
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		// addHeaderView and addFooterView wrap the adapter, so the indexer has to be reached
		// through getWrappedAdapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private Object[] getSections() {
		// Only a non-null result is cached; an indexer that returns null is asked again on every
		// call.
		if (sections == null && getIndexer() != null) {
			sections = getIndexer().getSections();
		}
		return sections;
	}

	private void layoutBar() {
		float margin = dp(5);
		float width = dp(20);
		// A bar 20dp wide, 5dp in from the right, top and bottom edges. At density 3 on a view
		// 1080 px wide it spans x from 1005 to 1065.
		barRect.set(getWidth() - margin - width, margin, getWidth() - margin, getHeight() - margin);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] names = getSections();
		if (!indexEnabled || names == null || names.length == 0) {
			return;
		}
		layoutBar();
		// Half-transparent while dragging (128) and fainter at rest (64).
		barPaint.setAlpha(indexing ? 128 : 64);
		canvas.drawRoundRect(barRect, dp(5), dp(5), barPaint);

		float cell = barRect.height() / names.length;
		// Centres each letter vertically in its cell. For cell 40 with ascent -24 and descent 6,
		// the text height is 30 and offset = (40 - 30) / 2 + 24 = 29 px from the cell top to the
		// baseline.
		float offset = (cell - (letterPaint.descent() - letterPaint.ascent())) / 2 - letterPaint.ascent();
		for (int i = 0; i < names.length; i++) {
			canvas.drawText(String.valueOf(names[i]), barRect.centerX(), barRect.top + cell * i + offset, letterPaint);
		}

		// The range check keeps a stale index from reading past a section list that has shrunk.
		if (indexing && currentSection >= 0 && currentSection < names.length) {
			float size = dp(70);
			RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
					(getWidth() + size) / 2, (getHeight() + size) / 2);
			barPaint.setAlpha(160);
			canvas.drawRoundRect(preview, dp(8), dp(8), barPaint);
			// The baseline sits half the glyph height below the centre, so the letter is centred
			// on the box.
			float baseline = preview.centerY() - (previewPaint.descent() + previewPaint.ascent()) / 2;
			canvas.drawText(String.valueOf(names[currentSection]), preview.centerX(), baseline, previewPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming the gesture here keeps the rows under the bar from taking the touch.
		if (isOnIndex(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the bar falls through to normal list scrolling.
			if (isOnIndex(ev)) {
				indexing = true;
				jumpTo(ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (indexing) {
				jumpTo(ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends indexing and clears the pick, so the next draw drops the preview and restores
			// the lighter bar.
			if (indexing) {
				indexing = false;
				currentSection = -1;
				invalidate();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnIndex(MotionEvent ev) {
		Object[] names = getSections();
		if (!indexEnabled || names == null || names.length == 0) {
			return false;
		}
		// The bar is measured again here because a touch can arrive before the first draw or after
		// a resize.
		layoutBar();
		return barRect.contains(ev.getX(), ev.getY());
	}

	private void jumpTo(float y) {
		Object[] names = getSections();
		// The finger's y maps to a cell. With the bar top at 15, height 1000 and 26 sections, a
		// cell is about 38.5 px, so y = 100 gives 85 / 38.5 = 2.2, section 2. The clamp keeps
		// drags above or below the bar at the first or last section.
		int section = (int) ((y - barRect.top) / (barRect.height() / names.length));
		section = Math.max(0, Math.min(names.length - 1, section));
		if (section != currentSection) {
			currentSection = section;
			// getPositionForSection counts rows in the wrapped adapter, so the header count is
			// added to get the ListView position.
			setSelection(getIndexer().getPositionForSection(section) + getHeaderViewsCount());
		}
		// The redraw runs even when the section is unchanged, so the first down shows the preview
		// straight away.
		invalidate();
	}
}
