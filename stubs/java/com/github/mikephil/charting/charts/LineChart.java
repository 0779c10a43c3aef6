/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.f.d;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A line chart: x labels along the bottom (or top), value labels on the left axis, and each line
 * drawn point to point with circles at the points. A tap selects the nearest value, tells the
 * listener and shows the marker view above it. Scaling is not supported, and no legend is drawn.
 */
public class LineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is kept for callers but never drawn, unlike MPAndroidChart, which draws it
     * unless it is turned off.
     */
    private final YAxis axisRight = new YAxis();

    private LineData data;
    /**
     * Empty by default, so no description is drawn unless one is set, whereas MPAndroidChart 2.x
     * writes a default description.
     */
    private String description = "";
    private MarkerView markerView;
    private OnChartValueSelectedListener selectListener;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean highlightPerTap = true;
    private d highlight;
    private Entry highlightEntry;
    private float phaseX = 1f;

    private float yMin;
    private float yMax;
    private float left, top, right, bottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Kept for the caller; this chart never scales. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightEntry = null;
        i();
    }

    /** Draws the lines from left to right over the given time. */
    public void b(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Works out the value range again after the data changed. */
    public void i() {
        // The range is exactly the smallest and largest value, without the 10 percent room that
        // MPAndroidChart leaves above and below.
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    yMin = Math.min(yMin, e.getVal());
                    yMax = Math.max(yMax, e.getVal());
                }
            }
        }
        if (yMin > yMax) {
            yMin = 0;
            yMax = 1;
        }
        if (axisLeft.isStartAtZero()) {
            yMin = Math.min(0, yMin);
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private int xCount() {
        int n = data.getXVals().size();
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                n = Math.max(n, e.getXIndex() + 1);
            }
        }
        return n;
    }

    private float xPos(int index) {
        int n = xCount();
        return n <= 1 ? left : left + (right - left) * index / (n - 1);
    }

    private float yPos(float val) {
        float f = (val - yMin) / (yMax - yMin);
        return axisLeft.isInverted() ? top + (bottom - top) * f : bottom - (bottom - top) * f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = dp(10);
        paint.setTextSize(textSize);
        left = getPaddingLeft() + dp(8) + (axisLeft.isEnabled() ? paint.measureText("00000") : 0);
        right = getWidth() - getPaddingRight() - dp(12);
        top = getPaddingTop() + dp(12) + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? textSize * 1.5f : 0);
        bottom = getHeight() - getPaddingBottom() - dp(8)
                - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? textSize * 1.5f : 0);
        // With no data the view stays blank, whereas MPAndroidChart writes its no-data text.
        if (data == null || right <= left || bottom <= top) {
            return;
        }
        drawYAxis(canvas, textSize);
        drawXAxis(canvas, textSize);
        for (ILineDataSet set : data.getDataSets()) {
            drawLine(canvas, set);
        }
        drawHighlight(canvas);
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - getPaddingBottom() - dp(2), paint);
        }
    }

    private void drawYAxis(Canvas canvas, float textSize) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        int count = axisLeft.getLabelCount();
        paint.setStrokeWidth(dp(0.5f));
        for (int k = 0; k < count; k++) {
            // Labels split the range evenly rather than at the rounded steps MPAndroidChart picks,
            // so 0 to 7 with six labels gives 0, 1.4, 2.8, 4.2, 5.6 and 7.
            float val = yMin + (yMax - yMin) * k / (count - 1);
            float y = yPos(val);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            String label = val == Math.round(val) ? String.valueOf(Math.round(val)) : String.format("%.1f", val);
            canvas.drawText(label, left - dp(4), y + textSize / 3, paint);
        }
        paint.setColor(axisLeft.getAxisLineColor());
        canvas.drawLine(left, top, left, bottom, paint);
    }

    private void drawXAxis(Canvas canvas, float textSize) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = atBottom ? bottom : top;
        List<String> labels = data.getXVals();
        float minGap = paint.measureText("M") * xAxis.getSpaceBetweenLabels();
        float lastRight = -Float.MAX_VALUE;
        paint.setStrokeWidth(dp(0.5f));
        for (int k = 0; k < xCount(); k++) {
            float x = xPos(k);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (k < labels.size() && labels.get(k) != null) {
                float w = paint.measureText(labels.get(k));
                if (x - w / 2 - lastRight >= minGap || lastRight == -Float.MAX_VALUE) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(xAxis.getTextColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(labels.get(k), x, atBottom ? axisY + textSize * 1.3f : axisY - textSize * 0.5f, paint);
                    lastRight = x + w / 2;
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(left, axisY, right, axisY, paint);
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        float maxX = (xCount() - 1) * phaseX;
        Path line = new Path();
        float firstX = 0, lastX = 0;
        int drawn = 0;
        for (Entry e : entries) {
            if (e.getXIndex() > maxX) {
                break;
            }
            float x = xPos(e.getXIndex());
            float y = yPos(e.getVal());
            if (drawn == 0) {
                line.moveTo(x, y);
                firstX = x;
            } else {
                line.lineTo(x, y);
            }
            lastX = x;
            drawn++;
        }
        if (drawn == 0) {
            return;
        }
        Drawable fill = set.getFillDrawable();
        // The area is filled as soon as a drawable or a non-zero colour is set, since there is no
        // draw-filled switch here, while MPAndroidChart fills only when filling is switched on.
        if (fill != null || set.getFillColor() != 0) {
            Path area = new Path(line);
            area.lineTo(lastX, bottom);
            area.lineTo(firstX, bottom);
            area.close();
            canvas.save();
            canvas.clipPath(area);
            if (fill != null) {
                fill.setBounds((int) left, (int) top, (int) right, (int) bottom);
                fill.draw(canvas);
            } else {
                canvas.drawColor(set.getFillColor());
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);

        float radius = dp(set.getCircleRadius());
        boolean values = data.isDrawValuesEnabled() && set.isDrawValuesEnabled();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < drawn; k++) {
            Entry e = entries.get(k);
            float x = xPos(e.getXIndex());
            float y = yPos(e.getVal());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2, paint);
            }
            if (values) {
                paint.setColor(set.getColor());
                // Values are written as Java prints a float, so 12 shows as 12.0, where
                // MPAndroidChart passes them through a value formatter.
                canvas.drawText(String.valueOf(e.getVal()), x, y - radius - dp(3), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlightEntry == null) {
            return;
        }
        float x = xPos(highlightEntry.getXIndex());
        float y = yPos(highlightEntry.getVal());
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        if (set.isHighlightEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.getColor());
            canvas.drawLine(x, top, x, bottom, paint);
        }
        if (markerView != null) {
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = markerView.getMeasuredWidth();
            int h = markerView.getMeasuredHeight();
            markerView.layout(0, 0, w, h);
            float mx = Math.max(0, Math.min(x - w / 2f, getWidth() - w));
            float my = Math.max(0, y - h);
            canvas.save();
            canvas.translate(mx, my);
            markerView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is the only gesture handled, while MPAndroidChart also pans and zooms on drag,
        // pinch and double tap.
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTap) {
            selectNearest(event.getX());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the value nearest to the tapped x, or clears the selection if it was selected. */
    private void selectNearest(float x) {
        int n = xCount();
        if (n == 0 || right <= left) {
            return;
        }
        int index = n == 1 ? 0 : Math.round((x - left) / (right - left) * (n - 1));
        List<ILineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getEntries()) {
                if (e.getXIndex() == index) {
                    if (highlight != null && highlight.getXIndex() == index && highlight.getDataSetIndex() == s) {
                        clearSelection();
                        return;
                    }
                    highlight = new d(index, s);
                    highlightEntry = e;
                    if (markerView != null) {
                        markerView.refreshContent(e, highlight);
                    }
                    if (selectListener != null) {
                        selectListener.onValueSelected(e, s, highlight);
                    }
                    invalidate();
                    return;
                }
            }
        }
        clearSelection();
    }

    private void clearSelection() {
        boolean had = highlight != null;
        highlight = null;
        highlightEntry = null;
        if (had && selectListener != null) {
            selectListener.onNothingSelected();
        }
        invalidate();
    }
}
