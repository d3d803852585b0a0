package com.oblavex.blood.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblavex.blood.R;

/**
 * A horizontal ruler from min to max: a tick every step, a long tick with its number every ten
 * steps, and a pointer at the value.
 */
public class RulerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private float min;
    private float max = 100;
    private float step = 1;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(float value, float min, float max, float step) {
        this.value = value;
        this.min = min;
        this.max = max;
        this.step = step;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight();
        float left = getPaddingLeft();
        if (max <= min || step <= 0) {
            return;
        }
        float scale = w / (max - min);
        paint.setColor(getResources().getColor(R.color.black));
        paint.setStrokeWidth(density);
        paint.setTextSize(10 * density);
        int n = 0;
        for (float v = min; v <= max; v += step, n++) {
            float x = left + (v - min) * scale;
            boolean major = n % 10 == 0;
            canvas.drawLine(x, 0, x, major ? h / 3 : h / 6, paint);
            if (major) {
                canvas.drawText(String.valueOf((int) v), x, h / 3 + 12 * density, paint);
            }
        }
        float x = left + (Math.max(min, Math.min(max, value)) - min) * scale;
        paint.setColor(getResources().getColor(R.color.main));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(x, 0, x, h, paint);
    }
}
