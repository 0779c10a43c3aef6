/*
 * Draws a straight stroked line, with the given width and colour, from a fixed start point to the
 * latest point passed to updateEnd; both ends begin at the start point.
 */
package com.tormevex.rtool.tuyatool;

import android.graphics.Canvas;
import android.graphics.Paint;

class LineShape extends Shape {

	float left = 0.0f;
	float top = 0.0f;
	float right = 0.0f;
	float bottom = 0.0f;
	int strokeWidth = 0;

	LineShape() {

	}
	
	LineShape(float left_, float top_, int strokeWidth_, int color_) {
		super(color_);
		left = left_;
		top = top_;
		right = left_;
		bottom = top_;
		strokeWidth = strokeWidth_;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint strokeBluePaint = new Paint();
		strokeBluePaint.setAntiAlias(true);
		strokeBluePaint.setStyle(Paint.Style.STROKE);
		strokeBluePaint.setColor(color);
		strokeBluePaint.setStrokeWidth(strokeWidth);
		canvas.drawLine(left, top, right, bottom, strokeBluePaint);
	}

	/**
	 * Only the end moves; left and top keep the start point.
	 */
	@Override
	public void updateEnd(float cx, float cy) {
		right = cx;
		bottom = cy;
	}

}
