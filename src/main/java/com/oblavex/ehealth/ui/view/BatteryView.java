/*
 * Draws a battery icon whose fill shows a charge level given as a percent. Measurement trims the
 * view to a 5:2 box, and the size callback stores the final width and height for drawing. Each
 * draw lays out a white rounded body over the left nine tenths, a white terminal in the last
 * tenth, a stroked inner frame and a filled bar. Below 10 the frame and bar turn red; otherwise
 * the frame is gray and the bar green.
 */
package com.oblavex.ehealth.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View{

    /**
     * Charge level in percent; read only when drawing.
     */
    private int progress = 60;
    private Paint mPaint;
    private int width,height;
    /**
     * Inset in pixels kept between the white body and the view edges.
     */
    private int gap = 5;

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画外面的electric框架
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(Color.WHITE);

        RectF rectF = new RectF(gap,gap,width*9.0f/10.0f-gap,height-gap);
        canvas.drawRoundRect(rectF,height/10.0f,height/10.0f,mPaint);
        Path path = new Path();
        // The terminal spans the middle half of the height, from the body's right edge to 2*gap
        // short of the view's right edge.
        path.moveTo(width*9.0f/10.0f-gap,height/4.0f+gap);
        path.lineTo(width-2.0f*gap,height/4.0f+gap);
        path.lineTo(width-2.0f*gap,height*3.0f/4.0f-gap);
        path.lineTo(width*9.0f/10.0f-gap, height*3.0f/4.0f-gap);
        canvas.drawPath(path,mPaint);

        int frameWidth = 5;
        // Reset clears the previous paint state before switching to a stroked outline.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(frameWidth);
        mPaint.setColor(Color.GRAY);
        if(progress<10)
            mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        RectF rectF1 = new RectF(height*1.0f/10.0f+gap,height*1.0f/10.0f+gap,width*9.0f/10.0f-gap-height*1.0f/10.0f,height*9.0f/10.0f-gap);
        canvas.drawRect(rectF1, mPaint);

        // Resetting again returns the paint to fill style, so the bar is solid.
        mPaint.reset();
        mPaint.setColor(Color.GREEN);
        if(progress < 10){
            mPaint.setColor(Color.RED);
        }
        float left = height*1.0f/10.0f+gap+frameWidth;
        float top = height*1.0f/10.0f+gap+frameWidth;
        // The inner width loses 10 pixels, twice frameWidth, so the bar stays inside the stroke;
        // e.g. a 200 px frame at progress 50 gives a 95 px bar.
        float right = left+(rectF1.right-rectF1.left-10)*progress/100;
        float boom = height*9.0f/10.0f-gap-frameWidth;
        RectF rectF2 = new RectF(left,top,right,boom);
        canvas.drawRect(rectF2,mPaint);
    }

    //设置电池电量
    public void setProgress(int progress){
        this.progress = progress;
        // postInvalidate lets the level be set from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // keep a 5:2 aspect ratio within the available size
        if(w*2>h*5){
            w = h*5/2;
        }else{
            h = w*2/5;
        }
        setMeasuredDimension(w,h);
    }
}
