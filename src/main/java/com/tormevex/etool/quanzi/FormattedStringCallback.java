/*
 * Adapts ChartUtil's double formatter to subclasses that format a float.
 */
package com.tormevex.etool.quanzi;

import com.tormevex.etool.chart.ChartUtil;

/**
 * The text a chart's marker shows for a tapped value.
 */
public abstract class FormattedStringCallback implements ChartUtil.ValueFormatter {

    public abstract String getFormattedValue(float value);

    @Override
    public String valueFormat(double val) {
        // The double is narrowed to float, so very precise values lose digits.
        return getFormattedValue((float) val);
    }
}
