package com.oblavex.mvp;

/**
 * What a presenter may ask of its screen: messages, the progress dialog and the expired-token case.
 */
public interface IBaseView {
    void toast(String msg);

    void showProgress();

    void hideProgress();

    void msgError(String msg);

    void msgError(int resId);

    void msgWait(String msg);

    void msgWait(int resId);

    /** The server answered -97: the login token has expired. */
    void tokenFail();
}
