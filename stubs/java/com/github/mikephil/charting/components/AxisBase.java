// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; axis line, grid lines and a custom range.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected float mCustomAxisMin = Float.NaN;
    protected float mCustomAxisMax = Float.NaN;

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void resetAxisMaxValue() {
        mCustomAxisMax = Float.NaN;
    }
}
