// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; where and how densely the x labels are drawn.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private boolean mAvoidFirstLastClipping;
    private int mLabelsToSkip = -1;
    private int mSpaceBetweenLabels = 4;

    public XAxis() {
        mYOffset = 4f;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** Keeps labels inside the chart's width. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    /** Draws every (count+1)-th label; before it is set (-1) the chart skips as the space needs. */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    /** Free space between labels, in characters, when the chart chooses the skip. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
