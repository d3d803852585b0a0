/*
 * Shows one heart-rate-variability record passed in the "hrvData" extra. onResume fills its
 * indexes, state, biological age, time and summary, and 100 ms after setup the presenter is asked
 * for the record's file by its ID. The presenter streams samples back through addECG, which posts
 * each one to a main-looper handler that adds it to HeartBeatView, and getLastTime passes the
 * final timestamp to the same view. The handler's second message scrolls the horizontal view to
 * the x position of the latest sample.
 */
package com.oblavex.blood;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.entity.HrvData;
import com.oblavex.blood.mp.HrvPresenter;
import com.oblavex.blood.mp.IHrvActivityView;
import com.oblavex.blood.view.HeartBeatView;

import java.util.List;
import java.util.TimerTask;

public class HrvActivity extends BaseActivity implements IHrvActivityView {
    HeartBeatView mHeartBeatView;
    ImageButton back;
    ImageButton home;
    TextView stress_value;
    TextView fatigue_value;
    TextView hrv_state_value;
    TextView biological_value;
    HorizontalScrollView scrollView;
    HrvPresenter presneter;
    TextView web;
    TextView title;
    TextView reminder_text;
    int getScreenWidth = 0;
    /**
     * Null when the intent has no extras; the file request and the value display are then skipped.
     */
    HrvData data;
    TextView time ;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
         data = (HrvData) bundle.getSerializable("hrvData");
         }
        initView();
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (data != null){
            // Repeats the delayed request made in initView, so a reload fetches the file again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presneter.getFile(data.getFileID());
                }
            },100);
        }
    }

    private void initView() {
        home = (ImageButton) findViewById(R.id.history);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The toolbar's history button is kept but hidden on this screen.
        home.setVisibility(View.INVISIBLE);
        mHeartBeatView = (HeartBeatView) findViewById(R.id.heartView);
        //设置画布硬件加速器关闭
        mHeartBeatView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // Created before the delayed getFile call below can run, so that call finds it set.
        presneter = new HrvPresenter(this);
        stress_value = (TextView) findViewById(R.id.hrv_f_value);
        fatigue_value = (TextView) findViewById(R.id.hrv_p_vaule);
        hrv_state_value = (TextView) findViewById(R.id.hrv_state_value);
        biological_value = (TextView) findViewById(R.id.hrv_age);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        web = (TextView) findViewById(R.id.web);
        title = (TextView) findViewById(R.id.toolbar_title);
        reminder_text = (TextView) findViewById(R.id.reminder_text);
        time = (TextView) findViewById(R.id.hrv_item_time);
        title.setText(R.string.txt_xindianxiangq);

        if (data != null){
            // Posted rather than called directly, so the request runs after initView returns and
            // the layout is in place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presneter.getFile(data.getFileID());
                }
            },100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (data != null){
            stress_value.setText(""+data.getPressureIndex());
            fatigue_value.setText(""+data.getFatigueIndex());
            hrv_state_value.setText(data.getHRV());
            biological_value.setText(data.getBiologicalAge());
            time.setText(data.getTime());
            reminder_text.setText(data.getResume());


            // The whole health-tips text becomes one link that opens the record's report url.
            SpannableString ss = new SpannableString(getString(R.string.health_tips));
            ss.setSpan(new MyClickText(HrvActivity.this),0,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            web.setText(ss);
            web.setMovementMethod(LinkMovementMethod.getInstance());
            web.setHighlightColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPresenterDestroy() {
        presneter.onDestroy();
    }

    class MyClickText extends ClickableSpan {

        private Context context;
        public MyClickText(Context context){
            this.context = context;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.main));
            ds.setUnderlineText(true);
        }

        /**
         * The url is read from the record at tap time.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(HrvActivity.this,WebActivity.class);
            intent.putExtra("url",data.getRptUrl());
            startActivity(intent);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void getHrvHistory(List<MultiItemEntity> list, int total, int time) {

    }

    /**
     * Converts the sample's time to an x position, which message 2 later scrolls to, and sends the
     * sample as what 1 so HeartBeatView is only touched on the main thread; if the sleep is
     * interrupted, the x position is not updated but the sample is still sent.
     */
    @Override
    public void addECG(float mv, long time) {
        try {
            Thread.sleep(1);
            getScreenWidth = (int) mHeartBeatView.ecgDraw.toX(time);
        } catch (InterruptedException e) {
            hideProgress();
        }
        Message message = handler.obtainMessage(1);
        message.obj = new Object[]{mv, time};
        message.sendToTarget();
    }

    @Override
    public void getTime(String time, String interval) {

    }

    /**
     * Only hides the progress indicator; the tip text is not shown.
     */
    @Override
    public void toast(String tips) {
        hideProgress();
    }

    @Override
    public void getLastTime(final long timeStecp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHeartBeatView.setLastTimeStecp(timeStecp);
            }
        });
    }

    /**
     * Message 1 carries an Object[] of {Float mv, Long time} for HeartBeatView; message 2 scrolls
     * to the last computed x.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what){
                case 1:
                    Object[] objs = (Object[]) msg.obj;
                    mHeartBeatView.addECG((Float) objs[0], (Long) objs[1]);
                    break;
                case 2:
                    scrollView.smoothScrollTo(getScreenWidth,0);
                    break;
            }
        }
    };
    /**
     * Each run posts message 2, scrolling the view to the latest sample's position.
     */
    class RemindTask extends TimerTask {
        public void run() {
            Message message = Message.obtain(handler, 2);
            message.sendToTarget();
        }
    }
}
