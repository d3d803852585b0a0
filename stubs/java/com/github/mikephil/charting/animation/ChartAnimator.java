// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; no animation: the drawn phase is always complete (1).
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseY = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }
}
