/*
 * Reads and sets a device's daily step and calorie goal for the goal settings view. getGoal sends
 * a StepRequestBynet through NetWorkUtils.getService() rather than getApi(), shows no progress,
 * and hands both targets to the view as strings. setGoal sends the new targets through doSimple
 * with progress shown. On success it echoes the values it sent back to the view, rather than
 * values read from the server. Both calls run on an io thread, report on the main thread and are
 * registered with addSubscription.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.ehealth.network.request.device.SetSportTargetRequestInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.step.step.NetWorkUtils;
import com.oblavex.step.step.StepRequestBynet;
import com.oblavex.step.step.StepResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads (10158, as HomePresenter.getGoal) and sets (10111) the device's daily step and calorie goal.
 */
public class SettingGoalPresenter extends BasePresenter<ISettingView.ISettingGoalActivityView> {

    public SettingGoalPresenter(ISettingView.ISettingGoalActivityView view) {
        super(view);
    }

    public void getGoal(String userTel, String deviceImei) {
        // Uses the step module's request type and service, not this presenter's getApi().
        StepRequestBynet info = new StepRequestBynet();
        info.setCommand("10158");
        info.setImei(deviceImei);
        info.setUser_phone(userTel);
        // no day range: the goal only
        info.setStartTime("1970-01-01");
        // Sport type 1 and the epoch dates are fixed, so the caller only chooses the phone and the
        // device.
        info.setSportType(1);
        info.setEndTime("1970-01-01");
        Subscription s = NetWorkUtils.getService().getSportGoal(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StepResponse>(iView) {
                    // getGoal shows no progress, so completion has nothing to hide.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    @Override
                    public void onFail(int failId) {
                        // Only code 2 produces feedback, shown as setting_nodata through msgWait.
                        // Every other code shows nothing.
                        if (failId == 2) {
                            iView.msgWait(R.string.setting_nodata);
                        }
                    }

                    @Override
                    public void onSuccess(StepResponse bean) {
                        // Concatenating with an empty string turns both targets, whatever their
                        // type, into text for the view.
                        iView.getGoalInfo(bean.getTargetQty() + "", bean.getTargetCar() + "");
                    }
                });
        addSubscription(s);
    }

    /** On success both setGoalInfoSuccess(step, cal) and toast(message) are called. */
    public void setGoal(String userTel, String deviceImei, final String targetStep, final String cal) {
        SetSportTargetRequestInfo info = new SetSportTargetRequestInfo();
        info.setImei(deviceImei);
        info.setUser_phone(userTel);
        info.setTargetStep(targetStep);
        info.setCalories(cal);
        iView.showProgress();
        Subscription s = getApi().doSimple(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    @Override
                    public void onFail(int failId) {
                        // Every coded failure maps to the generic data_faile text.
                        iView.msgError(R.string.data_faile);
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.setGoalInfoSuccess(targetStep, cal);
                        iView.toast(getString(R.string.setting_success));
                    }
                });
        addSubscription(s);
    }
}
