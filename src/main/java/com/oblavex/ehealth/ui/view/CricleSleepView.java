/*
 * Draws a grey full ring and, over it, an arc clockwise from the top whose length is the percent
 * given to setProgressColor, in a colour read from a colour resource, or the default blue until
 * one is given.
 */
package com.oblavex.ehealth.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small ring of a night's deep-sleep share: a grey track and an arc of percent in the colour
 * resource of the night's quality.
 */
public class CricleSleepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;
    private int color = 0xFF2BAED9;

    public CricleSleepView(Context context) {
        this(context, null);
    }

    public CricleSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressColor(int percent, int colorRes) {
        // Clamped to 0..100 so the arc never exceeds one turn: 120 draws a full circle, -5 draws
        // none.
        this.percent = Math.max(0, Math.min(100, percent));
        // A resource id of 0 keeps the current colour, so a caller can change only the percent.
        if (colorRes != 0) {
            color = getResources().getColor(colorRes);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side and the oval is inset by one stroke on each
        // side so the ring stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(color);
        // percent * 3.6 turns percent into degrees: 25 sweeps 90 degrees, from 12 to 3 o'clock.
        canvas.drawArc(oval, -90, percent * 3.6f, false, paint);
    }
}
