package com.oblavex.ehealth.ui.view.chart;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Blood-sugar bars coloured by their value from the set's colours in the order low, normal, high:
 * below 3.9 low, up to 7.8 normal, above high (mmol/L).
 */
public class BSBarDataSet extends BarDataSet {
    public BSBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getColor(int index) {
        float v = getEntryForIndex(index).getVal();
        return mColors.get(Math.min(mColors.size() - 1, v < 3.9f ? 0 : v <= 7.8f ? 1 : 2));
    }
}
