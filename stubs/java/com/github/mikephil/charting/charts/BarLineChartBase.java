// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; draws the axes (labels through the formatters), the grid and the data through the renderer in a window of at most setVisibleXRange x slots, pans it by dragging, and on a tap selects the entry at the nearest x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T>
        implements BarLineScatterCandleBubbleDataProvider {

    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    /** Room on each side of the first and last x index, in x slots (half a slot for bars). */
    protected float mXPad;
    private float mVisibleXRangeMax = Float.MAX_VALUE;
    private float mViewStart = -Float.MAX_VALUE;
    private float mSpan = 1f, mVisibleSpan = 1f;
    private boolean mDragEnabled = true, mScaleXEnabled = true, mScaleYEnabled = true, mPinchZoom,
            mDoubleTapToZoomEnabled = true, mDrawGridBackground = true, mHighlightPerDragEnabled = true;
    private float mDownX, mLastX;
    private final Paint mLinePaint = new Paint();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.GRAY);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    /**
     * Only redraws, because drawChart recomputes the axes and offsets on every draw. In
     * MPAndroidChart this call is what recalculates them after the data changes.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Only the maximum counts: there is no zoom. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMax = maxXRange;
        invalidate();
    }

    /** Puts xIndex at the left edge, as far as the data reaches. */
    public void moveViewToX(float xIndex) {
        mViewStart = xIndex - mXPad;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * The scale and zoom flags here and in the setters below are only stored and read back,
     * because no gesture in this stub ever zooms. In MPAndroidChart, when these are enabled,
     * pinching and double-tapping scale the chart.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /** When dragging cannot pan, a drag selects the entry under the finger. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas c) {
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        float left = dp(10f), top = dp(10f), right = dp(10f), bottom = dp(10f);
        if (mAxisLeft.isEnabled()) left += axisWidth(mAxisLeft);
        if (mAxisRight.isEnabled()) right += axisWidth(mAxisRight);
        if (mXAxis.isEnabled()) {
            float h = textHeight(mXAxis) + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += h;
            else top += h;
        }
        boolean legend = mLegend.isEnabled() && hasLabels();
        if (legend) bottom += textHeight(mLegend) + dp(6f);
        RectF content = mViewPortHandler.getContentRect();
        content.set(left, top, getWidth() - right, getHeight() - bottom);

        int count = mData.getXValCount();
        float lo = -mXPad;
        mSpan = count - 1 + 2 * mXPad;
        if (mSpan <= 0) {
            lo -= 0.5f;
            mSpan = 1f;
        }
        mVisibleSpan = Math.min(mSpan, Math.max(mVisibleXRangeMax, 1f));
        mViewStart = Math.max(lo, Math.min(mViewStart, lo + mSpan - mVisibleSpan));
        prepare(mLeftAxisTransformer, mAxisLeft);
        prepare(mRightAxisTransformer, mAxisRight);

        if (mDrawGridBackground) {
            mTextPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(content, mTextPaint);
        }
        drawXAxis(c, content);
        drawYAxis(c, content, mAxisLeft, mLeftAxisTransformer, true);
        drawYAxis(c, content, mAxisRight, mRightAxisTransformer, false);
        int save = c.save();
        c.clipRect(content);
        mRenderer.drawData(c);
        if (mIndicesToHighlight != null && mData.isHighlightEnabled()) mRenderer.drawHighlighted(c, mIndicesToHighlight);
        c.restoreToCount(save);
        mRenderer.drawExtras(c);
        mRenderer.drawValues(c);
        if (legend) drawLegend(c, getHeight() - dp(10f));
    }

    private void prepare(Transformer t, YAxis axis) {
        t.prepareMatrixValuePx(mViewStart, mVisibleSpan, axis.getAxisMaxValue() - axis.getAxisMinValue(), axis.getAxisMinValue());
    }

    private float textHeight(ComponentBase component) {
        style(component);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void style(ComponentBase component) {
        mTextPaint.setTextSize(dp(component.getTextSize()));
        mTextPaint.setColor(component.getTextColor());
    }

    private String label(YAxis axis, float value) {
        String s = axis.getValueFormatter().getFormattedValue(value, axis);
        return s == null ? "" : s;
    }

    private float axisWidth(YAxis axis) {
        style(axis);
        float w = 0;
        for (float v : axis.mEntries) w = Math.max(w, mTextPaint.measureText(label(axis, v)));
        return Math.max(w + dp(5f), dp(axis.getMinWidth()));
    }

    private boolean hasLabels() {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) return true;
        }
        return false;
    }

    private void drawXAxis(Canvas c, RectF r) {
        if (!mXAxis.isEnabled()) return;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? r.bottom : r.top;
        style(mXAxis);
        float baseline = bottom ? axisY + dp(mXAxis.getYOffset()) - mTextPaint.getFontMetrics().ascent
                : axisY - dp(mXAxis.getYOffset()) - mTextPaint.getFontMetrics().descent;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = mData.getXVals();
        int step = mXAxis.getLabelsToSkip() + 1;
        if (step == 0) {
            float widest = 0;
            for (String s : xVals) widest = Math.max(widest, s == null ? 0 : mTextPaint.measureText(s));
            widest += mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
            step = Math.max(1, (int) Math.ceil(widest / (r.width() / mVisibleSpan)));
        }
        float[] p = new float[2];
        for (int i = 0; i < xVals.size(); i += step) {
            p[0] = i;
            mLeftAxisTransformer.pointValuesToPixel(p);
            if (!mViewPortHandler.isInBoundsX(p[0])) continue;
            if (mXAxis.isDrawGridLinesEnabled()) c.drawLine(p[0], r.top, p[0], r.bottom, mLinePaint);
            String s = xVals.get(i) == null ? "" : xVals.get(i);
            float x = p[0];
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mTextPaint.measureText(s) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            c.drawText(s, x, baseline, mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) c.drawLine(r.left, axisY, r.right, axisY, mLinePaint);
    }

    private void drawYAxis(Canvas c, RectF r, YAxis axis, Transformer t, boolean left) {
        if (!axis.isEnabled()) return;
        style(axis);
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? r.left : r.right;
        float shift = -(mTextPaint.getFontMetrics().ascent) / 2.5f + dp(axis.getYOffset());
        float[] p = new float[2];
        for (float v : axis.mEntries) {
            p[1] = v;
            t.pointValuesToPixel(p);
            if (axis.isDrawGridLinesEnabled()) c.drawLine(r.left, p[1], r.right, p[1], mLinePaint);
            c.drawText(label(axis, v), left ? x - dp(4f) : x + dp(4f), p[1] + shift, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) c.drawLine(x, r.top, x, r.bottom, mLinePaint);
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinValue() < 0 && axis.getAxisMaxValue() > 0) {
            p[1] = 0f;
            t.pointValuesToPixel(p);
            c.drawLine(r.left, p[1], r.right, p[1], mLinePaint);
        }
    }

    private void drawLegend(Canvas c, float baseline) {
        style(mLegend);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float size = mTextPaint.getTextSize(), x = mViewPortHandler.getContentRect().left;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (TextUtils.isEmpty(set.getLabel())) continue;
            mTextPaint.setColor(set.getColor());
            c.drawRect(x, baseline - size, x + size, baseline, mTextPaint);
            mTextPaint.setColor(mLegend.getTextColor());
            c.drawText(set.getLabel(), x + size * 1.5f, baseline, mTextPaint);
            x += size * 3f + mTextPaint.measureText(set.getLabel());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                break;
            // Dragging pans only along x, and the chart stops as soon as the finger does.
            // MPAndroidChart can also pan along y when zoomed, and by default a fling keeps the
            // chart sliding.
            case MotionEvent.ACTION_MOVE:
                if (mDragEnabled && mVisibleSpan < mSpan) {
                    mViewStart -= (x - mLastX) / (mViewPortHandler.getContentRect().width() / mVisibleSpan);
                    invalidate();
                } else if (mHighlightPerDragEnabled) {
                    highlightTouch(x, event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(x - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    highlightTouch(x, event.getY());
                    performClick();
                }
                break;
            default:
                break;
        }
        mLastX = x;
        return true;
    }

    /** Selects, among the sets with an entry at the nearest x index, the one closest to y; tells the listener. */
    private void highlightTouch(float x, float y) {
        if (!mData.isHighlightEnabled()) return;
        float[] p = {x, y};
        mLeftAxisTransformer.pixelsToValue(p);
        int xIndex = Math.round(p[0]);
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            Entry e = sets.get(i).getEntryForXIndex(xIndex);
            if (e == null) continue;
            float[] q = {xIndex, e.getVal()};
            getTransformer(sets.get(i).getAxisDependency()).pointValuesToPixel(q);
            if (Math.abs(q[1] - y) < bestDistance) {
                bestDistance = Math.abs(q[1] - y);
                best = e;
                bestSet = i;
            }
        }
        if (best == null) {
            mIndicesToHighlight = null;
            if (mSelectionListener != null) mSelectionListener.onNothingSelected();
        } else {
            Highlight h = new Highlight(xIndex, bestSet);
            mIndicesToHighlight = new Highlight[]{h};
            if (mSelectionListener != null) mSelectionListener.onValueSelected(best, bestSet, h);
        }
        invalidate();
    }
}
