// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The bars of one data set; stacked bars name each stack level in stackLabels. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public String[] getStackLabels() {
        return stackLabels;
    }

    public void setStackLabels(String[] labels) {
        this.stackLabels = labels;
    }
}
