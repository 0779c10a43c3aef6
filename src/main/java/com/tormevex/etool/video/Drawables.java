/*
 * Each constant holds either a drawable resource id or a shape with an ARGB colour, and the
 * constructor used decides which. decodeImage tests image != 0 to choose between loading the
 * resource and building a GradientDrawable from shape and colour.
 */
package com.tormevex.etool.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.tormevex.etool.R;

/**
 * The player's built-in button and bar images: a dark round close button and a light round play
 * button (placeholder images with their word), a translucent bottom bar and a light square
 * full-screen button drawn as plain shapes.
 */
public enum Drawables {
    VIDEO_CLOSE(R.drawable.video_close),
    /**
     * The top byte is alpha, so 0x80 here is about half opacity over black.
     */
    VIDEO_BOTTOM_BG(GradientDrawable.RECTANGLE, 0x80000000),
    VIDEO_FULLSCREEN(GradientDrawable.RECTANGLE, 0xCCFFFFFF),
    VIDEO_PLAY(R.drawable.video_play);

    private final int shape;
    private final int color;
    private final int image;

    /**
     * Leaves image at 0, which is the marker decodeImage tests for a drawn shape.
     */
    Drawables(int shape, int color) {
        this.shape = shape;
        this.color = color;
        this.image = 0;
    }

    /**
     * Shape and colour stay 0 and are never read for image constants.
     */
    Drawables(int image) {
        this.shape = 0;
        this.color = 0;
        this.image = image;
    }

    /**
     * A new drawable each call, so views never share one's state.
     */
    public Drawable decodeImage(Context context) {
        // Resource ids are never 0, so 0 can stand for "no image".
        if (image != 0) {
            return context.getResources().getDrawable(image);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        return drawable;
    }
}
