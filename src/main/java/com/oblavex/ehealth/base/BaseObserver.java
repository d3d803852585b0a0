package com.oblavex.ehealth.base;

import com.oblavex.ehealth.R;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Observer;

/**
 * Sorts a cmd.do reply: result 1 goes to onSuccess, -97 (expired token) to the view's tokenFail()
 * (or onFail(-97) without a view), any other result to onFail(result). A failed call (no answer)
 * runs onCompleted() and then onFail(String) with the network error text.
 */
public abstract class BaseObserver<T extends SimpleResponseInfo> implements Observer<T> {
    private final IBaseView mView;

    public BaseObserver() {
        this(null);
    }

    public BaseObserver(IBaseView view) {
        mView = view;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onCompleted();
        onFail(MyApplication.getInstance().getString(R.string.network));
    }

    @Override
    public void onNext(T response) {
        if (response.getResult() == 1) {
            onSuccess(response);
        } else if (response.getResult() == -97 && mView != null) {
            mView.tokenFail();
        } else {
            onFail(response.getResult());
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(int flag);

    public abstract void onFail(String failMsg);
}
