/*
 * Runs one online-consultation chat screen: it loads the dialog's status and message history over
 * HTTP, shows pushed messages that arrive as broadcasts, and sends voice and picture messages.
 * onCreate finds the views first and then runs InitData, which registers the receiver, reads the
 * dialog and login beans and requests the dialog status. The status reply chooses which bottom
 * panel is visible and usually loads the first history page. History pages, pushes and local sends
 * all write into the shared lists collection that the adapter renders, so each change to lists is
 * followed by an adapter notify. Voice and picture sends show the message at once, upload the file
 * with the Qiniu UploadManager, then publish the file URL through the GoPushCliHelper socket on an
 * AsyncTask and mark the message failed if either step fails.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ks.gopush.cli.GoPushCliHelper;
import com.ks.gopush.cli.MSGBean;
import com.ks.gopush.cli.PUSHMESSAGE;
import com.ks.gopush.cli.bean.GetdialogMessage;
import com.ks.gopush.cli.bean.MessageBean;
import com.ks.gopush.cli.bean.NewBean;
import com.ks.gopush.cli.bean.OPERATEBean;
import com.ks.gopush.cli.utils.JacksonObjectMapper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.application.ResultCode;
import com.obvetor.kingmed_doc.common.bean.AcceptDeclineInvitationBean;
import com.obvetor.kingmed_doc.common.bean.ClearNewMsgBean;
import com.obvetor.kingmed_doc.common.bean.FinishDialogBean;
import com.obvetor.kingmed_doc.common.bean.GetDialogStatusBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.MessageInfo;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.common.http.volleyHelper.HttpAPI;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.android.widget.ToastHelper;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * The activity is itself the listener for the edit text, list, switches and buttons; button clicks
 * are all handed on to OnLineActivityHelper.
 */
