/* Stand-in for the libsliding page slider, which no registry serves: pages turn through the adapter. */
package com.martian.libsliding.a;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A slider that swaps the old page for the new one and slides the new one in from the side it
 * comes from.
 */
public class c {

    private static final long DURATION_MILLIS = 250;

    /** Shows newPage in place of oldPage (which may be null). */
    public void slide(ViewGroup container, View oldPage, View newPage, boolean forward) {
        if (oldPage != null && oldPage != newPage) {
            container.removeView(oldPage);
        }
        if (newPage.getParent() != container) {
            if (newPage.getParent() instanceof ViewGroup) {
                ((ViewGroup) newPage.getParent()).removeView(newPage);
            }
            container.addView(newPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (oldPage != null) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, forward ? 1f : -1f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            in.setDuration(DURATION_MILLIS);
            newPage.startAnimation(in);
        }
    }
}
