/*
 * Lets the user pick a new family role for one member and returns it to the caller. initBundle
 * reads the member being edited from the "bean" extra and the whole family from "familyBeanList".
 * Checking any role radio button marks the avatar selected. Tapping the header's confirm image
 * maps the checked button to a role code and label and rejects a code another member already
 * holds. On success the screen finishes with RESULT_OK, carrying "role" and "name".
 */
package com.oblavex.ehealth.ui.activity.home.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.mvp.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 选择角色
 */

public class SelectRoleActivity extends BaseActivity implements View.OnClickListener {

	private Widget widget;
	/**
	 * The member being edited; varifyRole compares choices against its current family_role.
	 */
	private FamilyBean familyBean;
	private List<FamilyBean> familyBeanList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_selectrole);
		initView();
		initBundle();
	}

	@Override
	protected void initPresenter() {

	}

	private void initBundle() {
		try {
			// If either extra is missing or malformed, the error message is shown and the fields
			// stay null or are only partly set.
			familyBean = GsonUtils.getSingleBean(getIntent().getExtras()
					.getString("bean"), FamilyBean.class);
			Type type = new TypeToken<List<FamilyBean>>() {
			}.getType();
			familyBeanList = GsonUtils.getGsonInstance().fromJson(
					getIntent().getExtras().getString("familyBeanList"), type);
		} catch (Exception e) {
			e.printStackTrace();
			msgWait(R.string.dontknowerror);
		}
	}

	@Override
	public void initView() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The right side of the header shows the confirm image, whose clicks reach onClick as
		// R.id.right.
		map.put("res", R.drawable.confirm);
		inithead(getString(R.string.role_choosejuese), this, map);
		widget = new Widget();

		widget.role.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every role id selects the avatar. The -1 that RadioGroup passes when clearCheck
				// runs in returnResult hits default and leaves the avatar as it is.
				switch (checkedId) {
					case R.id.father:
						widget.head.setSelected(true);
						break;
					case R.id.mather:
						widget.head.setSelected(true);
						break;
					case R.id.grandfather_2:
						widget.head.setSelected(true);
						break;
					case R.id.grandmather_2:
						widget.head.setSelected(true);
						break;
					case R.id.grandfather_1:
						widget.head.setSelected(true);
						break;
					case R.id.grandmather_1:
						widget.head.setSelected(true);
						break;
					case R.id.other:
						widget.head.setSelected(true);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onPresenterDestroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			returnResult();
			break;

		default:
			break;
		}
	}

	/**
	 * Codes match InviteActivity: father 1 through grandmother_1 6, other 0. If nothing is
	 * checked, or another member already holds the role, a message is shown and the screen
	 * stays open.
	 */
	private void returnResult() {
		int result = -1;
		String name = "";
		switch (widget.role.getCheckedRadioButtonId()) {
		case R.id.father:
			result = 1;
			name = getString(R.string.role_baba);
			break;
		case R.id.mather:
			result = 2;
			name = getString(R.string.role_mama);
			break;
		case R.id.grandfather_2:
			result = 3;
			name = getString(R.string.role_yeye);
			break;
		case R.id.grandmather_2:
			result = 4;
			name = getString(R.string.role_nainai);
			break;
		case R.id.grandfather_1:
			result = 5;
			name = getString(R.string.role_waigong);
			break;
		case R.id.grandmather_1:
			result = 6;
			name = getString(R.string.role_waipo);
			break;
		case R.id.other:
			result = 0;
			name = getString(R.string.role_other);
			break;
		default:
			msgWait(R.string.role_mustone);
			return;
		}

		if (!varifyRole(result)) {
			// Unchecking forces a fresh choice before the next confirm.
			widget.role.clearCheck();
			msgWait(R.string.contacts_simplejuese);
			return;
		}

		Bundle bundle = new Bundle();
		// The code goes back as a string, e.g. "5" together with the grandfather_1 label.
		bundle.putString("role", result + "");
		bundle.putString("name", name);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private boolean varifyRole(int role) {
		// parseInt throws if the member's stored role is not a number.
		int oriRole = Integer.parseInt(familyBean.getFamily_role());
		// 判定家庭角色信息 1=爸,2=妈，3=爷,4=奶,5爹,6=姥,0=其他.
		if (oriRole != role) {
			if (role != 0) {
				for (FamilyBean bean : familyBeanList) {
					if (bean.getFamily_role().equals(role + "")) {
						return false;
					}
				}
			}
		}

		return true;
	}

	private class Widget {
		RadioGroup role = (RadioGroup) findViewById(R.id.role);
		/**
		 * Avatar whose selected state the radio listener sets.
		 */
		CircleImageView head = (CircleImageView) findViewById(R.id.img);

	}

}
