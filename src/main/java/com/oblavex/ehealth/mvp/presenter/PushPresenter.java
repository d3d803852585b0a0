/*
 * Refreshes the local chat member database for a device and then notifies an IpushView.
 * getdeviceInfo fetches the device's head and name, then passes them to getHomeGroup. getHomeGroup
 * loads the family list, adds the device itself as a member, rewrites the Usermodel table, and
 * updates matching offline chat rows before calling getInfo on the view.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.content.ContentValues;
import android.content.Context;

import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.chatinfo.model.Usermodel;
import com.oblavex.chatlibrary.chat.db.UpdateDBForChat;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IpushView;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.network.response.family.GetFamilyResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushPresenter extends BasePresenter<IpushView> {

    public PushPresenter(IpushView view) {
        super(view);
    }

    /**
     * Starts the two-step refresh. bg and the context are not used in the first request and are
     * only forwarded to getHomeGroup. Numeric failures are ignored here.
     */
    public void getdeviceInfo(final Context context, final String tel, final String imei, final String bg) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10122");
        info.setUser_phone(tel);
        info.setImei(imei);
        Subscription subscription = getApi().getDeviceInfo(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponseInfo>(iView) {
                    @Override
                    public void onSuccess(DeviceInfoResponseInfo bean) {
                        getHomeGroup(imei, bg, tel, bean.getDevice_head(), bean.getDevice_name(), context);
                    }

                    @Override
                    public void onFail(int failId) {

                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Requests the family member list for the device and phone. On success it rebuilds the local
     * member data and then calls iView.getInfo with the device name.
     */
    public void getHomeGroup(String imei, String bg, final String telphone, String head, String name, final Context context) {
        final SimpleRequestInfo info = new SimpleRequestInfo();
        info.setImei(imei);
        info.setUser_phone(telphone);
        info.setCommand("10139");
        try {
            Subscription subscription = getApi().getHomeGroup(new BaseData<>(info))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GetFamilyResponseInfo>(iView) {
                        @Override
                        public void onSuccess(GetFamilyResponseInfo familyResponse) {
                            List<FamilyBean> homeGroup = familyResponse.getUserList();

                            FamilyBean familyBean=new FamilyBean();
                            familyBean.setFamily_name(name);
                            familyBean.setHead(head);
                            // The device is added as a member whose user id is its IMEI, so chat
                            // lookups by that id find the device's name and head.
                            familyBean.setUser_id(imei);


                            homeGroup.add(familyBean);//把设备本身也加入成员列表
                            //更新数据库
                            UpdateDBForChat.getInstance(MainApplication.getInstance()).deleteDataToBases(Usermodel.class, null, null);
                            //逐个写入成员信息
                            for (FamilyBean bean : homeGroup) {
                                Usermodel userModel = new Usermodel();
                                userModel.setUserId(bean.getUser_id());
                                userModel.setUserName(bean.getFamily_name());
                                userModel.setRole(bean.getFamily_role());
                                // A null head is stored as "0" in Usermodel. The offline-message
                                // update below writes the raw head value, which may be null.
                                userModel.setHeadUrl(bean.getHead() == null ? "0" : bean.getHead());
                                UpdateDBForChat.getInstance(MainApplication.getInstance()).insertToDataBases(Usermodel.class, userModel);

                                //更新离线消息表中的成员信息
                                ContentValues values = new ContentValues();
                                values.put("nickname", bean.getFamily_name());
                                values.put("headurl", bean.getHead());
                                // The family role is written into the "username" column. Rows are
                                // matched on "userid" equal to the member's user id, and members
                                // with no offline rows change nothing.
                                values.put("username", bean.getFamily_role());
                                UpdateDBForChat.getInstance(MainApplication.getInstance()).updateDataToBases(ChatOffLineInfoForChat.class, values, new String[]{bean.getUser_id()}, new String[]{"userid"});
                            }
                            iView.getInfo(context,imei, bg, name);
                        }

                        @Override
                        public void onFail(int failId) {
                            // Only fail id 2 shows a message, error_follow_noline.
                            switch (failId) {
                                case 2:
                                    iView.msgWait(R.string.error_follow_noline);
                                    break;

                            }
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.msgWait(failMsg);
                        }

                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {

        }


    }
}
