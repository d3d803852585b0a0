/*
 * Callbacks with no arguments that mark success for five upload kinds, plus oncomplete;
 * IbleFotaView inherits all six.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.mvp.IBaseView;

public interface IBleUploadView extends IBaseView {
    void sportUploadSuccess();
    void heartUploadSuccess();
    void sleepUploadSuccess();
    void hrvUploadSuccess();
    void bloodUploadSuccess();
    void oncomplete();
}
