/*
 * Delivers an address string and a SaveLocationBean list, and signals a successful set with no
 * arguments.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.entity.SaveLocationBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface ISafeAreaView extends IBaseView{
    void getLocation(String destinationAdress);
    void getSafearea(List<SaveLocationBean> mLists);
    void setSuccess();
}
