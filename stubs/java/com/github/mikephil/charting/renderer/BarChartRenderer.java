// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; draws each entry as a bar from 0 to its value, coloured by getColor(entry index), with its value above.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        // No bar shadows here; the library draws them when its chart enables bar shadows.
        List<IBarDataSet> sets = mChart.getBarData().getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] r = getBarRect(set, set.getEntryForIndex(i), s, sets.size());
                mRenderPaint.setColor(set.getColor(i));
                c.drawRect(r[0], Math.min(r[1], r[3]), r[2], Math.max(r[1], r[3]), mRenderPaint);
            }
        }
    }

    /** Pixels left, value end, right, zero end of the bar; the sets share each x slot side by side. */
    protected float[] getBarRect(IBarDataSet set, Entry e, int dataSetIndex, int dataSetCount) {
        float full = 1f - set.getBarSpace();
        float width = full / dataSetCount;
        float left = e.getXIndex() - full / 2f + dataSetIndex * width;
        float[] r = {left, e.getVal() * mAnimator.getPhaseY(), left + width, 0f};
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(r);
        return r;
    }

    @Override
    public void drawValues(Canvas c) {
        List<IBarDataSet> sets = mChart.getBarData().getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] r = getBarRect(set, e, s, sets.size());
                float x = (r[0] + r[2]) / 2f;
                if (!mViewPortHandler.isInBoundsX(x)) continue;
                // Always outside the bar end here; the library can draw values inside bars when
                // its chart turns that off.
                float y = e.getVal() >= 0 ? r[1] - dp(4f) : r[1] + dp(4f) + mValuePaint.getTextSize();
                drawValue(c, set.getValueFormatter(), e.getVal(), e, s, x, y, set.getValueTextColor());
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /** Shades each highlighted bar with its set's highlight colour. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        List<IBarDataSet> sets = mChart.getBarData().getDataSets();
        for (Highlight h : indices) {
            if (h.getDataSetIndex() >= sets.size()) continue;
            IBarDataSet set = sets.get(h.getDataSetIndex());
            Entry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null) continue;
            float[] r = getBarRect(set, e, h.getDataSetIndex(), sets.size());
            int color = set.getHighLightColor();
            // Fixed alpha 120 here; the library takes the set's highlight alpha, 120 by default.
            mHighlightPaint.setColor(Color.argb(120, Color.red(color), Color.green(color), Color.blue(color)));
            c.drawRect(r[0], Math.min(r[1], r[3]), r[2], Math.max(r[1], r[3]), mHighlightPaint);
        }
    }
}
