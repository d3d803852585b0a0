package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.mvp.view.IHealthFraView;
import com.oblavex.ehealth.mvp.view.IHomeFraView;

/**
 * The main screen's presenter: its twin HomePresenter (bound devices, device status) serving an
 * IHealthFraView.
 */
public class HealthPresneter extends HomePresenter {

    public HealthPresneter(IHealthFraView view) {
        super(ViewBridge.of(IHomeFraView.class, IHealthFraView.class, view));
    }
}
