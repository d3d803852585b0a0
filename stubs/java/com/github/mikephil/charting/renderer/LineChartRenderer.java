// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; draws each line data set as a path through its points (in x order), with circles and values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            // No filled area under the line here; the library draws one when the set enables
            // filling.
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        float[] pts = getPixels(set, true);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (pts[i - 2] + pts[i]) / 2f;
                path.cubicTo(mid, pts[i - 1], mid, pts[i + 1], pts[i], pts[i + 1]);
            } else {
                // Stepped and cubic modes fall through to straight segments here; the library
                // draws steps and cubic curves for them.
                path.lineTo(pts[i], pts[i + 1]);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        c.drawPath(path, mRenderPaint);
    }

    /** Pixels of the entries (x, y, x, y, ...), in x order if sorted, else in list order. */
    protected float[] getPixels(ILineDataSet set, boolean sorted) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) entries.add(set.getEntryForIndex(i));
        if (sorted) Collections.sort(entries, (a, b) -> a.getXIndex() - b.getXIndex());
        float[] pts = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            pts[2 * i] = entries.get(i).getXIndex();
            pts[2 * i + 1] = entries.get(i).getVal() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isDrawCirclesEnabled()) continue;
            float[] pts = getPixels(set, false);
            float r = dp(set.getCircleRadius());
            for (int i = 0; i < pts.length; i += 2) {
                if (!mViewPortHandler.isInBoundsX(pts[i])) continue;
                mRenderPaint.setColor(set.getCircleColor(i / 2));
                c.drawCircle(pts[i], pts[i + 1], r, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // Hole colour is fixed white here; the library uses the set's circle hole
                    // colour, white by default.
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(pts[i], pts[i + 1], r / 2f, mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        List<ILineDataSet> sets = mChart.getLineData().getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            float[] pts = getPixels(set, false);
            float lift = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0f) + dp(4f);
            for (int i = 0; i < pts.length; i += 2) {
                if (!mViewPortHandler.isInBoundsX(pts[i])) continue;
                Entry e = set.getEntryForIndex(i / 2);
                drawValue(c, set.getValueFormatter(), e.getVal(), e, s, pts[i], pts[i + 1] - lift, set.getValueTextColor());
            }
        }
    }

    /** A vertical and a horizontal line through each highlighted point. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        List<ILineDataSet> sets = mChart.getLineData().getDataSets();
        RectF r = mViewPortHandler.getContentRect();
        for (Highlight h : indices) {
            if (h.getDataSetIndex() >= sets.size()) continue;
            ILineDataSet set = sets.get(h.getDataSetIndex());
            Entry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null) continue;
            float[] pt = {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
            mHighlightPaint.setColor(set.getHighLightColor());
            // Both lines are always drawn here, with the paint's default width; the library
            // honours the set's vertical and horizontal indicator switches and highlight line
            // width.
            c.drawLine(pt[0], r.top, pt[0], r.bottom, mHighlightPaint);
            c.drawLine(r.left, pt[1], r.right, pt[1], mHighlightPaint);
        }
    }
}
