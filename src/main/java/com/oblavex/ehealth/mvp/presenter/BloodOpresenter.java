/*
 * Loads blood oxygen readings from the server one page at a time with command 10401 and keeps
 * every page received so far in loaded. getBloodOData adds each page to that list. It hands the
 * view the whole list regrouped by day with group, plus the number of readings held and the
 * server's total. Requesting page 1 resets the list; later pages only append.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.entity.OxygenData;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IbloodOView;
import com.oblavex.ehealth.network.entity.Item_bo_content;
import com.oblavex.ehealth.network.entity.Item_bo_head;
import com.oblavex.ehealth.network.request.health.HealthRecordRequestInfo;
import com.oblavex.ehealth.network.response.ble.BloodOResponse;
import com.oblavex.mvp.BaseData;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Blood oxygen history, page by page. Page 1 starts a new list and every later page is added to
 * it; the whole list is grouped again by day, so the view always gets every row loaded.
 */
public class BloodOpresenter extends BasePresenter<IbloodOView> {
    public static final String COMMAND = "10401";
    /**
     * Readings from all pages loaded since the last page-1 request, in the order received; shared
     * by every request of this presenter.
     */
    private final List<OxygenData> loaded = new ArrayList<>();

    public BloodOpresenter(IbloodOView view) {
        super(view);
    }

    public void getBloodOData(String imei, String tel, int page) {
        HealthRecordRequestInfo info = new HealthRecordRequestInfo(COMMAND, imei, tel);
        info.setPageIndex(page);
        // Cleared before the request is sent, so a failure on page 1 reports an empty list.
        if (page == 1) {
            loaded.clear();
        }
        Subscription subscription = getApi().getBloodO(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BloodOResponse>(iView) {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onFail(int failId) {
                        // On failure the view still gets what is already loaded, with a total of
                        // 0.
                        iView.getBloodOList(group(loaded), loaded.size(), 0);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.getBloodOList(group(loaded), loaded.size(), 0);
                    }

                    @Override
                    public void onSuccess(BloodOResponse bean) {
                        if (bean.getBloOxyInfoList() != null) {
                            // A page with no list adds nothing, but the view is still refreshed
                            // with the readings held.
                            loaded.addAll(bean.getBloOxyInfoList());
                        }
                        iView.getBloodOList(group(loaded), loaded.size(), bean.getTotalRecords());
                    }
                });
        addSubscription(subscription);
    }

    /**
     * One head row per day (its first reading), the day's other readings as its children. The
     * readings come newest first, so a day's readings are adjacent.
     */
    public static List<MultiItemEntity> group(List<OxygenData> list) {
        List<MultiItemEntity> rows = new ArrayList<>();
        Item_bo_head head = null;
        for (OxygenData data : list) {
            String day = TimeUtils.getTime(data.getTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            String time = TimeUtils.getTime(data.getTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            // val must be an integer string, since Integer.parseInt throws otherwise.
            int val = Integer.parseInt(data.getVal());
            // A new head starts whenever the day differs from the current head's day. Readings at
            // 09:30 and 08:10 on one day and at 22:00 the day before give two heads: 09:30 with
            // child 08:10, then 22:00 with no children. If one day's readings were not adjacent,
            // that day would get a second head.
            if (head == null || !day.equals(head.getDate())) {
                head = new Item_bo_head();
                head.setDate(day);
                head.setTime(time);
                head.setVal(val);
                head.setDateTime(data.getTime());
                head.setAysRptResume(data.getAysRptResume());
                rows.add(head);
            } else {
                Item_bo_content content = new Item_bo_content();
                content.setTime(time);
                content.setVal(val);
                content.setDateTime(data.getTime());
                content.setAysRptResume(data.getAysRptResume());
                head.addSubItem(content);
            }
        }
        return rows;
    }
}
