/*
 * Draws a square progress ring: a grey full circle, a coloured arc whose sweep grows over a timed
 * animation, white tick marks every 3.6 degrees, and centred value, suffix, title and percent
 * text. initAttr reads sizes, colours, texts, max and the initial progress from XML. Only after
 * that does init build the paints, so paint setup depends on that order. setProgress stores the
 * progress, derives the target percent zhi and calls startAnim, whose Handler chain raises curr by
 * one per redraw. onDraw sweeps the arc to the smaller of curr percent and progress over max.
 */
package com.oblavex.step.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.oblavex.step.R;

public class CalCircleProgress extends View {
    private Context context;
    private Paint backCirclePaint;
    private Paint circlePaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint textSuffixPaint;
    private Paint textTitlePaint;
    private Paint textPercentPaint;
    private float circleBorderWidth;
    private float circlePadding;
    private float textValueSize;
    private float textTitleSize;
    private float textSuffixSize;

    /**
     * Field initializers run after the View super constructor, so getResources works here. These
     * convert 20 dp and 25, 15 and 13 sp into pixels for the screen density, and they serve as
     * fallbacks when XML omits the attribute.
     */
    private float defaultCircleBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    private float defaultCirclePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    private float defaultValueWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
    private float defaultTitleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    private float defaultSuffixWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());

    private int titleColor = Color.parseColor("#A7A7A7");

    private int progress = 0;
    private int circleColor = Color.parseColor("#FF9A36");
    private String value = "100";
    private String textTitle;
    private String textSuffix;

    /**
     * Target percent for the animation: the integer part of progress over max times 100, which
     * curr counts up to.
     */
    private int zhi;
    private int max;
    private final int default_max = 100;

    private static final long DELAY_TIME = 10; // 圆动画间隔
    private static final long DELAY_LOADING = 1000; //加载延时大小
    private int curr = 0; //当前动画进度
    private Handler mHandler = new Handler();

    public CalCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttr(attrs);
        init();
    }

    public CalCircleProgress(Context context) {
        this(context, null);
    }

    public CalCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Missing title and suffix become empty strings, so measureText in onDraw gets a non-null
     * text. setMaxValue runs before setProgress because setProgress divides by max and wraps
     * against it. With no circle_max attribute, max becomes 100.
     */
    protected void initAttr(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CaloriePregress);
        textValueSize = ta.getDimension(R.styleable.CaloriePregress_value_size, defaultValueWidth);
        textTitleSize = ta.getDimension(R.styleable.CaloriePregress_title_size, defaultTitleWidth);
        textSuffixSize = ta.getDimension(R.styleable.CaloriePregress_suffix_size, defaultSuffixWidth);
        titleColor = ta.getColor(R.styleable.CaloriePregress_title_color, titleColor);
        circleColor = ta.getColor(R.styleable.CaloriePregress_circle_color, circleColor);
        circleBorderWidth = ta.getDimension(R.styleable.CaloriePregress_circleBorderWidth, defaultCircleBorderWidth);
        circlePadding = ta.getDimension(R.styleable.CaloriePregress_circlePadding, defaultCirclePadding);
        textTitle = ta.getString(R.styleable.CaloriePregress_textTitle);
        textSuffix = ta.getString(R.styleable.CaloriePregress_textValueSuffix);
        if (textTitle == null) textTitle = "";
        if (textSuffix == null) textSuffix = "";
        setMaxValue(ta.getInt(R.styleable.CaloriePregress_circle_max, default_max));
        setProgress(ta.getInt(R.styleable.CaloriePregress_circle_progress, 0));
        ta.recycle();
    }

    /**
     * Builds the paints from the sizes and colours initAttr set; onDraw replaces the progress
     * paint's grey with circleColor on every draw.
     */
    private void init() {
        //底圆画笔
        backCirclePaint = new Paint();
        backCirclePaint.setStyle(Paint.Style.STROKE);
        backCirclePaint.setAntiAlias(true);
        backCirclePaint.setColor(Color.LTGRAY);
        backCirclePaint.setStrokeWidth(circleBorderWidth);


        //进度圆画笔
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.LTGRAY);
        circlePaint.setStrokeWidth(circleBorderWidth);

        //提示线画笔
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(5);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textValueSize);
        textPaint.setColor(circleColor);

        textTitlePaint = new Paint();
        textTitlePaint.setAntiAlias(true);
        textTitlePaint.setTextSize(textTitleSize);
        textTitlePaint.setColor(titleColor);

        textPercentPaint = new Paint();
        textPercentPaint.setAntiAlias(true);
        textPercentPaint.setTextSize(textTitleSize);
        textPercentPaint.setColor(titleColor);

        textSuffixPaint = new Paint();
        textSuffixPaint.setAntiAlias(true);
        textSuffixPaint.setTextSize(textSuffixSize);
        textSuffixPaint.setColor(circleColor);
    }

    /**
     * Ignores the measure modes and forces a square of the smaller offered size, so 600 by 400
     * yields 400 by 400; onDraw relies on this by using the width for both centre coordinates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Math.min(measureWidth, measureHeight), Math.min(measureWidth, measureHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc rectangle is inset by twice circlePadding on every side, so a 400 px view with
        // 20 px padding spans 40 to 360.
        RectF oval = new RectF();
        oval.set(circlePadding * 2, circlePadding * 2,
                getMeasuredWidth() - circlePadding * 2,
                getMeasuredHeight() - circlePadding * 2);
        canvas.drawArc(oval, -90, 360, false, backCirclePaint);
        circlePaint.setColor(circleColor);
        circlePaint.setShadowLayer(10, 10, 10, Color.RED);
        // Sweep follows the animated curr percent, capped at progress as a fraction of max, from
        // -90 (top) clockwise: a quarter of max gives 90 degrees.
        canvas.drawArc(oval, -90, Math.min(curr / 100f, (float) progress / getMax()) * 360, false, circlePaint); //初始位置为-90

        // r is the outer radius of the tick marks and z the centre on both axes.
        float r = (getMeasuredWidth() - circlePadding * 3) / 2.0f;
        int z = getMeasuredWidth() / 2;
        float change;
        float x;
        float y;
        float x1;
        float y1;
        //线
        for (change = 0f; change < 360; change += 3.6) {
            double hudu = (change * Math.PI) / 180;
            x = (float) (z + (r - circleBorderWidth) * Math.sin(hudu));
            y = (float) (z + (r - circleBorderWidth) * Math.cos(hudu));
            x1 = (float) (z + (r * Math.sin(hudu)) + 1);
            y1 = (float) (z + (r * Math.cos(hudu)) + 1);
            canvas.drawLine(x, y, x1, y1, linePaint);
        }

        //进度数值
        float fontWidth = textPaint.measureText(value);
        // textSuffix and textTitle come only from XML; initAttr makes a missing one empty.
        float suffixWidth = textSuffixPaint.measureText(textSuffix);
        float fontHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        int numFontHeight = (int) (Math.ceil(fontHeight) + 2);
        // Value and suffix are centred as one run: the value starts half their joint width left of
        // z, and the suffix starts where the value ends. A 60 px value and 20 px suffix in a 400
        // px view start at 160 and 220. The baseline sits a quarter of the rounded value height
        // below centre, using integer division.
        canvas.drawText(value, z - (fontWidth + suffixWidth) / 2, z + numFontHeight / 4, textPaint);
        canvas.drawText(textSuffix, z + (fontWidth - suffixWidth) / 2, z + numFontHeight / 4, textSuffixPaint);

        //标题
        float textTitleWidth = textTitlePaint.measureText(textTitle);
        float fontHeightTitle = textTitlePaint.getFontMetrics().descent - textTitlePaint.getFontMetrics().ascent;
        int titleFontHeight = (int) (Math.ceil(fontHeightTitle) + 2);
        // The title baseline sits one title height plus the same quarter value height above
        // centre, keeping it clear of the value line.
        canvas.drawText(textTitle, z - (textTitleWidth) / 2, z - titleFontHeight - numFontHeight / 4, textTitlePaint);

        //百分比
        float percent = textPercentPaint.measureText(progress + "%");
        float fontHeightPercent = textPercentPaint.getFontMetrics().descent - textPercentPaint.getFontMetrics().ascent;
        int percentFontHeight = (int) (Math.ceil(fontHeightPercent) + 2);
        // Shows the stored progress, not the animated curr, with a baseline one and a half percent
        // heights plus the quarter value height below centre.
        canvas.drawText(progress + "%", z - (percent) / 2, z + percentFontHeight + percentFontHeight / 2 + numFontHeight / 4, textPercentPaint);
    }

    /**
     * Only stores the text; it appears on the next redraw, such as one driven by startAnim.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // A progress above max is reduced modulo max, so 250 with max 200 is stored as 50.
        this.progress = progress;
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        // zhi comes from the argument as passed; with max 200 and progress 50 the ratio 0.25 gives
        // zhi 25, so the animation runs to 25 percent.
        float bizhi = (float) progress / max;
        zhi = (int) (bizhi * 100);
        startAnim();
    }

    /**
     * 获取最大值
     */
    private int getMax() {
        return max;
    }

    /**
     * 设置最大值
     *
     * @param max
     */
    public void setMaxValue(int max) {
        // Non-positive values are ignored and the earlier max is kept.
        if (max > 0) {
            this.max = max;
        }
    }

    /**
     * 动画显示进度值
     */
    public void startAnim() {
        // After a 1 s delay, this invalidates every 10 ms while curr <= zhi, so zhi 15 gives 16
        // redraws. curr restarts from 0 on each call, and each call starts another chain.
        curr = 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (curr <= zhi) {
                    invalidate();
                    curr++;
                    mHandler.postDelayed(this, DELAY_TIME);
                }
            }
        }, DELAY_LOADING);
    }
}
