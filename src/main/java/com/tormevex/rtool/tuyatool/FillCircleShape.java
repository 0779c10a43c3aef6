/*
 * Filled circle drawn by dragging: the start stays at the touch-down point, updateEnd moves the
 * end, and the two points mark a diameter of the circle.
 */
package com.tormevex.rtool.tuyatool;

import android.graphics.Canvas;
import android.graphics.Paint;

// 实心圆形
class FillCircleShape extends Shape {

    float startX, startY, endX, endY;
    float radius;
    int strokeWidth;

    /**
     * The no-arg form leaves the color black and strokeWidth 0.
     */
    FillCircleShape() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        radius = 0;
    }

    FillCircleShape(float startX, float startY, int strokeWidth, int color) {
        super(color);

        this.startX = startX;
        this.startY = startY;
        // The end starts on the start point, so the radius stays 0 until the first updateEnd.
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
        //实体样式
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, radius, paint);
    }

    @Override
    public void updateEnd(float x, float y) {
        this.endX = x;
        this.endY = y;
        // The radius is half the start-to-end distance and draw centres the circle on their
        // midpoint; for example start (0,0) and end (30,40) give distance 50, radius 25 and centre
        // (15,20).
        this.radius = (float) (Math.sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY)) / 2);
    }
}
