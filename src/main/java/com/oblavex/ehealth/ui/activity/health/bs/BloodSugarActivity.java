/*
 * Loads one blood sugar series through the presenter when created, keeps it in bsData, and shows
 * one page at a time inside bs_content, chosen with the bs_tabs radio group. The presenter answers
 * through getBloodSugar. That method stores the list and passes it to the current page if that
 * page is attached. Pages can read the list back through getBsData. Pages send edited days back
 * through updateDay, which saves them under the same phone number and meter serial number used to
 * load.
 */
package com.oblavex.ehealth.ui.activity.health.bs;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.base.BaseBsFragment;
import com.oblavex.ehealth.mvp.presenter.BloodSugarPresenter;
import com.oblavex.ehealth.mvp.view.IBloodSugarActivityView;
import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.ehealth.ui.activity.health.bs.fragment.BSDataFragment;
import com.oblavex.ehealth.ui.activity.health.bs.fragment.BSStatsFragment;
import com.oblavex.mvp.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood sugar of the chosen meter over the last 90 days (one entry per day, today first): the
 * daily records page and the 7/30/90-day statistics pages, which read the same readings.
 */
public class BloodSugarActivity extends BaseActivity implements IBloodSugarActivityView, BaseBsFragment.CallBack,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Length of the requested window in days. The start is DAYS - 1 days before now, so today
     * counts as one of them.
     */
    public static final int DAYS = 90;
    BloodSugarPresenter presenter;
    /**
     * Starts empty so getBsData has a list to give before the first answer. getBloodSugar replaces
     * it with the presenter's list rather than filling it.
     */
    List<BSBean> bsData = new ArrayList<>();
    /**
     * The page last passed to show, even if its fragment transaction has not run yet. That is why
     * getBloodSugar checks isAdded before feeding it.
     */
    BaseBsFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar);
        initView();
        requestData();
    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.bs_title), null, null);
        ((RadioGroup) findViewById(R.id.bs_tabs)).setOnCheckedChangeListener(this);
        show(new BSDataFragment());
    }

    @Override
    protected void requestData() {
        super.requestData();
        long now = System.currentTimeMillis();
        // With DAYS = 90 the start is now minus 89 × 86400000 ms, so the request covers today and
        // the 89 days before it, both ends formatted with DateUtils.dateFormat1. The L suffix
        // makes the product a long; as an int, 89 × 86400000 would overflow.
        presenter.getBloodSugar(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getSerialNumber(),
                DateUtils.getNowTime(now - (DAYS - 1) * 86400000L, DateUtils.dateFormat1),
                DateUtils.getNowTime(now, DateUtils.dateFormat1));
    }

    @Override
    protected void initPresenter() {
        presenter = new BloodSugarPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab builds a fresh fragment, so pages keep no state between switches. Any id other
        // than the three stats tabs shows the records page.
        switch (checkedId) {
            case R.id.bs_tab_7:
                show(BSStatsFragment.newInstance(160));
                break;
            case R.id.bs_tab_30:
                show(BSStatsFragment.newInstance(162));
                break;
            case R.id.bs_tab_90:
                show(BSStatsFragment.newInstance(163));
                break;
            default:
                show(new BSDataFragment());
                break;
        }
    }

    private void show(BaseBsFragment fragment) {
        page = fragment;
        // replace drops the previous page. commit runs later, so the new page may not be added yet
        // when show returns.
        getFragmentManager().beginTransaction().replace(R.id.bs_content, fragment).commit();
    }

    @Override
    public void getBloodSugar(List<BSBean> list) {
        bsData = list;
        // A page not yet attached is skipped here. It can still pick the list up from getBsData,
        // as BSDataFragment does in onResume.
        if (page != null && page.isAdded()) {
            page.updataData(list);
        }
    }

    @Override
    public List<BSBean> getBsData() {
        return bsData;
    }

    /** Saves the day's readings (after a page changed them). */
    public void updateDay(BSBean day) {
        // Only saves. bsData is not reloaded here, so the page's own list must already show the
        // change.
        presenter.updateBloodSugar(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getSerialNumber(), day);
    }
}
