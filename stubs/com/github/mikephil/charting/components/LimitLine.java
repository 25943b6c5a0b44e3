// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A line across an axis at one value, e.g. an average, with an optional label. */
public class LimitLine extends ComponentBase {

    /** Where the label sits relative to the line. */
    public enum LimitLabelPosition {
        RIGHT_TOP
    }

    private final float limit;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private String label = "";
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LimitLabelPosition pos) {
        this.labelPosition = pos;
    }
}
