/*
 * Custom view that draws a dashed gauge. A background arc with a fixed 260-degree sweep starts at
 * 140 degrees, and a coloured bar arc drawn over it sweeps through the accumulated progress value
 * in degrees. Callers grow the bar with addProgress and shrink it back with reset. The colour
 * setters take effect on the next draw, because onDraw reapplies the stored colours to the paints.
 */
package com.oblavex.blood.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcPregress extends View {

    private int bgStrokeWidth = 44;//圆圈宽度
    private int bgColor = Color.GRAY;//背景圆圈样式
    private int barColor = Color.RED;//数值颜色
    /**
     * Bar sweep in degrees, passed straight to drawArc. It starts and resets at 0.1 and has no
     * upper bound, so values past 260 extend beyond the background arc.
     */
    private float progress = 0.1f;//数值
    private Paint mPaintBar = null;//绘制画笔(数值)
    private Paint mPaintBg = null;//绘制画笔(背景)
    private RectF rectBg = null; //定义边界
    private int radius = 0;//半径

    public ArcPregress(Context context) {
        super(context);
        init();
    }

    public ArcPregress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void init() {
        rectBg = new RectF(); //定一个扇形的边界
        mPaintBg = new Paint();
        //抗锯齿
        mPaintBg.setAntiAlias(true);
        //封闭图形内部填充样式 设置画笔为空心
        mPaintBg.setStyle(Paint.Style.STROKE);
        //线宽
        mPaintBg.setStrokeWidth(bgStrokeWidth);
        //设置虚线
        mPaintBg.setPathEffect(new DashPathEffect(new float[]{9, 9}, 0));
        //背景颜色
        mPaintBg.setColor(bgColor);

        // Stroke width is set here and again by setBgStrokeWidth, which updates both the arc's
        // inset and the line width.
        mPaintBar = new Paint();
        //抗锯齿
        mPaintBar.setAntiAlias(true);
        //封闭图形内部填充样式 设置画笔为空心
        mPaintBar.setStyle(Paint.Style.STROKE);
        //线宽
        mPaintBar.setStrokeWidth(bgStrokeWidth);
        //设置虚线
        mPaintBar.setPathEffect(new DashPathEffect(new float[]{9, 9}, 0));
        //数值颜色
        mPaintBar.setColor(barColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles follow drawArc's convention: 0 is at three o'clock and angles grow clockwise.
        // Sweeping 260 degrees from 140 ends at 40, leaving a 100-degree gap centred on the
        // bottom.
        int startAngle = 140;//起始角度
        int endAngle = 260;//扫过角度
        radius = getWidth() / 2;
        // The bounds are inset by the stroke width on each side and shifted down by a third of the
        // radius. For width 300, height 300 and stroke 44, the radius is 150 and the rectangle is
        // (44, 94, 256, 306).
        rectBg.set(bgStrokeWidth, bgStrokeWidth + radius / 3, getWidth() - bgStrokeWidth, getHeight() - bgStrokeWidth + radius / 3);
        mPaintBg.setColor(bgColor); //背景样式
        mPaintBar.setColor(barColor); //数值样式
        //画背景圈
        canvas.drawArc(rectBg, startAngle, endAngle, false, mPaintBg);
        //画数值圈
        canvas.drawArc(rectBg, startAngle, progress, false, mPaintBar);

        //刷新界面
        invalidate();
    }

    //添加进度数据
    public void addProgress(double _progress) {
        // Adds to the current sweep instead of replacing it; the double is narrowed to float by
        // the compound assignment.
        progress += _progress;
        invalidate();
    }

    //重置
    public void reset() {
        progress = 0.1f;
        invalidate();
    }

    public void setBgStrokeWidth(int bgStrokeWidth) {
        this.bgStrokeWidth = bgStrokeWidth;
        mPaintBg.setStrokeWidth(bgStrokeWidth);
        mPaintBar.setStrokeWidth(bgStrokeWidth);
    }

    /**
     * Only stores the colour and requests no redraw; the paint picks it up in the next onDraw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
