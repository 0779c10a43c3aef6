/*
 * Draws one point at a fixed position, with default paint apart from its colour; updateEnd does
 * nothing, so the point never moves after it is created.
 */
package com.tormevex.rtool.tuyatool;

import android.graphics.Canvas;
import android.graphics.Paint;

class PointShape extends Shape {

	public float x;
	
	public float y;

	PointShape (float x_, float y_, int color_){
		super(color_);
		x = x_;
		y = y_;
	}
	
	@Override
	public void draw(Canvas canvas) {
		Paint newpaint = new Paint();
		newpaint.setColor(color);
		canvas.drawPoint(x, y, newpaint);
	}

	@Override
	public void updateEnd(float cx, float cy) {
	}

}
