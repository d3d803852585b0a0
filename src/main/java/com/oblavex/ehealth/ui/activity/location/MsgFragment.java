/*
 * An empty fragment: its view, presenter and teardown hooks all do nothing.
 */
package com.oblavex.ehealth.ui.activity.location;

import com.oblavex.ehealth.base.BaseFragment;

public class MsgFragment extends BaseFragment {
    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresenterDestroy() {

    }
}
