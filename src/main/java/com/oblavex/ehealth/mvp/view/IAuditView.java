/*
 * Callbacks that deliver ApplyFamilyBean records with a device name, plus audit success and
 * failure statuses as ints.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.ApplyFamilyBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IAuditView extends IBaseView{
    void getAuditList(List<ApplyFamilyBean> list,String deviceName);
    void auditsuccess(int status);
    void getapplyFail(int status );
}
