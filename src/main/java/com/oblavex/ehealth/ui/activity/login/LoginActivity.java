/*
 * Signs a user in by phone number for the China region or by email for other regions, and also
 * handles QQ and Weibo login followed by binding a phone number with an SMS code. onCreate builds
 * the views, restores the saved account, password and region, and then tries an automatic login.
 * The chosen region sets the base URL and decides which input fields show. Third-party login
 * reaches threeLoginInfoforRegister, which opens a binding dialog. The SMS SDK results go from
 * eventHandler to mHandler, which runs the resend countdown through handler and, once the code is
 * verified, calls presenter.threeRegister. loginSuccess stores the credentials, resets the cache
 * when the account or region changed, sets the push alias and opens the main screen.
 */
package com.oblavex.ehealth.ui.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.LoginPresenter;
import com.oblavex.ehealth.mvp.view.ILoginActivityView;
import com.oblavex.ehealth.network.request.person.ThreeRegisterRequestInfo;
import com.oblavex.ehealth.network.response.person.LoginResponseInfo;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.SelectAreaActivity;
import com.oblavex.ehealth.ui.view.search.SortModel;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.NetWorkConstants;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.mvp.util.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		ILoginActivityView, View.OnClickListener {

	EditText login_account,login_account2, login_pwd;
	LinearLayout btn_login,linear_phone;
	ImageButton lookpwd;
	ImageView login_qq, login_weixin, login_weibo;
	TextView select_area, forget_account,login_register;
	String telphone;
	/**
	 * Region code recorded by the first setDefaultCountry call, since it is only filled while
	 * empty; initView uses it to decide whether the stored name goes into the phone field or the
	 * email field.
	 */
	String isDef = "";
	LoginPresenter presenter;
	SortModel sortModel;
	LinearLayout location, threeLogin,linear_email;
	/**
	 * Built once in initView; its views are shared by the binding dialog, onClick and the
	 * countdown handler.
	 */
	ThreeLoginInput threeLoginInput;
	ThreeRegisterRequestInfo threeRegisterInfo;
	private Dialog threeDialog;
	String threeTel;// 在第三方登录中绑定之前输入的手机号
	/**
	 * What-codes for mHandler; SMS_MAX is also compared against the status field of the SMS error
	 * JSON.
	 */
	private static final int SMS_ERROR_PAGER = 17;
	private static final int SMS_MAX = 477;
	private static final int CODE_TIME = 1001;// 验证码刷新
	SweetAlertDialog autoDialog;

	public LoginActivity() {
		super(true);
	}

	@Override
	protected void initPresenter() {
		presenter = new LoginPresenter(this);
	}

	@Override
	protected void initView() {
		super.initView();
		login_account = (EditText) findViewById(R.id.login_account);
		login_account2 = (EditText) findViewById(R.id.login_account2);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		btn_login = (LinearLayout) findViewById(R.id.btn_login);
		lookpwd = (ImageButton) findViewById(R.id.lookpwd);
		login_qq = (ImageView) findViewById(R.id.login_qq);
		login_weixin = (ImageView) findViewById(R.id.login_weixin);
		login_weibo = (ImageView) findViewById(R.id.login_weibo);
		select_area = (TextView) findViewById(R.id.txt_location);
		forget_account = (TextView) findViewById(R.id.forgetaccount);
		linear_email = (LinearLayout) findViewById(R.id.linear_email);
		threeLogin = (LinearLayout) findViewById(R.id.threelogin);
		location = (LinearLayout) findViewById(R.id.location);
		linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
		btn_login.setOnClickListener(this);
		forget_account.setOnClickListener(this);
		login_register = (TextView) findViewById(R.id.login_register);
		login_register.setOnClickListener(this);
		location.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_weibo.setOnClickListener(this);
		login_weixin.setOnClickListener(this);// 微信登录
		// Runs before the stored name is read; it only does work when no app_id has been saved
		// yet.
		uploadPhone();
		telphone = XmlUtils.get(CacheConstants.USER_NAME,null);
		String userPwd = XmlUtils.get(CacheConstants.USERPWD, null);
		login_pwd.setText(userPwd == null ? "" : userPwd);
		threeLoginInput = new ThreeLoginInput();
		setLoadingText(getString(R.string.load_login));
		// Must run before the isDef check below because it fills both isDef and sortModel, and
		// autoLogin later reads sortModel through autoShouquan.
		setDefaultCountry();
		if (isDef.equals("CN"))
			login_account.setText(telphone == null ? "" : telphone);
		else
			login_account2.setText(telphone == null ? "" : telphone);
	}

	/**
	 * Does anything only when both a stored name and a stored password exist; it shows a
	 * cancellable progress dialog. If a QQ or Weibo authorization is still valid, that platform
	 * login starts instead, and the password runnable is never posted.
	 */
	public void autoLogin() {
		final String userName = XmlUtils.get(CacheConstants.USER_NAME,null);
		final String userPwd = XmlUtils.get(CacheConstants.USERPWD,null);
		final Runnable autoRunnable = new Runnable() {
			@Override
			public void run() {
				presenter.doLogin(userName, userPwd, false);
			}
		};
		if (userName != null && userPwd != null) {
			autoDialog = new SweetAlertDialog(this,
					SweetAlertDialog.PROGRESS_TYPE)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(
								SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.cancel();
							// Removing the callback stops the password login only if handler has
							// not yet dequeued the runnable.
							handler.removeCallbacks(autoRunnable);
						}

					});
			autoDialog.setTitleText(getString(R.string.auto_login));
			autoDialog.showCancelButton(true);
			autoDialog.setCancelText(getString(R.string.txt_cannel));
			autoDialog.show();
			if (autoShouquan() == false)//如果未授权则进行对应的登陆
				handler.post(autoRunnable);
		}
	}

	@Override
	public void onPresenterDestroy() {
		presenter.onDestroy();
		// Ends the countdown thread's loop at its next check, and clearing handler drops any
		// countdown updates still queued.
		codeTimerStopped = true;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// eventHandler is registered only between onResume and onPause, so SMS results that arrive
		// while the screen is paused do not reach it.
		SMSSDK.unregisterEventHandler(eventHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		autoLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SMSSDK.registerEventHandler(eventHandler);
	}

	/**
	 * For the CN region both the phone and the password must be non-empty; for other regions the
	 * account must also pass the email check before the presenter is called.
	 */
	@Override
	public void doLogin() {
		String pwd = login_pwd.getText().toString().trim();
		if(sortModel.getCode().equals("CN")){
			telphone = login_account.getText().toString().trim();
			if(StringUtils.isEmpty(telphone)||StringUtils.isEmpty(pwd)){
				toast(R.string.txt_reg_pre);
				return;
			}
		}else{
			telphone = login_account2.getText().toString().trim();
			if(StringUtils.isEmpty(telphone)||StringUtils.isEmpty(pwd)){
				toast(R.string.txt_reg_pre);
				return;
			}else if(!StringUtils.isEmail(telphone))
			{
				msgWait(R.string.error_mail);
				return;
			}
		}
		setLoadingText(getString(R.string.logining));
		presenter.doLogin(telphone, pwd);
	}

	@Override
	public void msgError(String errorString) {
		// Both msgError overloads also close the auto-login dialog so that a failed automatic
		// login does not leave the spinner showing.
		super.msgError(errorString);
		if(autoDialog!=null&&autoDialog.isShowing())
			autoDialog.cancel();
	}

	@Override
	public void msgError(int errorString) {
		super.msgError(errorString);
		if(autoDialog!=null&&autoDialog.isShowing())
			autoDialog.cancel();
	}

	@Override
	public void loginSuccess(LoginResponseInfo info) {
		hideProgress();
		if(autoDialog!=null&&autoDialog.isShowing())
			autoDialog.cancel();//登录成功 autoDialog取消
		telphone = info.getUser_phone();
		NetWorkConstants.DOTOKEN = info.getUser_token();
		String tel = XmlUtils.get(CacheConstants.USER_NAME,null);
		SortModel model = (SortModel) aCache.getAsObject(CacheConstants.SELECT_AREA_KEY);
		// Example: the stored name is A and B just logged in, so the cache is cleared and the
		// current region is put back; with the same account, a cached region code of CN against a
		// current non-CN region also clears it.
		if(tel!=null&&!tel.equals(telphone))
		{//账号与上次不一致
			aCache.clear();
			aCache.put(CacheConstants.SELECT_AREA_KEY, sortModel);
		}
		else if(model!=null&&!model.getCode().equals(sortModel.getCode())){
			aCache.clear();
			aCache.put(CacheConstants.SELECT_AREA_KEY, sortModel);
		}
		XmlUtils.put(CacheConstants.USER_NAME, telphone);
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		JPushInterface.setAlias(MainApplication.getInstance(), telphone, null);
		// Saves the field text untrimmed; for an automatic login the field already holds the
		// stored password from initView.
		XmlUtils.put(CacheConstants.USERPWD, login_pwd.getText().toString());
		aCache.put(CacheConstants.USER_NAME, telphone);
		Constants.User.getInstance().setTelphone(telphone);
		Constants.User.getInstance().setUserId(info.getUser_id());
		String b_g ="";
		// Concatenating with the empty string turns the isBindPhone value into its string form.
		Constants.User.getInstance().setB_g(b_g + info.getIsBindPhone());
		jump(MainActivity.class);
		setLoadingText();
		// Finishing after the jump takes the login screen off the back stack.
		finish();
	}

	@Override
	public void uploadPhone() {
		// Registers the device with both regional servers, one call on the current thread and one
		// on a new thread.
		if(XmlUtils.get("app_id",null)==null)
		{
			presenter.uploadPhone("http://cn-server.example:8080/");
			new Thread(){
				@Override
				public void run() {
					presenter.uploadPhone("http://intl-server.example:8080/");
				}
			}.start();
		}
	}

	/**
	 * Keeps the third-party identity for the later threeRegister call; the image load and dialog
	 * go through runOnUiThread so they happen on the UI thread.
	 */
	@Override
	public void threeLoginInfoforRegister(String other_user_id, final String head,
			String nickName,String other_system, String lg) {
		threeRegisterInfo = new ThreeRegisterRequestInfo();
		threeRegisterInfo.setOther_user_id(other_user_id);
		threeRegisterInfo.setOther_system(other_system);
		threeRegisterInfo.setNickName(nickName);
		threeRegisterInfo.setLg(lg);
		threeRegisterInfo.setHead(head);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(head,
						threeLoginInput.head);
				showTelPhoneInput();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Handles both the activity's own views and the dialog views, whose listeners are attached
		// in showTelPhoneInput.
		switch (view.getId()) {
		case R.id.location:
			Intent intent = new Intent(LoginActivity.this,
					SelectAreaActivity.class);
			// Request code 1 is matched in onActivityResult together with result code 2.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.login_register:
			jump(RegisterActivity.class);
			break;
		case R.id.forgetaccount:
            Intent intent1 = new Intent();
            intent1.setClass(this, ForgetPwdActivity.class);
            startActivityForResult(intent1, 1000);
            break;
		case R.id.login_qq: {
			setLoadingText("QQ登录中");
			presenter.qqLogin(this, sortModel.getSortLetters());
		}
			break;
		case R.id.login_weibo:
			setLoadingText("微博登录中");
			presenter.weiboLogin(this, sortModel.getSortLetters());
			break;
		case R.id.intput_cancel://输入绑定手机号确认 如果取消 则一切还未发生过
			// Dismisses the dialog and calls removeshouquan for both QQ and Weibo.
			threeDialog.dismiss();
			removeshouquan(QQ.NAME);
			removeshouquan(SinaWeibo.NAME);
			break;
		case R.id.input_confirm: //确定绑定手机号 准备请求绑定手机号的接口
			String code = threeLoginInput.edit_code.getText().toString().trim();
			// In the CN region the phone number, the code and the region code must all be present;
			// the code is submitted with country code 86, and success comes back through
			// eventHandler as EVENT_SUBMIT_VERIFICATION_CODE. The other branch only records the
			// number.
			if(sortModel.getCode().equals("CN"))
			{
				threeTel = threeLoginInput.register_account.getText().toString().trim();
				if (StringUtils.isEmpty(threeTel) || StringUtils.isEmpty(code) || StringUtils.isEmpty(sortModel.getCode())) {
					toast(R.string.txt_reg_pre);
				}else {// 通过验证码找服务器验证
					setLoadingText(getString(R.string.bind_binding));
					threeRegisterInfo.setUser_name(threeTel);
					SMSSDK.submitVerificationCode("86", threeTel,code);
				}
			}
			else{
				threeTel = threeLoginInput.register_account.getText().toString().trim();
			}
			break;
		// 发送注册验证码
		case R.id.getcode:
			String tel = threeLoginInput.register_account.getText().toString().trim();
			// The phone format is checked only for the CN region, but the request always uses
			// country code 86.
			if (sortModel.getCode().equals("CN")) {
				if (!StringUtils.isTelphone(tel)) {// 校验电话号码是否为符合条件的号码
					toast(R.string.txt_Illegalphonenumber);
					return;
				}
			}
			setLoadingText(getString(R.string.sendcodeing));
			showProgress();
			SMSSDK.getVerificationCode("86", tel);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A region result replaces sortModel, caches it and restyles the screen; data is read
		// without a null check.
		if (requestCode == 1 && resultCode == 2) {
			Bundle bundle = data.getExtras();
			sortModel = (SortModel) bundle.getSerializable("country");
			aCache.put(CacheConstants.SELECT_AREA_KEY, sortModel);
			select_area.setText(sortModel.getName());
			swichCountryStyle(sortModel);
		}
		// When the forgot-password screen returns RESULT_OK (-1), the account is refilled from the
		// stored name, falling back to telphone, and the password is cleared.
		if (requestCode == 1000 && resultCode == -1) {
            login_account.setText(XmlUtils.get(CacheConstants.USER_NAME,telphone));
            login_pwd.setText("");
            login_pwd.setHint(getString(R.string.txt_pwd));
        }
	}

	/**
	 * Uses the cached region or defaults to China with sort letters zh; the sort letters are
	 * passed to the QQ and Weibo login calls.
	 */
	public void setDefaultCountry() {
		if (aCache.getAsObject(CacheConstants.SELECT_AREA_KEY) != null) {
			sortModel = (SortModel) aCache
					.getAsObject(CacheConstants.SELECT_AREA_KEY);
		} else {
			sortModel = new SortModel();
			sortModel.setCode("CN");
			sortModel.setName(getString(R.string.china));
			sortModel.setSortLetters("zh");
		}
		if (isDef.equals("")) {
			isDef = sortModel.getCode();
		}
		swichCountryStyle(sortModel);
	}

	/**
	 * Writes the region code to the chat library's preferences and sets the base URL. CN shows the
	 * phone input and third-party login; other regions show the email input and make third-party
	 * login INVISIBLE, which keeps its space.
	 */
	public void swichCountryStyle(SortModel sortModel) {
		com.oblavex.chatlibrary.chat.XmlUtils.put(CacheConstants.SELECT_AREA_KEY,sortModel.getCode());
		if(sortModel.getCode().equals("CN")) {
			MainApplication.setBaseUrl("http://cn-server.example:8080/");
			linear_email.setVisibility(View.GONE);
			linear_phone.setVisibility(View.VISIBLE);
			threeLogin.setVisibility(View.VISIBLE);
			select_area.setText(R.string.china);
		}
		else {
			MainApplication.setBaseUrl("http://intl-server.example:8080/");
			linear_email.setVisibility(View.VISIBLE);
			linear_phone.setVisibility(View.GONE);
			threeLogin.setVisibility(View.INVISIBLE);
			select_area.setText(R.string.othercounty);
		}
	}

	/**
	 * An empty description, as sent by eventHandler when the error JSON cannot be parsed, becomes
	 * the generic registration error string.
	 */
	public void errorToast(String error) {
		msgError(error.equals("") ? getString(R.string.error_regitste_4): error);
	}

	/**
	 * Its field initializers inflate the dialog layout and look up its views when it is
	 * constructed.
	 */
	class ThreeLoginInput {
		View v = getLayoutInflater().inflate(R.layout.dialog_threeinput, null);
		EditText register_account = (EditText) v
				.findViewById(R.id.register_account);
		EditText edit_code = (EditText) v.findViewById(R.id.edit_code);
		TextView intput_cancel = (TextView) v.findViewById(R.id.intput_cancel);
		TextView getCode = (TextView) v.findViewById(R.id.getcode);
		CircleImageView head = (CircleImageView) v.findViewById(R.id.head);
		TextView input_confirm = (TextView) v.findViewById(R.id.input_confirm);
	}

	/**
	 * The dialog is created and its listeners attached only once; later calls show the same dialog
	 * again with any earlier input still in it.
	 */
	private void showTelPhoneInput() {
		if (threeDialog == null) {
			threeDialog = new AlertDialog.Builder(LoginActivity.this).setView(
					threeLoginInput.v).create();
			threeLoginInput.intput_cancel.setOnClickListener(this);
			threeLoginInput.input_confirm.setOnClickListener(this);
			threeLoginInput.getCode.setOnClickListener(this);
		}
		threeDialog.show();
	}

	/**
	 * Volatile because it is written on the main thread and read by the countdown thread.
	 */
	private volatile boolean codeTimerStopped = false;

	/**
	 * Also runs the autoLogin runnable, which is why dispatchMessage calls super first. Example:
	 * obj 60 shows the resend text with (60) and disables the button, while 0 restores the send
	 * text and enables it.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CODE_TIME:
				int second = (int) msg.obj;
				if (second == 0) {
					threeLoginInput.getCode.setText(R.string.txt_sendcode);
					threeLoginInput.getCode.setEnabled(true);
				} else {
					threeLoginInput.getCode.setText(getString(R.string.txt_Reacquire) + "(" + second + ")");
					threeLoginInput.getCode.setEnabled(false);
				}
				break;
			}
		}
	};

	/**
	 * QQ is checked before Weibo; the result is true when either login was started.
	 */
	public boolean autoShouquan() {
		boolean boo=true;
		if (ShareSDK.getPlatform(QQ.NAME).isAuthValid()) {
			presenter.qqLogin(this, sortModel.getSortLetters());
		}else if(ShareSDK.getPlatform(SinaWeibo.NAME).isAuthValid()) {
			presenter.weiboLogin(this, sortModel.getSortLetters());
		}else{
			boo = false;
		}
		return boo;
	}

	/** 设置接口事件 */
	public EventHandler eventHandler = new EventHandler() {

		// Maps SMS SDK results onto mHandler messages, using the SDK event constants as
		// what-codes.
		@Override
		public void afterEvent(int event, int result, Object data) {
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 回调完成
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 提交验证码成功
					mHandler.sendEmptyMessage(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 获取验证码成功
					mHandler.sendEmptyMessage(SMSSDK.EVENT_GET_VERIFICATION_CODE);
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					// 返回支持发送验证码的国家列表
					mHandler.sendEmptyMessage(SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES);
				}
			} else {
				try {
					((Throwable) data).printStackTrace();
					// On failure the Throwable message is parsed as JSON: status 477 becomes
					// SMS_MAX and any other status carries its detail text; a parse failure falls
					// to the catch block with an empty description.
					JSONObject object = new JSONObject(((Throwable) data).getMessage());
					String des = object.optString("detail"); // error description
					int status = object.optInt("status"); // error code
					Message msg = Message.obtain();
					if (status == SMS_MAX) {
						msg.what = SMS_MAX;
					} else {
						msg.what = SMS_ERROR_PAGER;
						msg.obj = des;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message errMsg = Message.obtain();
					errMsg.what = SMS_ERROR_PAGER;
					errMsg.obj = "";
					mHandler.sendMessage(errMsg);
				}
			}
		}
	};

	/**
	 * Created as an activity field, so its messages are handled on the main thread's looper.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_ERROR_PAGER:
				String des = (String) msg.obj;
				hideProgress();
				errorToast(des);
				break;
			case SMS_MAX:
				hideProgress();
				msgError(R.string.error_reg_2);
				break;
			case SMSSDK.EVENT_GET_VERIFICATION_CODE://开启定时器
				hideProgress();
				setLoadingText();
				toast(R.string.txt_Sendverificationcodesuccessful);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Sends 61 updates, from 60 down to 0, one second apart, and stops early
						// once codeTimerStopped is set.
						for (int i = 60; i >= 0 && !codeTimerStopped; i--) {
							Message msg = handler.obtainMessage(CODE_TIME);
							msg.obj = i;
							msg.sendToTarget();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						}
					}
				}).start();
				break;
			case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE://验证码校验成功之后进行三方注册
				setLoadingText(getString(R.string.bind_apply));
				// Sets the user name again from threeTel right before the register request.
				threeRegisterInfo.setUser_name(threeTel);
				presenter.threeRegister(threeRegisterInfo);
				break;
			}
		}
	};
}
