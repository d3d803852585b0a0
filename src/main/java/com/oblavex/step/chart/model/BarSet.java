package com.oblavex.step.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of one series of a ChartView: label and value of each.
 */
public class BarSet {
    private final List<String> labels = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();

    public void addBar(String label, float value) {
        labels.add(label);
        values.add(value);
    }

    public int size() {
        return values.size();
    }
}
