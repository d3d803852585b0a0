package com.oblavex.blood.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An ECG strip on paper (1 mm grid, bold every 5 mm) at 25 mm/s and 10 mm/mV. Samples come with
 * their time in ms; the first sample's time is the strip's start. The view is as wide as the
 * whole recording (setLastTimeStecp), so a HorizontalScrollView around it scrolls through it.
 */
public class HeartBeatView extends View {
    /** Maps a sample's time to its x (safe from any thread). */
    public final EcgDraw ecgDraw = new EcgDraw();
    private final List<float[]> samples = new ArrayList<>();
    private final Paint grid = new Paint();
    private final Paint trace = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long lastTimeStecp;

    public HeartBeatView(Context context) {
        this(context, null);
    }

    public HeartBeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trace.setStyle(Paint.Style.STROKE);
        trace.setColor(Color.BLACK);
        trace.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
    }

    public class EcgDraw {
        private long start = -1;

        /** pixels of one millimetre of paper */
        public float mm() {
            return getResources().getDisplayMetrics().xdpi / 25.4f;
        }

        public synchronized float toX(long time) {
            if (start < 0) {
                start = time;
            }
            return (time - start) * 25 * mm() / 1000f;
        }
    }

    public void addECG(float mv, long time) {
        samples.add(new float[]{ecgDraw.toX(time), mv});
        invalidate();
    }

    public int getSampleCount() {
        return samples.size();
    }

    /** Length of the recording in ms: the view's width. */
    public void setLastTimeStecp(long timeStecp) {
        lastTimeStecp = timeStecp;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (lastTimeStecp * 25 * ecgDraw.mm() / 1000f);
        int h = (int) (40 * ecgDraw.mm());
        setMeasuredDimension(Math.max(w, getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mm = ecgDraw.mm();
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(255, 245, 245));
        for (int i = 0; i * mm <= Math.max(w, h); i++) {
            grid.setColor(i % 5 == 0 ? Color.rgb(240, 150, 150) : Color.rgb(250, 210, 210));
            if (i * mm <= w) canvas.drawLine(i * mm, 0, i * mm, h, grid);
            if (i * mm <= h) canvas.drawLine(0, i * mm, w, i * mm, grid);
        }
        if (samples.isEmpty()) {
            return;
        }
        float mid = h / 2f;
        Path path = new Path();
        for (int i = 0; i < samples.size(); i++) {
            float[] s = samples.get(i);
            float y = mid - s[1] * 10 * mm;
            if (i == 0) path.moveTo(s[0], y);
            else path.lineTo(s[0], y);
        }
        canvas.drawPath(path, trace);
    }
}
