/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.components;

/**
 * The chart's legend. This stand-in draws none.
 */
public class Legend extends ComponentBase {
}
