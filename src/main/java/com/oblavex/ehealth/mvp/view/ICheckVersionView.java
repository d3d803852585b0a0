/*
 * checkVersion carries a URL, a version name and an APK MD5; mustbeCheckVersion passes versionCode
 * as a String, not a number.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.mvp.IBaseView;

public interface ICheckVersionView extends IBaseView{
    void checkVersion( String url, String versionName, String apkMd5);
    void dologin();
    void mustbeCheckVersion(String versionName, String versionCode);
}
