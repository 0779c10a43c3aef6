/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A part of a chart that can be turned off and has a text colour.
 */
public abstract class ComponentBase {

    boolean enabled = true;
    int textColor = Color.BLACK;

    /** Turns the part on or off. */
    public void e(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets the colour of the part's text. */
    public void c(int textColor) {
        this.textColor = textColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
