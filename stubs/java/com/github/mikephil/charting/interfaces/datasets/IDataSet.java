// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; what the chart and its renderers read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXIndex(int xIndex);

    float getYMin();

    float getYMax();

    int getColor();

    int getColor(int index);

    int getHighLightColor();

    YAxis.AxisDependency getAxisDependency();

    ValueFormatter getValueFormatter();

    int getValueTextColor();

    float getValueTextSize();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
