/*
 * Edits one entry in either of two modes, picked by the "family" intent extra: a device contact
 * (added, updated or deleted) or a member of the device's family group (renamed, given a role and
 * picture, removed, or made admin). onCreate builds the views, then initBundle reads the extras
 * and fills the form for the chosen mode. Taps go through onClick to private helpers that call
 * ContactsPresenter; most of them identify the device by IMEI with type "1", or by serial number
 * with type "2" when there is no IMEI. A picked or captured photo goes through a crop screen in
 * onActivityResult, and the cropped path in imagePath is sent with every save. Presenter success
 * callbacks show successDialog, whose confirm button closes the activity.
 */
package com.oblavex.ehealth.ui.activity.home.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.ContactsPresenter;
import com.oblavex.ehealth.mvp.view.IContactsView;
import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.ehealth.ui.view.corpimage.CropImage;
import com.oblavex.ehealth.ui.view.spinner.NiceSpinner;
import com.oblavex.ehealth.util.EmojiFilter;
import com.oblavex.media.select.ImageSelectActivity;
import com.oblavex.media.select.bean.DeviceMedia;
import com.oblavex.mvp.util.GsonUtils;
import com.oblavex.mvp.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ContactEditActivity extends BaseActivity implements View.OnClickListener, IContactsView {
    /**
     * View holder created in initView, so any code that touches views must run after initView.
     */
    private Widget widget;
    /**
     * True only when the "family" extra equals "1"; it selects family mode for saving, deleting
     * and the default avatar.
     */
    private boolean isFamily = false;
    /**
     * 图片来源
     */
    String imagePath = "0000";
    /**
     * Created in initPresenter and released in onPresenterDestroy; every server request from this
     * screen goes through it.
     */
    ContactsPresenter presenter;
    /**
     * Family member being edited, read from the "bean" extra in family mode; it stays null in
     * contact mode.
     */
    private FamilyBean familyBean;
    /**
     * Contact being edited in contact mode; null means the save button adds a new contact,
     * non-null means it updates this one and delete is offered.
     */
    private ContactsBean contactsBean;
    /**
     * Role code chosen from the spinner or the role picker; while it is null, editHome and
     * shareFamily send the member's stored role instead.
     */
    private String role;
    /**
     * Path of the picture before cropping: the camera's output file, set before the camera starts,
     * or the path of the picked media item.
     */
    private String imageTmp;
    /**
     * Request codes for onActivityResult; the crop screen uses the literal 200 instead.
     */
    private static final int ROLE_ACTIVITY = 1001;
    private static final int PICK_IMAGE = 1002;
    private static final int OPEN_CRAME = 1003;
    /**
     * Built once in initBundle and reused by toast for each success message; its confirm button
     * finishes the activity.
     */
    private SweetAlertDialog successDialog = null;
    /**
     * All members of the family group, parsed from the "familyList" extra; used for the
     * duplicate-name check in editHome and handed to the role picker.
     */
    private List<FamilyBean> familyBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before initBundle because initBundle writes into widget's views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_contacts);
        initView();
        initBundle();


    }

    @Override
    protected void initPresenter() {
        presenter = new ContactsPresenter(this);
    }

    private void initBundle() {
        // Header settings passed to inithead: the save text for the right button and the title and
        // right-button colours.
        Map<String, Object> map = new HashMap<>();
        map.put("txt", getString(R.string.save));
        map.put("titleColor", getResources().getColor(R.color.black));
        map.put("rightColor", getResources().getColor(R.color.main));
        // The extras and the "family" extra must be present; any value other than "1" means
        // contact mode.
        if (getIntent().getExtras().getString("family").equals("1")) {
            isFamily = true;

        }
        successDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });
        if (isFamily) {
            intFamily();
        } else {
            // Contact mode hides the role row and both action views, and shows the icons beside
            // the name and phone fields.
            contactsBean = (ContactsBean) getIntent().getExtras().getSerializable("bean");
            inithead(getString(R.string.contacts_addcontacts), this, map);
            widget.role.setVisibility(View.GONE);
            widget.left.setVisibility(View.GONE);
            widget.img_phone.setVisibility(View.VISIBLE);
            widget.img_name.setVisibility(View.VISIBLE);
            widget.right.setVisibility(View.GONE);
            // With an existing contact, the form is filled in, the title changes to the update
            // title and the delete view appears.
            if (contactsBean != null) {
                widget.name.setText(contactsBean.getDevice_family_name());
                widget.telphone.setText(contactsBean.getDevice_family_number());
                // Calling inithead a second time replaces the add title set just above.
                inithead(getString(R.string.contacts_updatecontacts), this, map);
                widget.right.setVisibility(View.VISIBLE);
                // A null or empty head URL skips loading and shows the default avatar straight
                // away.
                if (contactsBean.getHead() != null && !contactsBean.getHead().equals("")) {
                    ImageLoader.getInstance().displayImage(contactsBean.getHead(), widget.head, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            // The default avatar is set as the background while loading and on
                            // failure; a loaded bitmap is drawn as the image on top of it.
                            widget.head.setBackgroundResource(R.mipmap.pic_user_avatar);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            widget.head.setBackgroundResource(R.mipmap.pic_user_avatar);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    widget.head.setBackgroundResource(R.mipmap.pic_user_avatar);
                }
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        widget = new Widget();
        widget.findViews();
        widget.left.setOnClickListener(this);
        widget.right.setOnClickListener(this);
        // The order of the role array must match the index mapping used in onItemSelected and
        // setRoleText.
        String[] jobsArray = getResources().getStringArray(R.array.role);


        widget.spinner.attachDataSource(Arrays.asList(jobsArray));

        widget.head.setOnClickListener(this);
        // The role label opens the role picker; its result comes back as ROLE_ACTIVITY.
        widget.role_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactEditActivity.this, SelectRoleActivity.class);
                intent.putExtra("bean", GsonUtils.toJson(familyBean));
                intent.putExtra("familyBeanList", GsonUtils.toJson(familyBeanList));
                startActivityForResult(intent, ROLE_ACTIVITY);
            }
        });
        // Names are limited to 5 characters, and emoji are filtered out as they are typed.
        widget.name.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(5)});

        widget.telphone.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

            }
        });
        widget.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // spinner index 6 is role 0, the others are shifted by one
                int n = 0;
                if (i != 6) {
                    n = i + 1;
                }
                role = String.valueOf(n);
                // Selecting a role also redraws the avatar; for example, spinner index 0 gives
                // role "1" and, without a custom picture, the drawable for role "1".
                setFalimyHead(n);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }


    private void intFamily() {
        // If the member list can't be parsed, an error is shown and the method returns before the
        // fields are filled.
        familyBean = (FamilyBean) getIntent().getExtras().getSerializable("bean");
        try {
            familyBeanList = GsonUtils.getListFromJSON(getIntent().getExtras().getString("familyList"), FamilyBean[].class);
        } catch (Exception e) {
            msgError(getString(R.string.dontknowerror));
            return;
        }
        widget.name.setText(familyBean.getFamily_name());
        widget.telphone.setText(familyBean.getUser_phone());
        widget.right.setVisibility(View.GONE);
        // A family member's phone is shown read-only; only the name, role and picture are
        // editable.
        widget.telphone.setEnabled(false);
        widget.img_name.setVisibility(View.GONE);
        widget.img_phone.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("txt", getString(R.string.save));
        map.put("titleColor", getResources().getColor(R.color.black));
        map.put("rightColor", getResources().getColor(R.color.main));
        // When the device user's share flag is "0" and the member is not the logged-in account,
        // the title names the member and the transfer and delete views are shown; otherwise the
        // screen is titled as the user's own information and transfer is hidden.
        if (DeviceList.getUser().getIsShare().equals("0") && !Constants.User.getInstance().getTelphone().equals(familyBean.getUser_phone())) {
            inithead(familyBean.getFamily_name() + getString(R.string.contacts_smessage), this, map);
            widget.left.setVisibility(View.VISIBLE);
            widget.right.setVisibility(View.VISIBLE);
        } else {
            inithead(getString(R.string.contacts_mymsg), this, map);
            widget.left.setVisibility(View.GONE);

        }
        // The stored role must be a numeric string; it sets both the spinner position and the
        // avatar.
        if (!StringUtils.isEmpty(familyBean.getFamily_role())) {
            setRoleText(Integer.parseInt(familyBean.getFamily_role()));
            setFalimyHead(Integer.parseInt(familyBean.getFamily_role()));
        }
    }

    /**
     * Chooses the avatar in order: a cropped local picture (imagePath is no longer "0000");
     * otherwise the role drawable when the stored head URL contains "defualtheader"; otherwise the
     * stored URL, falling back to the role drawable if loading fails; and the role drawable when
     * there is no URL.
     */
    private void setFalimyHead(int role) {
        if (!imagePath.equals("0000")) {
            // The "file:/" prefix makes the image loader read the local file path.
            ImageLoader.getInstance().displayImage("file:/" + imagePath, widget.head);
        } else if (!StringUtils.isEmpty(familyBean.getHead()) && imagePath.equals("0000") && familyBean.getHead().indexOf("defualtheader") != -1) {
            showFamilyDafaultHeadImage("" + role);
        } else if (imagePath.equals("0000") && !StringUtils.isEmpty(familyBean.getHead())) {
            ImageLoader.getInstance().displayImage(familyBean.getHead(), widget.head, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    showFamilyDafaultHeadImage("" + role);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            showFamilyDafaultHeadImage("" + role);
        }
    }

    /**
     * Reverses the spinner mapping: role 0 goes to index 6 and role n to index n-1; for example,
     * role 3 selects index 2, which onItemSelected maps back to "3".
     */
    private void setRoleText(int role) {


        int i = 0;
        if (role != 0) {
            i = role - 1;
        } else {
            i = 6;
        }

        widget.spinner.setSelectedIndex(i);
    }


    /**
     * left is the transfer-admin view (R.id.trans) and right is the delete view (R.id.delete);
     * findViews must run after setContentView.
     */
    private class Widget {
        EditText name;
        ImageView img_name;
        ImageView img_phone;
        EditText telphone;
        View left;
        View right;
        ImageView head;
        View role;
        TextView role_name;
        TextView add_img;
        NiceSpinner spinner;

        void findViews() {
            name = (EditText) findViewById(R.id.name);
            img_name = (ImageView) findViewById(R.id.img_name);
            img_phone = (ImageView) findViewById(R.id.img_phone);

            telphone = (EditText) findViewById(R.id.telphone);
            left = findViewById(R.id.trans);
            right = findViewById(R.id.delete);
            head = (ImageView) findViewById(R.id.img);
            role = findViewById(R.id.role);
            role_name = (TextView) findViewById(R.id.role_name);
            add_img = (TextView) findViewById(R.id.add_img);
            spinner = (NiceSpinner) findViewById(R.id.spinner);


        }
    }

    /**
     * 获得当前时间的毫秒数
     */
    public static String getCurrentTimeLong() {

        // Returns the current time in epoch milliseconds as a decimal string.
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.getTime().getTime());
    }

    /**
     * Last drawable picked by showFamilyDafaultHeadImage; a role outside "0" to "6" leaves the
     * previous value in place, starting from 0.
     */
    int resId = 0;

    private void showFamilyDafaultHeadImage(String role) {
        // Maps each role code "0" to "6" to its default family picture.
        if (role.equals("0")) {
            resId = R.drawable.select_other;
        } else if (role.equals("1")) {
            resId = R.drawable.select_son;
        } else if (role.equals("2")) {
            resId = R.drawable.select_daughter;
        } else if (role.equals("3")) {
            resId = R.drawable.select_son_wife;
        } else if (role.equals("4")) {
            resId = R.drawable.select_daughter_husband;
        } else if (role.equals("5")) {
            resId = R.drawable.select_grandson;
        } else if (role.equals("6")) {
            resId = R.drawable.select_grandson_wife;
        }
        widget.head.setImageResource(resId);
        // In contact mode the role picture is replaced by the generic user avatar.
        if (!isFamily) {
            widget.head.setImageResource(R.mipmap.pic_user_avatar);
        }
    }


    /**
     * 添加联系人
     */
    private void addContact() {
        // The name is checked without trimming, so a name of only spaces passes here but not in
        // updateContact.
        if(StringUtils.isEmpty(widget.name.getText().toString())) {
            msgWait(getString(R.string.nickname_empty));
            return;
        }
        if (StringUtils.isEmpty(widget.telphone.getText().toString())) {
            msgWait(getString(R.string.contacts_errorphone));
            return;
        } else {
            // Spaces and hyphens are removed from the number; for example, "138-1234 5678" becomes
            // "13812345678". The account's own phone goes as the user, as in the other calls.
            String phone = widget.telphone.getText().toString().replace(" ", "")
                    .replace("-", "");
            // imagePath is sent as it is, so "0000" goes to the presenter when no new picture was
            // chosen.
            if (!TextUtils.isEmpty(DeviceList.getUser().getImei())) {
                presenter.addContact(DeviceList.getUser().getImei(), "1", Constants.User.getInstance().getTelphone(),
                        widget.name.getText().toString(), phone, imagePath);
            } else {

                presenter.addContact(DeviceList.getUser().getSerialNumber(), "2", Constants.User.getInstance().getTelphone(),
                        widget.name.getText().toString(), phone, imagePath);

            }

        }
    }

    /**
     * 删除联系人
     */
    private void deleteContact() {
        // Only reached from the delete confirmation in contact mode, where contactsBean is
        // non-null; the contact is identified by its number and relative id.
        if (!TextUtils.isEmpty(DeviceList.getUser().getImei())) {
            presenter.delContact(DeviceList.getUser().getImei(), "1", Constants.User.getInstance().getTelphone(),
                    contactsBean.getDevice_family_number(), contactsBean.getRelative_id());
        } else {
            presenter.delContact(DeviceList.getUser().getSerialNumber(), "2", Constants.User.getInstance().getTelphone(),
                    contactsBean.getDevice_family_number(), contactsBean.getRelative_id());
        }


    }

    /**
     * 编辑家人或编辑我的信息
     */
    private void editHome() {
        // Rejects a name that another member already uses; the member being edited is skipped by
        // phone, so keeping an unchanged name passes. For example, typing member B's name while
        // editing A shows the message containing B's name.
        for (FamilyBean bean : familyBeanList) {
            if (!familyBean.getUser_phone().equals(bean.getUser_phone())) {
                if (widget.name.getText().toString().equals(bean.getFamily_name())) {
                    msgWait(getString(R.string.contacts_alardysnick) + bean.getFamily_name() + getString(R.string.contacts_account));
                    return;
                }
            }
        }
        // Unlike the other requests, this one sends both IMEI and serial number instead of
        // choosing one.
        presenter.editHomeContacts(DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber(), Constants.User.getInstance().getTelphone(), widget.name.getText().toString(), familyBean.getUser_phone(), imagePath,
                role == null ? familyBean.getFamily_role() : role);
    }

    private void showImageSelect() {
        CharSequence[] items = {getString(R.string.user_info_photo_album),
                getString(R.string.user_info_photo_camera)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_photo)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Item 0 opens the album picker; item 1 starts the camera with a new
                        // random file under HEAD_IMAGE_FILE, and the path is kept in imageTmp for
                        // when the result comes back.
                        if (item == 0) {

                            Intent intent = new Intent(ContactEditActivity.this, ImageSelectActivity.class);
                            startActivityForResult(intent, PICK_IMAGE);

                        } else {
                            imageTmp = MainApplication.HEAD_IMAGE_FILE
                                    + UUID.randomUUID().toString() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageTmp)));
                            startActivityForResult(intent, OPEN_CRAME);
                        }
                    }
                }).create().show();
    }

    private void shareFamily(boolean b) {
        // The flag is true from the delete confirmation and false from save when no member is
        // loaded; name, phone and role come from the form.
        presenter.shareFamily(DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber(), Constants.User.getInstance().getTelphone(), widget.name.getText().toString(), widget.telphone.getText().toString(), role == null ? familyBean.getFamily_role() : role, b);
    }

    @Override
    public void onClick(View v) {
        // Actions are picked by the clicked view's id; the loading text is set before each request
        // is made.
        switch (v.getId()) {
            case R.id.right:
                setLoadingText(getString(R.string.default_dotext));
                editcCommit();
                break;
            case R.id.img:
                showImageSelect();
                break;
            case R.id.trans:
                setLoadingText(getString(R.string.default_dotext));
                // The admin transfer runs only after the user confirms in the dialog.
                showConfirmdMsg(getString(R.string.contacts_tranadmin), new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        tranAdmin();
                    }
                });
                break;
            case R.id.delete:
                setLoadingText(getString(R.string.default_dotext));
                // What delete removes depends on the mode: a loaded family member goes through
                // shareFamily(true), a loaded contact through deleteContact; each dialog is
                // cancelled before the request starts.
                if (familyBean != null) {
                    showConfirmdMsg(getString(R.string.contacts_aresure) + familyBean.getFamily_name() + getString(R.string.contacts_delfamily), new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    shareFamily(true);
                                }
                            }
                    );
                }
                if (contactsBean != null) {
                    showConfirmdMsg(getString(R.string.contacts_aresure) + contactsBean.getDevice_family_name() + getString(R.string.contacts_aredelcontact),
                            new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    deleteContact();
                                }
                            }
                    );

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album and camera results both go on to the crop screen; an album result supplies its
        // path in the "media" extra, while the camera wrote to the imageTmp path set before it
        // started.
        if ((requestCode == PICK_IMAGE || requestCode == OPEN_CRAME) && resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                DeviceMedia deviceMedia = (DeviceMedia) data.getSerializableExtra("media");
                imageTmp = deviceMedia.getData();
            }

            File file = new File(imageTmp);

            // If the source file doesn't exist, an error is shown and no crop is started.
            if (!file.exists()) {
                msgWait(R.string.dontknowerror);
                return;
            }
            // The crop writes to a new random file, and its result comes back with request code
            // 200.
            String tempFile = MainApplication.HEAD_IMAGE_FILE
                    + UUID.randomUUID().toString() + ".jpg";
            Intent i = new Intent(ContactEditActivity.this, CropImage.class);
            i.putExtra("file_out", tempFile);
            i.putExtra("file_in", imageTmp);
            startActivityForResult(i, 200);

        }
        // The role picker returns the role code in "role" and its label in "name"; both the avatar
        // and the spinner follow the new role.
        if (requestCode == ROLE_ACTIVITY && resultCode == RESULT_OK) {
            role = data.getExtras().getString("role");

            setFalimyHead(Integer.parseInt(role));
            setRoleText(Integer.parseInt(role));
            widget.role_name.setText(data.getExtras().getString("name"));
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The cropped path becomes imagePath, which later saves send and setFalimyHead shows
            // first.
            imagePath = data.getExtras().getString("file_out");
            ImageLoader.getInstance().displayImage("file:/" + imagePath, widget.head);
        }
    }


    private void tranAdmin() {

        // Hands the admin role to the loaded member's phone, using the same IMEI or serial choice
        // as the other requests.
        if (!TextUtils.isEmpty(DeviceList.getUser().getImei())) {
            presenter.tranAdmin(DeviceList.getUser().getImei(), "1", Constants.User.getInstance().getTelphone(),
                    familyBean.getUser_phone());

        } else {
            presenter.tranAdmin(DeviceList.getUser().getSerialNumber(), "2", Constants.User.getInstance().getTelphone(),
                    familyBean.getUser_phone());
        }

    }

    /**
     * 更新联系人
     */
    private void updateContact() {
        String nick = widget.name.getText().toString();
        String telphone = widget.telphone.getText().toString();
        // Blank checks trim the input, but the name and phone are sent as typed, without removing
        // spaces or hyphens as addContact does.
        if (StringUtils.isEmpty(nick.trim())) {
            msgWait(getString(R.string.nickname_empty));
        } else if (StringUtils.isEmpty(telphone.trim())) {
            msgWait(getString(R.string.contacts_errorphone));
        } else {
            if (!TextUtils.isEmpty(DeviceList.getUser().getImei())) {
                presenter.updateContacts(contactsBean.getRelative_id(), DeviceList.getUser().getImei(), "1",
                        Constants.User.getInstance().getTelphone(), widget.name.getText().toString(),
                        widget.telphone.getText().toString(), imagePath);

            } else {
                presenter.updateContacts(contactsBean.getRelative_id(), DeviceList.getUser().getSerialNumber(), "2"
                        , Constants.User.getInstance().getTelphone(), widget.name.getText().toString(),
                        widget.telphone.getText().toString(), imagePath);
            }


        }
    }

    /**
     * 执行家人或者联系人的编辑
     */
    private void editcCommit() {

        // An empty name shows the family or contact message; otherwise the save goes to editHome
        // for a loaded member, shareFamily(false) in family mode with no member, updateContact for
        // a loaded contact, and addContact otherwise.
        String name = widget.name.getText().toString();
        if (StringUtils.isEmpty(name)) {
            if (isFamily) {
                msgWait(R.string.home_nick_name_empty);
            } else {
                msgWait(R.string.nick_name_empty);
            }
        } else {

            if (isFamily) {

                if (familyBean != null) {
                    editHome();
                } else {
                    shareFamily(false);
                }

            } else {
                if (contactsBean != null) {
                    updateContact();
                } else {
                    addContact();
                }

            }

        }

    }

    /**
     * List results are not used on this screen.
     */
    @Override
    public void getHomeGroup(List<FamilyBean> dataBeanList) {

    }

    @Override
    public void getContants(List<ContactsBean> contactsBeans) {

    }

    @Override
    public void finshCallBack(String msg) {
        // Finish messages go through toast, so the success dialog shows them and confirming it
        // closes the screen.
        toast(msg);
    }

    @Override
    public void toast(String msg) {
        // Sets the message as the success dialog's title and shows it; confirming it finishes the
        // activity.
        if (successDialog != null) {
            successDialog.setTitleText(msg).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the destroyed activity's window.
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
    }

    @Override
    public void updateHomeContactsCallBack() {
        // Shows the generic success message for a member edit.
        toast(getString(R.string.dosuccess));
    }

    @Override
    public void tranAdminCallBack() {
        toastsuccess(getString(R.string.transuccess), new SweetAlertDialog.OnSweetClickListener() {


            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Once admin is handed over, the user's share flag is set to "1" locally, so the
                // admin check in intFamily treats this user as no longer admin, and then the
                // screen closes.
                DeviceList.getUser().setIsShare("1");
                finish();
            }
        });

    }
}
