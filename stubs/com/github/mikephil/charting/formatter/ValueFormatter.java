// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.formatter;

/** Turns a chart value (an axis label or a value label) into text. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
