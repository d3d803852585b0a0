// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; maps (x index, value) pairs to pixels of the content rectangle and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mDeltaX = 1f, mYMin, mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The visible x window starts at xChartMin and spans deltaX; the y axis spans yChartMin..yChartMin+deltaY. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        mYMin = yChartMin;
    }

    /** In place: x, y, x, y, ... values to pixels. */
    public void pointValuesToPixel(float[] pts) {
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = r.left + (pts[i] - mXMin) / mDeltaX * r.width();
            pts[i + 1] = r.bottom - (pts[i + 1] - mYMin) / mDeltaY * r.height();
        }
    }

    /** In place: x, y, x, y, ... pixels to values. */
    public void pixelsToValue(float[] pixels) {
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = mXMin + (pixels[i] - r.left) / r.width() * mDeltaX;
            pixels[i + 1] = mYMin + (r.bottom - pixels[i + 1]) / r.height() * mDeltaY;
        }
    }
}
