/*
 * Base for drawable shapes: a color that defaults to black, plus draw and updateEnd, which
 * subclasses use to follow a drag.
 */
package com.tormevex.rtool.tuyatool;

import android.graphics.Canvas;
import android.graphics.Color;

public abstract class Shape {
    public int color;

    public abstract void draw(Canvas canvas);

    public abstract void updateEnd(float x, float y);

    Shape() {
        color = Color.BLACK;
    }

    Shape(int color) {
        this.color = color;
    }
}
