/*
 * Outlined circle of the given stroke width, sized by dragging: the start stays where drawing
 * began, updateEnd moves the end, and the two points mark a diameter.
 */
package com.tormevex.rtool.tuyatool;

import android.graphics.Canvas;
import android.graphics.Paint;

// 空心圆形
class StrokeCircleShape extends Shape {
    float startX, startY, endX, endY;
    float radius;
    int strokeWidth;

    StrokeCircleShape() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        radius = 0;
    }

    StrokeCircleShape(float startX, float startY, int strokeWidth, int color) {
        super(color);

        this.startX = startX;
        this.startY = startY;
        // The end starts on the start point, so the radius is 0 until the first updateEnd.
        this.endX = startX;
        this.endY = startY;
        this.radius = 0;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();

        // 设置消除锯齿
        paint.setAntiAlias(true);
        //空心样式
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, radius, paint);
    }

    @Override
    public void updateEnd(float x, float y) {
        this.endX = x;
        this.endY = y;
        // The radius is half the start-to-end distance and draw centres the circle on their
        // midpoint; for example start (10,10) and end (10,70) give radius 30 and centre (10,40).
        this.radius = (float) (Math.sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY)) / 2);
    }
}