public class OnLineConsultationActivity extends AbsConsultationBaseActivity implements
		View.OnFocusChangeListener, View.OnClickListener, TextWatcher, MFListView.OnRefreshListener,
		AdapterView.OnItemClickListener {
	MFListView charList;
	ImageButton charAioTool, chatCustom, keyBoardSwitch, voiceSwitch;
	Button sendMessage, voice, declineDialogue, acceptDialogue;
	MediaPlayer mediaPlayer;
	AnimationDrawable anim;
	ImageView voiceImage;
	/**
	 * Directory for voice recordings, set again each time a recording starts.
	 */
	protected File file;

	/**
	 * Request codes checked in onActivityResult: a camera result reads the photo named by
	 * file_name, and a gallery result (2) reads the picked URI from the returned intent.
	 */
	protected final static int REQUEST_TAKE_PHOTO = 1;
	protected final static int RESULT_LOAD_PHOTO = 2;
	/**
	 * True only between a press inside the voice button and its release; move and release handling
	 * and the onPause teardown all depend on it.
	 */
	boolean isVoiceRecording = false;
	/** 存放我的聊天信息 */
	protected ArrayList<MessageInfo> lists;
	protected OnLineConsultationAdapter adapter;
	/**
	 * Passed to the progress dialog; a message with what == 3 finishes the activity.
	 */
	protected UIHandler handler;
	/** 当前聊天的信息信息 */
	protected MyDialogListBean dialogbean;
	LoginBean userLoginBean;
	EditText messageEdit;
	private GoPushBroadcastReceiver receiver;
	/** 图片名称 */
	protected String file_name;
	/** 编码后图片文件 */
	private String encodeImage;
	/** 录音 start */
	private MediaRecorder mediaRecorder;
	/**
	 * Recording start and release times in milliseconds; endTime - startTime must exceed 1000 to
	 * send, and endTime also blocks a new press for 1000 ms.
	 */
	private long startTime;
	private long endTime;
	private File voiceFile;
	/**
	 * Polls the recorder level while recording; it is exited and cleared on release and on pause.
	 */
	private ObtainDecibelThread thread;
	private ImageView voiceHint;
	private ShowVolumeHandler volumeHandler;
	/**
	 * Exactly one of these three panels is shown at a time: compileWindow for an ongoing chat,
	 * dialogWindow for accept or decline, colseWindow for the closed notice in issueDesc.
	 */
	private RelativeLayout compileWindow;
	private RelativeLayout dialogWindow;
	private RelativeLayout colseWindow;
	private TextView issueDesc;
	private Button rightBut;
	private SettingManagerUtils settingManagerUtils;
	private OnLineActivityHelper activityHelper;
	/**
	 * session_id goes into the HTTP requests; DIALOGID selects the conversation for history,
	 * publishing and filtering pushes.
	 */
	String session_id, DIALOGID;// 当前会话的id
	private String picturePath;
	private String Portrait;// 自己头像
	private String UserPortrait;// 用户的头像
	private String fileName;
	private GoPushCliHelper socketHelper;
	/**
	 * Last page count reported by the history response; it stays 0 until the first page arrives.
	 */
	private int MAXPAGE;
	/**
	 * Upload key built as current millis + "_" + file name; it is a shared field, so each send
	 * sets it right before its upload call.
	 */
	private String key;
	/**
	 * Row index passed in by the caller and returned unchanged in every result intent.
	 */
	protected int index;
	/**
	 * Defaults to true; false switches portrait sources and adds the user id to the status
	 * request.
	 */
	private boolean consultation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// InitUI must run before InitData, because InitData binds the adapter to charList, which
		// InitUI looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_chat);
		activityHelper = new OnLineActivityHelper(this);
		InitUI();
		InitData();
	}

	private void InitData() {
		// lists has to exist before the adapter is built on it.
		lists = new ArrayList<MessageInfo>();
		handler = new UIHandler();
		IntentFilter myIntentFilter = new IntentFilter();
		// Priority 1000 lets this receiver see ordered "gopush_receiver" broadcasts before
		// lower-priority receivers, so it can consume messages for this dialog.
		myIntentFilter.setPriority(1000);
		myIntentFilter.addAction("gopush_receiver");
		receiver = new GoPushBroadcastReceiver();
		// Only senders holding this permission can deliver to the receiver.
		registerReceiver(receiver, myIntentFilter, "com.obvetor.kingmed_doc.permission.GOPUSH", null);
		// The launching intent must carry "myDialogListBean"; dialogbean is used below without a
		// null check.
		dialogbean = (MyDialogListBean) getIntent().getSerializableExtra("myDialogListBean");
		index = getIntent().getIntExtra("index", 0);
		consultation = this.getIntent().getBooleanExtra("consultation", true);// 是否为在线咨询标志
		DIALOGID = dialogbean.getDialogId();
		settingManagerUtils = new SettingManagerUtils(this);
		userLoginBean = KingmedDocApplication.UserLoginBean;
		// When the application-level login bean is null, the copy serialized under
		// UserLoginBeanObjKey is restored.
		if (userLoginBean == null) {
			userLoginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(
					"UserLoginBeanObjKey", ""));
		}
		Portrait = userLoginBean.getData().getPortrait();// 自己头像
		UserPortrait = dialogbean.getPortrait();// 对方头像
		// Outside consultation mode both portraits come from dialogbean instead of the login bean.
		if (!consultation) {
			Portrait = dialogbean.getPortrait();// 自己头像
			UserPortrait = dialogbean.getUserPortrait();
		}
		session_id = userLoginBean.getData().getSession_id();
		adapter = new OnLineConsultationAdapter(this, DIALOGID, lists, charList);
		charList.setAdapter(adapter);
		// Everything else on screen is driven by the reply to this status request.
		Requestgetdialogstatus(session_id, DIALOGID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the server to clear new-message marks for this dialog before the receiver is
		// unregistered.
		Requestclearnewmsg(userLoginBean.getData().getSession_id(), DIALOGID);
		unregisterReceiver(receiver);
	}

	private void InitUI() {
		InitTitle();
		charList = (MFListView) findViewById(R.id.chat_list);
		charAioTool = (ImageButton) findViewById(R.id.chat_aio_tool);
		sendMessage = (Button) findViewById(R.id.sendMessageButton);
		voiceSwitch = (ImageButton) findViewById(R.id.voiceSwitchButton);
		keyBoardSwitch = (ImageButton) findViewById(R.id.keyboardSwitchButton);
		messageEdit = (EditText) findViewById(R.id.messageEditText);
		chatCustom = (ImageButton) findViewById(R.id.chat_custom);
		voice = (Button) findViewById(R.id.voiceButton);
		compileWindow = (RelativeLayout) findViewById(R.id.compile_window);
		dialogWindow = (RelativeLayout) findViewById(R.id.dialog_window);
		colseWindow = (RelativeLayout) findViewById(R.id.close_window);
		declineDialogue = (Button) findViewById(R.id.decline_dialogue);
		acceptDialogue = (Button) findViewById(R.id.accept_dialogue);
		issueDesc = (TextView) findViewById(R.id.issue_desc);
		rightBut = (Button) findViewById(R.id.kingmed_rightbtn);
		InitViews();
	}

	private void InitTitle() {
		InitTile(this);
		setTitleText("在线咨询");
		setLeftVisiable(true);
		setRightVisiable(true, "结束");
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	private void InitViews() {
		volumeHandler = new ShowVolumeHandler();
		// Pull-up loading is off; only pull-down refresh loads older pages.
		charList.setPullLoadEnable(false);
		// The end button stays hidden until status START or an accepted invitation shows it.
		rightBut.setVisibility(View.GONE);
		messageEdit = (EditText) findViewById(R.id.messageEditText);
		messageEdit.addTextChangedListener(this);
		messageEdit.setOnFocusChangeListener(this);
		messageEdit.setOnClickListener(this);
		voiceSwitch.setOnClickListener(this);
		keyBoardSwitch.setOnClickListener(this);
		charAioTool.setOnClickListener(this);
		chatCustom.setOnClickListener(this);
		sendMessage.setOnClickListener(this);
		charList.setOnRefreshListener(this);
		charList.setOnItemClickListener(this);
		declineDialogue.setOnClickListener(this);
		acceptDialogue.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Example: with MAXPAGE 3, refreshes fetch pages 2 and 3; once PAGENUM reaches 4 the
		// refresh is stopped and a "no more messages" toast appears.
		if (PAGENUM <= MAXPAGE) {
			Getdialogmessage();
			adapter.onPause();
		} else {
			charList.stopRefresh();
			ToastHelper.showToast(this, "已无更多消息了");
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A running recording is torn down in the same order as on release: stop the level thread
		// first, then stop and release the recorder.
		if (isVoiceRecording && mediaRecorder != null) {
			if (thread != null) {
				thread.exit();
				thread = null;
			}
			mediaRecorder.stop();
			mediaRecorder.release();
			isVoiceRecording = false;
		}
		adapter.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void Requestgetdialogstatus(String SESSIONID, String DIALOGID) {
		showProgressKeyDialog(handler, null);
		// In consultation mode UserID stays empty; otherwise the dialog's user id is sent.
		String UserID = "";
		if (!consultation)
			UserID = dialogbean.getUserId();
		String json = RequestJson.getDialogStatusJson(SESSIONID, DIALOGID, UserID);
		HttpAPI.createAndStartPostStringRequest(this, "getdialogstatus", null, null, json,
				GetDialogStatusBean.class, new GetDialogListener(), new ErrorRequestListener());
	}

	/**
	 * Last status string from the server; null until the status reply arrives.
	 */
	String status = null;

	private class ErrorRequestListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by all requests here: it closes the progress dialog and hands the error to
			// RequestError.
			dismissDialog();
			RequestError.Error(error);
		}
	}

	// 会话状态回调
	private class GetDialogListener implements Response.Listener<GetDialogStatusBean> {
		@Override
		public void onResponse(GetDialogStatusBean response) {
			dismissDialog();
			if (response.getResult().equals("SUCCESS")) {
				status = response.getData().getStatus();
				// INIT shows the accept/decline panel and loads history.
				if (status.equals("INIT")) {
					compileWindow.setVisibility(View.GONE);
					colseWindow.setVisibility(View.GONE);
					dialogWindow.setVisibility(View.VISIBLE);
					// 获取对话消息
					Getdialogmessage();
				} else if (status.equals("START")) {
					// START shows the input panel and the end button, but WEEK and MONTH dialogs
					// never get the end button.
					rightBut.setVisibility(View.VISIBLE);
					compileWindow.setVisibility(View.VISIBLE);
					colseWindow.setVisibility(View.GONE);
					dialogWindow.setVisibility(View.GONE);
					if (dialogbean.getTYPE().equals("WEEK")
							|| dialogbean.getTYPE().equals("MONTH"))// 如果是咨询套餐，隐藏按钮
						rightBut.setVisibility(View.GONE);
					Getdialogmessage();
				} else if (status.equals("FINISHED")) {
					// FINISHED and COMMENT show the closed panel with a note and still load
					// history.
					rightBut.setVisibility(View.GONE);
					compileWindow.setVisibility(View.GONE);
					colseWindow.setVisibility(View.VISIBLE);
					dialogWindow.setVisibility(View.GONE);
					issueDesc.setText("该问题已关闭");
					Getdialogmessage();
				} else if (status.equals("COMMENT")) {
					rightBut.setVisibility(View.GONE);
					compileWindow.setVisibility(View.GONE);
					colseWindow.setVisibility(View.VISIBLE);
					dialogWindow.setVisibility(View.GONE);
					issueDesc.setText("该问题已被评价");
					Getdialogmessage();
				} else if (status.equals("MISSED")) {
					// MISSED and REJECTED only show a note; no history is requested, so the list
					// stays empty.
					rightBut.setVisibility(View.GONE);
					compileWindow.setVisibility(View.GONE);
					colseWindow.setVisibility(View.VISIBLE);
					dialogWindow.setVisibility(View.GONE);
					issueDesc.setText("该问题已被其他医生接受");
				} else if (status.equals("REJECTED")) {
					rightBut.setVisibility(View.GONE);
					compileWindow.setVisibility(View.GONE);
					colseWindow.setVisibility(View.VISIBLE);
					dialogWindow.setVisibility(View.GONE);
					issueDesc.setText("该问题已拒绝");
				}
			} else {
				showToast(response.getDescription());
			}
		}
	}

	protected void RequestFinishdialog(String SESSIONID, String DIALOGID) {
		String json = RequestJson.finishDialogJson(SESSIONID, DIALOGID);
		HttpAPI.createAndStartPostStringRequest(this, "finishdialog", null, null, json,
				FinishDialogBean.class, new FinishListener(), new ErrorRequestListener());
	}

	private class FinishListener implements Response.Listener<FinishDialogBean> {
		@Override
		public void onResponse(FinishDialogBean response) {
			dismissDialog();
			// On success the caller gets STATUS 5 with DIALOGID and index, and the screen closes.
			if (response != null && response.getResult().equals("SUCCESS")) {
				Intent data = new Intent();
				data.putExtra("STATUS", 5);
				data.putExtra("DIALOGID", DIALOGID);
				data.putExtra("index", index);
				setResult(ResultCode.OnLineConsultation, data);
				finish();
			} else if (response != null) {
				showToast(response.getDescription());
			}
		}
	}

	protected void RequestAcceptDeclineInvitation(String SESSIONID, String DIALOGID, String ACCEPT) {
		String json = RequestJson.acceptDeclineInvitationJson(SESSIONID, DIALOGID, ACCEPT);
		HttpAPI.createAndStartPostStringRequest(this, "acceptdeclineinvitation", null, null,
				json, AcceptDeclineInvitationBean.class, new AcceptDeclineListener(),
				new ErrorRequestListener());
	}

	// 接收回调
	private class AcceptDeclineListener implements Response.Listener<AcceptDeclineInvitationBean> {
		@Override
		public void onResponse(AcceptDeclineInvitationBean response) {
			dismissDialog();
			if (response != null && response.getResult().equals("SUCCESS")) {
				// YES gives the same layout as status START; NO returns STATUS 4 and closes.
				String accept = response.getDATA().getACCEPT();
				if (accept != null) {
					if (accept.equals("YES")) {
						isrefresh = true;
						rightBut.setVisibility(View.VISIBLE);
						compileWindow.setVisibility(View.VISIBLE);
						colseWindow.setVisibility(View.GONE);
						dialogWindow.setVisibility(View.GONE);
						if (dialogbean.getTYPE().equals("WEEK")
								|| dialogbean.getTYPE().equals("MONTH"))// 如果是咨询套餐，隐藏按钮
							rightBut.setVisibility(View.GONE);
					} else if (accept.equals("NO")) {
						Intent data = new Intent();
						data.putExtra("STATUS", 4);
						data.putExtra("DIALOGID", DIALOGID);
						data.putExtra("index", index);
						setResult(ResultCode.OnLineConsultation, data);
						finish();
					}
				}
			} else {
				// Any other reply, including null, also returns STATUS 4 and closes; the toast is
				// shown after finish when there is a description.
				Intent data = new Intent();
				data.putExtra("STATUS", 4);
				data.putExtra("DIALOGID", DIALOGID);
				data.putExtra("index", index);
				setResult(ResultCode.OnLineConsultation, data);
				finish();
				if (response != null)
					showToast(response.getDescription());
			}
		}
	}

	/**
	 * Called from onDestroy.
	 */
	public void Requestclearnewmsg(String SESSIONID, String DIALOGID) {
		String json = RequestJson.clearnewmsgJson(SESSIONID, DIALOGID);
		HttpAPI.createAndStartPostStringRequest(this, "clearnewmsg", null, null, json,
				ClearNewMsgBean.class, new ClearnewMsgListener(), new ErrorRequestListener());
	}

	// 清除新消息
	private class ClearnewMsgListener implements Response.Listener<ClearNewMsgBean> {
		@Override
		public void onResponse(ClearNewMsgBean response) {
			// The reply is only printed.
			System.out.println(response);
		}
	}

	public void Getdialogmessage() {
		// Token comes from default shared preferences ("" if missing); the request asks for
		// PAGESIZE items of page PAGENUM on the IM endpoint.
		String Token = KingmedDocApplication.getDefaultSharedPreferences().getString("TOKEN", "");
		String json = RequestJson.getdialogmessageJson(DIALOGID, Token, PAGESIZE, PAGENUM);
		HttpAPI.createAndStartImPostStringRequest(this, "getdialogmessage", null, null, json,
				GetdialogMessage.class, new GetDialogMessageListener(), new ErrorRequestListener());
	}

	private class GetDialogMessageListener implements Response.Listener<GetdialogMessage> {
		/**
		 * Reused across loop iterations; each message overwrites them.
		 */
		private JSONObject object;
		private MessageBean gomessage;
		@Override
		public void onResponse(GetdialogMessage Getdialog) {
			if (Getdialog != null) {
				String result = Getdialog.getRESULT();
				if (result.equals("SUCCESS")) {
					GetdialogMessage.Data data = Getdialog.getDATA();
					if (data != null) {
						// PAGENUM rises once per successful page, so the next refresh asks for the
						// following page.
						MAXPAGE = data.getMAXPAGE();
						PAGENUM++;
						ArrayList<MSGBean> alist = data.getLIST();
						// Each bean's MESSAGE is a JSON string with TYPE and DATA; DATA is then
						// read by Jackson into the bean for that TYPE.
						for (MSGBean bean : alist) {
							MessageInfo info = null;
							String message = bean.getMESSAGE();
							try {
								object = new JSONObject(message);
								String type = object.getString("TYPE");
								String DATA = object.getString("DATA");
								String platform = bean.getSENDER().getPLATFORM();// 平台
								if (type.equals("MESSAGE")) {
									gomessage = JacksonObjectMapper.getInstance().readValue(DATA,
											MessageBean.class);
									// Sender platform "IM" marks the doctor's own message (own
									// user id, 1, own Portrait); any other platform is the
									// counterpart (0, UserPortrait).
									if (platform.equals("IM")) {// 自己发送
										info = new MessageInfo(
												userLoginBean.getData().getUserID(),
												gomessage.getMESSAGE(), gomessage.getMESSAGE_TYPE(),
												1, gomessage.getVOICETIME(), Long.valueOf(
														bean.getMID()).longValue() / 10000000, Portrait,
												true, false);
									} else {
										info = new MessageInfo(dialogbean.getUserId(),
												gomessage.getMESSAGE(), gomessage.getMESSAGE_TYPE(),
												0, gomessage.getVOICETIME(), Long.valueOf(
														bean.getMID()).longValue() / 10000000, UserPortrait,
												true, false);
									}
									// Each item is inserted at index 0, so a page [a, b, c] ends
									// up as [c, b, a, older rows].
									lists.add(0, info);
								} else if (type.equals("OPERATE")) {
									OPERATEBean gomessage = JacksonObjectMapper.getInstance()
											.readValue(DATA, OPERATEBean.class);
									if (platform.equals("WX")) {
										info = new MessageInfo(dialogbean.getUserId(),
												"用户" + gomessage.getNAME() + "已结束此次咨询,感谢你的服务.谢谢",
												"TEXT", 0, null, Long.valueOf(bean.getMID())
														.longValue() / 10000000, UserPortrait, true,
												false);
										lists.add(0, info);
									}
									rightBut.setVisibility(View.GONE);
									compileWindow.setVisibility(View.GONE);
									colseWindow.setVisibility(View.VISIBLE);
									dialogWindow.setVisibility(View.GONE);
									issueDesc.setText("该问题已关闭");
								} else if (type.equals("NEW")) {
									NewBean gonew = JacksonObjectMapper.getInstance().readValue(
											DATA, NewBean.class);//如果有新消息，判断是否需要分割
									String newmessage = gonew.getMESSAGE();
									if(newmessage.contains("/;n")){//包含分割符
										ArrayList<MessageInfo> alis = new ArrayList<MessageInfo>();
										String[] splitmessage = newmessage.split("/;n");
										for(int i = 0 ; i < splitmessage.length ; i++){//循环分割存入集合按顺序添加
											info = new MessageInfo(
													dialogbean.getUserId(), splitmessage[i],
													"TEXT", 0, null, Long.valueOf(bean.getMID())
															.longValue() / 10000000, UserPortrait, true,
															false);
											alis.add(info);
										}
										lists.addAll(0, alis);
									}else{
										info = new MessageInfo(
												dialogbean.getUserId(), gonew.getMESSAGE(),
												"TEXT", 0, null, Long.valueOf(bean.getMID())
														.longValue() / 10000000, UserPortrait, true,
												false);
										lists.add(0, info);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						charList.stopRefresh();
						// PAGENUM is 2 right after the first page, so the first load uses
						// notifyDataSetChanged and later pages notifyDataSetInvalidated.
						if (PAGENUM > 2)
							adapter.notifyDataSetInvalidated();
						else
							adapter.notifyDataSetChanged();
					}
				}else{
					// On a failed result only a DESC containing "Token Err" is reported, asking
					// the user to log in again; other failures are silent.
					if(Getdialog.getDESC().contains("Token Err"))
						showToast("连接错误,请重新登陆");
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence content, int start, int before, int count) {
		// Only applies while the text box is shown: non-empty text swaps the tools button for the
		// send button, empty text swaps back.
		if (messageEdit.getVisibility() == View.VISIBLE) {
			if (!StringUtil.isEmpty(content)) {
				charAioTool.setVisibility(View.GONE);
				sendMessage.setVisibility(View.VISIBLE);
			} else {
				charAioTool.setVisibility(View.VISIBLE);
				sendMessage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus scrolls the list and hides the tools panel.
		if (hasFocus) {
			charList.setSelection(charList.getBottom());
			findViewById(R.id.panelAioTool).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the voice button is hidden, touches pass straight through; while it is shown,
		// every touch is checked here before the views see it.
		if (voice.getVisibility() != View.VISIBLE) {
			return super.dispatchTouchEvent(ev);
		} else {
			// Holds left, top, right, bottom of the voice button in window coordinates, e.g. at
			// (100, 1700) with size 600x120 it becomes [100, 1700, 700, 1820].
			int[] voiceButton = new int[4];
			voice.getLocationInWindow(voiceButton);
			voiceButton[2] = voiceButton[0] + voice.getWidth();
			voiceButton[3] = voiceButton[1] + voice.getHeight();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				long now = System.currentTimeMillis();
				// A press within 1000 ms of the last release is ignored.
				if (now - endTime > 1000) {
					System.out.println("按住");
					// Recording starts only when the press lands inside the voice button bounds.
					if (ev.getY() >= voiceButton[1] && ev.getY() <= voiceButton[3]
							&& ev.getX() >= voiceButton[0] && ev.getX() <= voiceButton[2]) {
						isVoiceRecording = true;
						voice.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);// 改变颜色
						voice.setTextColor(getResources().getColor(R.color.white));// 改变字体
						voice.setText("松开 结束");
						try {
							findViewById(R.id.voice_hint_layout).setVisibility(View.VISIBLE);
							voiceHint = (ImageView) findViewById(R.id.voice_hint_flash);
							adapter.onPause();
							mediaRecorder = new MediaRecorder();
							// Recordings go to the "yhs" directory under external storage, created
							// if missing.
							file = new File(Environment.getExternalStorageDirectory() + "/yhs/");
							if (!file.exists()) {
								try {
									file.mkdirs();
								} catch (Exception e) {

								}
							}

							// 创建文件
							Date date = new Date();
							// Names are the time to the second plus ".amr".
							SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
							String time = format.format(date);
							fileName = file.getAbsolutePath() + "/" + time + ".amr";
							voiceFile = new File(fileName);
							voiceFile.createNewFile();
							// 设置录音的声音来源
							mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							// 设置录制的声音输出
							mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
							// 设置编码
							mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
							// 设置录制的音频文件的保存地址
							mediaRecorder.setOutputFile(fileName);
							// MediaRecorder needs source, output format, encoder and output file
							// set in this order before prepare and start.
							mediaRecorder.prepare();
							// startTime is taken just before start, so the duration measures
							// recorded time.
							startTime = System.currentTimeMillis();
							mediaRecorder.start();
							thread = new ObtainDecibelThread();
							thread.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				System.out.println("移动");
				// While dragging, leaving the button shows a red "release to cancel" hint; moving
				// back inside restores the "slide up to cancel" hint.
				if (isVoiceRecording) {
					if (!(ev.getY() >= voiceButton[1] && ev.getY() <= voiceButton[3]
							&& ev.getX() >= voiceButton[0] && ev.getX() <= voiceButton[2])) {
						((TextView) findViewById(R.id.voiceHintText)).setText("松开手指，取消发送");
						((TextView) findViewById(R.id.voiceHintText))
								.setBackgroundResource(R.drawable.red_bg);
					}
					if (ev.getY() >= voiceButton[1] && ev.getY() <= voiceButton[3]
							&& ev.getX() >= voiceButton[0] && ev.getX() <= voiceButton[2]) {
						((TextView) findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
						((TextView) findViewById(R.id.voiceHintText)).setBackgroundDrawable(null);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				System.out.println("松开");
				if (isVoiceRecording) {
					// endTime is set on every release of a recording, even a cancelled one, so the
					// 1000 ms press block always applies.
					endTime = System.currentTimeMillis();// 获取当前时间
					if (thread != null) {
						thread.exit();
						thread = null;
					}
					// stop can throw, for example when almost nothing was recorded; the exception
					// is dropped so release still runs.
					try {
						mediaRecorder.stop();
					} catch (Exception e) {

					}
					mediaRecorder.release();
					voice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					voice.setTextColor(getResources().getColor(R.color.black));
					voice.setText("按住 录音");
					findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
					((TextView) findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
					((TextView) findViewById(R.id.voiceHintText)).setBackgroundDrawable(null);
					// Sent only if released inside the button and held over 1000 ms: 1500 ms sends
					// with voiceTime "1500", 800 ms sends nothing.
					if (ev.getY() >= voiceButton[1] && ev.getY() <= voiceButton[3]
							&& ev.getX() >= voiceButton[0] && ev.getX() <= voiceButton[2]) {
						if (endTime - startTime > 1000) {
							final String voiceTime = String.valueOf(endTime - startTime);
							System.out.println("录音完成" + voiceFile.getAbsolutePath() + "语音时长"
									+ voiceTime);
							String file = voiceFile.getAbsolutePath();
							key = StringUtil.spiltImageName(file);
							key = System.currentTimeMillis() + "_" + key;
							// 将语音添加到消息集合
							final MessageInfo messageInfo = new MessageInfo(userLoginBean.getData()
									.getUserID(), voiceFile.getAbsolutePath(), "VOICE", 1,
									voiceTime, System.currentTimeMillis() / 1000, userLoginBean
											.getData().getPortrait(), true, false);
							// The row uses the local file path and is shown before the upload
							// finishes.
							lists.add(messageInfo);
							adapter.notifyDataSetChanged();
							// 构造上传管理类
							UploadManager uploadManager = new UploadManager();
							uploadManager
									.put(file,
											key,
											"YOUR_QINIU_UPLOAD_TOKEN",
											new UpCompletionHandler() {
												@Override
												public void complete(String key,
														ResponseInfo info,
														JSONObject response) {
													final String FileUrl = HttpAPI.FILES_URL
															+ key;
													socketHelper = KingmedDocApplication
															.getSocketHelper();
													// Publishing needs both a 200 upload status and a
													// socket helper; otherwise the row is marked failed.
													if (info.statusCode == 200
															&& socketHelper != null) {
														new AsyncTask<String, Void, Boolean>() {
															@Override
															protected Boolean doInBackground(
																	String... params) {
																// publisher runs off the main thread, and its
																// boolean comes back to onPostExecute on the main
																// thread.
																boolean publish = socketHelper
																		.publisher(
																				"MESSAGE",
																				FileUrl,
																				DIALOGID,
																				"VOICE",
																				"IM",
																				voiceTime, "");
																return publish;
															}

															@Override
															protected void onPostExecute(
																	Boolean result) {
																super.onPostExecute(result);
																// Only a failed publish changes the row; success
																// leaves it as it is.
																if (!result) {
																	messageInfo.setState(false);
																	adapter.notifyDataSetChanged();
																}
															};
														}.execute(FileUrl);
													} else {
														messageInfo.setState(false);
														adapter.notifyDataSetChanged();
													}
												}
											}, null);
						}
					}
				}
				// Reset on every release, whatever the outcome.
				isVoiceRecording = false;
				break;
			}
			// After the voice handling, the event is still dispatched to the views as usual.
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs the helper's leftBtn and is then still passed to the default key handling.
			activityHelper.leftBtn();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		activityHelper.onClickHelper(view);
	}

	@SuppressLint("HandlerLeak")
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what == 3 closes the activity.
			case 3:
				finish();
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK results are handled; cancelled picks and photos do nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_LOAD_PHOTO) {
				Uri selectedImage = intent.getData();// 使用系统的图片URI
				if (selectedImage != null) {
					if (selectedImage.toString().startsWith("file://")) {
						picturePath = selectedImage.toString().replace("file://", "");
					} else {
						Cursor cursor = getContentResolver().query(selectedImage, null, null, null,
								null);
						if (cursor == null) {
							Toast.makeText(this, "图片有误", Toast.LENGTH_LONG).show();
							return;
						}
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						picturePath = cursor.getString(columnIndex);
						cursor.close();
					}
					// The extension must match exactly in lower or upper case, so a path ending in
					// ".jpeg" or ".Jpg" is rejected with a format toast.
					if (picturePath.endsWith("jpg") || picturePath.endsWith("png")
							|| picturePath.endsWith("gif") || picturePath.endsWith("GIF")
							|| picturePath.endsWith("PNG") || picturePath.endsWith("JPG")) {
						String string = StringUtil.spiltImageName(picturePath);
						String name = StringUtil.spiltName(string);
						String path = getCacheDir().getPath() + name + ".jpg";
						// A re-encoded copy in the cache directory is what is shown and uploaded.
						encodeImage = BitmapHelper.pixEncodeImage(picturePath, path, 30);// 编码
						key = StringUtil.spiltImageName(encodeImage);
						key = System.currentTimeMillis() + "_" + key;
						// Picture rows start with the last flag true; SendPicture clears it
						// through setIsload when the upload finishes.
						final MessageInfo messageInfo = new MessageInfo(userLoginBean.getData()
								.getUserID(), encodeImage, "PICTURE", 1, "",
								System.currentTimeMillis() / 1000, userLoginBean.getData()
										.getPortrait(), true, true);
						lists.add(messageInfo);
						adapter.notifyDataSetChanged();
						SendPicture(encodeImage, messageInfo);
					} else {
						Toast.makeText(this, "图片格式不正确", Toast.LENGTH_LONG).show();
					}
				}
			} else if (requestCode == REQUEST_TAKE_PHOTO) {// 拍照
				// file_name must already hold the name of the photo the camera saved under the
				// external storage root.
				String filepath = Environment.getExternalStorageDirectory() + "/" + file_name;
				String string = StringUtil.spiltImageName(filepath);
				String path = getCacheDir().getPath() + string;
				encodeImage = BitmapHelper.pixEncodeImage(filepath, path, 30);// 编码图片
				key = StringUtil.spiltImageName(encodeImage);
				key = System.currentTimeMillis() + "_" + key;
				final MessageInfo messageInfo = new MessageInfo(userLoginBean.getData()
						.getUserID(), encodeImage, "PICTURE", 1, "", System.currentTimeMillis()
						/ 1000, userLoginBean.getData().getPortrait(), true, true);
				lists.add(messageInfo);
				adapter.notifyDataSetChanged();
				SendPicture(encodeImage, messageInfo);
			}
		}
	}

	/**
	 * Uploads under the current key field, so callers set key first; the loading flag is cleared
	 * whether the send succeeds or fails.
	 */
	private void SendPicture(String encodeImage, final MessageInfo messageInfo) {
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(
				encodeImage,
				key,
				"YOUR_QINIU_UPLOAD_TOKEN",
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						final String FileUrl = HttpAPI.FILES_URL + key;
						socketHelper = KingmedDocApplication.getSocketHelper();
						if (info.statusCode == 200 && socketHelper != null) {
							new AsyncTask<String, Void, Boolean>() {
								@Override
								protected Boolean doInBackground(String... params) {
									boolean publish = socketHelper.publisher("MESSAGE", FileUrl,
											DIALOGID, "PICTURE", "IM", "", "");
									return publish;
								}

								@Override
								protected void onPostExecute(Boolean result) {
									super.onPostExecute(result);
									messageInfo.setIsload(false);
									// A failed publish also marks the row failed before the
									// refresh.
									if (!result) {
										messageInfo.setState(false);
									}
									adapter.notifyDataSetChanged();
								};
							}.execute(FileUrl);
						} else {
							messageInfo.setIsload(false);
							messageInfo.setState(false);
							adapter.notifyDataSetChanged();
						}
					}
				}, null);
	}

	public boolean isrefresh = false;// 是否需要刷新标志
	public boolean isLoadSum = false;
	final int UPDATA_UI = 1;
	final int UPDATA_dialog_UI = 2;
	/**
	 * History paging starts at page 1 with 10 items per page.
	 */
	private int PAGENUM = 1;
	private int PAGESIZE = 10;
	String bucketName = "updatafile";

	class GoPushBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// TYPE selects MESSAGE, OPERATE or language handling.
			String type = intent.getStringExtra("TYPE");
			if (type.equals("MESSAGE")) {
				PUSHMESSAGE pushmessage = (PUSHMESSAGE) intent.getSerializableExtra("message_user");
				MessageBean gomessage = (MessageBean) intent.getSerializableExtra("message");
				// Only pushes for this DIALOGID are shown and consumed; others reach
				// lower-priority receivers.
				if (pushmessage.getMsg().getDIALOGID().equals(DIALOGID)) {
					MessageInfo info = new MessageInfo(dialogbean.getUserId(),
							gomessage.getMESSAGE(), gomessage.getMESSAGE_TYPE(), 0,
							gomessage.getVOICETIME(), Long.valueOf(
									pushmessage.getMsg().getMID()).longValue() / 10000000,
							dialogbean.getPortrait(), true, false);
					lists.add(info);
					SettingManagerUtils manager = new SettingManagerUtils(
							OnLineConsultationActivity.this);
					// One consumed message lowers the stored CountKey by one, e.g. 3 to 2.
					manager.saveParam("CountKey", manager.getParam("CountKey", 0) - 1);// CountKey减1
					adapter.notifyDataSetChanged();
					// Aborting stops the ordered broadcast from reaching lower-priority receivers.
					this.abortBroadcast();
				}
			} else if (type.equals("OPERATE")) {
				PUSHMESSAGE pushmessage = (PUSHMESSAGE) intent.getSerializableExtra("message_user");
				OPERATEBean gomessage = (OPERATEBean) intent.getSerializableExtra("message");
				if (pushmessage.getMsg().getDIALOGID().equals(DIALOGID)) {
					MessageInfo info = new MessageInfo(dialogbean.getUserId(), "用户"
							+ gomessage.getNAME() + "已结束此次咨询,感谢你的服务.谢谢", "TEXT", 0, null,
							Long.valueOf(pushmessage.getMsg().getMID()).longValue() / 10000000,
							dialogbean.getPortrait(), true, false);
					lists.add(info);
					adapter.notifyDataSetChanged();
					this.abortBroadcast();
				// An end-of-consultation push closes the chat panels and sets isLoadSum and
				// isrefresh.
				rightBut.setVisibility(View.GONE);
				compileWindow.setVisibility(View.GONE);
				colseWindow.setVisibility(View.VISIBLE);
				dialogWindow.setVisibility(View.GONE);
				issueDesc.setText("该问题已关闭");
				isLoadSum = true;
				isrefresh = true;
				}
			}else if(type.equals("language")){
				// The given text replaces whatever is in the input box.
				String stringExtra = intent.getStringExtra("language");
				messageEdit.setText(stringExtra);
			}
		}
	}

	/**
	 * Maps level 0 to 3 from ObtainDecibelThread to hint images; it is created on the main thread,
	 * so the images change there.
	 */
	class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				voiceHint.setBackgroundResource(R.drawable.voicehintamin01);
			} else if (msg.what == 1) {
				voiceHint.setBackgroundResource(R.drawable.voicehintamin03);
			} else if (msg.what == 2) {
				voiceHint.setBackgroundResource(R.drawable.voicehintamin05);
			} else if (msg.what == 3) {
				voiceHint.setBackgroundResource(R.drawable.voicehintamin07);
			}
		}
	}

	private class ObtainDecibelThread extends Thread {
		/**
		 * volatile so that exit() called from the main thread is seen by the polling loop.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					// The level is sampled about every 200 ms.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked again after sleeping, because exit() may have been called meanwhile.
				if (mediaRecorder == null || !running) {
					break;
				}
				int amplitude = mediaRecorder.getMaxAmplitude();
				// getMaxAmplitude gives the peak since the previous call; 0 is skipped because
				// log(0) is undefined.
				if (amplitude != 0) {
					// i is 10 * log10(amplitude): 5000 gives 36, level 1; 200 gives 23, level 0.
					int i = (int) (Math.log(amplitude) * 10 / Math.log(10));
					if (i < 30) {
						volumeHandler.sendEmptyMessage(0);
					} else if (i < 40) {
						volumeHandler.sendEmptyMessage(1);
					} else if (i < 50) {
						volumeHandler.sendEmptyMessage(2);
					} else {
						volumeHandler.sendEmptyMessage(3);
					}
				}
			}
		}
	}
}
