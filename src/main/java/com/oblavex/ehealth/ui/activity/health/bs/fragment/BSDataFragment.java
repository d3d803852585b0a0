/*
 * Lists the host's readings as one row per day and turns a tap on a slot cell into a dialog flow
 * that ends in save. The adapter binds each day's eight slot values to the CELLS views by Status
 * ordinal, reading and writing them through value and setValue. Data arrives from the host's
 * callback in onResume or through updataData. Every save refreshes the list and hands the day to
 * BloodSugarActivity.updateDay, so the fragment must be hosted by that activity.
 */
package com.oblavex.ehealth.ui.activity.health.bs.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseBsFragment;
import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.ehealth.ui.activity.health.bs.BloodSugarActivity;
import com.oblavex.ehealth.ui.view.dialog.BSDialog;
import com.oblavex.ehealth.ui.view.dialog.ChangeBSDialog;
import com.oblavex.ehealth.ui.view.dialog.EditBSDialog;

import java.util.List;

/**
 * The daily records page: one row per day, one cell per time slot. An empty cell opens the input
 * dialog; a filled one offers edit, move to another slot, or delete. Each change is saved at once.
 */
public class BSDataFragment extends BaseBsFragment {
    /** The slots of a day, named as BSBean's fields, in the order of the row's cells. */
    public enum Status {
        /**
         * Order matters: the ordinal indexes CELLS, so adding or moving a constant needs a
         * matching change there and in value and setValue.
         */
        WeeHoursVal, BeforBreakfastVal, AfterBreakfastVal, BeforLunchVal, AfterLunchVal, BeforDinnerVal,
        AfterDinnerVal, BeforSleepVal
    }

    /**
     * Cell view ids, one per Status in ordinal order. The array must stay the same length as
     * Status.values().
     */
    private static final int[] CELLS = {R.id.bs_v0, R.id.bs_v1, R.id.bs_v2, R.id.bs_v3, R.id.bs_v4, R.id.bs_v5,
            R.id.bs_v6, R.id.bs_v7};
    /**
     * Null until onCreateView runs. updataData allows for that, but save expects it to exist.
     */
    private BaseQuickAdapter<BSBean, BaseViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bsdata, container, false);
        RecyclerView days = (RecyclerView) view.findViewById(R.id.bs_days);
        days.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data. setNewData fills it later.
        adapter = new BaseQuickAdapter<BSBean, BaseViewHolder>(R.layout.item_bs_day, null) {
            @Override
            protected void convert(BaseViewHolder helper, final BSBean item) {
                helper.setText(R.id.bs_date, item.getDate());
                // The listener is bound again on every bind because rows are recycled. item and
                // status are captured as finals so a click acts on the day the row shows now.
                for (final Status status : Status.values()) {
                    helper.setText(CELLS[status.ordinal()], value(item, status));
                    helper.setOnClickListener(CELLS[status.ordinal()], new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSlot(item, status);
                        }
                    });
                }
            }
        };
        days.setAdapter(adapter);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls the activity's current list, so a page created after the data arrived still shows
        // it. callBack comes from BaseBsFragment.
        if (callBack != null) {
            updataData(callBack.getBsData());
        }
    }

    @Override
    public void updataData(List<BSBean> list) {
        super.updataData(list);
        // The host may push data before onCreateView has built the adapter. In that case the list
        // only reaches the base class.
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    private void onSlot(final BSBean day, final Status status) {
        // TextUtils.isEmpty is true for both null and "". Either way the slot goes straight to
        // input, while a filled slot first offers the three actions.
        if (TextUtils.isEmpty(value(day, status))) {
            edit(day, status);
            return;
        }
        BSDialog dialog = new BSDialog(getActivity(), day, status);
        dialog.setOnBSDialogCallBack(new BSDialog.OnBSDialogCallBack() {
            @Override
            public void onClickListener(BSDialog dialog, BSBean bsBean, Status status, BSDialog.Type type) {
                dialog.dismiss();
                // Any type other than EDIT and CHANGE falls to the last branch, which clears the
                // slot.
                if (type == BSDialog.Type.EDIT) {
                    edit(bsBean, status);
                } else if (type == BSDialog.Type.CHANGE) {
                    ChangeBSDialog change = new ChangeBSDialog(getActivity(), bsBean, status);
                    change.setOnChangeCallback(new ChangeBSDialog.OnChangeCallback() {
                        @Override
                        public void onChangedCallback(ChangeBSDialog dialog, BSBean r) {
                            dialog.dismiss();
                            save(r);
                        }
                    });
                    change.show();
                } else {
                    // Deleting writes an empty string, which value then reports as empty, so the
                    // next tap on that cell opens input again.
                    setValue(bsBean, status, "");
                    save(bsBean);
                }
            }
        });
        dialog.show();
    }

    private void edit(BSBean day, Status status) {
        EditBSDialog dialog = new EditBSDialog(getActivity(), day, status);
        dialog.setCallBack(new EditBSDialog.OnEditDialogCallBack() {
            @Override
            public void onEditCallBack(EditBSDialog dialog, BSBean bsBean) {
                dialog.dismiss();
                save(bsBean);
            }
        });
        dialog.show();
    }

    private void save(BSBean day) {
        // Redraws every row before handing the day over, so the screen shows the edit without
        // waiting for the save.
        adapter.notifyDataSetChanged();
        ((BloodSugarActivity) getActivity()).updateDay(day);
    }

    /**
     * Maps a slot to its getter. BeforSleepVal is the only status left to the default branch.
     */
    public static String value(BSBean day, Status status) {
        switch (status) {
            case WeeHoursVal: return day.getWeeHoursVal();
            case BeforBreakfastVal: return day.getBeforBreakfastVal();
            case AfterBreakfastVal: return day.getAfterBreakfastVal();
            case BeforLunchVal: return day.getBeforLunchVal();
            case AfterLunchVal: return day.getAfterLunchVal();
            case BeforDinnerVal: return day.getBeforDinnerVal();
            case AfterDinnerVal: return day.getAfterDinnerVal();
            default: return day.getBeforSleepVal();
        }
    }

    /**
     * Mirror of value. The two switches must name the same field for each slot.
     */
    private static void setValue(BSBean day, Status status, String v) {
        switch (status) {
            case WeeHoursVal: day.setWeeHoursVal(v); break;
            case BeforBreakfastVal: day.setBeforBreakfastVal(v); break;
            case AfterBreakfastVal: day.setAfterBreakfastVal(v); break;
            case BeforLunchVal: day.setBeforLunchVal(v); break;
            case AfterLunchVal: day.setAfterLunchVal(v); break;
            case BeforDinnerVal: day.setBeforDinnerVal(v); break;
            case AfterDinnerVal: day.setAfterDinnerVal(v); break;
            default: day.setBeforSleepVal(v); break;
        }
    }

    /**
     * No presenter is used here; saving goes through the host activity.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresenterDestroy() {
    }
}
