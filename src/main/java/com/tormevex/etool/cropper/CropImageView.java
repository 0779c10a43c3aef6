/*
 * Custom view that fits a bitmap into its bounds and lets the user drag and resize a crop frame
 * over it. imageRect holds where the bitmap is drawn and cropRect holds the frame, both in view
 * pixels. resetFrame recomputes both whenever the bitmap, the ratio or the view size changes.
 * onTouchEvent picks a gesture on the down event and sends each move to move or resize, and both
 * keep cropRect inside imageRect. getCroppedBitmap maps cropRect back to bitmap pixels to cut out
 * the result.
 */
package com.tormevex.etool.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame over it. Dragging inside the frame
 * moves it; dragging one of its corners resizes it, keeping the aspect ratio (when one is set)
 * and staying on the picture. Outside the frame the picture is dimmed.
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	/**
	 * Where the bitmap is drawn, in view pixels; onDraw uses it, and it maps the frame back to
	 * bitmap pixels.
	 */
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();
	/**
	 * aspectX and aspectY are 0 by default, which leaves resizing free.
	 */
	private int aspectX;
	private int aspectY;

	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Half the side of the square around each corner that counts as grabbing it, which is 24dp.
	 */
	private final float touchSlop;
	/**
	 * The smallest side a resize aims for, which is 48dp.
	 */
	private final float minSize;

	/** What the current gesture does: -1 nothing, 0 move, 1-4 the corner dragged (TL, TR, BR, BL). */
	private int dragMode = -1;
	/**
	 * The last touch position, so that each move applies only the change since the previous event.
	 */
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = 24 * density;
		minSize = 48 * density;
		// Semi-transparent black laid over the parts of the picture outside the frame.
		dimPaint.setColor(0x99000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(0xffffffff);
		handlePaint.setColor(0xffffffff);
	}

	/** The width:height ratio of the frame; 0 for either side leaves the frame free. */
	public void setAspectRatio(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		// Resetting means a change of ratio discards any frame the user had set.
		resetFrame();
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Also resets the frame; with a null bitmap nothing is drawn and touches are refused.
		resetFrame();
	}

	public Bitmap getImageBitmap() {
		return bitmap;
	}

	/** The part of the picture inside the frame, at the picture's own resolution. */
	public Bitmap getCroppedBitmap() {
		// No bitmap, or a view not yet laid out, gives null.
		if (bitmap == null || imageRect.width() <= 0) {
			return null;
		}
		// One scale serves both axes because the fit keeps the aspect ratio. A 2000x1000 bitmap
		// shown at 1000x500 gives 2, so a frame at (300,200)-(700,600) over an image placed at
		// (0,150) cuts x=600, y=100, 800x800.
		float scale = bitmap.getWidth() / imageRect.width();
		// Clamping keeps the origin inside the bitmap and the size between 1 and what remains, so
		// rounding cannot push createBitmap out of bounds.
		int x = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
		int y = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
		int w = clamp(Math.round(cropRect.width() * scale), 1, bitmap.getWidth() - x);
		int h = clamp(Math.round(cropRect.height() * scale), 1, bitmap.getHeight() - y);
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size needs a new fit, so the frame is reset.
		resetFrame();
	}

	/** Fits the picture into the view and puts the largest frame of the ratio, at 80%, in its middle. */
	private void resetFrame() {
		// Before layout, or without a bitmap, only a redraw is asked for and both rectangles keep
		// their old values.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			invalidate();
			return;
		}
		// The smaller of the two ratios fits the whole picture: a 1000x800 view and a 2000x1000
		// bitmap give min(0.5, 0.8) = 0.5, so the picture is 1000x500 at (0,150)-(1000,650).
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		float frameW = w * 0.8f;
		float frameH = h * 0.8f;
		if (aspectX > 0 && aspectY > 0) {
			// The side too long for the ratio is shortened: the 800x400 frame at 1:1 has a ratio
			// of 2, so it becomes 400x400 at (300,200)-(700,600).
			if (frameW / frameH > (float) aspectX / aspectY) {
				frameW = frameH * aspectX / aspectY;
			} else {
				frameH = frameW * aspectY / aspectX;
			}
		}
		cropRect.set(imageRect.centerX() - frameW / 2, imageRect.centerY() - frameH / 2, imageRect.centerX() + frameW / 2,
				imageRect.centerY() + frameH / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		// A null source rectangle draws the whole bitmap scaled into imageRect.
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// Four bands cover the picture outside the frame without overlapping: full-width strips
		// above and below it, and strips to its left and right between its top and bottom.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect, framePaint);
		// The corner handles take three times the stroke width as their radius, which is 6dp.
		float r = framePaint.getStrokeWidth() * 3;
		canvas.drawCircle(cropRect.left, cropRect.top, r, handlePaint);
		canvas.drawCircle(cropRect.right, cropRect.top, r, handlePaint);
		canvas.drawCircle(cropRect.right, cropRect.bottom, r, handlePaint);
		canvas.drawCircle(cropRect.left, cropRect.bottom, r, handlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a bitmap, touches pass through to the views behind.
		if (bitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Corners are tested before the inside, so a press near a corner resizes even when it
			// is also inside the frame.
			dragMode = corner(x, y);
			if (dragMode < 0 && cropRect.contains(x, y)) {
				dragMode = 0;
			}
			lastX = x;
			lastY = y;
			// A down outside the frame and its corners is not consumed, so the rest of that
			// gesture never reaches this view.
			return dragMode >= 0;
		case MotionEvent.ACTION_MOVE:
			// A move applies the change from the previous event, while a resize uses the absolute
			// touch point.
			if (dragMode == 0) {
				move(x - lastX, y - lastY);
			} else if (dragMode > 0) {
				resize(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends the gesture, so any further moves do nothing until the next down.
			dragMode = -1;
			return true;
		default:
			return true;
		}
	}

	private int corner(float x, float y) {
		float[][] corners = { { cropRect.left, cropRect.top }, { cropRect.right, cropRect.top },
				{ cropRect.right, cropRect.bottom }, { cropRect.left, cropRect.bottom } };
		for (int i = 0; i < corners.length; i++) {
			// Each corner has a square 2 x touchSlop wide around it, and when squares overlap the
			// first match in the order TL, TR, BR, BL wins.
			if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
				return i + 1;
			}
		}
		return -1;
	}

	private void move(float dx, float dy) {
		// The change is clamped so the frame stops at the picture's edges: with cropRect.left at
		// 300 and imageRect.left at 0, dx can go no lower than -300.
		dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
		dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
		cropRect.offset(dx, dy);
	}

	/** The dragged corner follows (x, y); the opposite corner stays where it is. */
	private void resize(float x, float y) {
		// Corners 1 and 4 move the left edge, and corners 1 and 2 move the top edge.
		boolean left = dragMode == 1 || dragMode == 4;
		boolean top = dragMode == 1 || dragMode == 2;
		float anchorX = left ? cropRect.right : cropRect.left;
		float anchorY = top ? cropRect.bottom : cropRect.top;
		// maxW and maxH are the room from the fixed corner to the picture's edge on the dragged
		// side.
		float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
		float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
		// Distances from the anchor are used, so dragging past the fixed corner still grows the
		// frame on its original side instead of flipping it.
		float w = Math.max(minSize, Math.min(maxW, Math.abs(x - anchorX)));
		float h = Math.max(minSize, Math.min(maxH, Math.abs(y - anchorY)));
		if (aspectX > 0 && aspectY > 0) {
			float ratio = (float) aspectX / aspectY;
			// The side too long for the ratio is shortened, then each side is capped by its room
			// again. For example, corner 3 with its anchor at (300,200), room of 700x450 and a
			// touch at (900,500) gives 600x300; at 1:1 this becomes 300x300, so the frame is
			// (300,200)-(600,500).
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
			if (w > maxW) {
				w = maxW;
				h = w / ratio;
			}
			if (h > maxH) {
				h = maxH;
				w = h * ratio;
			}
		} else {
			// Capping again here wins over minSize when the room is smaller than minSize.
			w = Math.min(w, maxW);
			h = Math.min(h, maxH);
		}
		// The rectangle is rebuilt from the fixed corner outward in the dragged direction.
		cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY, left ? anchorX : anchorX + w,
				top ? anchorY : anchorY + h);
	}
}
