/*
 * Shows the devices bound to the logged-in user's phone number and lets the user pick the current
 * device or unbind one. The presenter is asked for the list on every resume, on header refresh and
 * after each unbind outcome, and it answers through getDevices, toast, msgWait and
 * needPermissionTransfer. The current device is kept in two places that the code updates together:
 * its id in XmlUtils under DEVICE_ID and its bean in DeviceList. When an unbind needs a permission
 * transfer, PermissionTransferActivity is started with request code 1000, and its result triggers
 * a second unbind.
 */
package com.oblavex.ehealth.ui.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.event.ChangeDeviceEvent;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.DevicesPresenter;
import com.oblavex.ehealth.mvp.view.IdeviceListView;
import com.oblavex.ehealth.ui.activity.home.setting.PermissionTransferActivity;
import com.oblavex.ehealth.ui.activity.login.BindActivity;
import com.oblavex.ehealth.ui.view.CircleImage;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceListActivity extends BaseActivity implements IdeviceListView {
    RecyclerView deviceList;
    ImageButton add_device;
    DevicesPresenter presenter;
    DevicesAdapter adapter;
    /**
     * Set to true only in onActivityResult, when the list held exactly one device. It switches
     * toast and msgWait to their last-device branches and is not reset anywhere in this class.
     */
    boolean isunbind = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front, so binds done in BindActivity or a
        // transfer show up without a manual refresh.
        presenter.getDevices(Constants.User.getInstance().getTelphone());
    }


    @Override
    public void msgError(int errorString) {
        super.msgError(errorString);
    }

    @Override
    public void needPermissionTransfer(final String imei, final String serianumber) {
        // Called when an unbind is refused. After the user confirms, the device's IMEI and serial
        // number are handed on, and the outcome returns to onActivityResult under request code
        // 1000.
        showConfirmdMsg(getString(R.string.unbind_error), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                Intent intent=new Intent(DeviceListActivity.this, PermissionTransferActivity.class);
                intent.putExtra("Imei",imei);
                intent.putExtra("SerialNumber",serianumber);
                startActivityForResult(intent,1000);
            }
        });

    }

    @Override
    public void toast(String msg) {
        // A successful unbind while other devices remain. The stored current device is cleared, so
        // when the list is fetched again getDevices makes its first entry current, and
        // ChangeDeviceEvent tells other screens the device changed.
        if(!isunbind){
            XmlUtils.put(CacheConstants.DEVICE_ID, "");
            DeviceList.setUser(null);
            new SweetAlertDialog(this,SweetAlertDialog.SUCCESS_TYPE).setTitleText(msg).show();
            presenter.getDevices(Constants.User.getInstance().getTelphone());
            EventBus.getDefault().post(new ChangeDeviceEvent());
        }else {
            // When the last device was unbound, only the list is reloaded here; msgWait(int)
            // clears the current device.
            presenter.getDevices(Constants.User.getInstance().getTelphone());
        }
    }

    @Override
    public void msgWait(int errorString){
        // Acts only after the last device was unbound: it clears the current device id and bean,
        // then fetches the list again.
        if(isunbind){
            XmlUtils.put(CacheConstants.DEVICE_ID, "");
            DeviceList.setUser(null);
            presenter.getDevices(Constants.User.getInstance().getTelphone());
        }

        }


    @Override
    public void msgWait(String errorString) {
        super.msgWait(errorString);
    }

    @Override
    protected void initView() {
        super.initView();
        // These are the options read by inithead: the right-hand text and the title and right-hand
        // colors. Clicking the right-hand text shows a loading message and reloads the list.
        Map<String, Object> res = new HashMap<>();
        res.put("txt", getString(R.string.refresh));
        res.put("titleColor", getResources().getColor(R.color.black));
        res.put("rightColor", getResources().getColor(R.color.main));
        inithead( getString(R.string.devicelist_title), new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingText(getString(R.string.default_loadingtext));
                presenter.getDevices(Constants.User.getInstance().getTelphone());
            }
        }, res);
        deviceList= (RecyclerView) findViewById(R.id.devices);
        add_device= (ImageButton) findViewById(R.id.add_device);
        // The add button is hidden here, so its click listener opens BindActivity only if the
        // button is made visible again.
        add_device.setVisibility(View.GONE);
        add_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump(BindActivity.class);
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter=new DevicesPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
       presenter.onDestroy();
    }


    @Override
    public void getDevices(List<BindDeviceBean> bindDeviceBeans) {
        // An empty or null list still gets a new adapter, so the previous rows are replaced.
        if(bindDeviceBeans == null || bindDeviceBeans.isEmpty()){
            adapter = new DevicesAdapter(bindDeviceBeans);
            deviceList.setLayoutManager(new LinearLayoutManager(this));
            deviceList.setAdapter(adapter);
        }else {
            String id=XmlUtils.get(CacheConstants.DEVICE_ID,"");
            BindDeviceBean be=bindDeviceBeans.get(0);
            // No current device is stored, so the first entry becomes current. Example: devices A
            // and B come back and DEVICE_ID is empty. A's id is saved, A takes the family user
            // name of the previous DeviceList user, and ChangeDeviceEvent is posted. If an id is
            // already stored, the list is shown unchanged.
            if(TextUtils.isEmpty(id)){
                XmlUtils.put(CacheConstants.DEVICE_ID,be.getId());
                String userName=DeviceList.getUser().getFamilyUserName();
                be.setFamilyUserName(userName);
                DeviceList.setUser(be);
                EventBus.getDefault().post(new ChangeDeviceEvent());
            }
            // A new adapter and layout manager are created on every load; the existing adapter is
            // not updated.
            adapter = new DevicesAdapter(bindDeviceBeans);
            deviceList.setLayoutManager(new LinearLayoutManager(this));
            deviceList.setAdapter(adapter);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the permission-transfer result is handled. The unbind is retried with the IMEI,
        // serial number and Bg values returned by that screen. If the list holds a single device,
        // isunbind is set first so the callbacks also clear the current device.
        if (resultCode==RESULT_OK&&requestCode==1000){
            String imei=data.getStringExtra("Imei");
            String serialNumber=data.getStringExtra("SerialNumber");
            String bg=data.getStringExtra("Bg");
            if(adapter.getData().size()==1)
                isunbind=true;
            presenter.unbind(Constants.User.getInstance().getTelphone(), imei, serialNumber,bg);
        }
    }

    /**
     * Binds one BindDeviceBean per row and wires its switch and unbind buttons. MyHolder is the
     * row holder so that rows can turn off clickability.
     */
    class DevicesAdapter extends BaseQuickAdapter<BindDeviceBean,MyHolder>{

        public DevicesAdapter(List<BindDeviceBean> data) {
            super(R.layout.device_item, data);
        }

        @Override
        protected MyHolder createBaseViewHolder(View view) {
            return new MyHolder(view);
        }

        @Override
        protected void convert(MyHolder helper,final BindDeviceBean item) {
            // The row's bindSwitch flag is recomputed from the stored id every time the row is
            // bound. Only a row whose id equals DEVICE_ID is marked current; when the stored id is
            // empty, no row matches.
            String id=XmlUtils.get(CacheConstants.DEVICE_ID,"");
            if(id.equals(item.getId()))
                item.setBindSwitch(true);
            else
                item.setBindSwitch(false);
            CircleImage image= helper.getView(R.id.devicehead);
            // The default avatar is set as the view background when loading starts and when it
            // fails; the complete and cancelled callbacks do nothing.
            ImageLoader.getInstance().displayImage(item.getDeviceHeadImg(), image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    view.setBackgroundResource(R.mipmap.pic_user_avatar);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    view.setBackgroundResource(R.mipmap.pic_user_avatar);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            helper.setOnClickListener(R.id.switch_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Makes this row's device current: its id is stored, it takes the family user
                    // name of the previous current bean, and DeviceList points to it. After a 1000
                    // ms delay the list is redrawn so convert recomputes which row is current, and
                    // then the progress indicator is hidden.
                    setLoadingText(getString(R.string.switching));
                    showProgress();
                    XmlUtils.put(CacheConstants.DEVICE_ID,item.getId());
                    String userName=DeviceList.getUser().getFamilyUserName();
                    item.setFamilyUserName(userName);
                    DeviceList.setUser(item);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                              hideProgress();
                        }
                    },1000);


                }
            });

            helper.setOnClickListener(R.id.unbind_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // A row without an IMEI is not bound yet, so this button opens BindActivity
                   // instead, and the label set below says so. Otherwise, after confirmation, the
                   // presenter unbinds by IMEI with an empty serial number.
                   if(TextUtils.isEmpty(item.getImei()))
                       jump(BindActivity.class);
                    else
                       showConfirmdMsg(getString(R.string.unbind_txt), new SweetAlertDialog.OnSweetClickListener() {
                           @Override
                           public void onClick(SweetAlertDialog sweetAlertDialog) {
                               sweetAlertDialog.dismiss();
                               presenter.unbind(Constants.User.getInstance().getTelphone(), item.getImei(), "",item.getB_g());
                           }
                       });
                }
            });
            // The current device's switch button gets the pressed style and stops taking clicks.
            // Other rows get the normal button style.
            if(item.isBindSwitch()){
                helper.setBackgroundRes(R.id.switch_btn,R.drawable.shape_btn_p);
                helper.setclickable(R.id.switch_btn,false);
            }
            else
                helper.setBackgroundRes(R.id.switch_btn,R.drawable.dialog_button_ok);
            // Rows without an IMEI show a dashed placeholder in place of the serial number, and
            // the bind label on the unbind button.
            helper.setText(R.id.device_name, item.getDeviceName())
                    .setText(R.id.device_sn,TextUtils.isEmpty(item.getImei())?"------------":item.getImei())
                    .setText(R.id.unbind_btn,TextUtils.isEmpty(item.getImei())?getString(R.string.goto_bind):getString(R.string.unbind_button));
        }
    }

    /**
     * Row holder that adds setclickable, which returns the holder so it can be chained like the
     * other BaseViewHolder setters.
     */
    class  MyHolder extends BaseViewHolder{

        public MyHolder(View view) {
            super(view);
        }

        public MyHolder setclickable(int viewId, boolean isable) {
            View view = getView(viewId);
            view.setClickable(isable);
            return this;
        }
    }
}
