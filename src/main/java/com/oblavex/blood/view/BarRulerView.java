package com.oblavex.blood.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.oblavex.blood.R;

/**
 * A bar of the seven blood-pressure bands (hypotension to severe hypertension, in their colours)
 * with a marker above it at setPercent (0..1 of the bar's width).
 */
public class BarRulerView extends View {
    private static final int[] COLORS = {R.color.dixueya, R.color.lixiang, R.color.zhengc, R.color.zhengcpiangao,
            R.color.qindugaoxueya, R.color.gaoxueyaqian, R.color.gaoxueya};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public BarRulerView(Context context) {
        this(context, null);
    }

    public BarRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight();
        float left = getPaddingLeft();
        float part = w / COLORS.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(getResources().getColor(COLORS[i]));
            canvas.drawRect(left + i * part, h / 2, left + (i + 1) * part, h, paint);
        }
        float x = left + percent * w;
        Path marker = new Path();
        marker.moveTo(x - h / 4, 0);
        marker.lineTo(x + h / 4, 0);
        marker.lineTo(x, h / 2);
        marker.close();
        paint.setColor(getResources().getColor(R.color.black));
        canvas.drawPath(marker, paint);
    }
}
