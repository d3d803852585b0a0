/*
 * Draws a sleep timeline as a row of colored bars, one per item, placed left to right across the
 * view width. Each item's scale is its share of the width in percent. Its type picks the color and
 * the bar height: deep sleep fills the full height, light sleep the lower two thirds and awake the
 * lower third. The size callback supplies the width and height used in drawing, and setting new
 * items requests a redraw.
 */
package com.oblavex.ehealth.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SleepDetailView extends View {
    private int COLOR_DEEP = Color.parseColor("#5983FF"); //深度层
    private int COLOR_LIGHT = Color.parseColor("#27CCA6"); //浅度层
    private int COLOR_WAKE = Color.parseColor("#F6A653"); //清醒

    private Paint mPaint;
    private int mWdith,mHeight; //控件的宽高
    private List<ViewItem> viewItems;

    public SleepDetailView(Context context) {
        super(context);
        init();
    }

    public SleepDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SleepDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        viewItems = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no items nothing is drawn, leaving the view blank.
        if(viewItems.isEmpty())
            return;
        //一格的宽度{ 总宽度(不留边) / 最小单位刻度的总数 }
        double widthUnit = mWdith/100f;
        int startX = 0;
        int stopX = 0;
        for(ViewItem viewItem : viewItems){
            // Each item starts where the previous one stopped; the cast truncates stopX to whole
            // pixels.
            stopX = (int)(startX+ viewItem.scale*widthUnit);
            switch (viewItem.type){
                case 0: //深度睡眠
                    //画底部
                    mPaint.setColor(COLOR_DEEP);
                    // The rounded rectangle rounds all four corners; the following 10 px rectangle
                    // refills the bottom ones so bars sit square on the baseline.
                    canvas.drawRoundRect(new RectF(startX,0,stopX,mHeight),10,10,mPaint);
                    canvas.drawRect(new RectF(startX,mHeight-10,stopX,mHeight),mPaint);
                    break;
                case 1: //浅度睡眠
                    //画底部
                    mPaint.setColor(COLOR_LIGHT);
                    canvas.drawRoundRect(new RectF(startX,mHeight/3,stopX,mHeight),10,10,mPaint);
                    canvas.drawRect(new RectF(startX,mHeight-10,stopX,mHeight),mPaint);
                    break;
                case 2: //清醒
                    //画底部
                    mPaint.setColor(COLOR_WAKE);
                    canvas.drawRoundRect(new RectF(startX,mHeight*2/3,stopX,mHeight),10,10,mPaint);
                    canvas.drawRect(new RectF(startX,mHeight-10,stopX,mHeight),mPaint);
                    break;
            }
            // A type outside 0 to 2 draws nothing but still advances the position, leaving a gap.
            startX = stopX;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWdith = w;
        this.mHeight = h;
    }

    public void setViewItems(List<ViewItem> viewItems){
        this.viewItems = viewItems;
        // postInvalidate lets items be supplied from a non-UI thread.
        postInvalidate();
    }

    public static class ViewItem{
        private int type; //0为深度睡眠,1为浅度睡眠,2为清醒
        private float scale; //项目的宽度占整个宽度的百分比

        public void setType(int type) {
            this.type = type;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        @Override
        public String toString() {
            return "ViewItem{" +
                    "type=" + type +
                    ", scale=" + scale +
                    '}';
        }
    }
}
