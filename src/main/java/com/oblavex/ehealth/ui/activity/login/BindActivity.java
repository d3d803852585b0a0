/*
 * Lets the user bind a device by typing or scanning its code, then naming it and choosing a role
 * in a dialog. The scan button checks camera permission and whether the camera can open before it
 * starts the capture screen, and that screen's result fills the code field. The bind button opens
 * the nickname dialog. Its confirm button turns the spinner position into a role number and passes
 * everything to bindDevice. bindDevice checks the input, sorts the code by its length, and uses
 * the shared DeviceList to refuse duplicates or send the user to RelatedActivity; otherwise it
 * hands the request to BindPresenter, which replies through bindSuccess,
 * bindSuccessWithoutSetting, uploadInfo or uploadSuucess.
 */
package com.oblavex.ehealth.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.BindPresenter;
import com.oblavex.ehealth.mvp.view.IBindActivityView;
import com.oblavex.ehealth.ui.activity.MipcaActivityCapture;
import com.oblavex.ehealth.ui.activity.home.setting.RelatedActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.util.EmojiFilter;
import com.oblavex.mvp.util.LogUtil;
import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.util.StringUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindActivity extends BaseActivity implements View.OnClickListener, IBindActivityView {

    /**
     * Request code that links onActivityResult back to the capture screen started from the scan
     * button.
     */
    private static final int SCAN_REQUEST = 100;
    private Widget widget;
    /**
     * Built once in initView around the inflated dialog_bind layout; the bind button shows it, and
     * its own buttons and the start of bindDevice dismiss it.
     */
    private Dialog nickDialog;

    BindPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        initView();
    }

    @Override
    protected void initPresenter() {
        presenter = new BindPresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is handled like a denial and only shows a message; on grant the
        // scan click is replayed, so the capture screen opens without a second tap.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            msgWait(getString(R.string.msg_camera_permission));
        } else
            onClick(widget.scan);

    }

    @Override
    public void initView() {
        super.initView();
        widget = new Widget();
        widget.findViews();
        inithead(getString(R.string.bind_button), this, null);

        // The dialog layout must be inflated and assigned before findDialogViews, which looks up
        // nick, role and the two buttons inside it.
        widget.dialog = getLayoutInflater().inflate(R.layout.dialog_bind, null);
        widget.findDialogViews();
        //初始化数据
        String[] items = getResources().getStringArray(R.array.role);
        ArrayAdapter adapt = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items);
        widget.role.setAdapter(adapt);

        widget.scan.setOnClickListener(this);
        widget.bind.setOnClickListener(this);
        widget.confirm.setOnClickListener(this);
        widget.cancel.setOnClickListener(this);
        // Nickname input goes through EmojiFilter and is capped at 5 characters.
        widget.nick.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(5)});
        nickDialog = new AlertDialog.Builder(this).setView(widget.dialog).create();
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    /**
     * Checks run in order (serial, nickname, role 0..7) and stop at the first failure with its own
     * message. A 14- or 15-character code is handled as a watch serial, a 9-character code as the
     * other kind, and any other length shows error_bind. For either kind a code already in
     * DeviceList is refused; if isNeedRelated is true the data goes to RelatedActivity and this
     * screen closes; otherwise the presenter binds with the code in the matching argument slot.
     */
    private void bindDevice(String telphone, String sn, String nickName, int role) {
        nickDialog.dismiss();

        if (StringUtils.isEmpty(sn.trim())) {
            msgWait(getString(R.string.bind_sn_empty));
        } else if (StringUtils.isEmpty(nickName.trim())) {
            msgWait(getString(R.string.bind_nick_empty));
        } else if (role < 0 || role > 7) {
            msgWait(getString(R.string.bind_role_empty));
        } else {
            if (sn.length() == 14 || sn.length() == 15) {
                boolean isWatch = true;
                if (isBinded(sn,true)) {
                    msgError(getString(R.string.bind_binded));
                }else if (isNeedRelated(true)) {
                    Intent intent = new Intent(this, RelatedActivity.class);
                    intent.putExtra("isWatch",isWatch);
                    intent.putExtra("watchSN",sn);
                    intent.putExtra("nickName",nickName);
                    intent.putExtra("role",role);
                    startActivity(intent);
                    finish();
                }else {
                    // The role travels as a string, so role 3 is sent as "3"; the third argument
                    // stays null for a watch, and the second for the 9-character case.
                    presenter.bindWatch(telphone, sn, null, nickName, role + "", isWatch);
                }
            } else if (sn.length() == 9) {
                boolean isWatch = false;
                if (isBinded(sn,isWatch)) {
                    msgError(getString(R.string.bind_binded));
                }else if (isNeedRelated(isWatch)) {
                    Intent intent = new Intent(this, RelatedActivity.class);
                    intent.putExtra("isWatch",isWatch);
                    intent.putExtra("bsSN",sn);
                    intent.putExtra("nickName",nickName);
                    intent.putExtra("role",role);
                    startActivity(intent);
                    finish();
                }else {
                    presenter.bindWatch(telphone, null, sn, nickName, role + "", isWatch);
                }
            } else {
                msgWait(R.string.error_bind);
            }
        }
    }

    /**
     * Watch codes are compared with each entry's serial number, other codes with each entry's
     * IMEI, using equals, so case matters. A null or empty list gives false.
     */
    private boolean isBinded(String imei, boolean isWatch) {
        if (DeviceList.getList() != null && DeviceList.getList().size() != 0) {
            if (isWatch) {//bs14
                for (BindDeviceBean bean : DeviceList.getList()) {
                    if (imei.equals(bean.getSerialNumber()))
                        return true;
                }
                return false;
            }
            //bs9
            for (BindDeviceBean bean : DeviceList.getList()) {
                if (imei.equals(bean.getImei()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any listed device has only the other half filled in: for a watch, an entry
     * with a serial number but no IMEI; otherwise an entry with an IMEI but no serial number. A
     * null or empty list gives false.
     */
    private boolean isNeedRelated(boolean isWatch){
        if (DeviceList.getList() != null && DeviceList.getList().size() != 0) {
            if (isWatch) {//bs14
                for (BindDeviceBean bean : DeviceList.getList()) {
                    if(!TextUtils.isEmpty(bean.getSerialNumber()) && TextUtils.isEmpty(bean.getImei()))
                        return true;
                }
                return false;
            }else {//bs9
                for (BindDeviceBean bean : DeviceList.getList()) {
                    if(!TextUtils.isEmpty(bean.getImei()) && TextUtils.isEmpty(bean.getSerialNumber()))
                        return true;
                }
                return false;
            }

        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
            // Expects data and its extras to be present whenever the result is RESULT_OK.
            Bundle bundle = data.getExtras();
            String code = bundle.getString("result");
            String type = bundle.getString("type");

            // Spaces are removed first and then the text after "imei=" is kept, so "x? imei= ABC"
            // becomes "x?imei=ABC" and then "ABC".
            code = code.replaceAll(" ", "");
            if (code.indexOf("imei=") != -1) {
                code = code.split("imei=")[1];
            }
            widget.code.setText(code);
        }
    }

    /**
     * Uses find, so it reports whether pa occurs anywhere in code rather than matching all of it;
     * the pattern is compiled again on each call.
     */
    private boolean isMatchCode(String code, String pa) {
        Pattern pattern = Pattern.compile(pa);
        Matcher matcher = pattern.matcher(code);
        return matcher.find();
    }

    /**
     * Maps every character except the last through a substitution table, with a shift taken from
     * that last character, and then appends the last character unchanged. Lowercase letters,
     * capitals and digits each use their own table, and other characters pass through as they are.
     * code must be non-empty, because its last character is read first.
     */
    public String decy(String code) {
        StringBuilder sb = new StringBuilder();

        char[] encyCaps = "WHQJMKRNBOTPIXELASVCDUYGZF".toCharArray();
        char[] encyLows = "xgaumzpfdqlhocsjtevnkwbiry".toCharArray();
        char[] encyNumbers = "8369014725".toCharArray();

        int offset = 0;
        char[] words = code.toCharArray();

        offset = getOffset(words[words.length - 1]);

        for (int i = 0; i < words.length - 1; i++) {

            char word = words[i];
            if (word >= 'a' && word <= 'z') {

                char result = enAbc(word, 'a', 'z', encyLows, offset);
                sb.append(result);
            } else if (word >= 'A' && word <= 'Z') {
                char result = enAbc(word, 'A', 'Z', encyCaps, offset);
                sb.append(result);
            } else if (word >= '0' && word <= '9') {
                // Digits use a shift one lower than letters, wrapped into 0..9; for example shift
                // 0 becomes -1 and then 9.
                int numberOffset = offset - 1;
                if (numberOffset < 0) {
                    numberOffset += 10;
                }
                char result = enAbc(word, '0', '9', encyNumbers, numberOffset);
                sb.append(result);
            } else
                sb.append(word);


        }

        sb.append(words[words.length - 1]);

        return sb.toString();
    }

    /**
     * A digit gives its own value, and a letter gives its alphabet position plus one modulo 10
     * ('c' gives 3, 'J' gives 10 % 10 = 0); any other character keeps the default 6.
     */
    private int getOffset(char code) {
        int result = 6;
        if (code >= '0' && code <= '9')
            result = code - 48;
        if (code >= 'a' && code <= 'z') {
            result = (code - 97 + 1) % 10;
        }
        if (code >= 'A' && code <= 'Z') {
            result = (code - 65 + 1) % 10;
        }

        return result;
    }

    /**
     * Finds word's index in encys (the last match wins, and a character not found counts as index
     * 0), then steps that many places from start moved back by offset, wrapping within start..end.
     * Example: start 'a', end 'z', offset 3, index 5 gives ofstart 'a' - 3 + 26 = 'x', and 'x' + 5
     * passes 'z', so 26 is taken off to give 'c'.
     */
    private char enAbc(char word, char start, char end, char[] encys, int offset) {
        int wordLib = end - start + 1;
        int enOffset = 0;

        for (int i = 0; i < encys.length; i++) {
            if (word == encys[i])
                enOffset = i;
        }
        char ofstart = (char) (start - offset + wordLib);

        char result = (char) ((ofstart + enOffset) > end ? (ofstart + enOffset - wordLib) : ofstart + enOffset);

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan:

                // If the permission is missing nothing more happens here;
                // onRequestPermissionsResult replays this click once the camera permission is
                // granted.
                if (PhoneUtils.checkPermission(this, Manifest.permission.CAMERA, 0)) {
                    // The camera is test-opened first; if that fails, a confirm dialog offers
                    // getAppDetailSettingIntent instead of the capture screen.
                    if (cameraIsCanUse()) {
                        Intent intent = new Intent(this, MipcaActivityCapture.class);
                        startActivityForResult(intent, SCAN_REQUEST);
                    } else
                        showConfirmdMsg(getString(R.string.camare_tips), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                getAppDetailSettingIntent(BindActivity.this);

                            }
                        }, getString(R.string.tips_2));
                }
                break;
            case R.id.bind:
                nickDialog.show();
                break;
            case R.id.dialog_cancel:
                nickDialog.dismiss();
                break;
            case R.id.dialog_confirm:
                nickDialog.dismiss();
                // The code is trimmed and uppercased before the checks in bindDevice.
                String imei = widget.code.getText().toString().trim().toUpperCase();
                String nickName = widget.nick.getText().toString().trim();
                long role = widget.role.getSelectedItemId();
                // Turns the spinner position into a role: positions 0-5 become 1-6 and position 6
                // becomes 0. A position of 7 would become 8 and fail the 0..7 check in bindDevice.
                if (role != 6) {//不是选择的7需要进行加一
                    role = role + 1;
                } else {
                    role = 0;
                }

                String telphone = Constants.User.getInstance().getTelphone();
                bindDevice(telphone, imei, nickName, (int) role);
                break;
        }
    }

    @Override
    public void bindSuccessWithoutSetting() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.bind_success))
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                }).show();
    }

    /**
     * 绑定手表成功跳转
     */
    @Override
    public void bindSuccess() {
        LogUtil.e("bindSuccess");

        // Reads the code field again, so it uses whatever the field holds now; a 9-character code
        // is sent as bsSN and any other as IMEI, with the other extra null.
        String imei = widget.code.getText().toString().trim().toUpperCase();
        Intent intent = new Intent(BindActivity.this, SettingInfoActivity.class);
        intent.putExtra("isBinding", true);
        intent.putExtra("IMEI", imei.length() == 9 ? null : imei);
        intent.putExtra("bsSN", imei.length() == 9 ? imei : null);
        intent.putExtra("isEdit", true);
        startActivity(intent);
        finish();
    }

    /**
     * 添加用户申请 上传信息
     */
    @Override
    public void uploadInfo() {
        LogUtil.e("uploadInfo");

        // Confirming this warning dismisses it and closes the screen.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.bind_apply))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                }).show();

    }

    @Override
    public void uploadSuucess() {
        // Repeats the confirm button's role mapping, but here the code is only trimmed, not
        // uppercased, before bindDevice runs again.
        String imei = widget.code.getText().toString().trim();
        String nickName = widget.nick.getText().toString().trim();
        long role = widget.role.getSelectedItemId();
        if (role != 6) {//不是选择的7需要进行加一
            role = role + 1;
        } else {
            role = 0;
        }
        String telphone = Constants.User.getInstance().getTelphone();

        bindDevice(telphone, imei, nickName, (int) role);
    }

    /**
     * Tests the camera by opening the default camera and setting its own parameters back on it;
     * any exception marks it unusable. A camera that did open is released afterwards, so the
     * capture screen can open it next.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * findViews reads views from the activity layout and findDialogViews reads them from the
     * inflated dialog, so dialog must be assigned before the second call.
     */
    private class Widget {
        EditText code, nick;
        Button scan, bind;
        View dialog, confirm, cancel;
        Spinner role;

        void findViews() {
            scan = (Button) findViewById(R.id.scan);
            code = (EditText) findViewById(R.id.code);
            bind = (Button) findViewById(R.id.bind);
        }

        void findDialogViews() {
            nick = (EditText) dialog.findViewById(R.id.nick);
            confirm = dialog.findViewById(R.id.dialog_confirm);
            cancel = dialog.findViewById(R.id.dialog_cancel);
            role = (Spinner) dialog.findViewById(R.id.role);
            role.setPopupBackgroundResource(R.drawable.white_bg);
        }
    }

}
