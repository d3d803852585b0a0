/*
 * Delivers the ad image list and the ad URL list to an implementing view in one call.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IAdView extends IBaseView{
    void getAdList(List<String> ad_images,List<String> ad_urls);
}
