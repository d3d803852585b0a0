// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; the range and the label values of a y axis, computed from the data on each draw.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private static final YAxisValueFormatter DEFAULT_FORMATTER = (value, yAxis) -> new DecimalFormat("#,##0.##").format(value);

    /** The label values of the last calculate(). */
    public float[] mEntries = new float[0];
    private float mAxisMinimum, mAxisMaximum = 1f;
    private boolean mStartAtZero = true;
    private boolean mDrawZeroLine;
    private float mGranularity;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mMinWidth;
    private YAxisValueFormatter mValueFormatter;

    public YAxis() {
        mYOffset = 0f;
    }

    /** Without a custom minimum the range then includes 0. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** Smallest step between labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** force: exactly count labels from the minimum to the maximum; otherwise about count labels at round values. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    /** In dp. */
    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter == null ? DEFAULT_FORMATTER : mValueFormatter;
    }

    public float getAxisMinValue() {
        return mAxisMinimum;
    }

    public float getAxisMaxValue() {
        return mAxisMaximum;
    }

    /** Sets the range (custom bounds, else the data plus 10 % room) and the label values. */
    public void calculate(float dataMin, float dataMax) {
        if (mStartAtZero) {
            dataMin = Math.min(0f, dataMin);
            dataMax = Math.max(0f, dataMax);
        }
        float span = dataMax - dataMin;
        float space = span > 0 ? span * 0.1f : Math.max(Math.abs(dataMax) * 0.1f, 1f);
        mAxisMinimum = !Float.isNaN(mCustomAxisMin) ? mCustomAxisMin : (mStartAtZero && dataMin == 0f ? 0f : dataMin - space);
        mAxisMaximum = !Float.isNaN(mCustomAxisMax) ? mCustomAxisMax : dataMax + space;
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
        float range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = mAxisMinimum + i * range / (mLabelCount - 1);
            return;
        }
        double raw = range / (mLabelCount - 1);
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / mag;
        double interval = Math.max((r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag, mGranularity);
        double first = Math.ceil(mAxisMinimum / interval) * interval;
        int n = Math.max(0, (int) Math.floor((mAxisMaximum - first) / interval + 1e-6) + 1);
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = (float) (first + i * interval);
    }
}
