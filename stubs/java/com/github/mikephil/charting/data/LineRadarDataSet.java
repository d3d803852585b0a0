// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; adds the line width.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends BarLineScatterCandleBubbleDataSet<T> {

    private float mLineWidth = 2.5f;

    public LineRadarDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
