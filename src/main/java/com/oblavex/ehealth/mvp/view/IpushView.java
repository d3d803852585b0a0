/*
 * Single callback that passes an Android Context with type, content and title strings.
 */
package com.oblavex.ehealth.mvp.view;

import android.content.Context;

import com.oblavex.mvp.IBaseView;

public interface IpushView extends IBaseView{
    void getInfo(Context context,String type,String content,String title);
}
