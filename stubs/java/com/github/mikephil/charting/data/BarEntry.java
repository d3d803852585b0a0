// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; the value of one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
