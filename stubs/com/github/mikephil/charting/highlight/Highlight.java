// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), written for this build: the
// library is not served by any registry. It has only the classes and members this app calls.
package com.github.mikephil.charting.highlight;

/** A selected value on a chart. The stand-in charts never select anything. */
public class Highlight {
}
