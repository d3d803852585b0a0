/*
 * Fetches one atrial-fibrillation record by the imei and time from the Intent and shows its
 * result, mean heart value, and longest and shortest beat interval. The time is shown at once from
 * the extra; the rest is filled when the presenter's reply reaches getAfList, which reads only the
 * first record.
 */
package com.oblavex.ehealth.ui.activity.health;

import android.os.Bundle;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.AfPresenter;
import com.oblavex.ehealth.mvp.view.IAFView;
import com.oblavex.ehealth.network.entity.AFBean;
import com.oblavex.ehealth.network.response.health.GetafResponse;

import java.util.List;

/**
 * One atrial-fibrillation record, fetched by the watch's imei and the record's time (extras
 * "imei", "time"; from the AF list or from the push message): result, mean, longest and shortest
 * beat interval.
 */
public class AfDeatilActivity extends BaseActivity implements IAFView {
    AfPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_af_detail);
        initView();
        // The imei comes from the extra rather than the current device, so the screen works when
        // opened from a message as well as from the list.
        presenter.getAf(getIntent().getStringExtra("imei"), Constants.User.getInstance().getTelphone(),
                getIntent().getStringExtra("time"));
    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.af_detail_title), null, null);
        ((TextView) findViewById(R.id.af_time)).setText(getIntent().getStringExtra("time"));
    }

    @Override
    protected void initPresenter() {
        presenter = new AfPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void getAfList(List<AFBean> data, int total) {
        // With no record it shows a message and leaves every field but the time empty.
        if (data == null || data.isEmpty()) {
            msgWait(R.string.af_nodata);
            return;
        }
        // Only the first record is used; any others in the reply are ignored.
        AFBean bean = data.get(0);
        // The record's heart-rate data is turned into an int array of beat intervals; a null
        // result leaves the max and min fields blank.
        int[] ppi = new GetafResponse().getPpiList(bean.getHeartRate());
        ((TextView) findViewById(R.id.af_result)).setText(bean.getResult());
        ((TextView) findViewById(R.id.af_avg)).setText(getString(R.string.af_avg, bean.getAvgHeart()));
        if (ppi != null) {
            ((TextView) findViewById(R.id.af_max)).setText(String.valueOf(new GetafResponse().getMax(ppi)));
            ((TextView) findViewById(R.id.af_min)).setText(String.valueOf(new GetafResponse().getMin(ppi)));
        }
    }
}
