/*
 * Shows and edits the profile of one bound device: name, nickname, sex, birthday, height, weight,
 * two blood-pressure baselines and a head image. It saves the profile through
 * SettingInfoPresenter. The device is picked by IMEI and serial number from the launching intent
 * or, when both are absent, from the current DeviceList user, and that same source decides whether
 * the fields are editable. initView asks the presenter for the stored values, which come back
 * through getInfo and are kept in infoResponseInfo as the baseline for the change checks run on
 * leaving. A new head image passes through the album or camera, then the CropImage screen, before
 * its path lands in imagePath; onSubmitListener sends everything and toast reports success,
 * switches the current device and posts ChangeDeviceEvent.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.githang.statusbar.StatusBarCompat;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.event.ChangeDeviceEvent;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SettingInfoPresenter;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.ui.view.CircleImage;
import com.oblavex.ehealth.ui.view.CoverSelelctPopupWindow;
import com.oblavex.ehealth.ui.view.corpimage.CropImage;
import com.oblavex.ehealth.ui.view.dialog.BirthdayDialog;
import com.oblavex.ehealth.ui.view.dialog.SexDialog;
import com.oblavex.ehealth.ui.view.picturehead.CropHelper;
import com.oblavex.ehealth.ui.view.picturehead.CropParams;
import com.oblavex.media.select.ImageSelectActivity;
import com.oblavex.media.select.bean.DeviceMedia;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.PhoneUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view callback (getInfo, toast) and as click listener for every
 * control, including the overlay views shown in read-only mode.
 */
public class SettingInfoActivity extends BaseActivity implements ISettingView.ISettingInfoActivityView, View.OnClickListener {

    CircleImage header_img;
    EditText edit_nickName;
    EditText edit_name;
    TextView btn_sex;
    EditText edit_bloodHeightBase;
    EditText edit_bloodLowBase;
    EditText edit_height;
    EditText edit_weight;
    EditText edit_arm;
    TextView btn_birthday;
    Button btn_complete;
    View nameView;
    View sexView;
    View birthdayView;
    View heightView;
    View weightView;
    View fSystolicValView;
    View fDiastolicValView;
    RelativeLayout layout;
    Uri headuri;
    /**
     * Sex code sent on submit: 1 for male and 2 for female as set from the sex dialog; getInfo
     * replaces it with the stored code.
     */
    int sex_profile = 1;
    /**
     * Head image sent on submit and compared in isHeadChanged; getInfo replaces it with the stored
     * head URL and onActivityResult with a cropped file path, so this default is sent only if
     * neither runs.
     */
    String imagePath = "0000";
    /**
     * Request code for the album picker; the camera uses OPEN_CRAME and the crop screen the
     * literal 200.
     */
    private static final int PICK_IMAGE = 1002;
    private static final int OPEN_CRAME = 1003;
    /**
     * Path of the raw picture to crop, set before the camera starts or from the album result, and
     * read in onActivityResult.
     */
    private String imageTmp;
    /**
     * True only when the profile may be changed; otherwise fields are disabled and their overlays
     * reject taps.
     */
    private boolean isEdit = false;
    private CoverSelelctPopupWindow coverSelelctPopupWindow;

