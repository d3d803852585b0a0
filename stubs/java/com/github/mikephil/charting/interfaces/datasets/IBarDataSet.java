// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; the bar look of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Part of an x slot left empty between bars, 0..1. */
    float getBarSpace();
}
