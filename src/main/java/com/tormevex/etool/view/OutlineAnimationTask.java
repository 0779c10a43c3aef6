/*
 * Animates the container's animationProgress over 500 ms. Each run feeds 1 minus the elapsed
 * fraction since animationStartTime into the container's interpolator, invalidates, and posts
 * itself again after 16 ms. From 500 ms on, it sets progress to 0, redraws once more and calls
 * stop.
 */
package com.tormevex.etool.view;

import android.view.animation.AnimationUtils;

class OutlineAnimationTask implements Runnable {
    final OutlineContainer outlineContainer;

    OutlineAnimationTask(OutlineContainer outlineContainer) {
        this.outlineContainer = outlineContainer;
    }

    public void run() {
        long normalizedTime = AnimationUtils.currentAnimationTimeMillis() - outlineContainer.animationStartTime;
        if (normalizedTime >= 500) {
            outlineContainer.animationProgress = 0.0f;
            outlineContainer.invalidate();
            outlineContainer.stop();
        } else {
            // For example, at 125 ms elapsed the interpolator receives 1 - 125/500 = 0.75.
            outlineContainer.animationProgress = outlineContainer.interpolator.getInterpolation(1.0f - (float) normalizedTime / 500.0f);
            outlineContainer.invalidate();
            outlineContainer.postDelayed(outlineContainer.animationTask, 16);
        }

    }

}
