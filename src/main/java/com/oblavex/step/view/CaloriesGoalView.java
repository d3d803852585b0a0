/*
 * Draws an open ring and up to three centred text lines: a value, a unit below it and a name below
 * that. initAttr reads all colours, sizes and texts from XML, and initPaint then creates the two
 * paints. onDraw sets stroke width, colour and text size on them each time. setValueString
 * replaces the value and requests a redraw.
 */
package com.oblavex.step.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblavex.step.R;

public class CaloriesGoalView extends View {
    private int width;
    private int height;
    private int color;
    private float circleWidth;
    private float textWidth;

    private String value;
    private String name;


    private int defaultColor = Color.GRAY;
    /**
     * A raw 10 pixels, used for the ring stroke and both text sizes when XML gives none.
     */
    private float defaultWidth = 10;
    private Paint mPaint;
    private Paint paintText;
    /**
     * Sweep of the ring: starting at 120.6 degrees it ends at 59.4. That leaves a 61.2 degree gap
     * centred on the bottom, since Android angles run clockwise from three o'clock.
     */
    private final float default_arc_angle = (float) (298.8);
    private Context context;

    private String unit;
    private float unitSize;
    private int nameColor;

    public CaloriesGoalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttr(attrs);
        initPaint();
    }

    public CaloriesGoalView(Context context) {
        this(context, null);
    }

    public CaloriesGoalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setStrokeWidth(1);
    }


    protected void initAttr(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CaloriesGoalView);
        color = ta.getColor(R.styleable.CaloriesGoalView_cgv_background, defaultColor);
        circleWidth = ta.getDimension(R.styleable.CaloriesGoalView_cgv_circle_width, defaultWidth);
        textWidth = ta.getDimension(R.styleable.CaloriesGoalView_cgv_text_width, defaultWidth);
        value = ta.getString(R.styleable.CaloriesGoalView_cgv_value);
        name = ta.getString(R.styleable.CaloriesGoalView_cgv_text);
        unit = ta.getString(R.styleable.CaloriesGoalView_cgv_unit);
        unitSize = ta.getDimension(R.styleable.CaloriesGoalView_cgv_unit_size, defaultWidth);
        nameColor = ta.getColor(R.styleable.CaloriesGoalView_cgv_text_bg, defaultColor);

        ta.recycle();
    }

    public void setValueString(String value) {
        this.value = value;
        invalidate();
    }

    /**
     * Reused by every onDraw rather than allocated per frame.
     */
    private RectF rectF = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        mPaint.setStrokeWidth(circleWidth);
        mPaint.setColor(color);
        // The ring's bounds are inset by 12 percent of each side, so a 500 px wide view gives left
        // 60 and right 440.
        rectF.set(width * 0.12f, height * 0.12f, width - width * 0.12f, height - height * 0.12f);

        //画灰色底圆弧
        float startAngle = 120.6f;
        float finishedSweepAngle = default_arc_angle;
        canvas.drawArc(rectF, startAngle, finishedSweepAngle, false, mPaint);


        paintText.setTextSize(textWidth);
        paintText.setColor(color);
        // Text align is CENTER, so width / 2 centres each line. A null value, unit or name is
        // not drawn.
        if (value != null) canvas.drawText(value, width / 2, height / 2, paintText);
        paintText.setTextSize(unitSize);
        // Unit and name baselines sit below centre by the value text size plus fixed pixel
        // offsets: 15 back up for the unit, and 25 further down past the unit size for the name.
        if (unit != null) canvas.drawText(unit, width / 2, height / 2 + textWidth - 15, paintText);

        paintText.setColor(nameColor);
        if (name != null) canvas.drawText(name, width / 2, height / 2 + textWidth + unitSize + 25, paintText);

    }
}
