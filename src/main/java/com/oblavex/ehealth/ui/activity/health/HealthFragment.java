/*
 * Home health screen: a banner of images that can open links, today's step, calorie and distance
 * figures, and tiles that open the measurement screens. initPresenter creates AdPresenter and
 * StepPresenter. The first onCreateView builds HealthView and calls initView, which asks for
 * banner ads that come back through getAdList. onResume and each ChangeDeviceEvent zero the step
 * figures, then request hourly step data if the device has an IMEI; getStepData shows the result.
 * presenter must exist before initView runs, because initView calls presenter.getAd.
 */
package com.oblavex.ehealth.ui.activity.health;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavex.blood.BloodPresshistoryActivity;
import com.oblavex.blood.HeartRatehistoryActivity;
import com.oblavex.blood.TemperaturehistoryActivity;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.event.ChangeDeviceEvent;
import com.oblavex.ehealth.base.BaseFragment;
import com.oblavex.ehealth.mvp.presenter.AdPresenter;
import com.oblavex.ehealth.mvp.view.IAdView;
import com.oblavex.ehealth.ui.activity.health.bs.BloodSugarActivity;
import com.oblavex.mvp.util.LogUtil;
import com.oblavex.step.StepActivity;
import com.oblavex.step.presenter.StepPresenter;
import com.oblavex.step.step.StepData;
import com.oblavex.step.util.Utils;
import com.oblavex.step.view.IStepView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthFragment extends BaseFragment implements XBanner.XBannerAdapter, View.OnClickListener, IAdView,XBanner.OnItemClickListener,IStepView {
    HealthView healthView;
    View rootView;
    AdPresenter                       presenter;
    StepPresenter                     stepPresenter;
    /**
     * Images shown by the banner, indexed by banner position; loadBanner reads it.
     */
    List<String>   imgUrlList =new ArrayList<>();
    /**
     * Links matched by position to imgUrlList. It is null when the bundled default images are
     * shown, which turns banner clicks off.
     */
    List<String>   adUrlList =new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. When reused, it is first removed from
        // its old parent, since a view with a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_health, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // HealthView and initView run once per fragment instance, so listeners are wired and ads
        // fetched only once.
        if (healthView == null) {
            healthView = new HealthView(rootView);
            initView();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because onViewCreated can run again with the cached root, and registering the
        // same subscriber twice throws. Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initStepView() {
        LogUtil.e("initStepView");
        // Placeholders shown until a step request answers, or kept when no device IMEI is set.
        healthView.tv_dis.setText("0.00");
        healthView.tv_cal.setText("0");
        healthView.tv_steps.setText("0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    protected void initPresenter() {
        presenter=new AdPresenter(this);
        stepPresenter=new StepPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initStepView();
        // Step data is requested only when the current device has an IMEI.
        if(!TextUtils.isEmpty(DeviceList.getUser().getImei())) {
            stepPresenter.getStepDataByHour(new Date(), true);
        }
        // Autoplay is tied to visibility: started here and stopped in onStop.
        healthView.mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        healthView.mXBanner.stopAutoPlay();
    }

    @Override
    protected void initView() {
        super.initView();
        presenter.getAd();
    }

    @Override
    public void loadBanner(XBanner banner, View view, int position) {
        ImageLoader.getInstance().displayImage(imgUrlList.get(position).toString(),
                (ImageView) view,getOptions(R.drawable.banner_bg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDevice( ChangeDeviceEvent event) {
        initStepView();
        if(!TextUtils.isEmpty(DeviceList.getUser().getImei())) {
            stepPresenter.getStepDataByHour(new Date(), true);
        }
    }

    @Override
    public void onClick(View view) {
        // Every tile except blood sugar needs checkImei to pass. Blood sugar uses checkBloodSugar,
        // and the af tile also needs the user's isFib to be "1".
        switch (view.getId()) {
            case R.id.step_layout:
                if (checkImei()) {
                    jump(StepActivity.class);
                }
                break;
            case R.id.hr_layout:
                if (checkImei()) {
                    jump(HeartRatehistoryActivity.class);
                }
                break;
            case R.id.bp_layout:
                if (checkImei()) {
                    jump(BloodPresshistoryActivity.class);
                }
                break;
            case R.id.bs_layout:
                if (checkBloodSugar()) {
                    jump(BloodSugarActivity.class);
                }
                break;
            case R.id.af_layout:
                if (checkImei()) {
                    if("1".equals(DeviceList.getUser().getIsFib())){
                        jump(AfActivity.class);
                    }else{
                        msgWait(R.string.nofib);
                    }
                }
                break;
            case R.id.ecg_layout:
                if (checkImei()) {
                    jump(BloodOhistoryActivity.class);
                }
                break;
            case R.id.sleep_layout:
                if (checkImei()) {
                    jump(NewSleepActivity.class);
                }
                break;
            case R.id.tem_layout:
                if (checkImei()) {
                    jump(TemperaturehistoryActivity.class);
                }
                break;
            case R.id.jb_layout:
                if (checkImei()) {
                    jump(StepActivity.class);
                }
                break;

        }
    }

    @Override
    public void getAdList(List<String> adList,List<String> url) {
        // With no ad list, three bundled images are shown and adUrlList becomes null, so
        // onItemClick does nothing. Otherwise the images and links are appended in matching order.
        if(adList==null) {
            imgUrlList.add("drawable://" + R.drawable.banner_one);
            imgUrlList.add("drawable://" + R.drawable.banner_two);
            imgUrlList.add("drawable://" + R.drawable.banner_three);
            adUrlList=null;
        }else{
            imgUrlList.addAll(adList);
            adUrlList.addAll(url);
        }
        // One empty caption per image, because the banner takes images and captions as lists of
        // equal length.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < imgUrlList.size(); i++) {
            data.add("");
        }
        healthView.mXBanner.setData(imgUrlList, data);
        // Page changes take 1000 ms.
        healthView.mXBanner.setPageChangeDuration(1000);
        healthView.mXBanner.setmAdapter(this);
    }

    @Override
    public void onItemClick(XBanner banner, int position) {
        if(adUrlList!=null){
            // An empty link at this position means no action. Otherwise the link is opened with an
            // ACTION_VIEW intent.
            if(!adUrlList.get(position).equals("")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(adUrlList.get(position));
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    }

    @Override
    public void getStepData(List<float[]> stepData) {

    }

    @Override
    public void getStepData(final int nowStep, int stepGoal, final int nowcal, int calGoal) {
        // Posted to the UI thread so the TextViews are only touched there. The page may have left
        // its screen by then: the screen is taken now.
        final android.app.Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                healthView.tv_steps.setText(""+nowStep);
                healthView.tv_cal.setText(""+nowcal);
                // Distance comes from Utils.getDistance, worked from the step count alone.
                healthView.tv_dis.setText(""+ Utils.getDistance(activity,nowStep));
            }
        });
    }

    @Override
    public void getGoalInfo(String step, String cal) {

    }

    @Override
    public void getCalhistpry(List<StepData> calBeans) {

    }

    /**
     * Holds the screen's view references. The constructor looks them up before wiring listeners,
     * because initListener uses the fields findView fills.
     */
    class HealthView {
        View                        view;
        RelativeLayout hrv_layout,hr_layout, bp_layout, jb_layout,tem_layout,sleep_layout;
        LinearLayout step_layout,af_layout, bs_layout;
        XBanner mXBanner;
        TextView tv_dis,tv_steps,tv_cal;
        public HealthView(View view) {
            this.view = view;
            findView();
            initListener();
        }

        private void initListener() {
            hrv_layout.setOnClickListener(HealthFragment.this);
            bp_layout.setOnClickListener(HealthFragment.this);
            af_layout.setOnClickListener(HealthFragment.this);
            step_layout.setOnClickListener(HealthFragment.this);
            jb_layout.setOnClickListener(HealthFragment.this);
            hr_layout.setOnClickListener(HealthFragment.this);
            tem_layout.setOnClickListener(HealthFragment.this);
            sleep_layout.setOnClickListener(HealthFragment.this);
            bs_layout.setOnClickListener(HealthFragment.this);
            mXBanner.setOnItemClickListener(HealthFragment.this);

        }

        private void findView() {
            step_layout      =(LinearLayout)view.findViewById(R.id.step_layout);
            jb_layout        =(RelativeLayout)view.findViewById(R.id.jb_layout);
            // hrv_layout is bound to the ecg_layout id, so its clicks reach onClick as
            // R.id.ecg_layout and open BloodOhistoryActivity.
            hrv_layout       =(RelativeLayout)view.findViewById(R.id.ecg_layout);
            bp_layout        =(RelativeLayout)view.findViewById(R.id.bp_layout);
            hr_layout        =(RelativeLayout)view.findViewById(R.id.hr_layout);
            tem_layout        =(RelativeLayout)view.findViewById(R.id.tem_layout);
            af_layout        =(LinearLayout)view.findViewById(R.id.af_layout);
            sleep_layout        =(RelativeLayout)view.findViewById(R.id.sleep_layout);
            bs_layout =(LinearLayout)view.findViewById(R.id.bs_layout);
            mXBanner         =(XBanner)view.findViewById(R.id.xbanner);
            tv_dis           =(TextView)view.findViewById(R.id.tv_dis);
            tv_cal           =(TextView)view.findViewById(R.id.tv_cal);
            tv_steps         =(TextView)view.findViewById(R.id.tv_steps);
        }
    }

}
