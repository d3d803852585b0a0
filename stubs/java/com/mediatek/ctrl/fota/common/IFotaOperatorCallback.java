// Stand-in for the MediaTek FOTA SDK (not served by any registry): only the members this app calls; told how a firmware transfer goes.
package com.mediatek.ctrl.fota.common;

public interface IFotaOperatorCallback {
    void onFotaTypeReceived(int type);

    void onCustomerInfoReceived(String info);

    void onFotaVersionReceived(FotaVersion version);

    void onStatusReceived(int status);

    void onConnectionStateChange(int state);

    void onProgress(int progress);
}