    private boolean isBinding = false;
    private String imei = "";
    private String serialNumer = "";
    /**
     * Last values loaded from the server; while it is null every change check reports a change.
     */
    private DeviceInfoResponseInfo infoResponseInfo;
    SettingInfoPresenter presenter;
    /**
     * Start date for BirthdayDialog until getInfo parses the stored birthday or the user picks a
     * date.
     */
    int year = 1960;
    int month = 1;
    int day = 1;
    /**
     * Current choice handed to SexDialog: 1 for male and 0 otherwise, unlike the 1/2 codes of
     * sex_profile.
     */
    int sex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));

        isBinding = getIntent().getBooleanExtra("isBinding", false);
        imei = getIntent().getStringExtra("IMEI");
        serialNumer = getIntent().getStringExtra("bsSN");
        // With no device named in the intent, the current DeviceList user is used and editing is
        // allowed only if its share flag is "0"; a device named in the intent takes editability
        // from the isEdit extra, which defaults to false.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(serialNumer)) {
            imei = DeviceList.getUser().getImei();
            serialNumer = DeviceList.getUser().getSerialNumber();
            if (DeviceList.getUser().getIsShare().equals("0")) {
                isEdit = true;
            }
        } else {
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        }

        initView();

    }

    @Override
    protected void initView() {
        super.initView();
        // Each crop parameter set gets a unique file name: "2_" followed by the current
        // millisecond count.
        mCropParams = new CropParams("2_" + getCurrentTimeLong() + ".jpg");
        inithead(getString(R.string.setting_profile), this, null);
        header_img = (CircleImage) findViewById(R.id.header_img);
        edit_nickName = (EditText) findViewById(R.id.edit_nickName);
        edit_name = (EditText) findViewById(R.id.edit_name);
        btn_sex = (TextView) findViewById(R.id.btn_sex);
        btn_birthday = (TextView) findViewById(R.id.btn_birthday);
        edit_height = (EditText) findViewById(R.id.edit_height);
        edit_weight = (EditText) findViewById(R.id.edit_weight);
        edit_bloodHeightBase = (EditText) findViewById(R.id.bloodHeightBase);
        edit_bloodLowBase = (EditText) findViewById(R.id.bloodLowBase);
        edit_arm = (EditText) findViewById(R.id.edit_arm);
        nameView = (View) findViewById(R.id.name_view);
        sexView = (View) findViewById(R.id.sex_view);
        birthdayView = (View) findViewById(R.id.birthday_view);
        heightView = (View) findViewById(R.id.height_view);
        weightView = (View) findViewById(R.id.weight_view);
        fSystolicValView = (View) findViewById(R.id.FSystolicVal_view);
        fDiastolicValView = (View) findViewById(R.id.FDiastolicVal_view);
        // In read-only mode the fields are disabled and greyed, and overlay views are shown over
        // them; their taps fall to the default branch of onClick, which reports the missing
        // permission. Nickname and head image stay usable in both modes.
        if (!isEdit) {

            edit_name.setEnabled(false);
            edit_name.setTextColor(getResources().getColor(R.color.btn_grey_p));
            edit_height.setEnabled(false);
            edit_weight.setEnabled(false);
            edit_bloodHeightBase.setEnabled(false);
            edit_bloodLowBase.setEnabled(false);
            edit_arm.setEnabled(false);
            btn_sex.setEnabled(false);
            btn_birthday.setEnabled(false);
            btn_birthday.setTextColor(getResources().getColor(R.color.btn_grey_p));
            btn_sex.setTextColor(getResources().getColor(R.color.btn_grey_p));
            edit_height.setTextColor(getResources().getColor(R.color.btn_grey_p));
            edit_weight.setTextColor(getResources().getColor(R.color.btn_grey_p));
            edit_bloodHeightBase.setTextColor(getResources().getColor(R.color.btn_grey_p));
            edit_bloodLowBase.setTextColor(getResources().getColor(R.color.btn_grey_p));
            edit_arm.setTextColor(getResources().getColor(R.color.btn_grey_p));


            nameView.setVisibility(View.VISIBLE);
            sexView.setVisibility(View.VISIBLE);
            birthdayView.setVisibility(View.VISIBLE);
            heightView.setVisibility(View.VISIBLE);
            weightView.setVisibility(View.VISIBLE);
            fSystolicValView.setVisibility(View.VISIBLE);
            fDiastolicValView.setVisibility(View.VISIBLE);
            nameView.setOnClickListener(this);
            sexView.setOnClickListener(this);
            birthdayView.setOnClickListener(this);
            heightView.setOnClickListener(this);
            weightView.setOnClickListener(this);
            fSystolicValView.setOnClickListener(this);
            fDiastolicValView.setOnClickListener(this);
        }
        btn_complete = (Button) findViewById(R.id.btn_complete);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // Set in both modes; onClick itself checks isEdit for sex and birthday.
        btn_sex.setOnClickListener(this);
        btn_birthday.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        header_img.setOnClickListener(this);


        // Loads the stored values, so presenter must already exist here, created in initPresenter.
        // With no IMEI and serial, a fetch happens only when the current user has a non-empty
        // IMEI.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(serialNumer)) {
            if (!DeviceList.getUser().getImei().equals("")) {
                imei = DeviceList.getUser().getImei();
                presenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber());
            }
        } else {
            presenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), imei, serialNumer);
        }

    }

    /*返回键监听事件*/
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super is never called, so the base key handling does not
        // run; the back key goes to showFinishDialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the leave check.
        super.onBackPressed();
        showFinishDialog();
    }

    //判断姓名是否被修改
    private boolean isNameChanged() {
        // Compares the field text with the stored name; without a loaded baseline any text counts
        // as changed.
        return (infoResponseInfo == null || !edit_name.getText().toString().equals(infoResponseInfo.getDevice_name()));
    }

    //判断昵称是否被修改
    private boolean isNickNameChanged() {
        // Turns a null stored nickname into an empty string on the cached response, so an empty
        // field matches it instead of always reading as changed.
        if (infoResponseInfo != null && (infoResponseInfo.getDevice_nickname() == null)) {
            infoResponseInfo.setDevice_nickname("");
        }
        return (infoResponseInfo == null || !edit_nickName.getText().toString().equals(infoResponseInfo.getDevice_nickname()));
    }

    //判断头像是否被修改
    private boolean isHeadChanged() {
        // imagePath holds either the stored head URL or a new cropped file path, so a plain string
        // compare finds a new picture.
        return (infoResponseInfo == null || !imagePath.equals(infoResponseInfo.getDevice_head()));


    }

    //判断性别是否被修改
    private boolean isSexChanged() {
        // Compares the 1/2 code from the sex dialog with the stored code.
        return (infoResponseInfo == null || infoResponseInfo.getDevice_sex() != sex_profile);
    }

    //判断出生日期是否被修改
    private boolean isBirthdayChanged() {

        // Compares the shown text with getDevice_birthday, while getInfo fills the button from
        // getDevice_age.
        return (infoResponseInfo == null || !btn_birthday.getText().toString().equals(infoResponseInfo.getDevice_birthday()));
    }

    //体重是否被修改
    private boolean isWeightChanged() {

        // A stored -1 marks an unset value and is compared as an empty string, to match getInfo
        // leaving the field blank: stored -1 with an empty field gives false, while stored 70 with
        // text 72 gives true.
        return (infoResponseInfo == null || !edit_weight.getText().toString().equals("-1".equals(infoResponseInfo.getDevice_weight()) ? "" : infoResponseInfo.getDevice_weight()));
    }

    private boolean isHeightChanged() {

        // Same -1-as-empty rule as weight.
        return (infoResponseInfo == null || !edit_height.getText().toString().equals("-1".equals(infoResponseInfo.getDevice_height()) ? "" : infoResponseInfo.getDevice_height()));
    }

    //判断血压是否被修改
    private boolean isBloodHeightBaseChanged() {

        // Same -1-as-empty rule, for the high blood-pressure baseline.
        return (infoResponseInfo == null || !edit_bloodHeightBase.getText().toString().equals("-1".equals(infoResponseInfo.getbloodHeightBase()) ? "" : infoResponseInfo.getbloodHeightBase()));

    }

    private boolean isBloodLowBaseChanged() {

        // Same -1-as-empty rule, for the low blood-pressure baseline.
        return (infoResponseInfo == null || !edit_bloodLowBase.getText().toString().equals("-1".equals(infoResponseInfo.getbloodLowBase()) ? "" : infoResponseInfo.getbloodLowBase()));
    }

    // 点击回到上一级时的对话框
    private void showFinishDialog() {

        String name = edit_name.getText().toString();
        // In edit mode an empty name blocks leaving: only a warning appears and the screen stays
        // open.
        if (isEdit && TextUtils.isEmpty(name)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.not_set_name))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // Any difference from the loaded values asks whether to save. Confirm submits, and the
            // screen then closes only through the success dialog in toast.
            if (isNameChanged() || isNickNameChanged() || isHeadChanged() || isSexChanged() || isBirthdayChanged() || isHeightChanged()
                    || isWeightChanged() || isBloodHeightBaseChanged() || isBloodLowBaseChanged()) {


                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.not_save))
                        .showCancelButton(true)
                        .setConfirmText(getString(R.string.confirm))
                        .setConfirmClickListener(new OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();


                                SettingInfoActivity.this.onSubmitListener();

                            }
                        });
                // A cancel action that discards changes and closes is wired only in read-only
                // mode; in edit mode the cancel button is shown with no listener set here.
                if (!isEdit) {
                    dialog.setCancelText(getString(R.string.cancel))
                            .setCancelClickListener(new OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            });
                }
                dialog.show();
            } else {
                // Nothing changed, so close at once.
                finish();
            }
        }
    }


    @Override
    protected void initPresenter() {
        presenter = new SettingInfoPresenter(this);
    }

    @Override
    public void getInfo(DeviceInfoResponseInfo deviceInfo) {
        // A null response is ignored, leaving fields and baseline as they were.
        if (deviceInfo != null) {
            infoResponseInfo = deviceInfo;

             edit_arm.setText(deviceInfo.getDevice_reach());
            // 用户名
            edit_name.setText(deviceInfo.getDevice_name());
            edit_nickName.setText(deviceInfo.getDevice_nickname());

            String height = deviceInfo.getDevice_height();
            String weight = deviceInfo.getDevice_weight();
            String bloodHeightBase = deviceInfo.getbloodHeightBase();
            String bloodLowBase = deviceInfo.getbloodLowBase();
            // A stored -1 means unset, so the field stays empty; this is why the change checks map
            // -1 to an empty string.
            if(!"-1".equals(height)) {
                edit_height.setText(deviceInfo.getDevice_height());
            }
            if(!"-1".equals(weight)) {
                edit_weight.setText(deviceInfo.getDevice_weight());
            }
            if(!"-1".equals(bloodHeightBase)){
                edit_bloodHeightBase.setText(deviceInfo.getbloodHeightBase());
            }
            if(!"-1".equals(bloodLowBase)){
                edit_bloodLowBase.setText(deviceInfo.getbloodLowBase());
            }

            // 性别
            sex = deviceInfo.getDevice_sex();
            // Only code 1 shows male and any other code shows female, while sex_profile keeps the
            // raw code.
            if (sex == 1) {
                btn_sex.setText(getString(R.string.male));
            } else {
                btn_sex.setText(getString(R.string.female));
            }
            sex_profile = deviceInfo.getDevice_sex();
            // 出生日期
            String brithday = deviceInfo.getDevice_age();
            // The birthday must be three dash-separated integers: 1985-3-7 gives year 1985, month
            // 3 and day 7, which seed the birthday picker. Fewer parts or non-numeric parts throw
            // here.
            String[] aa = brithday.split("-");
            year = Integer.valueOf(aa[0]);
            month = Integer.valueOf(aa[1]);
            day = Integer.valueOf(aa[2]);
            btn_birthday.setText(brithday);
            // 显示原有的头像

            imagePath = deviceInfo.getDevice_head();

            ImageLoader.getInstance().displayImage(deviceInfo.getDevice_head(), header_img,
                    getOptions(R.drawable.header));

            // Caches the whole response under DEVICEINFO.
            aCache.put(CacheConstants.DEVICEINFO,deviceInfo);



        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                showFinishDialog();
                break;
            case R.id.btn_complete:
                onSubmitListener();
                break;
            case R.id.header_img:

                // A new popup is built on each tap; its buttons go to itemsOnClick.
                coverSelelctPopupWindow = new CoverSelelctPopupWindow(SettingInfoActivity.this, itemsOnClick);
                coverSelelctPopupWindow.showAtLocation(btn_complete, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_sex:
                if (isEdit) {
                    // Takes the dialog's current choice from the button text: male gives 1,
                    // anything else 0.
                    sex = 0;
                    if (btn_sex.getText().toString().equals(getString(R.string.male))) {
                        sex = 1;
                    }
                    SexDialog sexDialog = new SexDialog(this, sex);

                    sexDialog.setSexIndexListener(new SexDialog.SexIndexListener() {
                        @Override
                        public void returnInput(int data) {
                            // Dialog value 1 maps to male and sex_profile 1; any other value maps
                            // to female and sex_profile 2.
                            if (data == 1) {
                                btn_sex.setText(SettingInfoActivity.this.getResources().getString(R.string.male));
                                sex_profile = 1;
                            } else {
                                btn_sex.setText(SettingInfoActivity.this.getResources().getString(R.string.female));
                                sex_profile = 2;
                            }

                        }
                    });
                    sexDialog.show();
                } else {
                    msgError(R.string._no_premission_only);
                }
                break;
            case R.id.btn_birthday:
                if (isEdit) {
                    BirthdayDialog birthdayDialog = new BirthdayDialog(SettingInfoActivity.this, new BirthdayDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int birthday_year, int birthday_month, int birthday_day) {
                            year = birthday_year;
                            month = birthday_month;
                            day = birthday_day;

                            // Shown without zero padding as year-month-day, e.g. 1990, 5, 3 gives
                            // 1990-5-3; onSubmitListener sends this text and isBirthdayChanged
                            // compares it.
                            btn_birthday.setText(birthday_year + "-" + birthday_month + "-" + birthday_day);
                        }
                    }, year, month, day);

                    birthdayDialog.showDialog();
                } else {
                    msgError(R.string._no_premission_only);
                }

                break;
            // Overlay views in read-only mode, and any other id routed here, only show the
            // permission message.
            default:
                msgError(R.string._no_premission_only);
                break;
        }
    }

    /**
     * 判断相机是否被禁止使用或无法使用
     *
     * @return boolean值
     */
    public boolean cameraIsCanUse() {
        // Probes the camera by opening it and writing its own parameters back; any exception along
        // the way marks it unusable.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Releases the probe so the camera app started next can open it; a failed release still
        // returns the probe result.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    //裁剪的代码
    private CropParams mCropParams;

    /**
     * 删除当前的裁剪缓存文件
     */
    private void onDeleteCache() {
        // A new file name is made only when the cached crop file was actually cleared.
        if (CropHelper.clearCachedCropFile(mCropParams.uri)) {
            mCropParams = new CropParams("2_" + getCurrentTimeLong() + ".jpg");
        }
    }

    /**
     * 获取当前时间的长整型数值
     */
    public static String getCurrentTimeLong() {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds since the epoch as a decimal string, used to keep crop file names unique.
        return String.valueOf(calendar.getTime().getTime());
    }

    /**
     * 保存数据提交服务器
     */
    public void onSubmitListener() {
        String name = edit_name.getText().toString();
        String nickName = edit_nickName.getText().toString();
        // Same empty-name rule as on leaving: in edit mode nothing is sent until a name is
        // entered.
        if (isEdit && TextUtils.isEmpty(name)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.not_set_name))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();

        } else {


            setLoadingText(getString(R.string.default_dotext));
            String height = edit_height.getText().toString();// 身高
            String weight = edit_weight.getText().toString();// 体重
            String bloodLowBase = edit_bloodLowBase.getText().toString();
            String bloodHeightBase = edit_bloodHeightBase.getText().toString();
            // In read-only mode empty numeric fields are sent as -1, the unset marker that getInfo
            // and the change checks understand; in edit mode empty strings are sent as they are.
            if (TextUtils.isEmpty(height)&&!isEdit) {
                height = "-1";
            }
            if (TextUtils.isEmpty(weight)&&!isEdit) {
                weight = "-1";
            }
            if (TextUtils.isEmpty(bloodLowBase)&&!isEdit) {
                bloodLowBase = "-1";
            }
            if (TextUtils.isEmpty(bloodHeightBase)&&!isEdit) {
                bloodHeightBase = "-1";
            }

            // Argument order: phone, IMEI, serial, birthday text, a fixed "80", sex code, height,
            // weight, name, nickname, head path, then the high and low blood-pressure baselines.
            presenter.setDeviceInfo(Constants.User.getInstance().getTelphone(), imei, serialNumer, btn_birthday.getText().toString(), "80", sex_profile,height , weight , edit_name.getText().toString(), nickName, imagePath, bloodHeightBase,bloodLowBase);
        }
    }

    @Override
    public void toast(String message) {

        // The screen closes only when this success dialog is confirmed.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.setting_success))

                .setConfirmClickListener(new OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                })
                .show();

        // Makes the saved device the current DeviceList user. The first bound device with the same
        // IMEI is chosen and takes the family user name of the previous current user; its id is
        // stored under DEVICE_ID and ChangeDeviceEvent is posted. If none matches, nothing
        // changes.
        if (DeviceList.getList() != null) {
            for (BindDeviceBean b : DeviceList.getList()) {
                if (b.getImei().equals(imei)) {
                    String userName = DeviceList.getUser().getFamilyUserName();
                    b.setFamilyUserName(userName);
                    DeviceList.setUser(b);
                    XmlUtils.put(CacheConstants.DEVICE_ID, b.getId());
                    EventBus.getDefault().post(new ChangeDeviceEvent());
                    break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPresenterDestroy() {
        // Hands teardown to the presenter.
        presenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album and camera results both lead to the crop screen; a cancelled pick or capture does
        // nothing.
        if (requestCode == PICK_IMAGE || requestCode == OPEN_CRAME) {
            if (resultCode == RESULT_OK) {


                // The album result carries a DeviceMedia in the media extra; for the camera,
                // imageTmp already holds the path given as EXTRA_OUTPUT.
                if (requestCode == PICK_IMAGE ) {
                    DeviceMedia deviceMedia = (DeviceMedia) data.getSerializableExtra("media");
                    imageTmp = deviceMedia.getData();
                }

                File file = new File(imageTmp);
                // A missing source file, such as a capture that wrote nothing, shows an error and
                // stops before cropping.
                if (!file.exists()) {
                    msgWait(R.string.dontknowerror);
                    return;
                }
                // Crop output gets a fresh random name in the head image folder, so earlier crops
                // are not overwritten.
                String fileout = MainApplication.HEAD_IMAGE_FILE + UUID.randomUUID().toString() + ".jpg";
                Intent intent_ss = new Intent(this, CropImage.class);
                intent_ss.putExtra("file_out", fileout);
                intent_ss.putExtra("file_in", imageTmp);
                startActivityForResult(intent_ss, 200);

            }

        }
        // Request 200 is the crop screen; its output path becomes imagePath, is shown through a
        // file:/ URI and is what submit sends.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            imagePath = data.getExtras().getString("file_out");
            ImageLoader.getInstance().displayImage("file:/" + imagePath, header_img);

        }

    }

    //添加关于照片选择和拍照获取的一些逻辑
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before either action starts.
            coverSelelctPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_photo_graph:
                    // With camera permission, the camera is probed first; if it cannot be opened,
                    // a dialog offers the app's settings page.
                    if (PhoneUtils.checkPermission(SettingInfoActivity.this, Manifest.permission.CAMERA, 0)) {

                        if (cameraIsCanUse()) {
                            // The capture target is chosen here and kept in imageTmp, because
                            // onActivityResult reads the picture from that path.
                            imageTmp = MainApplication.HEAD_IMAGE_FILE + UUID.randomUUID().toString() + ".jpg";

                            Intent openCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);

                            File photo = new File(imageTmp);
                            Uri imageUri = Uri.fromFile(photo);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(openCameraIntent, OPEN_CRAME);

                        } else {
                            showConfirmdMsg(getString(R.string.camare_tips), new OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    getAppDetailSettingIntent(SettingInfoActivity.this);
                                }
                            }, getString(R.string.tips_2));
                        }

                    }
                    break;
                case R.id.btn_album:
                    // The album pick returns through onActivityResult under PICK_IMAGE.
                    Intent Intent_image = new Intent(SettingInfoActivity.this, ImageSelectActivity.class);
                    startActivityForResult(Intent_image, PICK_IMAGE);
                    break;
                default:
                    break;
            }

        }
    };

}
