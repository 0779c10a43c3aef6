/*
 * Draws a rectangle outline whose corner at the touch-down point stays fixed while updateEnd moves
 * the opposite corner; it matches the filled rectangle except that the paint style is stroke, so
 * only the border is drawn at the given width.
 */
package com.tormevex.rtool.tuyatool;

import android.graphics.Canvas;
import android.graphics.Paint;

class StrokeRect extends Shape {

	float left = 0.0f;
	float top = 0.0f;
	float right = 0.0f;
	float bottom = 0.0f;
	int strokeWidth = 0;

	StrokeRect() {

	}

	StrokeRect(float left_, float top_, int strokeWidth_, int color_) {
		super(color_);
		left = left_;
		top = top_;
		right = left_;
		bottom = top_;
		strokeWidth = strokeWidth_;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint strokeGreenPaint = new Paint();
		strokeGreenPaint.setAntiAlias(true);
		strokeGreenPaint.setStyle(Paint.Style.STROKE);
		strokeGreenPaint.setColor(color);
		strokeGreenPaint.setStrokeWidth(strokeWidth);
		canvas.drawRect(left, top, right, bottom, strokeGreenPaint);
	}

	@Override
	public void updateEnd(float cx, float cy) {
		right = cx;
		bottom = cy;
	}

}
