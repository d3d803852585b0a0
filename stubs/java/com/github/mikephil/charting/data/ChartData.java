// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; the x labels and the data sets of a chart (lists kept as given).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<String> mXVals;
    protected List<T> mDataSets;
    private boolean mHighlightEnabled = true;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** Number of x slots: the labels, or more if an entry sits beyond them. */
    public int getXValCount() {
        int n = mXVals.size();
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) n = Math.max(n, set.getEntryForIndex(i).getXIndex() + 1);
        }
        return n;
    }

    public int getYValCount() {
        int n = 0;
        for (T set : mDataSets) n += set.getEntryCount();
        return n;
    }

    /** Smallest value of the sets on that axis (of all sets if none is on it). */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (T set : setsOf(axis)) min = Math.min(min, set.getYMin());
        return min;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (T set : setsOf(axis)) max = Math.max(max, set.getYMax());
        return max;
    }

    private List<T> setsOf(YAxis.AxisDependency axis) {
        List<T> on = new ArrayList<>(), all = new ArrayList<>();
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            all.add(set);
            if (set.getAxisDependency() == axis) on.add(set);
        }
        return on.isEmpty() ? all : on;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) set.setDrawValues(enabled);
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }
}
