// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

/** Shows a value with one decimal and a percent sign, e.g. "12.5 %". */
public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
    /** The chart is the one whose values are shown as percentages; the text does not depend on it. */
    public PercentFormatter(PieChart chart) {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
