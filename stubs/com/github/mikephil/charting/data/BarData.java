// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

/** The bar sets of a bar chart. */
public class BarData extends ChartData<IBarDataSet> {

    public BarData() {
        super();
    }

    public BarData(IBarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
