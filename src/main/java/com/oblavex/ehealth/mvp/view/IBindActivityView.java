/*
 * Four callbacks with no arguments that signal bind and upload outcomes to an implementing view.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.mvp.IBaseView;

public interface IBindActivityView extends IBaseView {
    void bindSuccess();
    void uploadInfo();
    void uploadSuucess();
    void bindSuccessWithoutSetting();
}
