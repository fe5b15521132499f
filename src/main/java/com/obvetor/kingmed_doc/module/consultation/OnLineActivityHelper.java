/*
 * Handles clicks and list-item taps for an OnLineConsultationActivity. It reads and changes that
 * activity's public views and fields directly, so the two objects share all chat UI state.
 * onClickHelper dispatches on the clicked view id: it switches between voice and keyboard input,
 * opens the phrase, camera and gallery screens, publishes text through the push socket helper, and
 * passes accept, decline and end-conversation requests to activity methods. leftBtn picks the
 * result handed back when leaving. ItemClick plays voice clips through the activity's shared
 * MediaPlayer and AnimationDrawable, and the end-conversation dialog is built once and then
 * reused.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ks.gopush.cli.GoPushCliHelper;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.application.RequestCode;
import com.obvetor.kingmed_doc.application.ResultCode;
import com.obvetor.kingmed_doc.common.bean.MessageInfo;
import com.obvetor.kingmed_doc.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kingmed_doc.common.util.helper.java.file.FileUtil;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OnLineActivityHelper {
	/**
	 * Built on the first right-button click by Initdialog and kept for reuse; the cancel and
	 * confirm cases call dismiss on it, so they depend on Initdialog having run first.
	 */
	private Dialog creatRequestDialog;
	private Button cancel, confirm;

	/**
	 * Every change goes through this reference, so the activity must have set up messageEdit,
	 * voice, voiceSwitch, keyBoardSwitch, charAioTool and sendMessage before any click reaches
	 * this helper.
	 */
	private OnLineConsultationActivity friendChatActivity;
	public OnLineActivityHelper(OnLineConsultationActivity gOConsultationActivity) {
		friendChatActivity = gOConsultationActivity;
	}

	public void onClickHelper(View v) {
		switch (v.getId()) {
		case R.id.kingmed_leftbtn:
			leftBtn();
			break;
		case R.id.kingmed_rightbtn:
			Initdialog();
			break;
		// Voice mode hides the text box and send button and shows the hold-to-talk view, keyboard
		// toggle and tool button. The soft keyboard is closed only when some view holds focus,
		// because getCurrentFocus returns null otherwise.
		case R.id.voiceSwitchButton:
			friendChatActivity.messageEdit.setVisibility(View.GONE);
			friendChatActivity.keyBoardSwitch.setVisibility(View.VISIBLE);
			friendChatActivity.voice.setVisibility(View.VISIBLE);
			friendChatActivity.messageEdit.setVisibility(View.GONE);
			friendChatActivity.voiceSwitch.setVisibility(View.GONE);
			friendChatActivity.charAioTool.setVisibility(View.VISIBLE);
			friendChatActivity.sendMessage.setVisibility(View.GONE);
			if (friendChatActivity.getCurrentFocus() != null) {
				((InputMethodManager) friendChatActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((friendChatActivity.getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		// Back in text mode, the draft decides which right-hand button shows: "   " trims to ""
		// and shows the tool button, while "hi" shows the send button.
		case R.id.keyboardSwitchButton:
			String msg = friendChatActivity.messageEdit.getText().toString().trim();
			if (msg == null || "".equals(msg)) {
				friendChatActivity.charAioTool.setVisibility(View.VISIBLE);
				friendChatActivity.sendMessage.setVisibility(View.GONE);
			} else {
				friendChatActivity.charAioTool.setVisibility(View.GONE);
				friendChatActivity.sendMessage.setVisibility(View.VISIBLE);
			}
			friendChatActivity.messageEdit.setVisibility(View.VISIBLE);
			friendChatActivity.keyBoardSwitch.setVisibility(View.GONE);
			friendChatActivity.voice.setVisibility(View.GONE);
			friendChatActivity.voiceSwitch.setVisibility(View.VISIBLE);
			break;
		// Returns to text mode before opening the phrase picker; UsefulExpressionsActivity sends
		// the chosen phrase back as a gopush_receiver broadcast.
		case R.id.chat_custom:
			friendChatActivity.messageEdit.setVisibility(View.VISIBLE);
			friendChatActivity.keyBoardSwitch.setVisibility(View.GONE);
			friendChatActivity.voice.setVisibility(View.GONE);
			friendChatActivity.voiceSwitch.setVisibility(View.VISIBLE);
			Intent intent = new Intent(friendChatActivity, UsefulExpressionsActivity.class);
			friendChatActivity.startActivityForResult(intent, RequestCode.UsefulExpressions);
			break;

		case R.id.sendMessageButton:
			// The socket helper is fetched from the application on every send, so a connection set
			// up after this helper was created is still picked up.
			socketHelper = KingmedDocApplication.getSocketHelper();
			final String message = friendChatActivity.messageEdit.getText().toString().trim();
			// The edit box is cleared before the connection check, so the input is emptied even
			// when the send stops at the toast.
			friendChatActivity.messageEdit.setText("");
			if (socketHelper == null) {
				Toast.makeText(friendChatActivity, "初始化连接失败", Toast.LENGTH_LONG).show();
				return;
			}
			if (message != null) {
		
				// The row is added to the list before publishing, with its time in whole seconds,
				// e.g. 12345 ms becomes 12, and with the user's portrait. Only its state changes
				// later if publishing fails.
				final MessageInfo messageInfo = new MessageInfo(friendChatActivity.DIALOGID,message,"TEXT",1,"",System.currentTimeMillis()/1000,friendChatActivity.userLoginBean.getData().getPortrait(),true,false);
				//设置listView的状态为正在发送
				friendChatActivity.lists.add(messageInfo);
				friendChatActivity.adapter.notifyDataSetChanged();
				// publisher works over the network, so it runs in doInBackground. onPostExecute
				// runs on the UI thread, where the adapter can be refreshed, and messageInfo is
				// the same object held in lists, so setState changes the row on screen.
				new AsyncTask<String, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(String... params) {
						boolean publisher = socketHelper.publisher("MESSAGE", message, friendChatActivity.DIALOGID,"TEXT", 
								"IM", "", "");
						return publisher;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (!result) {
							//设置listView的状态为发送失败
							messageInfo.setState(false);
							friendChatActivity.adapter.notifyDataSetChanged();
						}
					}
				}.execute(message);
			}
			break;
		// Toggles the tool panel and sets the activity as click listener for its camera and photo
		// buttons, whose ids are handled by the tool_camera and tool_photo cases below. The mic
		// toggle is made visible again only when the draft is empty.
		case R.id.chat_aio_tool:
			//隐藏键盘
			if (friendChatActivity.getCurrentFocus() != null) {
				((InputMethodManager) friendChatActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((friendChatActivity.getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			if (friendChatActivity.findViewById(R.id.panelAioTool).getVisibility() == View.VISIBLE) {
				friendChatActivity.findViewById(R.id.panelAioTool).setVisibility(View.GONE);
			}else {
				friendChatActivity.findViewById(R.id.panelAioTool).setVisibility(View.VISIBLE);
			}
			friendChatActivity.findViewById(R.id.tool_camera).setOnClickListener(friendChatActivity);
			friendChatActivity.findViewById(R.id.tool_photo).setOnClickListener(friendChatActivity);
			friendChatActivity.messageEdit.setVisibility(View.VISIBLE);
			friendChatActivity.keyBoardSwitch.setVisibility(View.GONE);
			friendChatActivity.voice.setVisibility(View.GONE);
			String content = friendChatActivity.messageEdit.getText().toString().trim();//获取消息文字
			if (StringUtil.isEmpty(content)) {
				friendChatActivity.voiceSwitch.setVisibility(View.VISIBLE);
			}
			
			break;
			case R.id.messageEditText:
				//当文本输入框获取事件时键盘就会弹起来,键盘弹起来时同时隐藏扩展选项
				friendChatActivity.onFocusChange(v, true);
				break;
			// Decline and accept call one request method and differ only in the "NO"/"YES" flag; a
			// progress dialog is shown before the request starts.
			case R.id.decline_dialogue:
				friendChatActivity.showProgressDialog("正在操作");
				friendChatActivity.RequestAcceptDeclineInvitation(friendChatActivity.session_id,friendChatActivity.DIALOGID,"NO");
				break;
			case R.id.accept_dialogue:
				friendChatActivity.showProgressDialog("正在操作");
				friendChatActivity.RequestAcceptDeclineInvitation(friendChatActivity.session_id,friendChatActivity.DIALOGID,"YES");
				break;
			case R.id.tool_camera:
				friendChatActivity.findViewById(R.id.panelAioTool).setVisibility(View.GONE);
				takePhoto();
				
				break;
			case R.id.tool_photo:
	
				friendChatActivity.findViewById(R.id.panelAioTool).setVisibility(View.GONE);
				showPhoto();
				break;
			case R.id.cancel:
				creatRequestDialog.dismiss();
				break;
			// The confirm dialog is dismissed and a progress dialog is shown before the
			// end-conversation request is sent.
			case R.id.confirm:
				friendChatActivity.showProgressDialog("正在结束");
				creatRequestDialog.dismiss();
				friendChatActivity.RequestFinishdialog(friendChatActivity.session_id,friendChatActivity.DIALOGID);
				break;
		}
	}
	
	/** 
	* @Description: 左按钮的事件处理
	* @return void
	*/
	public void leftBtn() {
		//按返回键时删除照片
		if (friendChatActivity.file != null && friendChatActivity.file.exists()) {
			FileUtil.deleteFile(friendChatActivity.file.getAbsolutePath());
		}
		//退出时返回刷新的数据
		if (friendChatActivity.status != null && !friendChatActivity.status.equals(friendChatActivity.dialogbean.getStatus())) {
			//退出并刷新OnLineConsultationActivity
			friendChatActivity.setResult(ResultCode.OnLineConsultationREFRESH);
			friendChatActivity.finish();
		}
		
		// The first matching branch sets the result: refreshed with isLoadSum gives STATUS 5,
		// refreshed alone gives STATUS 3, and status "START" gives STATUS 7 with the last message.
		// Any other case finishes with no extra data, and every result carries DIALOGID and index.
		if (friendChatActivity.isrefresh && false != friendChatActivity.isLoadSum ) {
			System.out.println("结束对话");
			Intent data = new Intent();
			data.putExtra("STATUS", 5);
			data.putExtra("DIALOGID", friendChatActivity.DIALOGID);
			data.putExtra("index", friendChatActivity.index);
			friendChatActivity.setResult(ResultCode.OnLineConsultation,data);
			friendChatActivity.finish();
		}else if (friendChatActivity.isrefresh) {
			Intent data = new Intent();
			data.putExtra("STATUS", 3);
			data.putExtra("DIALOGID", friendChatActivity.DIALOGID);
			data.putExtra("index", friendChatActivity.index);
			friendChatActivity.setResult(ResultCode.OnLineConsultation,data);
			friendChatActivity.finish();
		}else if(friendChatActivity.status != null && friendChatActivity.status.equals("START")){
			//传回最后一条消息
			Intent data = new Intent();
			data.putExtra("STATUS", 7);
			// LastBean is attached only when lists holds at least one message; an empty chat still
			// returns STATUS 7, but without LastBean.
			if (friendChatActivity.lists != null && friendChatActivity.lists.size() > 0) {
				MessageInfo lastInfo = friendChatActivity.lists.get(friendChatActivity.lists.size() -1);
				data.putExtra("LastBean", lastInfo);
			}
			data.putExtra("DIALOGID", friendChatActivity.DIALOGID);
			data.putExtra("index", friendChatActivity.index);
			friendChatActivity.setResult(ResultCode.OnLineConsultation,data);
			friendChatActivity.finish();
		}else {
			friendChatActivity.finish();
		}
	}
	
	/** 
	* @Description: 对信息list的Item的点击处理
	* @param view
	* @param position
	* @return void
	*/
	private GoPushCliHelper socketHelper;
	public void ItemClick(View view, int position) {
		// position is shifted down by one before indexing lists, so tapping position 3 reads
		// lists.get(2); this matches a list with one header row.
		MessageInfo messageInfo = friendChatActivity.lists.get(position - 1);
		int protrait = messageInfo.getProtrait();
		String MESSAGE_TYPE = messageInfo.getMESSAGE_TYPE();
		
		final String message = messageInfo.getMESSAGE();
		// Only VOICE rows react to a tap; the MESSAGE and PICTURE branches do nothing.
		if (MESSAGE_TYPE.equals("MESSAGE")) {
			
		}else if(MESSAGE_TYPE.equals("VOICE")){
			//关闭上次正在播放动画
			if (null != friendChatActivity.anim) {//播放中
				// The previous row's animation is stopped and its icon is reset to the still frame
				// before voiceImage is pointed at the tapped row.
				friendChatActivity.anim.stop();
				friendChatActivity.voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
			}
			//拿到点击的当前VoiceImageView
			switch (protrait) {
			case 0:
				friendChatActivity.voiceImage = (ImageView) view.findViewById(R.id.left_voice_image);
				break;
			case 1:
				friendChatActivity.voiceImage = (ImageView) view.findViewById(R.id.right_voice_image);
				break;
			}
			//播放中完全关闭
			if (null != friendChatActivity.mediaPlayer) {
				// The old player is released before a new one is created, so only one clip plays
				// at a time; a released player can't be reused, so the field is set to null.
				friendChatActivity.mediaPlayer.release();
				friendChatActivity.mediaPlayer = null;
			}
			//播放当前点击的voiceimageView动画
			friendChatActivity.voiceImage.setImageResource(R.drawable.othervoice_anim);
			// The cast needs othervoice_anim to be an animation-list drawable, which getDrawable
			// returns after setImageResource.
			friendChatActivity.anim = (AnimationDrawable) friendChatActivity.voiceImage.getDrawable();
			/**
			 * Description: 初始化media
			 */
			 // 创建多媒体对象
			friendChatActivity.mediaPlayer = new MediaPlayer();
			//重置多媒体：
			friendChatActivity.mediaPlayer.reset();
			try {
			      // 设置多媒体数据源
				friendChatActivity.mediaPlayer.setDataSource(message);
				// prepareAsync returns at once and the player's callbacks come through the UI
				// thread's looper, so the listeners set below are in place before onPrepared
				// starts playback.
				friendChatActivity.mediaPlayer.prepareAsync();
				friendChatActivity.anim.start();
				
				//设置监听-准备播放：
				friendChatActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						//播放音频
						System.out.println("开始播放");
						friendChatActivity.anim.start();
						friendChatActivity.mediaPlayer.start();
					}
				});
				friendChatActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the player is reset rather than released, so it stays in
						// the activity field and is released on the next voice tap.
						friendChatActivity.anim.stop();
						friendChatActivity.mediaPlayer.stop();
						friendChatActivity.mediaPlayer.reset();
						friendChatActivity.voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
						System.out.println("播放结束");
					}
				});
				friendChatActivity.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						System.out.println("播放错误");
						friendChatActivity.anim.stop();
						friendChatActivity.mediaPlayer.release();
						friendChatActivity.voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
						// handled: the completion listener would stop the released player
						return true;
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(MESSAGE_TYPE.equals("PICTURE")){
		}
	}
	
	
	/**
	 * Builds the end-conversation dialog only on the first call and sets the activity as click
	 * listener for both buttons; later calls show the same instance again.
	 */
	void Initdialog() {
		if (creatRequestDialog == null) {
			creatRequestDialog = creatRequestDialog(friendChatActivity,R.layout.chat_finish_dialog);
			cancel = (Button) creatRequestDialog.findViewById(R.id.cancel);
			confirm = (Button) creatRequestDialog.findViewById(R.id.confirm);
			cancel.setOnClickListener(friendChatActivity);
			confirm.setOnClickListener(friendChatActivity);
		}
		creatRequestDialog.show();
	}
	
	
	/**
	 * Width is 90% of the display width, truncated, so a 1080 px screen gives 972 px. Because the
	 * dialog can't be cancelled, the back key and outside taps leave it open.
	 */
	public Dialog creatRequestDialog(Context context, int layoutId) {
		Dialog requestDialog = new Dialog(context, R.style.dialog);
		requestDialog.setContentView(layoutId);
		WindowManager.LayoutParams attributes = requestDialog.getWindow().getAttributes();
		float d = WindowManagerHelper.getDisplayWidth(friendChatActivity);
		attributes.width = (int) (d*0.9);
		requestDialog.getWindow().setAttributes(attributes);

		requestDialog.setCancelable(false);
		return requestDialog;
	}
	/*调用本地相册*/
	public void showPhoto() {
		// Opens the gallery picker for external image media; the chosen image comes back to the
		// activity under RESULT_LOAD_PHOTO.
		Intent innerIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		friendChatActivity.startActivityForResult(innerIntent, OnLineConsultationActivity.RESULT_LOAD_PHOTO);
	}
	
	private File file,Photofile,PhotoFile;
	/*调用摄像头*/
	protected void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The name is a 14-digit capture time to the second plus .jpg, so two captures in the same
		// second share one file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		Date d = new Date();
		friendChatActivity.file_name = sdf.format(d) + ".jpg";
		
		// The camera app writes the full-size image to this file in the external storage root;
		// file_name is stored on the activity so the file can be found after REQUEST_TAKE_PHOTO
		// returns.
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), friendChatActivity.file_name));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		friendChatActivity.startActivityForResult(intent, OnLineConsultationActivity.REQUEST_TAKE_PHOTO);

	}


	
}
