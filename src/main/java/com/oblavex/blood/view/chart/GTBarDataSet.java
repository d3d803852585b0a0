package com.oblavex.blood.view.chart;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * A bar set coloured by each bar's value (a percentage) rather than by its position: of the three
 * colours set, the first for a value below 60, the second for 80 and above, the third between.
 */
public class GTBarDataSet extends BarDataSet {

    public GTBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getColor(int index) {
        float value = getEntryForIndex(index).getVal();
        if (value < 60) {
            return super.getColor(0);
        } else if (value >= 80) {
            return super.getColor(1);
        }
        return super.getColor(2);
    }
}
