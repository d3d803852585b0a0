/*
 * Shows the bound devices in an expandable list of at most four rows with radio buttons, and for
 * the current device shows its avatar, height, weight, BMI, step goal, calories, distance and a
 * count of pending applications. onCreateView inflates the layout once and initView wires it;
 * onViewCreated registers on EventBus and builds the presenters; every onResume asks HomePresenter
 * for the device list. That list comes back in getBindDevices, which picks a current device and
 * hands it to onDeviceChange. onDeviceChange fires the presenter requests whose callbacks
 * (getInfo, getGoalInfo, getStepData, getAuditList, getDeviceStatus) fill the screen. State is
 * shared through the static DeviceList (device list and current device), the XmlUtils store (saved
 * device id, version flags) and aCache.
 */
package com.oblavex.ehealth.ui.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavex.blood.WebActivity;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.event.ChangeDeviceEvent;
import com.oblavex.ehealth.app.event.DeviceStatusChangeEvent;
import com.oblavex.ehealth.app.event.PushNewDeviceInfoEvent;
import com.oblavex.ehealth.base.BaseFragment;
import com.oblavex.ehealth.mvp.presenter.AudioPresenter;
import com.oblavex.ehealth.mvp.presenter.HomePresenter;
import com.oblavex.ehealth.mvp.presenter.SettingInfoPresenter;
import com.oblavex.ehealth.mvp.view.IAuditView;
import com.oblavex.ehealth.mvp.view.IHomeFraView;
import com.oblavex.ehealth.network.entity.ApplyFamilyBean;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.ui.activity.home.contacts.ContactsListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.AuditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.CareRemidListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.ReportAddActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SafeAreaListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.ui.activity.home.setting.TestActivity;
import com.oblavex.ehealth.ui.activity.home.ble.BleActivity;
import com.oblavex.ehealth.ui.activity.login.BindActivity;
import com.oblavex.ehealth.ui.view.CircleImage;
import com.oblavex.ehealth.ui.view.ExpandableLayout;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.LogUtil;
import com.oblavex.mvp.util.NetWorkUtil;
import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.util.ThreadUtils;
import com.oblavex.mvp.util.XmlUtils;
import com.oblavex.step.presenter.StepPresenter;
import com.oblavex.step.step.StepData;
import com.oblavex.step.util.Utils;
import com.oblavex.step.view.IStepView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "我"模块
 */
