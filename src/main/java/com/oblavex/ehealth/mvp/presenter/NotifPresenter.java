/*
 * Fetches one page of a device's notices and turns each one into a row for a multi-type list
 * adapter. getNotif fills a NotifRequest, naming the device by IMEI or, when that is empty, by
 * serial number with a matching device type. It runs the call on an io thread and reports rows,
 * total count and result code to the view on the main thread. A coded failure is reported through
 * the same view method, with no rows.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.INotifPresenter;
import com.oblavex.ehealth.network.response.setting.NotifResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The device's notices (W311Api.getNotif, command 10150), newest first, a page at a time.
 */
public class NotifPresenter extends BasePresenter<INotifPresenter> {

    /** One notice as a list row. */
    public static class NotifItem implements MultiItemEntity {
        /**
         * The response bean is kept as it came, for the row binder to read.
         */
        public final NotifResponseInfo.NotifBean bean;

        NotifItem(NotifResponseInfo.NotifBean bean) {
            this.bean = bean;
        }

        @Override
        public int getItemType() {
            // Every row reports type 0, so the adapter needs a layout registered for type 0.
            return 0;
        }
    }

    static class NotifRequest extends SimpleRequestInfo {
        /**
         * Set by each getNotif call, while pageSize stays at 20 for every request.
         */
        int page;
        int pageSize = 20;
    }

    public NotifPresenter(INotifPresenter view) {
        super(view);
    }

    /** Answers getNotif(rows, total, result); a failed call gives an empty list and its code. */
    public void getNotif(String imei, String sn, String tel, int page) {
        NotifRequest r = new NotifRequest();
        r.setCommand("10150");
        // A device without an IMEI is addressed by its serial number and device_type "2",
        // otherwise by its IMEI and type "1". For example, imei "" with sn "A1" sends imei "A1"
        // and type "2".
        r.setImei(TextUtils.isEmpty(imei) ? sn : imei);
        r.setDevice_type(TextUtils.isEmpty(imei) ? "2" : "1");
        r.setUser_phone(tel);
        r.page = page;
        iView.showProgress();
        addSubscription(getApi().getNotif(new BaseData<>(r)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NotifResponseInfo>(iView) {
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
                        // Total 0 and the fail code as the result let the view tell a failed page
                        // from an empty one.
                        iView.getNotif(new ArrayList<MultiItemEntity>(), 0, failId);
                    }

                    @Override
                    public void onSuccess(NotifResponseInfo bean) {
                        List<MultiItemEntity> rows = new ArrayList<>();
                        // A null notice list gives zero rows but still reports the total and
                        // result.
                        if (bean.getNotifList() != null) {
                            for (NotifResponseInfo.NotifBean n : bean.getNotifList()) {
                                rows.add(new NotifItem(n));
                            }
                        }
                        iView.getNotif(rows, bean.getTotalRecords(), bean.getResult());
                    }
                }));
    }
}
