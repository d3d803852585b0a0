/*
 * Loads pending family-membership applications for a device and sends the owner's review of one of
 * them. Both calls go through getApi on the io scheduler, with results delivered on the main
 * thread. A device is named by its IMEI when one is given and otherwise by its serial number, and
 * the device type sent ("1" or "2") follows the same choice. Both methods therefore need the same
 * imei and sn to address the same device. Completion hides the view's progress indicator, and
 * numeric failure codes are mapped to view callbacks or string resources.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.text.TextUtils;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IAuditView;
import com.oblavex.ehealth.network.request.family.GetApplyFamilyRequestInfo;
import com.oblavex.ehealth.network.request.family.ReviewFamilyRequestInfo;
import com.oblavex.ehealth.network.response.family.GetApplyFamilyResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Filename AudioPresenter.java
 * @Description 审核
 */

public class AudioPresenter extends BasePresenter<IAuditView> {
    public AudioPresenter(IAuditView view) {
        super(view);
    }

    /**
     * Sends the same request with b_g left null.
     */
    public void getApplyList(String imei, String sn, String tel, int pagesize, int pageindex) {
        getApplyList(imei, sn, tel, pagesize, pageindex, null);
    }

    public void getApplyList(String imei, String sn, String tel, int pagesize, int pageindex, String bg) {
        GetApplyFamilyRequestInfo requestInfo = new GetApplyFamilyRequestInfo();
        requestInfo.setB_g(bg);
        // Example: imei "" and sn "A1" send imei "A1" with device type "2". Any non-empty imei is
        // sent as-is with type "1", and sn is ignored.
        requestInfo.setImei(TextUtils.isEmpty(imei) ? sn : imei);
        requestInfo.setDevice_type(TextUtils.isEmpty(imei) ? "2" : "1");
        requestInfo.setUser_phone(tel);
        // Paging values are sent as strings, so a pagesize of 20 becomes "20".
        requestInfo.setPage_size(pagesize + "");
        requestInfo.setPage_index(pageindex + "");
        // The catch covers exceptions thrown while building and subscribing the request, and only
        // prints them. Network failures arrive through the observer callbacks instead.
        try {
            Subscription subscription = getApi().getApplyList(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GetApplyFamilyResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.toast(failMsg);
                        }

                        @Override
                        public void onFail(int failId) {
                            // Code 2 is passed to the view as an empty result, a null list with an
                            // empty update time, not as an error. Every other code goes to
                            // getapplyFail.
                            switch (failId) {
                                case 2:
                                    ((IAuditView) iView).getAuditList(null, "");
                                    break;
                                default:
                                    iView.getapplyFail(failId);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(GetApplyFamilyResponseInfo bean) {
                            ((IAuditView) iView).getAuditList(bean.getApplyList()
                                    , bean.getLast_update_time());
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * operType is sent with the review and handed back through auditsuccess, so the view can tell
     * which action the server accepted.
     */
    public void audioUser(String tel, String imei, String sn, String applyId, String applyPhone, int operType) {
        ReviewFamilyRequestInfo reviewFamilyRequestInfo = new ReviewFamilyRequestInfo();
        reviewFamilyRequestInfo.setImei(TextUtils.isEmpty(imei) ? sn : imei);
        reviewFamilyRequestInfo.setUser_phone(tel);
        reviewFamilyRequestInfo.setApply_phone(applyPhone);
        reviewFamilyRequestInfo.setApply_id(applyId);
        reviewFamilyRequestInfo.setDevice_type(TextUtils.isEmpty(imei)?"2":"1");
        reviewFamilyRequestInfo.setOperType(operType);
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(reviewFamilyRequestInfo))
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
                            // Only codes -2 and -3 show a message, remind_nofindid and
                            // audio_errormax10. Any other numeric failure shows nothing.
                            switch (failId){
                                case -2:
                                    iView.msgWait(R.string.remind_nofindid);
                                    break;
                                case -3:
                                    iView.msgWait(R.string.audio_errormax10);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo bean) {
                            iView.auditsuccess(operType);
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
