/*
 * Draws a grey full ring and, on top, three consecutive arcs whose sweeps come from setProgress,
 * clockwise from the top. Each arc starts where the previous one ended; if the sweeps add up to
 * less than a full turn, the grey track shows in the gap, and with all three zero only the track
 * is drawn.
 */
package com.oblavex.ehealth.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblavex.ehealth.R;

/**
 * Ring of three arcs for the blood-sugar split: normal, then low, then high, each given in
 * degrees (the three add up to 360); an empty grey ring while there is nothing to show.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float normalDeg, lowDeg, highDeg;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(float normalDeg, float lowDeg, float highDeg) {
        // A NaN share, as from dividing by a zero count, becomes 0, so that arc draws nothing and
        // the next arc still starts at a real angle.
        this.normalDeg = ok(normalDeg);
        this.lowDeg = ok(lowDeg);
        this.highDeg = ok(highDeg);
        invalidate();
    }

    private static float ok(float deg) {
        return Float.isNaN(deg) ? 0 : deg;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is an eighth of the shorter side and the oval is inset by a whole stroke, so
        // the ring stays inside the view: a 160x160 view gives stroke 20 and an oval from 20 to
        // 140.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, paint);
        // -90 degrees is the 12 o'clock point in Canvas angles, and positive sweeps run clockwise.
        float at = -90;
        int[] colors = {R.color.bs_normal_color, R.color.bs_low_color, R.color.bs_high_color};
        float[] sweeps = {normalDeg, lowDeg, highDeg};
        for (int i = 0; i < 3; i++) {
            paint.setColor(getResources().getColor(colors[i]));
            canvas.drawArc(oval, at, sweeps[i], false, paint);
            at += sweeps[i];
        }
    }
}
