/*
 * Fetches the advert list, keeps only adverts whose type is "4", and gives the view two parallel
 * lists: image locations and the URLs they open. getAd sends the request on the io scheduler and
 * delivers the result on the main thread. On success, analysis picks for each advert either a
 * cached file under MainApplication.AD_FILE or the remote image URL, and starts getFile in the
 * background for any image not yet cached. getFile streams the response body into that folder.
 * isInAdFolder guards both the cache lookup and the write, so a file name is only used if it
 * resolves to a path inside that folder. Both failure callbacks give the view null for both lists.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IAdView;
import com.oblavex.ehealth.network.entity.AdvertBean;
import com.oblavex.ehealth.network.request.AdRequest;
import com.oblavex.ehealth.network.response.AdResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description 广告
 */

public class AdPresenter extends BasePresenter<IAdView> {

    public AdPresenter(IAdView mView) {
        super(mView);
    }

    /**
     * The subscription is registered through addSubscription, as getFile does with its download.
     */
    public void getAd(){
        AdRequest request=new AdRequest();
        Subscription subscription=getApi().getAd(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AdResponse>(iView) {

                    @Override
                    public void onFail(String failMsg) {
                        ((IAdView)iView).getAdList(null,null);
                    }

                    @Override
                    public void onFail(int failId) {
                        ((IAdView)iView).getAdList(null,null);
                    }

                    @Override
                    public void onSuccess(AdResponse bean) {
                        analysis(bean.getAdvertList());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(subscription);
    }

    /**
     * Adverts are walked in order, and adList and adUrl are appended together only inside the type
     * check, so index i of one always pairs with index i of the other. Adverts of any other type
     * are left out of both lists. An empty input list gives the view two empty lists rather than
     * null.
     */
    private void analysis(List<AdvertBean> beans){
        List<String> adList=new ArrayList<>();
        List<String> adUrl=new ArrayList<>();
        for (AdvertBean bean:beans){
            if (bean.getAdvertType().equals("4")){
               String path= MainApplication.AD_FILE+"/"+bean.getImgMName();
               File adfile=new File(path);
               // A missing file, or a name that resolves outside the advert folder, uses the
               // remote image URL for this display and starts getFile, which writes nothing for a
               // name outside the folder. Once the file exists inside the folder, later calls use
               // the "file:/" local path instead.
               if(!isInAdFolder(adfile) || !adfile.exists()){
                   getFile(bean.getAdvertId(),bean.getImgMName());
                   adList.add(bean.getImgMUrl());
               }else
                   adList.add("file:/"+path);
                adUrl.add(bean.getAdvertUrl());
            }
        }
        ((IAdView)iView).getAdList(adList,adUrl);
    }

    /**
     * The download subscribes on a new thread with no observeOn, so onNext writes the file off the
     * main thread. Errors reaching onError are dropped and nothing is reported to the view, which
     * only sees the cached file on a later getAd.
     */
    public void getFile(String adId,String fileName){
        Subscription subscription = getApi().getAdfile(adId, fileName)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // An empty body creates no file. OkHttp reports an unknown length as
                            // -1, so such a body is still copied.
                            if (responseBody.contentLength() == 0) return;
                            //创建流
                            InputStream is = responseBody.byteStream();
                            //创建保存路劲和名字
                            String filepath =  MainApplication.AD_FILE+"/" + fileName;
                            File file = new File(filepath);
                            // Containment is checked again right before the output stream is
                            // opened, so a name containing ".." that canonicalizes outside AD_FILE
                            // is never written.
                            if (!isInAdFolder(file)) {
                                responseBody.close();
                                return;
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            byte[] buffer = new byte[1024];
                            int len;
                            try {
                                while ((len = bis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    fos.flush();
                                }
                            } catch (IOException e) {
                                // A partial image must not be left behind as if it were cached.
                                try {
                                    fos.close();
                                } finally {
                                    file.delete();
                                }
                                throw e;
                            } finally {
                                // The finally closes the output stream, then the buffered and raw
                                // input streams even if that close throws. Any exception from the
                                // copy or the closes ends in the outer catch, which only prints
                                // the stack trace.
                                try {
                                    fos.close();
                                } finally {
                                    bis.close();
                                    is.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Both paths are canonicalized, which resolves ".." segments and symbolic links, and the
     * target must then start with the base plus a trailing separator. For a base of /data/ads,
     * /data/ads/a.png passes, while /data/ads2/a.png and /data/ads/../x.png fail. The added
     * separator is what rejects the sibling /data/ads2. If either path cannot be canonicalized,
     * the file is treated as outside the folder.
     */
    private static boolean isInAdFolder(File file) {
        try {
            String base = new File(MainApplication.AD_FILE).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
