/*
 * Gives fragments a presenter life cycle and forwards device checks, navigation and message calls
 * to the hosting activity, which must be a BaseActivity because host() casts it. Message, progress
 * and token calls are skipped while the fragment is detached, when getActivity() is null. The
 * checks, jump, startMeActivity, setLoadingText and getOptions must only be called while attached.
 * The fragment never registers with EventBus here; it only unregisters if a subclass did.
 */
package com.oblavex.ehealth.base;

import android.app.Fragment;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.util.ACache;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments (hosted by a BaseActivity): initPresenter in onCreate,
 * onPresenterDestroy in onDestroy; messages, dialogs and device checks are the host's. Subclasses
 * call initView() themselves once their view exists.
 */
public abstract class BaseFragment extends Fragment implements IBaseView {
    protected ACache aCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached in onCreate, so getActivity() gives the host for the
        // cache.
        aCache = ACache.get(getActivity());
        // Runs after aCache is set, so presenter setup can already use the cache.
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check lets fragments that never registered pass through without an
        // EventBus call.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        onPresenterDestroy();
    }

    protected abstract void initPresenter();

    public abstract void onPresenterDestroy();

    protected void initView() {
    }

    /** (Re)loads the fragment's data. */
    public void requestData() {
    }

    private BaseActivity host() {
        // A host that is not a BaseActivity makes this cast throw ClassCastException.
        return (BaseActivity) getActivity();
    }

    public boolean checkImei() {
        return host().checkImei();
    }

    public boolean checkImei(boolean anyDevice) {
        return host().checkImei(anyDevice);
    }

    public boolean checkBloodSugar() {
        return host().checkBloodSugar();
    }

    public void jump(Class<?> cls) {
        host().jump(cls);
    }

    public void startMeActivity(Class<?> cls, Bundle bundle) {
        host().startMeActivity(cls, bundle);
    }

    public void setLoadingText(String text) {
        host().setLoadingText(text);
    }

    public DisplayImageOptions getOptions(int defaultResId) {
        return host().getOptions(defaultResId);
    }

    /**
     * Each guarded call below is dropped silently once detached, for example when a network reply
     * arrives after the page has closed.
     */
    @Override
    public void toast(String msg) {
        if (getActivity() != null) host().toast(msg);
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) host().showProgress();
    }

    @Override
    public void hideProgress() {
        if (getActivity() != null) host().hideProgress();
    }

    @Override
    public void msgError(String msg) {
        if (getActivity() != null) host().msgError(msg);
    }

    @Override
    public void msgError(int resId) {
        if (getActivity() != null) host().msgError(resId);
    }

    @Override
    public void msgWait(String msg) {
        if (getActivity() != null) host().msgWait(msg);
    }

    @Override
    public void msgWait(int resId) {
        if (getActivity() != null) host().msgWait(resId);
    }

    @Override
    public void tokenFail() {
        if (getActivity() != null) host().tokenFail();
    }
}
