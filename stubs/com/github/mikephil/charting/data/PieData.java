// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/** A pie chart's data: a single set of slices. */
public class PieData extends ChartData<IPieDataSet> {

    public PieData() {
        super();
    }

    /** Replaces the data set; a pie has only one. */
    public void setDataSet(IPieDataSet dataSet) {
        dataSets.clear();
        dataSets.add(dataSet);
    }
}
