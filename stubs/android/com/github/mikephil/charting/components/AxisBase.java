// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which isn't served here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** What the X and Y axes share: the label formatter, the label count and fixed ends. */
public abstract class AxisBase {
    ValueFormatter valueFormatter = new ValueFormatter() {
    };
    int labelCount = 6;
    boolean granularityEnabled;
    Float axisMinimum;
    Float axisMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** How many labels the axis prints at most. */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Keeps labels on whole steps (the x labels of a BarChart here are always on whole x). */
    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setAxisMinValue(float min) {
        axisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaximum = max;
    }

    /** The fixed lower end, or null when it follows the data. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    /** The fixed upper end, or null when it follows the data. */
    public Float getAxisMaximum() {
        return axisMaximum;
    }
}
