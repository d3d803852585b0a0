// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; the entries of one bar series and its look.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Percent of an x slot left empty between bars. */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }
}
