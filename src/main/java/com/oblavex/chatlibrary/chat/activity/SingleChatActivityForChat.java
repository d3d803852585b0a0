/*
 * Runs a one-to-one chat screen that sends text and push-to-talk voice messages through a network
 * manager taken from MyApplication, and stores each message it shows as sent in a local database.
 * Outgoing messages are built in startUpdateMesToBack, shown by setChatInfo and stored by
 * saveChattoDB. onStart, onResume and pull-to-refresh reload rows from the database into mList and
 * the adapter. Voice recording is driven by the touch listener on voiceTips, a 16-second
 * CountDownTimer and a chain of messages on one Handler, which is also handed to the network
 * manager. Fields such as sendtype, sendTime, timenow and FilePathName are written just before a
 * send and read later in that chain, so the order of those writes matters.
 */
package com.oblavex.chatlibrary.chat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.R;
import com.oblavex.chatlibrary.chat.ChatInfoBeanForChat;
import com.oblavex.chatlibrary.chat.ChatInfoListAdapterForChat;
import com.oblavex.chatlibrary.chat.ConstantsForChat;
import com.oblavex.chatlibrary.chat.FileHelperForChat;
import com.oblavex.chatlibrary.chat.MyApplication;
import com.oblavex.chatlibrary.chat.PhoneUtils;
import com.oblavex.chatlibrary.chat.SoundMeterForChat;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.bean.BaseData;
import com.oblavex.chatlibrary.chat.bean.CharBean;
import com.oblavex.chatlibrary.chat.bean.VoiceBean;
import com.oblavex.chatlibrary.chat.chatinfo.dao.impl.UserModelImpl;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.chatinfo.model.Usermodel;
import com.oblavex.chatlibrary.chat.db.UpdateDBForChat;
import com.oblavex.chatlibrary.chat.newchatClient.CheckaudioUitl;
import com.oblavex.chatlibrary.chat.newchatClient.NetworkEvent;
import com.oblavex.chatlibrary.chat.newchatClient.NewClientNetManagerForChat;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, refresh and gesture listener; of the gesture callbacks only onScroll does
 * work, turning an upward slide on the record button into a cancel.
 */
public class SingleChatActivityForChat extends BaseEventActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, GestureDetector.OnGestureListener {
	private ListView listView;
	private ImageButton leftback;
	private EditText text_content;
	private Button btn_send, set_voice, set_keyboard, voiceTips;
	private TextView titleString, next_step;
	private ChatInfoListAdapterForChat adapter;
	private final String dateFormat = "yyyy-MM-dd HH:mm:ss";
	private RelativeLayout editlayout;
	private TextView text_recorde_id;
	private View dialog_voice;
	View voiceing, voiceERROR;
	private ProgressBar progressBar;
	/**
	 * FilePathName holds the full path of the current voice file and path holds its folder; both
	 * are set in the RECOEDS_VOICE step and stay empty until a recording starts.
	 */
	private String FilePathName = "", path = "";
	/**
	 * Holds rows loaded from the database plus those sent in this session; setDataToAdapter relies
	 * on it lining up one to one with the adapter.
	 */
	private ArrayList<ChatInfoBeanForChat> mList = new ArrayList<ChatInfoBeanForChat>();
	/**
	 * Message codes for handler; besides these it also handles 8, 10, 18, 68, 273 and 274 as plain
	 * numbers.
	 */
	private final int MSG_NET_FAIL = -1, RECORDS_START = 2, RECORDS_ERROR = 3,
			RECOEDS_YUAN = 1, RECOEDS_VOICE = 4, RECOEDS_UPDATE = 5,
			RECORDS_ERROR_LONG = 6;
	public final int TIP_NO_SEND = 9, TIP_SEND = 16;
	private final int REFRESH_COMPLETE = 7;
	/**
	 * SQLITE_INDEX is the row limit for database reloads; it starts at 15 and each pull-to-refresh
	 * adds 15, so the second pull loads up to 45 rows.
	 */
	private int type = 0, SQLITE_INDEX = 15;
	private LocalBroadcastManager broadcastManager;
	/**
	 * These are defaults only: onCreate replaces them with the chat_toTitle and IMEI extras, which
	 * are null if the intent lacks them.
	 */
	private String chatWinName = "0";
	private String chatWinPhone = "23123";
	private SoundMeterForChat mSoundMeter;

	/**
	 * Start time of the actual recording in milliseconds, or 0 when none has started. ACTION_UP
	 * and the timer subtract it from the current time, so a 0 gives a huge duration and blocks a
	 * send.
	 */
	private long is_stop_record = 0;
	private ImageView volumeState;
	Usermodel usermodel = null;
	private SwipeRefreshLayout mSwipeLayout;
	private ImageView huatong;

	private UpdateDBForChat mUpdateDBForChat;

	protected NewClientNetManagerForChat mClientNetManager = null;

	private String mVoiceFileName = "";
	private String sendTime = "0";
	private static ExecutorService pool;
	BaseData data;
	int len;
	private MyApplication mInstance = MyApplication.getInstance();
	/**
	 * Reconnect poll: while the manager reports no connection, it shows the header once, reopens
	 * the connection and schedules itself again one second later through initConn, so it keeps
	 * retrying until isConnection is true.
	 */
	Runnable connR = new Runnable() {
		@Override
		public void run() {
			boolean isConnect = mClientNetManager.isConnection();
			if (!isConnect) {
				if (listView.getHeaderViewsCount() == 0) {
					listView.addHeaderView(headView);
				}
				mClientNetManager.initialOpenConnection();
				initConn();
			}
		}
	};

