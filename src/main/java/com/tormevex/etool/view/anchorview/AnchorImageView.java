package com.tormevex.etool.view.anchorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.etool.xiaoxue.PracticeItem;

import java.util.Map;
import java.util.TreeMap;

/**
 * A lesson page picture with a tappable box over each sentence. The page text runs from top to
 * bottom, so a sentence's box is the band of the picture that its words take of the page's
 * words (start index to end index of wordCount); without word counts the page is split into
 * equal bands, one per sentence. The selected sentence is highlighted, and the clickable boxes
 * are outlined when asked; a listener may draw more over each box.
 */
public class AnchorImageView extends ImageView {

	public interface OnAnchorClickListener {
		void onAnchorClick(Anchor anchor, int positionInPack, float x, float y);
	}

	public interface OnDrawAnchorListener {
		void onDrawAnchor(Anchor anchor, RectF anchorRectF, Canvas canvas);
	}

	public float cornerRadius;

	private TreeMap<Integer, Anchor> anchors = new TreeMap<Integer, Anchor>();
	private OnAnchorClickListener onAnchorClickListener;
	private OnDrawAnchorListener onDrawAnchorListener;
	private boolean showClickableAnchor = false;
	private Anchor currentClickAnchor;
	private int wordCount;
	private int sentenceCount;

	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF imageRect = new RectF();
	private final RectF anchorRect = new RectF();
	private final int touchSlop;
	private float downX;
	private float downY;

	public AnchorImageView(Context context) {
		this(context, null);
	}

	public AnchorImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnchorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cornerRadius = dpToPx(4);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(dpToPx(1));
		outlinePaint.setColor(0x6633b5e5);
		selectedPaint.setStyle(Paint.Style.FILL);
		selectedPaint.setColor(0x40f63949);
	}

	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setAnchors(TreeMap<Integer, Anchor> anchors) {
		this.anchors = anchors != null ? anchors : new TreeMap<Integer, Anchor>();
		invalidate();
	}

	public void setOnAnchorClickListener(OnAnchorClickListener listener) {
		this.onAnchorClickListener = listener;
	}

	public void setOnDrawAnchorListener(OnDrawAnchorListener listener) {
		this.onDrawAnchorListener = listener;
	}

	/**
	 * Whether the boxes that can be tapped are outlined.
	 */
	public void setIShowClickableAnchor(boolean show) {
		this.showClickableAnchor = show;
		invalidate();
	}

	public void setCurrentClickAnchor(Anchor anchor) {
		this.currentClickAnchor = anchor;
		invalidate();
	}

	/**
	 * Sizes the view to the given space and takes the page's word and sentence counts, which
	 * place the sentence boxes.
	 */
	public void resize(int w, int h, int wordCount, int sentenceCount) {
		this.wordCount = wordCount;
		this.sentenceCount = sentenceCount;
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && w > 0 && h > 0 && (lp.width != w || lp.height != h)) {
			lp.width = w;
			lp.height = h;
			setLayoutParams(lp);
		}
		invalidate();
	}

	/**
	 * Where the picture is drawn inside the view.
	 */
	private void computeImageRect() {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageMatrix().mapRect(imageRect);
			imageRect.offset(getPaddingLeft(), getPaddingTop());
		} else {
			imageRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		}
	}

	private void computeAnchorRect(Anchor anchor) {
		float top;
		float bottom;
		PracticeItem item = anchor.getItem();
		float height = imageRect.height();
		if (wordCount > 0 && item != null) {
			int start = Math.max(0, Math.min(wordCount - 1, item.getStartIndex()));
			int end = Math.max(start + 1, Math.min(wordCount, item.getEndIndex()));
			top = imageRect.top + height * start / wordCount;
			bottom = imageRect.top + height * end / wordCount;
		} else {
			int bands = sentenceCount > 0 ? Math.max(sentenceCount, anchor.index) : Math.max(1, anchors.size());
			int band = Math.max(0, Math.min(bands - 1, anchor.index - 1));
			top = imageRect.top + height * band / bands;
			bottom = imageRect.top + height * (band + 1) / bands;
		}
		float inset = dpToPx(2);
		anchorRect.set(imageRect.left + inset, top + inset / 2, imageRect.right - inset, bottom - inset / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (anchors.isEmpty()) {
			return;
		}
		computeImageRect();
		for (Anchor anchor : anchors.values()) {
			computeAnchorRect(anchor);
			if (anchor.equals(currentClickAnchor)) {
				canvas.drawRoundRect(anchorRect, cornerRadius, cornerRadius, selectedPaint);
			}
			if (showClickableAnchor) {
				canvas.drawRoundRect(anchorRect, cornerRadius, cornerRadius, outlinePaint);
			}
			if (onDrawAnchorListener != null) {
				onDrawAnchorListener.onDrawAnchor(anchor, anchorRect, canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onAnchorClickListener == null || anchors.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			if (Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
				computeImageRect();
				int position = 0;
				for (Map.Entry<Integer, Anchor> entry : anchors.entrySet()) {
					computeAnchorRect(entry.getValue());
					if (anchorRect.contains(x, y)) {
						onAnchorClickListener.onAnchorClick(entry.getValue(), position, x, y);
						break;
					}
					position++;
				}
			}
			return true;
		default:
			return true;
		}
	}
}
