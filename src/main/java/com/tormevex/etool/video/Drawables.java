package com.tormevex.etool.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The player's built-in button and bar images, drawn as plain shapes: a dark round close button,
 * a translucent bottom bar, a light square full-screen button and a light round play button.
 */
public enum Drawables {
    VIDEO_CLOSE(GradientDrawable.OVAL, 0x99000000),
    VIDEO_BOTTOM_BG(GradientDrawable.RECTANGLE, 0x80000000),
    VIDEO_FULLSCREEN(GradientDrawable.RECTANGLE, 0xCCFFFFFF),
    VIDEO_PLAY(GradientDrawable.OVAL, 0xB3FFFFFF);

    private final int shape;
    private final int color;

    Drawables(int shape, int color) {
        this.shape = shape;
        this.color = color;
    }

    /**
     * A new drawable each call, so views never share one's state.
     */
    public Drawable decodeImage(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        return drawable;
    }
}
