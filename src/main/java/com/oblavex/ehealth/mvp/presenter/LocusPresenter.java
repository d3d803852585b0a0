/*
 * Loads a watch's positions for one day and looks up street addresses for positions, handing
 * results to an ILocusView. getLocation builds a whole-day time window from a Date and runs the
 * request on an io thread. Back on the main thread it sorts the positions by time before passing
 * them on, and a coded failure still delivers an empty track. getRealLocation is the asynchronous
 * address lookup and reports only the first address; getRealLocationSync is the blocking form for
 * callers already on a background thread. Each asynchronous call registers its Subscription
 * through addSubscription.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.ILocusView;
import com.oblavex.ehealth.network.entity.LocationBean;
import com.oblavex.ehealth.network.request.location.GetOrbitRequestInfo;
import com.oblavex.ehealth.network.request.location.GetRealLoactionRequestInfo;
import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;
import com.oblavex.ehealth.network.response.location.GetRealLoactionResponseInfo;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Response;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the day track screens (LocusActivity, LocusActivityGoogle): the watch's positions of
 * one day, in time order, and the addresses of positions (command 10205).
 */
public class LocusPresenter extends BasePresenter<ILocusView> {
    public LocusPresenter(ILocusView view) {
        super(view);
    }

    /**
     * The positions recorded on the given day (00:00:00 to 23:59:59), oldest first, so the track
     * starts at index 0 and plays forward.
     */
    public void getLocation(String imei, Date day) {
        // SimpleDateFormat formats in the default time zone, so the day is the one the phone's
        // clock shows for this Date. The pattern comes from DateUtils.dateFormat1, and fixed clock
        // times are appended to its output.
        String ymd = new SimpleDateFormat(DateUtils.dateFormat1).format(day);
        GetOrbitRequestInfo info = new GetOrbitRequestInfo();
        info.setImei(imei);
        info.setUser_phone(Constants.User.getInstance().getTelphone());
        // Both ends are inclusive to the second, so a position stamped exactly 23:59:59 still
        // belongs to this day.
        info.setStart_time(ymd + " 00:00:00");
        info.setEnd_time(ymd + " 23:59:59");
        // The progress indicator shown here is hidden in onCompleted below.
        iView.showProgress();
        Subscription subscription = getApi().getLoucs(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetOrbitResponseInfo>(iView) {
                    @Override
                    public void onSuccess(GetOrbitResponseInfo bean) {
                        // The list is copied so the sort never reorders the list the response
                        // holds. A null list becomes an empty one, so the view never receives
                        // null.
                        List<LocationBean> list = bean.getLocationList() == null
                                ? new ArrayList<LocationBean>() : new ArrayList<>(bean.getLocationList());
                        // Collections.sort is stable, so positions with equal times keep the order
                        // the server sent them in.
                        Collections.sort(list, new Comparator<LocationBean>() {
                            @Override
                            public int compare(LocationBean a, LocationBean b) {
                                // Sorts ascending by getTime() using its own compareTo, so index 0
                                // is the earliest position.
                                return a.getTime().compareTo(b.getTime());
                            }
                        });
                        // Puts the sorted copy back into the response, so the view reads the
                        // ordered list from the same object.
                        bean.setLocationList(list);
                        iView.getLocationSuccess(bean);
                    }

                    @Override
                    public void onFail(int failId) {
                        // no record for the day reads as an empty track
                        GetOrbitResponseInfo empty = new GetOrbitResponseInfo();
                        // No failId is checked, so every coded failure takes this path, not only a
                        // day without records.
                        empty.setLocationList(new ArrayList<LocationBean>());
                        iView.getLocationSuccess(empty);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        // A message failure delivers no track at all; the view only shows the
                        // text.
                        iView.toast(failMsg);
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subscription);
    }

    /** Blocking address lookup of a batch of positions; call it off the main thread. */
    public Response<GetRealLoactionResponseInfo> getRealLocationSync(GetRealLoactionRequestInfo info) throws Exception {
        // Retrofit's execute() runs the request on the calling thread and returns the raw
        // Response. An HTTP error status comes back as a Response rather than an exception, while
        // I/O failures are thrown to the caller.
        return getApi().getRealLoaction(new BaseData<>(info)).execute();
    }

    /** The address of the first position of info, given to getLocationSuccess(String). */
    public void getRealLocation(GetRealLoactionRequestInfo info) {
        Subscription subscription = getApi().getRealAddress(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetRealLoactionResponseInfo>(iView) {
                    @Override
                    public void onSuccess(GetRealLoactionResponseInfo bean) {
                        // Only the first entry's desc is delivered. A null or empty list leaves
                        // the view untouched.
                        if (bean.getLocationList() != null && !bean.getLocationList().isEmpty())
                            iView.getLocationSuccess(bean.getLocationList().get(0).getDesc());
                    }

                    // A coded failure of the lookup is ignored, and the view keeps whatever
                    // address it showed before.
                    @Override
                    public void onFail(int failId) {
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.toast(failMsg);
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subscription);
    }
}
