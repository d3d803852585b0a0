// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; holds the entries (the list given, read live) and their style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {

    private static final ValueFormatter DEFAULT_FORMATTER = (value, entry, dataSetIndex, viewPortHandler) ->
            new DecimalFormat("#,##0.0").format(value);

    protected List<T> mYVals;
    protected List<Integer> mColors = new ArrayList<>();
    private final String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private ValueFormatter mValueFormatter;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;
    private boolean mDrawValues = true;

    public BaseDataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    /**
     * Only an entry whose x index matches exactly is returned (the first in list order), else
     * null; the library searches for the closest entry instead.
     */
    @Override
    public T getEntryForXIndex(int xIndex) {
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) return e;
        }
        return null;
    }

    /**
     * Recomputed from the live list on each call, unlike the library, which caches the minimum and
     * maximum; an empty list gives Float.MAX_VALUE here and -Float.MAX_VALUE from getYMax.
     */
    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : mYVals) min = Math.min(min, e.getVal());
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mYVals) max = Math.max(max, e.getVal());
        return max;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** Colour values, used in turn for entry 0, 1, 2, ... */
    public void setColors(int[] colors) {
        mColors.clear();
        for (int c : colors) mColors.add(c);
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter == null ? DEFAULT_FORMATTER : mValueFormatter;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
