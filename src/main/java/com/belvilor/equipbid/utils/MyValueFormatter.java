/*
 * Chart labels: positive values are truncated to whole numbers (2.9 gives "2", 0.5 gives "0"),
 * while zero and negative values show blank.
 */
package com.belvilor.equipbid.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class MyValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return value > 0 ? ("" + (int) value) : "";
    }


}