public class HomeFragment extends BaseFragment implements
        View.OnClickListener, IHomeFraView, IAuditView, IStepView {

    /**
     * Milliseconds, since onClick compares it against differences of System.currentTimeMillis().
     * With an accepted click at 1000, a click at 1300 is dropped (300 < 500); a dropped click does
     * not move lastClickTime, so a click at 1550 passes (550).
     */
    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔
    /**
     * Starting at 0 lets the first click through, because the current time in milliseconds is far
     * more than 500 past zero.
     */
    private long lastClickTime = 0;
    CircleImage header_img;
    /**
     * Kept across view recreation: onCreateView reuses it instead of inflating again, so initView
     * and its listeners run only once per fragment instance.
     */
    View rootView;
    RelativeLayout layout_setting;
    LinearLayout layout_help;
    LinearLayout layout_remind;
    LinearLayout setting_audit;
    LinearLayout layout_safe;
    ExpandableLayout layout_has_watch;
    LinearLayout layout_more;
    LinearLayout layout_add_device;
    LinearLayout layout_device1;
    LinearLayout layout_device2;
    TextView device_1;
    TextView device_2;
    TextView device_3;
    TextView device_4;
    RadioButton changedevice_1;
    RadioButton changedevice_2;
    RadioButton changedevice_3;
    RadioButton changedevice_4;
    LinearLayout layout_device3;
    LinearLayout layout_device4;
    TextView height_value;
    TextView weight_value;
    TextView bmi_value;
    TextView auditcount;
    TextView settingCount;
    private ImageView expandableLayout_right_image;
    private FrameLayout groupFramelayout;
    TextView step_goal_value;
    TextView tv_cal;
    TextView tv_dis;
    LinearLayout test_test;
    SettingInfoPresenter infoPresenter;
    AudioPresenter audioPresenter;
    /**
     * Makes the first onDeviceChange skip the jump to SettingInfoActivity even for a device with
     * isSetInfo 0; that first call clears it, and from then on such a device opens the settings
     * screen.
     */
    private boolean isFirst = true;
    /**
     * True only while onDeviceChange sets the radio checks, so the group listener does not treat
     * those programmatic checks as a user switch and call onDeviceChange again.
     */
    private boolean isSyncingChecks = false;
    TextView tvTitle;
    LinearLayout report_upload;
    LinearLayout layout_contact;
    HomePresenter presenter;
    StepPresenter stepPresenter ;

    /**
     * Looks up every view once and attaches this fragment as click listener. The title is read
     * from DeviceList.getUser() without a null check, so a current device must already be set when
     * the view is first created.
     */
    @Override
    protected void initView() {
        super.initView();
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);

        tvTitle.setText(DeviceList.getUser().getDeviceName());

        layout_has_watch = (ExpandableLayout) rootView.findViewById(R.id.layout_has_watch);

        layout_remind = (LinearLayout) rootView.findViewById(R.id.layout_remind);
        layout_setting = (RelativeLayout) rootView.findViewById(R.id.layout_setting);
        layout_help = (LinearLayout) rootView.findViewById(R.id.layout_help);
        height_value = (TextView) rootView.findViewById(R.id.height_value);
        weight_value = (TextView) rootView.findViewById(R.id.weight_value);

        tv_cal = (TextView) rootView.findViewById(R.id.tv_cal);
        tv_dis = (TextView) rootView.findViewById(R.id.tv_dis);
        bmi_value = (TextView) rootView.findViewById(R.id.bmi_value);
        auditcount = (TextView) rootView.findViewById(R.id.auditcount);
        settingCount = (TextView) rootView.findViewById(R.id.settingcount);
        step_goal_value = (TextView) rootView.findViewById(R.id.step_goal_value);
        header_img = (CircleImage) rootView.findViewById(R.id.header_img);

        // The device rows, the radio group and the "more" and "add" entries sit inside the
        // ExpandableLayout's content, and the arrow icon sits in its header, so they are searched
        // there rather than in rootView.
        FrameLayout frameLayout = layout_has_watch.getContentLayout();
        groupFramelayout = layout_has_watch.getHeaderLayout();
        //第一个设备
        layout_device1 = (LinearLayout) frameLayout.findViewById(R.id.layout_device1);

        layout_device2 = (LinearLayout) frameLayout.findViewById(R.id.layout_device2);
        layout_device3 = (LinearLayout) frameLayout.findViewById(R.id.layout_device3);
        layout_device4 = (LinearLayout) frameLayout.findViewById(R.id.layout_device4);
        device_1 = (TextView) layout_device1.findViewById(R.id.device_1);
        device_2 = (TextView) layout_device2.findViewById(R.id.device_2);
        device_3 = (TextView) layout_device3.findViewById(R.id.device_3);
        device_4 = (TextView) layout_device4.findViewById(R.id.device_4);
        layout_remind.setOnClickListener(this);

        RadioGroup radioGroup = (RadioGroup) frameLayout.findViewById(R.id.radio_group);
        changedevice_1 = (RadioButton) radioGroup.findViewById(R.id.changedevice_1);
        changedevice_2 = (RadioButton) radioGroup.findViewById(R.id.changedevice_2);
        changedevice_3 = (RadioButton) radioGroup.findViewById(R.id.changedevice_3);
        changedevice_4 = (RadioButton) radioGroup.findViewById(R.id.changedevice_4);
        layout_device1.setOnClickListener(this);
        layout_device2.setOnClickListener(this);
        layout_device3.setOnClickListener(this);
        layout_device4.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button maps to the device at the same list index. Indexes past the
                // end of the list are ignored, and so is an empty or null list. Checking the
                // current device from onDeviceChange is ignored too, while isSyncingChecks is set.
                if (isSyncingChecks || DeviceList.getList() == null || DeviceList.getList().size() <= 0) {
                    return;
                }
                switch (checkedId) {
                    case R.id.changedevice_1:
                        // Index 0 needs no size check here: the guard above has already returned
                        // for a null or empty list.
                        BindDeviceBean bean1 = DeviceList.getList().get(0);
                        onDeviceChange(bean1);
                        break;
                    case R.id.changedevice_2:
                        if (DeviceList.getList().size() > 1) {
                            BindDeviceBean bean2 = DeviceList.getList().get(1);
                            onDeviceChange(bean2);
                        }
                        break;
                    case R.id.changedevice_3:
                        if (DeviceList.getList().size() > 2) {
                            BindDeviceBean bean3 = DeviceList.getList().get(2);
                            onDeviceChange(bean3);
                        }
                        break;
                    case R.id.changedevice_4:
                        if (DeviceList.getList().size() > 3) {
                            BindDeviceBean bean4 = DeviceList.getList().get(3);
                            onDeviceChange(bean4);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        layout_more = (LinearLayout) frameLayout.findViewById(R.id.title_more);
        layout_add_device = (LinearLayout) frameLayout.findViewById(R.id.add_device_more);
        expandableLayout_right_image = (ImageView) groupFramelayout.findViewById(R.id.expandableLayout_right_image);
        setting_audit = (LinearLayout) rootView.findViewById(R.id.setting_audit);
        setting_audit.setOnClickListener(this);
        report_upload = (LinearLayout) rootView.findViewById(R.id.report_upload);
        report_upload.setOnClickListener(this);

        test_test = (LinearLayout) rootView.findViewById(R.id.test_test);
        test_test.setOnClickListener(this);
        rootView.findViewById(R.id.layout_ble).setOnClickListener(this);

        layout_contact = (LinearLayout) rootView.findViewById(R.id.setting_contact);
        layout_contact.setOnClickListener(this);
        layout_safe = (LinearLayout) rootView.findViewById(R.id.layout_safe);
        layout_safe.setOnClickListener(this);
        layout_more.setOnClickListener(this);
        layout_add_device.setOnClickListener(this);
        layout_help.setOnClickListener(this);
        header_img.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        // Opening or closing the device list only swaps the arrow icon, through
        // onExpandableLayout.
        layout_has_watch.setOnChangeListener(new ExpandableLayout.OnChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                onExpandableLayout(isOpen);
            }
        });
        // With an empty user id, every device row and radio starts hidden; getBindDevices later
        // shows again exactly as many as the list holds.
        if (Constants.User.getInstance().getUserId().equals("")) {
            layout_device1.setVisibility(View.GONE);
            layout_device2.setVisibility(View.GONE);
            layout_device3.setVisibility(View.GONE);
            layout_device4.setVisibility(View.GONE);
            changedevice_1.setVisibility(View.GONE);
            changedevice_2.setVisibility(View.GONE);
            changedevice_3.setVisibility(View.GONE);
            changedevice_4.setVisibility(View.GONE);
        }
    }


    /**
     * Called from the pool thread in onDeviceChange when the device has no IMEI, so the goal reset
     * is posted to the UI thread. If the fragment is no longer attached to an activity, nothing is
     * posted.
     */
    private void initDefaultView() {
        final android.app.Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                step_goal_value.setText("0");
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Tears down the audio and home presenters when the base class ends the presenter lifecycle.
     */
    @Override
    public void onPresenterDestroy() {
        audioPresenter.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Closed shows the grey side arrow and open shows the down arrow, so the icon follows the
     * state the layout reports.
     */
    void onExpandableLayout(boolean isOpen) {
        if (!isOpen) {
            expandableLayout_right_image.setImageResource(R.drawable.icon_arrow_grey);
        } else {
            expandableLayout_right_image.setImageResource(R.drawable.down);
        }

    }


    /**
     * Refetches the bound devices on every resume; the result comes back through getBindDevices,
     * which re-selects the current device. Step data for today is requested whenever the current
     * device has an IMEI; only the settings badge differs between the branches.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("TAG", "onResume");
        presenter.getDevices(Constants.User.getInstance().getTelphone());
        if(!TextUtils.isEmpty(DeviceList.getUser().getImei()))
        {
            // The flag is keyed by the DEVICE_NEW_VERSION prefix plus the IMEI and defaults to
            // "1". For example, after a push for IMEI X stored "0" under the prefix plus X,
            // resuming with X as current device shows the badge, while an IMEI never pushed reads
            // "1" and hides it.
            if(XmlUtils.get(CacheConstants.DEVICE_NEW_VERSION+ DeviceList.getUser().getImei(),"1").equals("0"))
            {
                stepPresenter.getStepDataByHour(new Date(),true);
                settingCount.setVisibility(View.VISIBLE);


            }else
            {
                stepPresenter.getStepDataByHour(new Date(),true);
                settingCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates only on the first call. On later calls the cached rootView may still be attached to
     * the old container, and Android does not let a view with a parent be added again, so it is
     * detached before being returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Can run again when the cached rootView is handed back, so registration is checked first to
     * avoid a double register. Each run builds new presenters, and the audit entry is shown only
     * when the current device's isShare is "0".
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initPresenter();
        if (DeviceList.getUser().getIsShare().equals("0")) {
            setting_audit.setVisibility(View.VISIBLE);
        } else {
            setting_audit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new HomePresenter(this);
        infoPresenter = new SettingInfoPresenter(this);
        audioPresenter = new AudioPresenter(this);
        stepPresenter = new StepPresenter(this);
    }

    /**
     * Drops clicks that come within FAST_CLICK_DELAY_TIME of the last accepted one, then
     * dispatches by view id. Entries guarded by checkImei open their screen only when it returns
     * true.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;  // 屏蔽快速点击间隔
        }
        switch (v.getId()) {
            case R.id.header_img:
                if (checkImei(true)) {
                    // The device info screen is opened only with a network connection; otherwise
                    // the network error text is shown.
                    if (NetWorkUtil.isNetWorkAvailable(getActivity())) {
                        jump(SettingInfoActivity.class);
                        Log.e("TAG", "================jump1===================");

                    } else {
                        msgError(getString(R.string.network));
                    }


                }
                break;
            case R.id.setting_audit:
                // 监护审核
                if (checkImei(true)) {
                    jump(AuditActivity.class);
                }
                break;
            case R.id.layout_setting:
                jump(MySettingActivity.class);
                break;
            case R.id.setting_contact:
                // 联系人
                if (checkImei(true)) {
                    jump(ContactsListActivity.class);
                }
                break;
            case R.id.layout_remind:
                if (checkImei()) {
                    jump(CareRemidListActivity.class);

                }
                break;
            case R.id.layout_safe:
                if (checkImei()) {
                    jump(SafeAreaListActivity.class);
                }
                break;
            case R.id.report_upload:
                if (checkImei(true)) {
                    jump(ReportAddActivity.class);
                }
                break;
            case R.id.layout_ble:
                if (checkImei(true)) {
                    jump(BleActivity.class);
                }
                break;
            case R.id.test_test:
                if (checkImei(true)) {
                    jump(TestActivity.class);
                }
                break;
            case R.id.layout_help:
                // The help page is opened in WebActivity, passed as the "url" extra; the Chinese
                // guide is chosen when PhoneUtils.isZh() returns "zh", and the English guide for
                // any other value.
                if (PhoneUtils.isZh().equals("zh")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", "http://guide.example:9090/NewGTSmartDevice/userGuide/index_zh.html");

                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", "http://guide.example:9090/NewGTSmartDevice/userGuide/index_en.html");
                    startActivity(intent);
                }
                break;
            // A row click shows the switching progress text, then switches to the device at the
            // same list index; rows past the list's end do nothing.
            case R.id.layout_device1:
                if (DeviceList.getList().size() > 0) {
                    setLoadingText(getString(R.string.change_device));
                    showProgress();
                    onDeviceChange(DeviceList.getList().get(0));
                }
                break;
            case R.id.layout_device2:
                if (DeviceList.getList().size() > 1) {
                    setLoadingText(getString(R.string.change_device));
                    showProgress();
                    onDeviceChange(DeviceList.getList().get(1));
                }

                break;
            case R.id.layout_device3:
                if (DeviceList.getList().size() > 2) {
                    setLoadingText(getString(R.string.change_device));
                    showProgress();
                    onDeviceChange(DeviceList.getList().get(2));
                }
                break;
            case R.id.layout_device4:
                if (DeviceList.getList().size() > 3) {
                    setLoadingText(getString(R.string.change_device));
                    showProgress();
                    onDeviceChange(DeviceList.getList().get(3));
                }
                break;
            case R.id.title_more:
                jump(DeviceListActivity.class);
                break;
            case R.id.add_device_more:
                jump(BindActivity.class);
                break;
            case R.id.layout_device_setting:
                if (checkImei()) {
                    jump(DeviceSettingActivity.class);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread. The flag is stored for the pushed IMEI whatever device is current,
     * so onResume shows the badge later when that device is selected. The badge is shown at once
     * only when the push is for the current device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecievePushNewDeviceVersion(PushNewDeviceInfoEvent event)
    {
        XmlUtils.put(CacheConstants.DEVICE_NEW_VERSION+ event.getImei(),"0");
        if (TextUtils.equals(event.getImei(), DeviceList.getUser().getImei())) {
            settingCount.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void msgError(String errorString) {
        super.msgError(errorString);
    }

    /**
     * Stores the list in DeviceList, hides all four rows, then either resets the screen for an
     * empty or null list or re-selects a device. An empty result also clears the current device
     * with DeviceList.setUser(null).
     */
    @Override
    public void getBindDevices(List<BindDeviceBean> bindDeviceBeans) {
        DeviceList.setList(bindDeviceBeans);
        layout_device1.setVisibility(View.GONE);
        layout_device2.setVisibility(View.GONE);
        layout_device3.setVisibility(View.GONE);
        layout_device4.setVisibility(View.GONE);
        changedevice_1.setVisibility(View.GONE);
        changedevice_2.setVisibility(View.GONE);
        changedevice_3.setVisibility(View.GONE);
        changedevice_4.setVisibility(View.GONE);
        if (bindDeviceBeans == null || bindDeviceBeans.isEmpty()) {
            tvTitle.setText("");
            height_value.setText("0");
            weight_value.setText("0");
            bmi_value.setText("0");
            step_goal_value.setText("0");
            header_img.setImageResource(R.mipmap.pic_user_avatar);
            DeviceList.setUser(null);
        } else {

            // Shows one row and radio per device, capped at four. For example, a list of two makes
            // rows 1 and 2 visible and leaves 3 and 4 hidden.
            for (int i = 0; i < bindDeviceBeans.size() && i < 4; i++) {
                switch (i) {
                    case 0:
                        layout_device1.setVisibility(View.VISIBLE);
                        changedevice_1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        layout_device2.setVisibility(View.VISIBLE);
                        changedevice_2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        layout_device3.setVisibility(View.VISIBLE);
                        changedevice_3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        layout_device4.setVisibility(View.VISIBLE);
                        changedevice_4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            // The id saved by onDeviceChange lets the same device stay selected across refreshes;
            // with no saved id, or one no longer in the list, the first device is used.
            String customerId = XmlUtils.get(CacheConstants.DEVICE_ID, "");
            BindDeviceBean be = bindDeviceBeans.get(0);
            if (!TextUtils.isEmpty(customerId)) {
                for (int i = 0; i < bindDeviceBeans.size(); i++) {
                    BindDeviceBean bindDeviceBean = bindDeviceBeans.get(i);
                    if (customerId.equals(bindDeviceBean.getId())) {
                        // A saved device beyond the fourth slot is swapped into index 3 so it has
                        // a visible row. For example, with six devices and the saved one at index
                        // 5, it moves to index 3, and a clone of the former index-3 device takes
                        // index 5.
                        if (i > 3) {
                            BindDeviceBean bean = bindDeviceBeans.get(3);
                            BindDeviceBean tmp = bean.clone();
                            bindDeviceBeans.set(3, bindDeviceBean);
                            bindDeviceBeans.set(i, tmp);
                        }
                        onDeviceChange(bindDeviceBean);
                        return;
                    }
                }
                onDeviceChange(be);
            } else {
                onDeviceChange(be);
            }
        }
    }


    /**
     * 切换设备信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChange(final BindDeviceBean bean2) {
        ThreadUtils.getPool().execute(new Runnable() {
            @Override
            public void run() {
                XmlUtils.put(CacheConstants.DEFAULT_BG, bean2.getB_g());

                infoPresenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), bean2.getImei(),bean2.getSerialNumber());
                // The goal and status requests need an IMEI; without one, the step goal is reset
                // to "0" through initDefaultView.
                if(!TextUtils.isEmpty(bean2.getImei()))
                {
                    presenter.getGoal(Constants.User.getInstance().getTelphone(), bean2.getImei());
                    presenter.getDeviceStatus(bean2.getImei());
                }else
                {
                    initDefaultView();
                }

            }
        });
        // Read before setUser replaces the current device, so the family user name carries over
        // from the old device to the new one.
        String userName = DeviceList.getUser().getFamilyUserName();
        bean2.setFamilyUserName(userName);
        DeviceList.setUser(bean2);
        // This is the id getBindDevices looks for on the next refresh to keep the same device
        // selected.
        XmlUtils.put(CacheConstants.DEVICE_ID, bean2.getId());
        tvTitle.setText(bean2.getDeviceName());
        if ((bean2.getIsSetInfo() == 0) && !isFirst && DeviceList.getUser().getIsShare().equals("0")) {    // 设备资料未设置且非首次加载时跳转设备资料设置
            jump(SettingInfoActivity.class);
            Log.e("TAG", "================jump2===================");

        } else {
            isFirst = false;
        }
        // 是否是管理员
        if (bean2.getIsShare().equals("0")) {
            setting_audit.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(bean2.getImei()))
            {
                // Only done when the device has an IMEI; the applications come back in
                // getAuditList and set the badge count.
                audioPresenter.getApplyList(bean2.getImei(),bean2.getSerialNumber(), Constants.User.getInstance().getTelphone(),
                        99, 1);
            }
        } else {
            setting_audit.setVisibility(View.GONE);
        }
        if (DeviceList.getList() != null) {
            layout_device1.setVisibility(View.GONE);
            layout_device2.setVisibility(View.GONE);
            layout_device3.setVisibility(View.GONE);
            layout_device4.setVisibility(View.GONE);
            changedevice_1.setVisibility(View.GONE);
            changedevice_2.setVisibility(View.GONE);
            changedevice_3.setVisibility(View.GONE);
            changedevice_4.setVisibility(View.GONE);
            String id = bean2.getId();
            // Calling setChecked on a button inside the RadioGroup fires its
            // OnCheckedChangeListener, so the flag is raised before the loop and lowered after it
            // to keep the listener from switching devices again.
            isSyncingChecks = true;
            for (int i = 0; i < DeviceList.getList().size() && i < 4; i++) {
                switch (i) {
                    case 0:
                        layout_device1.setVisibility(View.VISIBLE);
                        changedevice_1.setVisibility(View.VISIBLE);
                        String devicename1 = DeviceList.getList().get(i).getDeviceName();
                        String id1 = DeviceList.getList().get(i).getId();
                        device_1.setText(devicename1);
                        // Only the row whose id matches the current device is checked. For
                        // example, with the current device at index 2, changedevice_3 is checked
                        // and the others are cleared. A current device beyond index 3 checks no
                        // row, which is why getBindDevices moves the saved device into the first
                        // four.
                        if (id.equals(id1)) {
                            changedevice_1.setChecked(true);
                        } else {
                            changedevice_1.setChecked(false);
                        }

                        break;
                    case 1:
                        layout_device2.setVisibility(View.VISIBLE);
                        changedevice_2.setVisibility(View.VISIBLE);
                        String devicename2 = DeviceList.getList().get(i).getDeviceName();
                        String id2 = DeviceList.getList().get(i).getId();
                        device_2.setText(devicename2);
                        if (id.equals(id2)) {
                            changedevice_2.setChecked(true);
                        } else {
                            changedevice_2.setChecked(false);
                        }
                        break;
                    case 2:
                        layout_device3.setVisibility(View.VISIBLE);
                        changedevice_3.setVisibility(View.VISIBLE);
                        String devicename3 = DeviceList.getList().get(i).getDeviceName();
                        String id3 = DeviceList.getList().get(i).getId();
                        device_3.setText(devicename3);
                        if (id.equals(id3)) {
                            changedevice_3.setChecked(true);
                        } else {
                            changedevice_3.setChecked(false);
                        }
                        break;
                    case 3:
                        layout_device4.setVisibility(View.VISIBLE);
                        changedevice_4.setVisibility(View.VISIBLE);
                        String devicename4 = DeviceList.getList().get(i).getDeviceName();
                        String id4 = DeviceList.getList().get(i).getId();
                        device_4.setText(devicename4);
                        if (id.equals(id4)) {
                            changedevice_4.setChecked(true);
                        } else {
                            changedevice_4.setChecked(false);
                        }
                        break;
                    default:
                        break;
                }
            }
            isSyncingChecks = false;
        }

    }

    /**
     * When the current device has no IMEI, the device rows, values, avatar and the audit, report
     * and test entries are cleared or hidden. In every case the list is then refetched, and
     * getBindDevices rebuilds the rows and picks the current device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusChange(ChangeDeviceEvent event) {
        if (TextUtils.isEmpty(DeviceList.getUser().getImei())) {
            layout_device1.setVisibility(View.GONE);
            layout_device2.setVisibility(View.GONE);
            layout_device3.setVisibility(View.GONE);
            layout_device4.setVisibility(View.GONE);
            changedevice_1.setVisibility(View.GONE);
            changedevice_2.setVisibility(View.GONE);
            changedevice_3.setVisibility(View.GONE);
            changedevice_4.setVisibility(View.GONE);
            tvTitle.setText("");
            height_value.setText("0");
            weight_value.setText("0");
            bmi_value.setText("0");
            step_goal_value.setText("0");
            setting_audit.setVisibility(View.GONE);
            report_upload.setVisibility(View.GONE);
            test_test.setVisibility(View.GONE);
            header_img.setImageResource(R.mipmap.pic_user_avatar);
        }
        presenter.getDevices(Constants.User.getInstance().getTelphone());
    }

    /**
     * Loads the avatar through the image loader, with the default avatar shown while loading and
     * on failure. Height and weight show "0" when null or "-1". The info is then cached under
     * DEVICEINFO.
     */
    @Override
    public void getInfo(DeviceInfoResponseInfo info) {
        if (info == null || null == header_img) {
            header_img.setImageResource(R.mipmap.pic_user_avatar);
            return;
        }

        ImageLoader.getInstance().displayImage(info.getDevice_head(), header_img,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        header_img.setImageResource(R.mipmap.pic_user_avatar);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        header_img.setImageResource(R.mipmap.pic_user_avatar);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        if (info.getDevice_height() != null && !"-1".equals(info.getDevice_height())) {
            height_value.setText(info.getDevice_height());
        } else {
            height_value.setText("0");
        }
        if (info.getDevice_weight() != null && !"-1".equals(info.getDevice_weight())) {
            weight_value.setText(info.getDevice_weight());
        } else {
            weight_value.setText("0");
        }

        // BMI is computed only when both values are present and not "-1", from weight then height.
        // For example, height "170" with weight "-1" shows 170, 0 and a BMI of 0.
        if (info.getDevice_weight() != null && info.getDevice_height() != null && !"-1".equals(info.getDevice_height()) && !"-1".equals(info.getDevice_weight())) {
            bmi_value.setText(Constants.getBMI(Float.valueOf(info.getDevice_weight()), Float.valueOf(info.getDevice_height())));
        } else {
            bmi_value.setText("0");
        }
        // Caches the latest device info under DEVICEINFO.
        aCache.put(CacheConstants.DEVICEINFO,info);
    }

    /**
     * Hourly step lists are not shown on this page; only the totals overload below updates the
     * screen.
     */
    @Override
    public void getStepData(List<float[]> stepData) {

    }
    @Override
    public void getStepData(int step,int targetStep,int caled,int targetKcal) {
        // The text updates are posted to the UI thread. The page may have left its screen by
        // then: the screen is taken now.
        final android.app.Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calories are shown as given, and distance is derived from the step count by
                // Utils.getDistance, with the activity as context.
                tv_cal.setText(""+caled);
                tv_dis.setText(""+Utils.getDistance(activity,step));
            }
        });

    }
    /**
     * The targets are cached before the step goal text is set, so the stored goal matches what
     * this page shows.
     */
    @Override
    public void getGoalInfo(String targetStep, String targetCarlies) {
        aCache.put(CacheConstants.TARGET_STEP,targetStep);
        aCache.put(CacheConstants.TATGET_CAR,targetCarlies);
        step_goal_value.setText(targetStep);

    }
    @Override
    public void getCalhistpry(List<StepData> calData) {

    }

    /**
     * Passes battery and online state on as a DeviceStatusChangeEvent for any subscriber; this
     * fragment has no handler for that event type.
     */
    @Override
    public void getDeviceStatus(int battery, String online) {
        DeviceStatusChangeEvent event = new DeviceStatusChangeEvent();
        event.setBarttery(battery);
        event.setStatus(online);
        EventBus.getDefault().post(event);
    }

    /**
     * A null list hides the badge; otherwise the count is shown, including "0" for an empty list.
     * For example, three pending applications show "3".
     */
    @Override
    public void getAuditList(List<ApplyFamilyBean> applyFamilyBeans, String lastUpdateTime) {
        if (applyFamilyBeans == null) {
            auditcount.setVisibility(View.GONE);
        } else {
            auditcount.setVisibility(View.VISIBLE);
            auditcount.setText("" + applyFamilyBeans.size());
        }
    }

    /**
     * No reaction to an audit result is needed on this page.
     */
    @Override
    public void auditsuccess(int oper) {

    }

    /**
     * A failed application request leaves the badge as it was.
     */
    @Override
    public void getapplyFail(int failId) {

    }
}
