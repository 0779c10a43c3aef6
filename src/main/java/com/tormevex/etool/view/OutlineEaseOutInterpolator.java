/*
 * Cubic ease-out curve (t−1)³+1: 0 maps to 0, 0.5 maps to 0.875 and 1 maps to 1, so it rises fast
 * and then flattens.
 */
package com.tormevex.etool.view;

import android.view.animation.Interpolator;

class OutlineEaseOutInterpolator implements Interpolator {
    final OutlineContainer outlineContainer;

    OutlineEaseOutInterpolator(OutlineContainer outlineContainer) {
        this.outlineContainer = outlineContainer;
    }

    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}
