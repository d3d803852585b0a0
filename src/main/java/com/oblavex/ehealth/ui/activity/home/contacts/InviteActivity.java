/*
 * Collects a nickname, a phone number and a family role, and asks ContactsPresenter to share the
 * device's family membership with that number. onCreate builds the views and the role list, then
 * parses the current family from the "familyList" extra. Tapping one of seven role views moves the
 * selection index. The phone field can be filled from the system contact picker once READ_CONTACTS
 * is granted. The header's right button checks the form and calls the presenter with a role code
 * derived from the index, and the presenter's finshCallBack shows a success dialog that closes the
 * screen when confirmed.
 */
package com.oblavex.ehealth.ui.activity.home.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.ContactsPresenter;
import com.oblavex.ehealth.mvp.view.IContactsView;
import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.ehealth.util.EmojiFilter;
import com.oblavex.mvp.util.GsonUtils;
import com.oblavex.mvp.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 家庭邀请
 */

public class InviteActivity extends BaseActivity implements View.OnClickListener,
		IContactsView {

	/**
	 * Assigned in initPresenter; shareFamily calls it and onPresenterDestroy tears it down.
	 */
	ContactsPresenter presenter;
	private Widget widget;
	/**
	 * The seven role views in the order initView adds them; a view's position here is what index
	 * holds and what shareFamily turns into a role code.
	 */
	private List<ViewGroup> roles;
	/**
	 * Position in roles of the selected view; starts at 0, matching the swithRole(0) call in
	 * initView that marks father selected.
	 */
	private int index = 0;
	/**
	 * Counts granted permission results; onClick compares it with 2 to stop re-asking for contacts
	 * access when the phone query keeps coming back empty.
	 */
	int falseCount = 0;
	boolean isbool = true;
	/**
	 * Members already in the family, parsed in initBundle; varifyRole scans their role codes.
	 * Stays null if the extra fails to parse.
	 */
	private List<FamilyBean> familyList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because the Widget built there looks up every
		// view with findViewById.
		setContentView(R.layout.activity_home_invite);
		initView();
		initBundle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch-down that reaches the activity itself hides the soft keyboard from the focused
		// view; the event still goes on to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void initPresenter() {
		presenter = new ContactsPresenter(this);
	}

	private void initBundle() {
		try {

			// The TypeToken keeps the generic List<FamilyBean> type, so Gson builds FamilyBean
			// elements rather than generic maps.
			Type type = new TypeToken<List<FamilyBean>>() {
			}.getType();
			familyList = GsonUtils.getGsonInstance().fromJson(
					getIntent().getExtras().getString("familyList"), type);
		} catch (Exception e) {
			e.printStackTrace();
			msgWait(R.string.dontknowerror);
		}
	}

	@Override
	public void initView() {
		super.initView();

		// Header options: the right side shows the invite label in the main colour, and it is the
		// view onClick handles as R.id.right.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("txt", getString(R.string.invite_invite));
		map.put("titleColor", getResources().getColor(R.color.black));
		map.put("rightColor", getResources().getColor(R.color.main));
		inithead(getString(R.string.invite_invitefamily), this, map);

		widget = new Widget();
		roles = new ArrayList<ViewGroup>();
		// Order matters: shareFamily maps positions 0 to 5 to codes 1 to 6, and position 6 (other)
		// to 0.
		roles.add(widget.l_father);
		roles.add(widget.l_mather);
		roles.add(widget.l_grandfather_2);
		roles.add(widget.l_grandmather_2);
		roles.add(widget.l_granfather_1);
		roles.add(widget.l_grandmather_1);
		roles.add(widget.l_other);

		widget.pick_tel.setOnClickListener(this);
		widget.dd.setOnClickListener(this);
		for (View v : roles)
			v.setOnClickListener(this);

		swithRole(0);

		// Number-only keyboard for the phone; the nickname drops emoji and is capped at 5
		// characters.
		widget.telphone.setInputType(InputType.TYPE_CLASS_NUMBER);
		widget.nick.setFilters(new InputFilter[] { new EmojiFilter(),
				new LengthFilter(5) });
	}

	@Override
	public void onPresenterDestroy() {
		presenter.onDestroy();
	}

	private void swithRole(int to) {
		// Deselects every other view and selects the target; a target outside 0..6 deselects all
		// and leaves index unchanged.
		for (int i = 0; i < roles.size(); i++) {
			if (i != to) {
				roles.get(i).setSelected(false);
			} else {
				index = i;
				roles.get(i).setSelected(true);
			}
		}
	}

	private void shareFamily(boolean delete) {
		// Both fields are checked after trimming, so blank input is rejected, but the presenter
		// receives the text as entered, surrounding spaces included.
		if (StringUtils.isEmpty(widget.nick.getText().toString().trim())) {
			msgWait(R.string.nickname_empty);
			return;
		}

		if (StringUtils.isEmpty(widget.telphone.getText().toString().trim())) {
			msgWait(R.string.invite_phoneemtiy);
			return;
		}

		// 列表位置转换为角色编号：最后一项"其他"为0，其余为位置+1
		int role = (index == 6 ? 0 : index + 1);
		// For example, index 2 (grandfather_2) sends role "3" and index 6 sends "0". The device
		// IMEI and serial come from DeviceList's current user, and the inviter's phone from
		// Constants.User.
		presenter.shareFamily(DeviceList.getUser().getImei(), DeviceList
				.getUser().getSerialNumber(), Constants.User.getInstance()
				.getTelphone(), widget.nick.getText().toString(),
				widget.telphone.getText().toString(), role + "", delete);
	}

	private boolean varifyRole(int role) {
		// 判定家庭角色信息 1=爸,2=妈，3=爷,4=奶,5爹,6=姥,0=其他.
		if (role != 0) {
			// Code 0 (other) is never checked, so any number of members may share it; any other
			// code is rejected once a member holds it, e.g. role 1 fails if some bean's
			// family_role is "1".
			for (FamilyBean bean : familyList) {
				if (bean.getFamily_role().equals(role + "")) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			shareFamily(false);
			break;
		case R.id.pick_tel:
			// When access is missing, checkPermision has already asked for it, and the flow
			// resumes from onRequestPermissionsResult.
			boolean isSucces = checkPermision();
			if (isSucces) {
				ContentResolver reContentResolverol = getContentResolver();
				// 获取手机联系人
				Uri contactData = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				// The query on the phone table serves as a probe: at least one row launches the
				// contact picker with request code 100.
				Cursor cursor = reContentResolverol.query(contactData, null,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, 100);
						cursor.close();
					} else {
						// An empty result is treated like missing access. Each grant raises
						// falseCount and re-runs this branch, so at counts 0 and 1 access is
						// requested again, and at 2 the dialog pointing to the app settings is
						// shown instead.
						if (falseCount < 2) {
							ActivityCompat.requestPermissions(this,
									new String[] { Manifest.permission.READ_CONTACTS },
									0);
							cursor.close();
						} else {
							cursor.close();
							showConfirmdMsg(getString(R.string.init_tips),
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog sweetAlertDialog) {
											getAppDetailSettingIntent(InviteActivity.this);
											sweetAlertDialog.dismiss();
										}
									}, getResources().getString(R.string.tips_2));
						}
					}
				} else {
					// A null cursor goes straight to the settings dialog without asking again.
					showConfirmdMsg(getString(R.string.init_tips),
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									getAppDetailSettingIntent(InviteActivity.this);
									sweetAlertDialog.dismiss();
								}
							}, getResources().getString(R.string.tips_2));
				}
			}
			break;
		default:
			// Any other click selects the view if it is one of the roles; views not in roles, such
			// as dd, only hide the keyboard.
			for (int i = 0; i < roles.size(); i++) {
				if (v == roles.get(i)) {
					swithRole(i);
					break;
				}
			}
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	/********* 权限判断与打开 START ****************/
	/**
	 * 检查权限
	 */
	private boolean checkPermision() {
		boolean isSucc = true;
		int checkPhone = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS);
		// Returns false when access must be requested; the answer arrives later in
		// onRequestPermissionsResult with request code 0.
		if (checkPhone != PackageManager.PERMISSION_GRANTED) {
			isSucc = false;
			ActivityCompat
					.requestPermissions(
							this,
							new String[] {
									Manifest.permission.READ_CONTACTS },
							0);
		}

		return isSucc;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 没有获取到权限，
		if (grantResults.length == 0
				|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			msgWait(R.string.invite_persimmtongxun);
		} else {
			// Counting before re-running onClick bounds the retry loop in the pick_tel branch.
			falseCount++;
			onClick(widget.pick_tel);
		}
	}

	/********* 权限判断与打开 END ****************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any RESULT_OK is handled as a picked contact.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// null means the contact has no phone rows. An empty string means the contact could
			// not be read; a message has already been shown, and setting it simply empties the
			// field.
			String contactPhone = getContactPhone(uri);// 提取联系人手机号码
			if (contactPhone != null) {
				// Spaces are removed, e.g. "555 0100" becomes "5550100".
				contactPhone = contactPhone.replaceAll(" ", "");
				widget.telphone.setText(contactPhone);
			} else {
				msgWait(R.string.invite_phoneemtiyd);
			}
		}
	}

	/**
	 * 根据uri得到手机号码
	 */
	private String getContactPhone(Uri uri) {
		String phoneResult = null;
		Cursor phone = null;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// The picked contact's _ID keys the second query, which selects phone rows by
			// CONTACT_ID.
			int phoneColumn = cursor
					.getColumnIndex(ContactsContract.Contacts._ID);
			String phoneid = cursor.getString(phoneColumn);
			phone = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + phoneid,
							null,
							null);

			// Each row overwrites the one before, so a contact with several numbers yields the
			// last one the query returns, and a contact with none yields null.
			while (phone.moveToNext()) {
				phoneResult = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
		} else {
			msgWait(R.string.invite_persimmtonxunerror);
			isbool = false;
			phoneResult = "";
		}
		// Both cursors are closed on every path; phone stays null when the first query finds
		// nothing.
		if (phone != null) {
			phone.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return phoneResult;
	}

	@Override
	public void getHomeGroup(List<FamilyBean> homeGroup) {

	}

	@Override
	public void getContants(List<ContactsBean> resumeBeans) {

	}

	@Override
	public void finshCallBack(String msg) {
		// Presenter completion goes through the same dialog as toast, so confirming it closes the
		// screen.
		toast(msg);
	}

	@Override
	public void toast(String msg) {

		// Unlike a plain toast, this success dialog finishes the activity when its confirm button
		// is tapped.
		new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
				.setTitleText(msg)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						finish();
					}
				}).show();
	}

	@Override
	public void updateHomeContactsCallBack() {

	}

	@Override
	public void tranAdminCallBack() {

	}

	/**
	 * Each field calls findViewById when the instance is created, so a Widget can only be built
	 * after setContentView.
	 */
	private class Widget {
		RadioGroup role = (RadioGroup) findViewById(R.id.role);
		LinearLayout dd = (LinearLayout) findViewById(R.id.click);
		EditText nick = (EditText) findViewById(R.id.nick);
		EditText telphone = (EditText) findViewById(R.id.telphone);
		ImageView pick_tel = (ImageView) findViewById(R.id.pick_tel);
		ViewGroup l_father = (ViewGroup) findViewById(R.id.l_father);
		ViewGroup l_mather = (ViewGroup) findViewById(R.id.l_mather);
		ViewGroup l_grandfather_2 = (ViewGroup) findViewById(R.id.l_grandfather_2);
		ViewGroup l_grandmather_2 = (ViewGroup) findViewById(R.id.l_grandmather_2);
		ViewGroup l_granfather_1 = (ViewGroup) findViewById(R.id.l_grandfather_1);
		ViewGroup l_grandmather_1 = (ViewGroup) findViewById(R.id.l_grandmather_1);
		ViewGroup l_other = (ViewGroup) findViewById(R.id.l_other);
	}
}
