/*
 * Draws a filled rectangle that grows as the pointer moves. Both corners start at the touch-down
 * point, and updateEnd moves only the right and bottom edges, so the first corner stays fixed.
 */
package com.tormevex.rtool.tuyatool;

import android.graphics.Canvas;
import android.graphics.Paint;

class FilledRect extends Shape {

	float left = 0.0f;
	float top = 0.0f;
	float right = 0.0f;
	float bottom = 0.0f;
	int strokeWidth = 0;
	
	FilledRect() {

	}

	FilledRect(float left_, float top_, int strokeWidth_, int color_) {
		super(color_);
		left = left_;
		top = top_;
		right = left_;
		bottom = top_;
		strokeWidth = strokeWidth_;		
	}

	@Override
	public void draw(Canvas canvas) {
		// A new paint is built on each draw call from the shape's colour.
		Paint fillPinkPaint = new Paint();
		fillPinkPaint.setAntiAlias(true);
		fillPinkPaint.setStyle(Paint.Style.FILL);
		fillPinkPaint.setColor(color);
		fillPinkPaint.setStrokeWidth(strokeWidth);
		canvas.drawRect(left, top, right, bottom, fillPinkPaint);
	}

	@Override
	public void updateEnd(float cx, float cy) {		
		right = cx;
		bottom = cy;
	}

}
