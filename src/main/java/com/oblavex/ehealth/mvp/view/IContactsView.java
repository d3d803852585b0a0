/*
 * Callbacks that deliver ContactsBean and FamilyBean lists, plus completion signals for contact
 * updates and admin transfer.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IContactsView extends IBaseView{
    void getContants(List<ContactsBean> data);
    void updateHomeContactsCallBack();
    void getHomeGroup(List<FamilyBean> data);
    void tranAdminCallBack();
    /**
     * The only completion callback here that carries a result code, and it arrives as a String.
     */
    void finshCallBack(String code);

}
