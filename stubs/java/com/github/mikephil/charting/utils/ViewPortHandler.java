// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; the rectangle (px) the data is drawn in; the chart sets it on each draw.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1 && x <= mContentRect.right + 1;
    }
}
