/*
 * Draws a TextView's text and then a white 7-pixel line along each of its four edges, so the text
 * sits inside a rectangular border. Each frame turns on anti-aliasing and bitmap filtering for
 * everything drawn on the canvas first, including the text.
 */
package com.calmetra.tingge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * onDraw builds a new PaintFlagsDrawFilter on every frame, and this annotation silences the lint
 * warning about allocating while drawing.
 */
@SuppressLint("DrawAllocation")
public class AntiAliasTextView extends TextView {

	public AntiAliasTextView(Context context) {
		this(context, null);
	}

	public AntiAliasTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AntiAliasTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The paint field's initializer runs right after super() returns and before this body, so
		// paint is already set here.
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(7f);
		paint.setStyle(Paint.Style.FILL);

	}

	/**
	 * This paint is shared by all four border lines: white, anti-aliased, 7 pixels wide.
	 */
	private Paint paint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		// With clear bits 0 and set bits anti-alias plus bitmap filter, the filter forces both
		// flags onto every paint used on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		super.onDraw(canvas);
		int mw = this.getWidth();
		int mh = this.getHeight();

		// Each stroke is centred on the view's edge, so part of its 7-pixel width can fall outside
		// the view.
		canvas.drawLine(0, 0, mw, 0, paint);
		canvas.drawLine(mw, 0, mw, mh, paint);
		canvas.drawLine(mw, mh, 0, mh, paint);
		canvas.drawLine(0, mh, 0, 0, paint);
	}
}
