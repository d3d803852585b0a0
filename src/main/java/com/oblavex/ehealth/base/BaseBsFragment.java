package com.oblavex.ehealth.base;

import android.content.Context;

import com.oblavex.ehealth.network.entity.BSBean;

import java.util.List;

/**
 * Base of the blood sugar pages; the host activity (a CallBack) hands them its readings.
 */
public abstract class BaseBsFragment extends BaseFragment {
    /** Implemented by the host activity. */
    public interface CallBack {
        List<BSBean> getBsData();
    }

    protected CallBack callBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBack = context instanceof CallBack ? (CallBack) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callBack = null;
    }

    /** New readings for the page; subclasses draw them. */
    public void updataData(List<BSBean> list) {
    }
}
