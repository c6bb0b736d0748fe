// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which isn't served here.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Prints values[x] under the whole x positions 0 .. size - 1, and nothing elsewhere. */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.length || index != (int) value) {
            return "";
        }
        return values[index];
    }
}
