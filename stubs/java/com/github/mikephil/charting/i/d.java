/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.i;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * The obfuscated name under which some of the app's code implements OnChartValueSelectedListener.
 */
public interface d extends OnChartValueSelectedListener {
}
