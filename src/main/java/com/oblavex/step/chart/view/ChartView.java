package com.oblavex.step.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chart's frame: the y range with its label step, shown again by show().
 */
public class ChartView extends View {
    private int minValue;
    private int maxValue;
    private int step;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAxisBorderValues(int minValue, int maxValue, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
    }

    public void show() {
        invalidate();
    }

    public void dismissAllTooltips() {
    }
}
