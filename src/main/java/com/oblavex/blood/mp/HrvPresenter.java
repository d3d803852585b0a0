/*
 * Loads paged HRV history from the blood API and groups the records by calendar day into header
 * items with child items for a list view. It also fetches the binary file of one record, from a
 * cache under HRV_FILE or by download, and replays it as filtered ECG points. getHrvHistory
 * collects pages in bloPrsInfoList and hands the whole collection to analysis after each page.
 * getFile hands off to readHrv, which converts samples with ecgConvertToMv and passes them through
 * ecgFilterService before pushing them to the view.
 */
package com.oblavex.blood.mp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.ECGFilterService;
import com.oblavex.blood.R;
import com.oblavex.blood.entity.HrvData;
import com.oblavex.blood.entity.Item_hr_content;
import com.oblavex.blood.entity.Item_hr_head;
import com.oblavex.blood.net.BloodApi;
import com.oblavex.blood.net.BloodRequest;
import com.oblavex.blood.net.HrvResponse;
import com.oblavex.blood.net.NetWorkUtils;
import com.oblavex.chatlibrary.chat.BytesUtils;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.BasePresenterImpl;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.util.ACache;
import com.oblavex.step.step.BaseObserver;
import com.oblavex.step.util.TimeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HrvPresenter extends BasePresenterImpl<IHrvActivityView> {
    /**
     * One filter instance is created with the presenter and receives every replayed sample of
     * every file, in the order readHrv reads them.
     */
    private ECGFilterService ecgFilterService;
    public HrvPresenter(IHrvActivityView iView) {
        super(iView);
        ecgFilterService = new ECGFilterService();
    }
    private BloodApi getApi() {
        return NetWorkUtils.getService();
    }
    /**
     * Holds the pages fetched since page 1 was last asked for, which empties it. Each successful
     * page is appended and the whole list is regrouped, so pages must arrive in order to keep
     * each day's records adjacent.
     */
    public List<HrvData> bloPrsInfoList=new ArrayList<>();
    /**
     * 拉取历史数据
     * @param pageIndex 页索引
     */
    public void getHrvHistory(int pageIndex){

        BloodRequest request = new BloodRequest();

        request.setImei(DeviceList.getUser().getImei());
        request.setUser_phone(ACache.get(MyApplication.getInstance()).getAsString(CacheConstants.USER_NAME));
        request.setCommand("10153");
        request.setPageIndex(pageIndex);
        // Page 1 restarts the collection, so a refresh drops earlier pages before the new one is
        // appended; any other page index adds to what is already held.
        if (pageIndex == 1) {
            bloPrsInfoList.clear();
        }
        Subscription subscriber = getApi().getHrvHistory(new BaseData<BloodRequest>(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HrvResponse>(iView) {

                    // Failures reported as text are ignored; only the numeric codes below reach
                    // the view.
                    @Override
                    public void onFail(String failMsg) {

                    }

                    @Override
                    public void onFail(int failId) {
                        // -97 asks the view to handle an expired token. -2 regroups the pages
                        // already held and reports a total of 0, so the view still gets a list;
                        // other codes do nothing.
                        if (failId==-97){
                            iView.tokenFail();
                        }
                        if (failId==-2){
                            analysis(bloPrsInfoList,0);
                        }
                    }

                    @Override
                    public void onSuccess(HrvResponse bean) {
                        // The new page is appended and the full collection regrouped, so the view
                        // receives every record loaded so far, not just this page, together with
                        // the server's total.
                        bloPrsInfoList.addAll(bean.getEkgInfoList());
                        analysis(bloPrsInfoList,bean.getTotalRecords());
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subscriber);
    }

    /**
     * Groups records into one header per run of consecutive same-day records on the io scheduler
     * and delivers the result on the main thread. The first record of a run becomes the header and
     * the rest of the run its children; a date that reappears after another date starts a new
     * header. For dates A, A, B, A the result is header A with one child, header B, then header A
     * again. An empty list still delivers an empty result.
     */
    private void analysis(final List<HrvData> list, final int total){
       Subscription subscription= Observable.create(new Observable.OnSubscribe<List<MultiItemEntity>>() {
            @Override
            public void call(Subscriber<? super List<MultiItemEntity>> subscriber) {
                List<MultiItemEntity> list1=new ArrayList<>();
                if (list.size()>0) {
                    String nowtime="";
                    for (int i = 0; i <list.size(); i++) {
                        Item_hr_head head=new Item_hr_head();
                        String time= TimeUtils.getTime(list.get(i).getTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");

                        // A record with the same date as the one before it was already attached as
                        // a child of the current header, so it is skipped here.
                        if (!time.equals(nowtime)){
                            head.setDate(TimeUtils.getTime(list.get(i).getTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
                            head.setDiastolicVal(list.get(i).getFatigueIndex());
                            head.setSystolicVal(list.get(i).getPressureIndex());
                            head.setAysRptResume(list.get(i).getResume());
                            head.setBloodType(list.get(i).getOHRV());
                            head.setFileId(list.get(i).getFileID());
                            head.setAysRptUrl(list.get(i).getRptUrl());
                            // parseInt throws on a non-numeric biological age, which aborts the
                            // whole grouping instead of skipping the record.
                            head.setData1(Integer.parseInt(list.get(i).getBiologicalAge()));
                            head.setTime(TimeUtils.getTime(list.get(i).getTime(),"yyyy-MM-dd HH:mm:ss","HH:mm"));
                            // The forward scan stops at the first record with another date, so
                            // only the contiguous run is attached.
                            for (int z=i+1;z<list.size();z++){
                                String contenttime=TimeUtils.getTime(list.get(z).getTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
                                if (time.equals(contenttime)) {
                                    Item_hr_content content=new Item_hr_content();
                                    content.setDiastolicVal(list.get(z).getFatigueIndex());
                                    content.setDate(TimeUtils.getTime(list.get(i).getTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
                                    content.setSystolicVal(list.get(z).getPressureIndex());
                                    content.setTime(TimeUtils.getTime(list.get(z).getTime(),"yyyy-MM-dd HH:mm:ss","HH:mm"));
                                    content.setAysRptResume(list.get(z).getResume());
                                    content.setFileId(list.get(z).getFileID());
                                    content.setBloodType(list.get(z).getOHRV());
                                    content.setAysRptUrl(list.get(z).getRptUrl());
                                    content.setData1(Integer.parseInt(list.get(z).getBiologicalAge()));
                                    head.addSubItem(content);
                                }else {
                                    break;
                                }
                            }
                            nowtime=time;
                            list1.add(head);
                        }else {
                            nowtime=time;
                        }
                    }

                }
                subscriber.onNext(list1);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MultiItemEntity>>() {
            @Override
            public void onCompleted() {
                iView.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                iView.hideProgress();
            }

            @Override
            public void onNext(List<MultiItemEntity> ss) {
                // The view gets the grouped items, the count of raw records loaded (not of
                // headers) and the total passed in, which is 0 after a -2 failure.
                iView.getHrvHistory(ss,list.size(),total);
            }
        });
        addSubscription(subscription);
    }
    /**
     * 下载文件后解析
     */
    public void getFile( final String fileId) {
        iView.showProgress();

        // A file already saved as fileId.bin under HRV_FILE is replayed straight from disk with no
        // request; otherwise it is downloaded first.
        File file = new File(MyApplication.HRV_FILE, fileId+".bin");
        if(!file.exists()) {
            Map<String,String> map=new HashMap<>();
            map.put("fileId",fileId);
            // No observeOn is set, so onNext and onError, with the view calls and the readHrv
            // start inside them, run on the new thread.
            Subscription subscription = getApi().getFile(map)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            iView.hideProgress();
                            iView.msgError(R.string.downfail);
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // OkHttp reports -1 when the length is unknown, so such a body is
                                // still written; only a declared length of 0 takes the other
                                // branch.
                                if(responseBody.contentLength() != 0) {
                                    InputStream is = null;
                                    byte[] buffer = new byte[1024];
                                    int len = 0;
                                    FileOutputStream fos = null;
                                    is = responseBody.byteStream();
                                    String filepath = MyApplication.HRV_FILE + "/" +fileId+".bin";
                                    File file = new File(filepath);
                                    fos = new FileOutputStream(file);
                                    BufferedInputStream bis = new BufferedInputStream(is);
                                    try {
                                        // The body is copied in 1024-byte chunks, and the finally
                                        // block closes the streams whether or not a write fails.
                                        while ((len = bis.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                            fos.flush();
                                        }
                                    } finally {
                                        fos.close();
                                        bis.close();
                                        is.close();
                                    }
                                    // The replay starts only after the file has been fully written
                                    // and closed.
                                    readHrv(fileId+".bin");
                                }else {
                                    iView.msgWait(R.string.downfail);
                                    iView.toast("");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                responseBody.close();
                                // Deleting the partial file keeps the exists check in getFile from
                                // replaying a truncated download next time.
                                new File(MyApplication.HRV_FILE, fileId+".bin").delete();
                                iView.hideProgress();
                                iView.msgError(R.string.downfail);
                            }
                        }
                    });
            addSubscription(subscription);
        }else {
            readHrv(fileId+".bin");
        }


    }

    /**
     *  解析后的文件解析成ECG心电值
     */
    private void readHrv(final String fileName) {
        // Reads the whole file into memory, then on a new thread walks it in 52-byte chunks. From
        // each chunk it takes the values at indices 0, 4 and 8 of the comma-separated string that
        // bytesToIntString builds. Each value is converted to millivolts, filtered and sent to the
        // view 8 ms after the previous one, starting from the current time. An IOException while
        // reading only hides the progress indicator.
        File file = new File(MyApplication.HRV_FILE,fileName);
        try {
            Subscription subscription = Observable.just(BytesUtils.getContent(file)).subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<byte[]>() { @Override public void call(final byte[] bytes) {
                        // Only bytes.length / 5 bytes are walked; a 52,000-byte file gives 10,400
                        // bytes, or 200 chunks.
                        int tempbytes=bytes.length/5;
                        int cut=52;
                        int one=0;int two=4;int three=8;
                        long time = System.currentTimeMillis();
                        int length=tempbytes/52;
                        // The reported remaining time works out to (length + 1) * 24 - 8 ms, 24 ms
                        // per chunk for its three samples; with 200 chunks that is 4,816.
                        long nietime =time+(length+1)*24;
                        iView.getLastTime(nietime-(time+8));
                        for (int i = 0; i < tempbytes; i = i + 52) {
                            // Clearing isRun stops the replay part way; progress is still hidden
                            // after the loop.
                            if (!isRun){
                                break;
                            }
                            // The last chunk may be shorter than 52 bytes; its middle sample is
                            // then taken a third of the way into its values and its last sample
                            // from its final value.
                            if (i + 52 > tempbytes) {
                                cut = tempbytes - i;
                            }
                            byte[] temp = BytesUtils.subBytes(bytes, i, cut);
                            String sContent= BytesUtils.bytesToIntString(temp);
                            String[] TempStr = sContent.split(",");
                            if(cut!=52){
                                two=TempStr.length/3;
                                three=TempStr.length-1;
                            }
                            // A value that does not parse skips the rest of that chunk. The filter
                            // may already have received the earlier values, but no point of the
                            // chunk is sent and time does not advance.
                            try {
                                float ecgOne=ecgConvertToMv(Integer.valueOf(TempStr[one]));
                                 float emitone=ecgFilterService.filter(ecgOne);
                                float ecgTwo=ecgConvertToMv(Integer.valueOf(TempStr[two]));
                                 float emitTwo = ecgFilterService.filter(ecgTwo);
                                float ecgThree=ecgConvertToMv(Integer.valueOf(TempStr[three]));
                                 float emitThree = ecgFilterService.filter(ecgThree);
                                 // time is advanced before each call, so the three samples of a
                                 // chunk are stamped 8, 16 and 24 ms after the previous chunk's
                                 // last one.
                                 iView.addECG(emitone,time=time+8);
                                 iView.addECG(emitTwo,time=time+8);
                                 iView.addECG(emitThree,time=time+8);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        iView.hideProgress();
                    } });
            addSubscription(subscription);
        } catch (IOException e) {
            e.printStackTrace();
            iView.hideProgress();
        }
    }
    /**
     * 将ECG原始计数值转换为毫伏值
     * @param data_ecg 原始计数值
     * @return 毫伏值
     */
    public static float ecgConvertToMv(int data_ecg) {
        float ekg_vpp=4;    //输入的ADS129x的电压范围
        float ekg_bits=23;  //ADS129x的位数
        float ekg_adc_lsb=(float)(ekg_vpp/ Math.pow(2,ekg_bits));//得到单位LSB的测量值
        float ekg_gain=6;//设置增益
        // 大于2^22的值按负数处理
        if(data_ecg> Math.pow(2.0,22)){
            // Subtracting 2^23 maps the upper half of the 23-bit range to negatives; for example
            // 8,388,607 becomes -1.
            data_ecg=data_ecg-(int)Math.pow(2.0,23);
        }
        // One step is 4 / 8,388,608 V. So 4,194,304 gives 2 V, that is 2000 mV, and dividing by
        // the gain gives about 333.3 mV; -1 gives about -0.00008 mV.
        float ECG_mV=data_ecg*ekg_adc_lsb*1000/ekg_gain;
        return ECG_mV;
        }

}
