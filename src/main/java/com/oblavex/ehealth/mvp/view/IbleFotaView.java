/*
 * Inherits the six callbacks of IBleUploadView and adds version, download and upload ones; size is
 * a long in newVersion but a String in downloadSuccess.
 */
package com.oblavex.ehealth.mvp.view;

public interface IbleFotaView extends IBleUploadView{
    void newVersion(String version,String md5,long size,String url,String remark,String mPath);
    void uploadSuccess(String version);
    void downloadSuccess(String path, String ver,String remark,String size);
    void downloadProsess(String progress);
}
