package com.oblavex.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view and the requests in flight; onDestroy cancels them.
 */
public class BasePresenterImpl<V extends IBaseView> {
    protected V iView;
    /** True until onDestroy; long-running work checks it to stop. */
    protected volatile boolean isRun = true;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenterImpl(V view) {
        this.iView = view;
    }

    protected void addSubscription(Subscription s) {
        subscriptions.add(s);
    }

    public void onDestroy() {
        isRun = false;
        subscriptions.clear();
    }
}
