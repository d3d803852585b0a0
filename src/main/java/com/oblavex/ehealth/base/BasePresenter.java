package com.oblavex.ehealth.base;

import com.oblavex.ehealth.network.NetWorkUtils;
import com.oblavex.ehealth.network.api.W311Api;
import com.oblavex.mvp.BasePresenterImpl;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.MyApplication;

/**
 * Base of the app's presenters: the typed view (iView), the W311 API and the app's strings.
 */
public class BasePresenter<V extends IBaseView> extends BasePresenterImpl<V> {
    public BasePresenter(V view) {
        super(view);
    }

    protected W311Api getApi() {
        return NetWorkUtils.getService();
    }

    protected String getString(int resId) {
        return MyApplication.getInstance().getString(resId);
    }
}
