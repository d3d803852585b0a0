/*
 * Base RxJava Observer for server replies, where the result code picks the path: 1 goes to
 * onSuccess, -97 to the view's tokenFail, and any other code to onFail(int). A stream error prints
 * its trace and runs onCompleted. It then opens NoNetworkActivity if NetWorkUtils holds a context
 * and the network is down, or otherwise calls onFail(-2).
 */
package com.oblavex.step.step;

import android.content.Intent;

import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.NetWorkUtil;
import com.oblavex.step.NoNetworkActivity;

import rx.Observer;

/**
 * 请求服务器数据返回
 */
public abstract class BaseObserver<T extends SimpleResponseInfo> implements Observer<T> {

    IBaseView view;

    public BaseObserver(IBaseView view) {
        this.view = view;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // RxJava never follows onError with onCompleted, so the subclass's completion handling is
        // run here by hand.
        onCompleted();
        if (NetWorkUtils.getContext() != null && !NetWorkUtil.isNetWorkAvailable(NetWorkUtils.getContext())) {
            NetWorkUtils.getContext().startActivity(new Intent(NetWorkUtils.getContext(), NoNetworkActivity.class));
        } else {
            onFail(-2);
        }
    }

    @Override
    public void onNext(T baseResponse) {
        if (baseResponse.getResult() == 1)
            onSuccess(baseResponse);
        else if (baseResponse.getResult() == -97) {
            view.tokenFail();
        } else
            onFail(baseResponse.getResult());
    }

    public abstract void onSuccess(T baseResponse);

    public abstract void onFail(int flag);

    public abstract void onFail(String failResult);
}
