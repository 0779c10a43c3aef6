/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/**
 * A view drawn above a selected value, made from a layout. Subclasses fill it in refreshContent.
 */
public class MarkerView extends RelativeLayout {

    /**
     * Unlike MPAndroidChart 2.x, subclasses give no marker offsets here.
     */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Called with the selected value before the marker is drawn. */
    public void refreshContent(Entry e, com.github.mikephil.charting.f.d highlight) {
    }
}
