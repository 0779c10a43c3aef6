/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a line chart. The one-letter setters are the names the app's code calls; what each
 * sets is inferred from how it is called.
 */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private String label;
    private int color = Color.rgb(140, 234, 255);
    /**
     * Defaults to 1 dp, thinner than the 2.5 dp default in MPAndroidChart.
     */
    private float lineWidth = 1f;
    /**
     * Defaults to 4 dp, half the 8 dp default in MPAndroidChart.
     */
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private Drawable fillDrawable;
    /**
     * Starts at zero, which here means no fill, while MPAndroidChart defaults to the same light
     * blue as the line and fills only when filling is switched on.
     */
    private int fillColor;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    /** Sets the label. */
    public void a(String label) {
        this.label = label;
    }

    /** Whether each point's value is written next to it. */
    public void k(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /** Sets the line colour. */
    public void b(int color) {
        this.color = color;
    }

    /** Whether the point circles have a hole. */
    public void g(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    /** Sets the line width in dp. */
    public void c(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Sets the radius of the point circles in dp. */
    public void f(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    /** Sets the colour of the point circles. */
    public void f(int circleColor) {
        this.circleColor = circleColor;
    }

    /** Whether a selected point is marked by a vertical line. */
    public void h(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /** Sets the drawable filling the area under the line. */
    public void a(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    /** Sets the colour filling the area under the line. */
    public void l(int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }
}