	/**
	 * The net manager is fetched and opened before initFindView because findViewByIdMethod starts
	 * the connection poll and hands handler to the manager. gd is created after the touch listener
	 * is set, which works because the listener reads gd only when a touch arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_chat_win);
		broadcastManager = LocalBroadcastManager.getInstance(this);
		mSoundMeter = new SoundMeterForChat();
		mUpdateDBForChat = UpdateDBForChat.getInstance(SingleChatActivityForChat.this);

		mClientNetManager = mInstance.getClientNetManagerForChat();
		mClientNetManager.initialize();
		mClientNetManager.initialOpenConnection();
		chatWinName = getIntent().getStringExtra("chat_toTitle");
		chatWinPhone = getIntent().getStringExtra("IMEI");
		// These ConstantsForChat fields are static, so later sends and database queries read the
		// values set here.
		ConstantsForChat.USERID = getIntent().getStringExtra("userId");
		ConstantsForChat.DEVICEID = getIntent().getStringExtra("IMEI");
		ConstantsForChat.USERPHONE = getIntent().getStringExtra("userphone");
		ConstantsForChat.B_G = getIntent().getStringExtra("bg");
		usermodel = UserModelImpl.getInstance().getUser(ConstantsForChat.USERID);
		initFindView();
		XmlUtils.remove(chatWinPhone + ConstantsForChat.USERPHONE);
		gd = new GestureDetector(this);
		gd.setIsLongpressEnabled(false);
	}

	/**
	 * Stops both handler loops, connR and the amplitude poll, before nulling mSoundMeter;
	 * startRecordRun checks for null, so a run already queued does nothing. The manager's voice
	 * lists are reset and its timer cancelled because the manager comes from MyApplication rather
	 * than from this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isstart = false;
		handler.removeCallbacks(connR);
		handler.removeCallbacks(startRecordRun);
		try {
			mSoundMeter.stop();
		} catch (Exception e) {
		}
		mSoundMeter=null;
		mClientNetManager.closeConnection();
		mClientNetManager.voiceId = new ArrayList<>();
		mClientNetManager.voiceMap = new HashMap<>();
		if (reloginRecevier != null) {
			unregisterReceiver(reloginRecevier);
		}
		mClientNetManager.timerCannel();
	}

	// 初始化控件
	protected void initFindView() {
		// Views must exist before prepareSendVoice attaches to voiceTips. The connection poll
		// started in findViewByIdMethod first runs a second later, so by then setAdapter has
		// already run.
		findViewByIdMethod();
		prepareSendVoice();
		setAdapter();
	}

	@SuppressLint("InlinedApi")
	private void findViewByIdMethod() {
		listView = (ListView) findViewById(R.id.message_chat_listview);
		voiceing = findViewById(R.id.recordingBgView);
		voiceERROR = findViewById(R.id.recordeTooShort);
		titleString = (TextView) findViewById(R.id.title);
		// headView must be inflated before initConn, because connR adds it to the list when the
		// connection is down.
		headView = this.getHeadView();
		this.initConn();
		voiceTips = (Button) findViewById(R.id.voiceTips);
		set_voice = (Button) findViewById(R.id.btn_set_mode_voice);
		leftback = (ImageButton) findViewById(R.id.left);
		set_voice.setOnClickListener(this);
		next_step = (TextView) findViewById(R.id.right);
		next_step.setText(getString(R.string.delete));
		next_step.setTextColor(getResources().getColor(R.color.main));
		set_keyboard = (Button) findViewById(R.id.btn_set_mode_keyboard);
		set_keyboard.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		editlayout = (RelativeLayout) findViewById(R.id.editlayout);
		text_content = (EditText) findViewById(R.id.text_content);
		text_content.addTextChangedListener(watcher);
		volumeState = (ImageView) findViewById(R.id.volumeState);
		text_recorde_id = (TextView) findViewById(R.id.text_recorde_id);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		dialog_voice = findViewById(R.id.recordingView);
		huatong = (ImageView) findViewById(R.id.recordingBgViewLeft);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		// 刷新的事件监听
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		next_step.setOnClickListener(this);

		// Passing handler lets the network manager post its own messages, which handleMessage
		// dispatches by code.
		mClientNetManager.setHandlerToClient(handler);

		leftback.setOnClickListener(this); // 返回
		titleString.setText(chatWinName);
		text_content.bringToFront();
	}

	private void initConn() {
		handler.postDelayed(connR, 1000);
	}

	/**
	 * Called by voiceRunn half a second after the press. Without external storage it shows a toast
	 * and leaves is_stop_record at 0, so the later release sends nothing; otherwise it stamps the
	 * start time and begins the RECORDS_START, RECOEDS_VOICE, startRecording chain.
	 */
	private void doRecord() {
		voiceing.setVisibility(View.VISIBLE);
		if (!Environment.getExternalStorageDirectory().exists())
			Toast.makeText(mInstance, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
		else {
			is_stop_record = System.currentTimeMillis();
			handler.sendEmptyMessage(RECORDS_START);
		}
	}

	/**
	 * 0 for text and 1 for voice. It chooses sessionSendVoice or sessionSendChar and is stored as
	 * the row's data type, so it must be set before startUpdateMesToBack.
	 */
	int sendtype;

	/**
	 * Result of the last sessionSendVoice or sessionSendChar call.
	 */
	boolean flag;

	// 构造消息实体类
	private void setChatInfo(String date_time, int len, String type, String send, String content, String udid) {
		// Builds the outgoing row with come-from 0 and adds it to both mList and the adapter so
		// they stay aligned. It then stores the row with send state send and scrolls to the new
		// last row. usermodel is reloaded from the saved userid when onCreate found no user.
		if (usermodel == null) {
			usermodel = UserModelImpl.getInstance().getUser(XmlUtils.get("userid", ""));
		}
		ChatInfoBeanForChat chatInfoBean = new ChatInfoBeanForChat();
		chatInfoBean.setChatContent(content);
		chatInfoBean.setId(0);
		chatInfoBean.setChatComeFrom("0");
		// A missing head URL is stored as the placeholder 0000.
		chatInfoBean.setChatHeadUrl(usermodel.getHeadUrl() == null ? "0000" : usermodel.getHeadUrl());
		chatInfoBean.setChatSendTime(date_time);
		chatInfoBean.setChatUserName(usermodel.getUserName());
		chatInfoBean.setChatUserId(usermodel.getRole());
		chatInfoBean.setChatType(type);
		chatInfoBean.setChatSendSuccess(send);
		chatInfoBean.setChatLen(String.valueOf(len));
		chatInfoBean.setSrcTokenID(udid);
		mList.add(chatInfoBean);
		adapter.addChatInfo(chatInfoBean);
		// 保存至数据库
		saveChattoDB(len, ConstantsForChat.USERID, send, content, "0", udid);
		// 刷新适配器
		refresh(adapter.getCount() - 1);
	}

	/**
	 * Builds one BaseData with cmd 11 and data type 2 for text or 1 for voice, shows and stores
	 * the row, then posts the network send. For voice, the whole file at FilePathName is read into
	 * the payload; if that read fails, it toasts and returns before any row is shown or any send
	 * is posted. Both paths give the message a 32-character id, a UUID without its four dashes,
	 * which becomes the row's message id and the key that MSG_NET_FAIL later updates.
	 */
	private void startUpdateMesToBack(String date_time, int len, String type, String content) {
		try {
			MyApplication.timesplice++;
			data = new BaseData();
			data.setSendtype("TX");
			data.setUserId(ConstantsForChat.USERID);
			data.setDataType(type.equals("0") ? 2 : 1);
			if ("1".equals(type)) {
				data.setCmd(11);
				File file = new File(FilePathName);
				try {
					long idandstecp = System.currentTimeMillis() / 1000;
					VoiceBean voiceBean = new VoiceBean();
					voiceBean.setDeviceIMEI(ConstantsForChat.DEVICEID);
					// timenow is in seconds and is set by the caller just before this call.
					voiceBean.setSendtime(timenow);
					UUID uuid = UUID.randomUUID();
					voiceBean.setVoiceId(uuid.toString().replace("-", ""));
					voiceBean.setVoiceType("amr");
					FileHelperForChat fpc = new FileHelperForChat();
					// Length is the file size in bytes, while voicelong is the duration in whole
					// seconds.
					voiceBean.setVoiceLength((int) file.length());
					voiceBean.setVoicelong(len);
					voiceBean.setVoicetimeStecp(idandstecp);
					data.setVoiceFile(voiceBean);
					try {
						data.setFileContent(fpc.getContent(file));
						setChatInfo(date_time, len, type, "0", content, voiceBean.getVoiceId());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mInstance, R.string.luzhifail, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				data.setCmd(11);
				CharBean charBean = new CharBean();
				charBean.setDeviceIMEI(ConstantsForChat.DEVICEID);
				charBean.setSendtime(timenow);
				UUID uuid = UUID.randomUUID();
				charBean.setCharId(uuid.toString().replace("-", ""));
				// The length is counted in UTF-8 bytes, not characters: two CJK characters give 6
				// bytes.
				byte[] cc = content.getBytes("UTF-8");
				charBean.setCharLength(cc.length);
				charBean.setCharContent(cc);
				data.setCharBean(charBean);
				setChatInfo(date_time, len, type, "0", content, charBean.getCharId());
			}
			try {
				// The task runs 500 ms later but sends the data and sendtype captured here, so a
				// second call inside that window does not change it. Sendtype 1 goes to
				// sessionSendVoice, text to sessionSendChar.
				final BaseData postData = data;
				final int postType = sendtype;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (postType == 1) {
							flag = mClientNetManager.sessionSendVoice(postData);
						} else {
							flag = mClientNetManager.sessionSendChar(postData);
						}

					}
				}, 500);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a finished recording into a voice send, where time is the recorded duration in ms and
	 * l is the release time in ms. For time 3450, len becomes 3 seconds and timenow becomes
	 * l/1000. The formatted time becomes sendTime, which saveChattoDB later reads.
	 */
	private void startRefreshData(long time, long l) {
		len = (int) (time) / 1000;
		String date_time = ConstantsForChat.getNowTime(l, dateFormat);
		timenow = l/1000;
		sendTime = date_time;
		startUpdateMesToBack(sendTime, len, "1", FilePathName);
	}

	/**
	 * Press and release times; voiceRunn compares them to tell whether the button is still held
	 * 500 ms after the press.
	 */
	long downtime = 0;
	long uptime = 0;
	long timenow = 0;
	/**
	 * Starts recording only if no release came after this press and the user has not slid to
	 * cancel. A tap shorter than 500 ms sets uptime later than downtime, so nothing records.
	 */
	Runnable voiceRunn = new Runnable() {

		@Override
		public void run() {
			if ((downtime - uptime) > 0 && nosend) {
				doRecord();
			}
		}
	};

	/**
	 * Push-to-talk on voiceTips. A press checks permissions and arms the 500 ms voiceRunn and the
	 * 16 s praiseTimer. Sliding up more than FLING_MIN_DISTANCE, seen by gd in onScroll, marks the
	 * take for cancel. A release then discards it, rejects it as too short, or sends it. Every
	 * event is passed to gd so onScroll sees the whole gesture.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void prepareSendVoice() {
		voiceTips.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Permission requests are answered asynchronously, so the check on the next
					// line sees the state from before any answer; a first press without permission
					// falls to the else branch.
					checkpermission();
					if (CheckaudioUitl.isHasPermission(SingleChatActivityForChat.this)) {
						adapter.stop();
						nosend = true;
						is_stop_record = 0;
						// 录音按钮按下
						downtime = System.currentTimeMillis();
						v.setBackgroundResource(R.drawable.dialog_button_ok);
						voiceTips.setText(R.string.voice_tip);
						voiceERROR.setVisibility(View.GONE);
						handler.postDelayed(voiceRunn, 500);
						praiseTimer.start();
					} else {
						// Without permission, a dialog appears only when PhoneUtils.isSBvivo() is
						// true or the API level is below 23; on 23 and up, the runtime request
						// from checkpermission is the only prompt.
						if (PhoneUtils.isSBvivo()) {
							new SweetAlertDialog(SingleChatActivityForChat.this, SweetAlertDialog.ERROR_TYPE)
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
										}
									})
									.setTitleText(getString(R.string.audio_sbvivo))
									.setContentText(getString(R.string.audio_sbvivo_tips))
									.setConfirmText(
											"确定")
									.show();
						} else {
							if (Build.VERSION.SDK_INT < 23) {
								new SweetAlertDialog(SingleChatActivityForChat.this, SweetAlertDialog.ERROR_TYPE)
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												Intent localIntent = new Intent();
												localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												// On API 9 and above this opens the app's details
												// page in system settings; the branch for 8 and
												// below uses the older settings class instead.
												if (Build.VERSION.SDK_INT >= 9) {
													localIntent
															.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
													localIntent.setData(Uri.fromParts("package",
															SingleChatActivityForChat.this.getPackageName(), null));
												} else if (Build.VERSION.SDK_INT <= 8) {
													localIntent.setAction(Intent.ACTION_VIEW);
													localIntent.setClassName("com.android.settings",
															"com.android.settings.InstalledAppDetails");
													localIntent.putExtra("com.android.settings.ApplicationPkgName",
															SingleChatActivityForChat.this.getPackageName());
												}
												startActivity(localIntent);
												sweetAlertDialog.dismiss();
											}
										}).setTitleText(getString(R.string.audio_tips)).setConfirmText("前往开启")
										.setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog.dismiss();
											}
										}).show();
							}
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					// 录音按钮弹起时
					if (!nosend) {
						try {
							mSoundMeter.stop();
						} catch (Exception e) {
						}
						ConstantsForChat.DeleteFileContent(FilePathName);
						handler.sendEmptyMessageDelayed(RECOEDS_YUAN, 100);
						handler.removeCallbacks(startRecordRun);
						praiseTimer.cancel();
						v.setBackgroundResource(R.drawable.dialog_button_ok);
					} else {
						uptime = System.currentTimeMillis();
						v.setBackgroundResource(R.drawable.dialog_button_ok);
						voiceTips.setText(R.string.voice_tips);
						// Duration is measured from is_stop_record, not from the press, so the
						// first 500 ms of holding do not count. At 800 ms of recording the
						// too-short notice shows, and at 5 s the file is sent 300 ms later. A tap
						// under 500 ms leaves is_stop_record at 0, so time exceeds 16000 and
						// neither branch runs.
						final long now = System.currentTimeMillis();
						final long time = now - is_stop_record;
						if (time < 1000) {
							try {
								mSoundMeter.stop();
							} catch (Exception e) {
							}
							ConstantsForChat.DeleteFileContent(FilePathName);
							handler.sendEmptyMessage(RECORDS_ERROR);
						} else if (16000 >= time) {
							handler.sendEmptyMessageDelayed(RECOEDS_YUAN, 100);
							handler.removeCallbacks(startRecordRun);
							try {
								mSoundMeter.stop();
							} catch (Exception e) {
							}
							// sendtype must be 1 before startRefreshData so the send and the
							// stored row are both marked as voice.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									sendtype = 1;
									startRefreshData(time, now);
								}
							}, 300);
						}
						praiseTimer.cancel();
					}
					break;
				}
				return gd.onTouchEvent(event);
			}
		});
	}

	// 录音文件开始录制
	private void startRecording(String path, String name) {
		// Starts the amplitude poll: startRecordRun reads the level and RECOEDS_UPDATE reposts it
		// every 100 ms until removeCallbacks stops it on release, timeout, pause or destroy.
		mSoundMeter.start(path, name);
		handler.postDelayed(startRecordRun, 100);
	}

	// 发送消息的通知显示
	private void setDataToAdapter(String resultCode) {
		// Marks only the newest row with resultCode, and only when the adapter and mList have the
		// same count; with 20 and 20, position 19 is updated. When updateGroupChatInfo has rebuilt
		// the adapter alone, the counts can differ and no row changes, though the list still
		// refreshes and scrolls.
		int position = adapter.getCount() - 1;
		if (position == mList.size() - 1) {
			ChatInfoBeanForChat chatInfoBean = mList.get(position);
			chatInfoBean.setChatSendSuccess(resultCode);
			adapter.setDataListPosition(position, chatInfoBean);
			refresh(adapter.getCount() - 1);
		}
		refresh(adapter.getCount() - 1);
	}

	// 保存消息到数据库
	private void saveChattoDB(int len, String ChatWinPhone, String result, String chatContent, String ComeFrom,
			String messageId) {// 存储消息在数据库里
		// 构建对象实体
		ChatOffLineInfoForChat chatInfo = new ChatOffLineInfoForChat();
		// chatwinphone is the device id and messageexinfo is the id passed in, which is USERID
		// from setChatInfo; getChatInfoList filters on this pair. dataType and sendTime come from
		// the fields, so both must be set before the send. isRead holds the send state, which
		// MSG_NET_FAIL later changes to -1.
		chatInfo.setDataType(sendtype);
		chatInfo.setMessageExInfo(ChatWinPhone);
		chatInfo.setChatWinPhone(ConstantsForChat.DEVICEID);
		chatInfo.setChatContent(chatContent);
		chatInfo.setSendTime(sendTime);
		chatInfo.setComefrom(ComeFrom);
		chatInfo.setHeadUrl(usermodel.getHeadUrl());
		chatInfo.setNickName(usermodel.getUserName());
		chatInfo.setMessageId(messageId);
		chatInfo.setUserId(ConstantsForChat.DEVICEID);
		chatInfo.setSaveTime("" + System.currentTimeMillis());
		chatInfo.setIsRead(result);
		chatInfo.setLength("" + len);
		// This second setUserId replaces the device id set above, so the passed id is the value
		// stored.
		chatInfo.setUserId(ChatWinPhone);
		chatInfo.setUserName(usermodel.getRole());
		mUpdateDBForChat.insertToDataBases(ChatOffLineInfoForChat.class, chatInfo);
	}

	private void setAdapter() {
		adapter = new ChatInfoListAdapterForChat(SingleChatActivityForChat.this, mUpdateDBForChat);
		listView.setAdapter(adapter);
	}

	/**
	 * btn_set_mode_voice shows the text field and keyboard, while btn_set_mode_keyboard shows the
	 * record button and hides the keyboard. Of the views registered here, only btn_send reaches
	 * the final branch.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_set_mode_voice) {// 切换到文字输入 显示输入框并弹出键盘
			setVisibleKeyboard();
			text_content.setFocusable(true);
			text_content.setFocusableInTouchMode(true);
			text_content.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) text_content.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(text_content, 0);
		} else if (v.getId() == R.id.btn_set_mode_keyboard) {// 切换到语音输入 隐藏输入框显示语音
			setVisibleVoice();
			// 隐藏
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(set_keyboard.getWindowToken(), 0);
		} else if (v.getId() == R.id.right) {
			Calldialog();
		} else if (v.getId() == R.id.left) {

			finish();
		} else {
			// Whitespace-only text counts as empty and only shows an error. sendtype 0 and timenow
			// in seconds are set first because the CharBean and the stored row read them. The
			// field is cleared right away, while the send runs 500 ms later from data already
			// built.
			if (!text_content.getText().toString().trim().equals("")) {
				text_content.setError(null);
				final String date_time = ConstantsForChat.getNowTime(ConstantsForChat.getTime().getTime(), dateFormat);
				sendTime = date_time;
				sendtype = 0;
				timenow = System.currentTimeMillis()/1000;
				startUpdateMesToBack(sendTime, 0, "0", text_content.getText().toString().trim());
				text_content.setText("");
			} else {
				text_content.setError(getString(R.string.nodata));
				text_content.requestFocus();
			}
		}
	}

	/**
	 * Loads up to sqlite_id_current rows for this device and user, ordered by savetime, and
	 * appends them to mList. Callers clear mList and the adapter first and then hand mList to the
	 * adapter; a null result leaves mList empty.
	 */
	private void getChatInfoList(int sqlite_id_current) {
		List<?> chatList = mUpdateDBForChat.queryDataToBases(ChatOffLineInfoForChat.class, new String[] {
				chatWinPhone, ConstantsForChat.USERID }, new String[] { "chatwinphone", "messageexinfo" }, "savetime",
				true, sqlite_id_current);
		if (chatList!= null) {
			int size = chatList.size();
				for (int i = 0; i < size; i++) {
					setInChatInfo(chatList, i, mList);
				}
			
		}
	}

	/**
	 * Rebuilds the list from the database at the current SQLITE_INDEX limit each time the screen
	 * becomes visible, then scrolls to the last row.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mList.clear();
		adapter.clear();
		adapter.stop();
		getChatInfoList(SQLITE_INDEX);
		adapter.setChatInfoList(mList);
		refresh(adapter.getCount() - 1);
	}

	Runnable test = new Runnable() {
		@Override
		public void run() {
			while (isstart) {
				sendtype = 1;
				timenow = System.currentTimeMillis()/1000;
				String date_time = ConstantsForChat.getNowTime(timenow, dateFormat);
				sendTime = date_time;
				startUpdateMesToBack(sendTime, 15, "1", FilePathName);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	boolean isstart = true;

	/**
	 * Abandons any recording in progress: stops the meter, the timer and the amplitude poll, and
	 * resets the UI. nosend is set false so a release arriving later takes the discard branch and
	 * deletes the file instead of sending it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		adapter.clear();
		adapter.stop();
		try {
			mSoundMeter.stop();
		} catch (Exception e) {
		}

		handler.sendEmptyMessageDelayed(RECOEDS_YUAN, 100);
		handler.removeCallbacks(startRecordRun);
		praiseTimer.cancel();
		voiceTips.setBackgroundResource(R.drawable.dialog_button_ok);
		nosend = false;
	}

	/**
	 * Restarts the manager timer that onDestroy cancels with timerCannel, then reloads the rows;
	 * onStart runs just before this, so the list is loaded twice when the screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mClientNetManager.newtimer();
		mList.clear();
		adapter.clear();
		getChatInfoList(SQLITE_INDEX);
		adapter.setChatInfoList(mList);
		refresh(adapter.getCount() - 1);
	}

	// 更新界面
	private void updateGroupChatInfo() throws Exception {
		// Unlike getChatInfoList, this filters on chatwinphone only, orders by sendtime and fills
		// the adapter directly without touching mList. Each row's id becomes its 1-based adapter
		// position after the add, replacing the database id, and the user id is a fixed value.
		List<?> chatList = mUpdateDBForChat.queryDataToBases(ChatOffLineInfoForChat.class,
				new String[] { chatWinPhone }, new String[] { "chatwinphone" }, "sendtime", true, SQLITE_INDEX);
		if (chatList != null) {
			int size = chatList.size();
			adapter.clear();
			for (int i = 0; i < size; i++) {
				ChatInfoBeanForChat chatInfoBean = new ChatInfoBeanForChat();
				ChatOffLineInfoForChat cursor = (ChatOffLineInfoForChat) chatList.get(i);
				chatInfoBean.setId(cursor.getId());
				chatInfoBean.setChatBelongType("1");
				chatInfoBean.setChatComeFrom(cursor.getComefrom());
				chatInfoBean.setChatContent(cursor.getChatContent());
				chatInfoBean.setChatHeadUrl(cursor.getHeadUrl());
				chatInfoBean.setChatSendSuccess(cursor.getIsRead());
				chatInfoBean.setChatLen(cursor.getLength());
				chatInfoBean.setChatSendTime(cursor.getSendTime());
				chatInfoBean.setChatType("" + cursor.getDataType());
				chatInfoBean.setChatUserId("12345678");
				chatInfoBean.setSrcTokenID(cursor.getMessageId());
				chatInfoBean.setChatUserName(cursor.getNickName());
				adapter.addChatInfo(chatInfoBean);
				chatInfoBean.setId(adapter.getCount());
			}
			adapter.refresh();
		}
	}

	/**
	 * dex is the list position to scroll to: callers pass the last index, or 0 after a
	 * pull-to-refresh so the older rows show at the top.
	 */
	private void refresh(int dex) {
		adapter.refresh();
		listView.setSelection(dex);
	}

	// 查询数据库 将数据封装到消息实体里
	private void setInChatInfo(List<?> chatList, int i, ArrayList<ChatInfoBeanForChat> mChatInfoBean) {
		// Uses the same mapping as updateGroupChatInfo, except that the database id and the stored
		// user name are kept.
		ChatInfoBeanForChat chatInfoBean = new ChatInfoBeanForChat();
		ChatOffLineInfoForChat cursor = (ChatOffLineInfoForChat) chatList.get(i);
		chatInfoBean.setSrcTokenID(cursor.getMessageId());
		chatInfoBean.setId(cursor.getId());
		chatInfoBean.setChatBelongType("1");
		chatInfoBean.setChatComeFrom(cursor.getComefrom());
		chatInfoBean.setChatContent(cursor.getChatContent());
		chatInfoBean.setChatHeadUrl(cursor.getHeadUrl());
		chatInfoBean.setChatSendSuccess(cursor.getIsRead());
		chatInfoBean.setChatLen(cursor.getLength());
		chatInfoBean.setChatSendTime(cursor.getSendTime());
		chatInfoBean.setChatType("" + cursor.getDataType());
		chatInfoBean.setChatUserId(cursor.getUserName());
		chatInfoBean.setChatUserName(cursor.getNickName());
		mChatInfoBean.add(chatInfoBean);
	}

	/**
	 * 点击删除按钮，弹出对话框，是否删除聊天记录
	 */
	public void Calldialog() {
		// One listener serves both buttons, and only the positive one deletes. The toast reports
		// how many rows clearchat removed. Only the adapter is cleared; mList keeps its rows until
		// the next reload.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:// "确认"按钮清空聊天记录
					int c = clearchat(SingleChatActivityForChat.this, chatWinPhone);
					Toast.makeText(mInstance, getString(R.string.clean_point_1) + c + getString(R.string.clean_point_2),
							Toast.LENGTH_SHORT).show();
					adapter.clear();
					adapter.stop();
					refresh(adapter.getCount() - 1);
					break;
				default:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.clean_title)).setMessage(getString(R.string.clean_message))
				.setPositiveButton(R.string.sure, listener).setNegativeButton(R.string.no, listener).show();
	}

	/**
	 * Reads up to 5000 rows for the chat and passes each row's content to DeleteFileContent,
	 * because voice rows store the file path as their content. It then deletes the rows and
	 * finally the chat's voice folder. Returns the number of rows deleted, or 0 when the query
	 * found none.
	 */
	public static int clearchat(Context c, String chatphone) {
		UpdateDBForChat mUpdateDBForChat = UpdateDBForChat.getInstance(c);
		int value = 0;
		List<?> chatList = mUpdateDBForChat.queryDataToBases(ChatOffLineInfoForChat.class,
				new String[] { chatphone }, new String[] { "chatwinphone" }, null, false, 5000);
		if (chatList != null && !chatList.isEmpty()) {
			for (int j = 0; j < chatList.size(); j++) {
				ChatOffLineInfoForChat cursor = (ChatOffLineInfoForChat) chatList.get(j);
				String td = cursor.getChatContent();
				ConstantsForChat.DeleteFileContent(td);
			}
			value = mUpdateDBForChat.deleteDataToBases(ChatOffLineInfoForChat.class, new String[] { chatphone },
					new String[] { "chatwinphone" });
		}
		ConstantsForChat.DeleteFileContent(MyApplication.VOICE_FILE + chatphone);
		return value;
	}

	/**
	 * The reload runs about 1.3 s after the pull: 1000 ms until REFRESH_COMPLETE, plus 300 ms
	 * inside it.
	 */
	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);
	}

	/**
	 * Created with the activity on the main thread, so it runs there. It serves both the UI steps
	 * of recording and the messages posted by the network manager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_COMPLETE:
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// 在这里写上刷新的代码块
						SQLITE_INDEX += 15;
						mList.clear();
						adapter.clear();
						getChatInfoList(SQLITE_INDEX);
						adapter.setChatInfoList(mList);
						refresh(0);
						mSwipeLayout.setRefreshing(false);
					}
				}, 300);
				break;
			case RECORDS_ERROR:
				voiceing.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				volumeState.setVisibility(View.GONE);
				voiceERROR.setVisibility(View.VISIBLE);
				text_recorde_id.setText(R.string.recorde_short);
				voiceERROR.findViewById(R.id.longtime).setVisibility(View.VISIBLE);
				text_recorde_id.setTextSize(14);

				huatong.setVisibility(View.GONE);
				// Message 18 hides the too-short notice one second later.
				handler.sendEmptyMessageDelayed(18, 1000);
				break;
			// 68 removes the header that connR shows while disconnected; 274 closes the
			// connection, shows the header and restarts the reconnect poll.
			case 68:
				listView.removeHeaderView(headView);
				break;
			case 274:
				mClientNetManager.closeConnection();
				listView.addHeaderView(headView);
				initConn();
				break;
			case RECORDS_ERROR_LONG:
				voiceing.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				huatong.setVisibility(View.GONE);
				volumeState.setVisibility(View.GONE);
				voiceERROR.setVisibility(View.VISIBLE);
				voiceERROR.findViewById(R.id.longtime).setVisibility(View.GONE);
				// Shows the countdown seconds from praiseTimer in large text, with the longtime
				// view hidden.
				text_recorde_id.setTextSize(96);
				text_recorde_id.setText(msg.obj + "");
				break;
			case RECORDS_START:
				dialog_voice.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(RECOEDS_VOICE);
				break;
			case TIP_NO_SEND:
				voiceTips.setText(R.string.voice_tips);
				// Message 1 is RECOEDS_YUAN, which hides the recording overlay 50 ms later.
				handler.sendEmptyMessageDelayed(1, 50);
				break;
			case RECOEDS_YUAN:
				voiceTips.setText(R.string.voice_tips);
				dialog_voice.setVisibility(View.GONE);
				break;
			case RECOEDS_VOICE:
				progressBar.setVisibility(View.GONE);
				voiceERROR.setVisibility(View.GONE);
				huatong.setVisibility(View.VISIBLE);
				volumeState.setVisibility(View.VISIBLE);
				// Builds the file name from the user id, the device id and the start time, such as
				// u1_d1 plus the millisecond stamp and .amr, so each take gets its own file under
				// the chat's folder.
				mVoiceFileName = ConstantsForChat.USERID + "_" + ConstantsForChat.DEVICEID + is_stop_record + ".amr";
				path = MyApplication.VOICE_FILE + "/" + chatWinPhone;
				ConstantsForChat.CreateFileContent(path);
				FilePathName = path + "/" + mVoiceFileName;
				startRecording(path, mVoiceFileName);
				break;
			case RECOEDS_UPDATE:
				// The amplitude sets the volume drawable's level, and reposting startRecordRun
				// here keeps the 100 ms poll going.
				volumeState.setImageLevel(msg.arg1);
				if (handler != null) {
					handler.postDelayed(startRecordRun, 100);
				}
				break;
			case TIP_SEND:
				voiceTips.setText(R.string.voice_tip);
				break;
			case 18:
				voiceERROR.setVisibility(View.GONE);
				break;
			case 273:
				mList.clear();
				adapter.clear();
				getChatInfoList(SQLITE_INDEX);
				adapter.setChatInfoList(mList);
				adapter.refresh();
				break;
			case 10:
				try {
					updateGroupChatInfo();
				} catch (Exception e) {
				}
				break;
			case 8:
				Bundle bundle = msg.getData();
				String re_key = bundle.getString("re_key");
				bundle.getString("re_msgid");
				// Any re_key other than 1 marks the newest row with -1 through setDataToAdapter.
				if (!"1".equals(re_key)) {
					setDataToAdapter("-1");
				}
				break;
			case MSG_NET_FAIL:
				// msg.obj is a message id: its stored row gets isread -1, and the adapter is
				// rebuilt from the database so the failed state shows.
				String mingguan = (String) msg.obj;
				ContentValues cv = new ContentValues();
				cv.put("isread", "-1");
				mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, cv,
						new String[] { mingguan }, new String[] { "messageid" });
				try {
					updateGroupChatInfo();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * One poll step: reads the recorder amplitude and sends it as RECOEDS_UPDATE, which schedules
	 * the next step. An exception or a null meter ends the chain, because then nothing is
	 * reposted.
	 */
	private Runnable startRecordRun = new Runnable() {
		@Override
		public void run() {
			try {
				if (mSoundMeter != null) {
					double amp = mSoundMeter.getAmplitude();
					Message msg = new Message();
					msg.what = RECOEDS_UPDATE;
					msg.arg1 = (int) amp;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
			}
		}
	};
	private int[] sqlite_id_count;
	/**
	 * Changes only the send button's look; empty text is rejected in onClick, not here. Reaching
	 * exactly 20 characters after trimming shows the max20 error.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			text_content.bringToFront();
			String txt_content = text_content.getText().toString().trim();
			if (!TextUtils.isEmpty(txt_content)) {
				if (txt_content.length() == 20) {
					text_content.setError(getString(R.string.max20));
					text_content.requestFocus();
				}
				btn_send.setClickable(true);
				btn_send.setTextColor(getResources().getColor(R.color.white));
				btn_send.setBackgroundResource(R.drawable.chat_send_btn_selector_change);
			} else {
				btn_send.setTextColor(getResources().getColor(R.color._8b8b8b));
				btn_send.setBackgroundResource(R.drawable.chat_send_btn_selector);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	View headView;
	BroadcastReceiver reloginRecevier = null;

	private void setVisibleKeyboard() {
		set_voice.setVisibility(View.GONE);
		set_keyboard.setVisibility(View.VISIBLE);
		voiceTips.setVisibility(View.GONE);
		editlayout.setVisibility(View.VISIBLE);
	}

	private void setVisibleVoice() {
		set_voice.setVisibility(View.VISIBLE);
		set_keyboard.setVisibility(View.GONE);
		voiceTips.setVisibility(View.VISIBLE);
		editlayout.setVisibility(View.GONE);
	}

	// 重置正在刷新监听控件的高度
	public void setSwipeLayoutSize() {
		// 设置监听器
		ViewTreeObserver vto = mSwipeLayout.getViewTreeObserver();
		// 设置监听事件
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// 设置回调
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// 或得手机当前显示的像素参数
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// 取父布局高度的0.6倍与300dp中的较小值
				final Float mDistanceToTriggerSync = Math.min(((View) mSwipeLayout.getParent()).getHeight() * 0.6F, 300
						* metrics.density);
				// Sets the pull distance that triggers a refresh to the smaller of 60% of the
				// parent height and 300 dp; a 1000 px parent at density 3 gives min(600, 900) =
				// 600 px. The field is private in SwipeRefreshLayout, so it is set by reflection,
				// and a missing field is only printed. The listener removes itself, so this runs
				// on the first layout only.
				try {
					// 利用反射 拿到SwipeRefreshLayout修改mDistanceToTriggerSync的值
					Field field = SwipeRefreshLayout.class.getDeclaredField("mDistanceToTriggerSync");
					field.setAccessible(true);
					field.setFloat(mSwipeLayout, mDistanceToTriggerSync);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 获取mSwipeLayout所属的ViewTreeObserver观察者
				ViewTreeObserver obs = mSwipeLayout.getViewTreeObserver();
				// 移除监听器
				obs.removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Tracks the index of the smallest value and returns that value, so [7, 3, 9] gives 3. An
	 * empty array throws because arg[0] is read; compareId avoids this by checking the list size.
	 */
	public static int getMin(int[] arg) {
		int min = 0;
		for (int x = 1; x < arg.length; x++) {
			if (arg[x] < arg[min])
				min = x;
		}
		return arg[min];
	}

	/**
	 * Returns the smallest database id among the loaded rows, or 0 when mList is empty.
	 */
	private int compareId() {
		int min = 0;
		if (mList.size() > 0) {
			sqlite_id_count = new int[mList.size()];
			for (int i = 0; i < mList.size(); i++) {
				sqlite_id_count[i] = mList.get(i).getId();
			}
			min = getMin(sqlite_id_count);
		}
		return min;
	}

	/**
	 * True while the current press should be sent on release. onScroll sets it false on an upward
	 * slide past FLING_MIN_DISTANCE and back to true when the finger returns, and onPause sets it
	 * false.
	 */
	boolean nosend = true;

	/**
	 * Inflated without a parent because ListView.addHeaderView attaches it.
	 */
	public View getHeadView() {
		return this.getLayoutInflater().inflate(R.layout.chatheader, null);
	}

	/**
	 * Requests storage and microphone access separately, each with request code 0, and only for
	 * the permissions not yet granted.
	 */
	private void checkpermission() {
		if (ContextCompat.checkSelfPermission(SingleChatActivityForChat.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(SingleChatActivityForChat.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		}
		if (ContextCompat.checkSelfPermission(SingleChatActivityForChat.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(SingleChatActivityForChat.this, new String[] { Manifest.permission.RECORD_AUDIO }, 0);
		}
	}

	/**
	 * Lazily creates one cached thread pool, shared by all instances through the static field.
	 */
	public static ExecutorService getPool() {
		if (pool == null)
			pool = Executors.newCachedThreadPool();
		return pool;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Upward distance in pixels from the press point; a release past it cancels the recording.
	 */
	final int FLING_MIN_DISTANCE = 250;

	private GestureDetector gd;

	/**
	 * e1 is the down event, so the test measures total upward travel. Pressing at y 900 and moving
	 * to 600 is 300 px, which passes 250 and switches to cancel; moving back below that restores
	 * sending. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE) {
			voiceTips.setText(R.string.voice_noseng);
			nosend = false;
		} else {
			nosend = true;
			voiceTips.setText(R.string.voice_tip);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Delivered on the main thread for a NetworkEvent; it drops the current connection and lets
	 * connR reconnect a second later.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onfinish(NetworkEvent event) {
		mClientNetManager.closeConnection();
		initConn();
	}

	/**
	 * Caps a voice message at 16 seconds: onFinish sends whatever was recorded unless the user
	 * slid to cancel, so a release after that point finds time above 16000 in ACTION_UP and sends
	 * nothing a second time.
	 */
	CountDownTimer praiseTimer = new CountDownTimer(16000, 1000) {
		// Shows nothing while more than 5 whole seconds remain. After that, each tick sends the
		// remaining seconds to RECORDS_ERROR_LONG for display; 4700 ms gives 4.
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished / 1000 > 5) {

			} else {
				if (handler != null) {
					Message message = Message.obtain(handler, RECORDS_ERROR_LONG, Long.valueOf(millisUntilFinished / 1000));
					message.sendToTarget();
				}
			}
		}

		// The timer starts at the press, but recording starts 500 ms later, so this cap is reached
		// after about 15.5 s of audio, and time here measures that shorter span. When the user had
		// slid to cancel, the file is deleted instead of sent.
		public void onFinish() {
			final long now = System.currentTimeMillis();
			final long time = now - is_stop_record;
			is_stop_record = 0;
			handler.sendEmptyMessageDelayed(RECOEDS_YUAN, 100);
			handler.removeCallbacks(startRecordRun);
			try {
				mSoundMeter.stop();
			} catch (Exception e) {
			}
			if (!nosend) {
				ConstantsForChat.DeleteFileContent(FilePathName);
				return;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendtype = 1;
					startRefreshData(time, now);
				}
			}, 300);
		}
	};

}
