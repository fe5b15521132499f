/*
 * Binds a list of consultation dialog beans to rows of a list view, recycling row views through a
 * tag-held ViewHolder. For each row, getView first resets every styled widget to a default look,
 * then applies the timestamp, the consultation type badge, the last message preview, the portrait,
 * and finally status-specific overrides that can replace the preview text and grey out the row.
 * The shared list backs both getCount and the icon click listener, which opens the patient detail
 * screen for the row's user.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.TimeUtil;
import com.obvetor.kingmed_doc.common.widget.emcico.SmileyParser;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientDetailActivity;

import java.util.ArrayList;

public class ConsultationFragmentAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to it show up on the next redraw;
     * the click listener also reads from it.
     */
    private ArrayList<MyDialogListBean> list;
	private LayoutInflater inflater;
	private Context mContext;
	public ConsultationFragmentAdapter(Context mContext,ArrayList<MyDialogListBean> list) {
		this.mContext=mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Every visual property that any status branch changes is reset before the branches run,
	 * because a recycled view still carries the previous row's colors, alpha, badges and
	 * background.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated and its children looked up only once; later reuses fetch the same
		// holder from the tag instead of calling findViewById again.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.consultation_fragment_item,null, false);
			holder = new ViewHolder();
			holder.cocnsultationLayout=(RelativeLayout) convertView.findViewById(R.id.cocnsultation_layout);
			holder.userIcon = (NetworkImageView) convertView.findViewById(R.id.user_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.dialogueType = (Button) convertView.findViewById(R.id.dialogue_type);
			holder.messageTime = (TextView) convertView.findViewById(R.id.message_time);
			holder.finallyMessage = (TextView) convertView.findViewById(R.id.finally_message);
			holder.numnewmsg = (Button) convertView.findViewById(R.id.numnewmsg);
			holder.onLin= (ImageView) convertView.findViewById(R.id.onlin_bj);
			holder.messageInit=(ImageView)convertView.findViewById(R.id.message_init);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.cocnsultationLayout.setBackgroundResource(R.drawable.push_compile_frame_title);
		// Throws IndexOutOfBoundsException if position is outside the list, so getCount must match
		// the list's current size.
		MyDialogListBean myDialogListBean = this.list.get(position);
		String type = myDialogListBean.getTYPE();
		String timeStamp =myDialogListBean.getTimeStamp();

		// An empty or null stamp clears the time so a recycled row does not keep the old value; a
		// non-numeric stamp makes Long.valueOf throw NumberFormatException.
		if (timeStamp!=null&&!timeStamp.equals("")) {
			Long time = Long.valueOf(timeStamp);
			// The stored value is divided by 10000 before formatting, for example a stamp of
			// 15000000000000 is passed as 1500000000.
			String releasetime = TimeUtil.getChatTime(time/10000);
			holder.messageTime.setText(releasetime);
		} else {
			holder.messageTime.setText("");
		}
		
		// an unknown type shows no badge
		holder.dialogueType.setText("");
		holder.dialogueType.setBackgroundResource(0);
		if (type != null) {
			if (type.equals("FREE")) {
				holder.dialogueType.setBackgroundResource(R.drawable.free_bj);
				holder.dialogueType.setText("免费");
				holder.dialogueType.setTextColor(mContext.getResources().getColor(R.color.free_color));
			} else if (type.equals("TIME")) {
				holder.dialogueType.setBackgroundResource(R.drawable.time_diague_bj);
				holder.dialogueType.setText("图文");
				holder.dialogueType.setTextColor(mContext.getResources().getColor(R.color.time_color));
			} else if (type.equals("WEEK")) {
				holder.dialogueType.setBackgroundResource(R.drawable.week_bj);
				holder.dialogueType.setText("包周");
				holder.dialogueType.setTextColor(mContext.getResources().getColor(R.color.week_color));
			} else if (type.equals("MONTH")) {
				holder.dialogueType.setBackgroundResource(R.drawable.month_bj);
				holder.dialogueType.setText("包月");
				holder.dialogueType.setTextColor(mContext.getResources().getColor(R.color.monih_color));
			}
		}
		int numNewMsg = myDialogListBean.getNumNewMsg();
		String status = myDialogListBean.getStatus();
		String portrait = myDialogListBean.getPortrait();

		holder.userName.setText(myDialogListBean.getName());
		String lastMsg = myDialogListBean.getLastMsg();
		
		// Black is the default here; FINISHED, COMMENT, MISSED and REJECTED later switch both
		// texts to gray.
		holder.userName.setTextColor(mContext.getResources().getColor(R.color.black));
		holder.finallyMessage.setTextColor(mContext.getResources().getColor(R.color.black));
		// On API levels above HONEYCOMB the icon is dimmed through alpha; at or below it, the
		// onLin overlay is shown instead, so this line restores full opacity or hides the overlay.
		int currentapiVersion=Build.VERSION.SDK_INT;
		if (currentapiVersion>Build.VERSION_CODES.HONEYCOMB) {
			holder.userIcon.setAlpha(1.0f);
		}else{
			holder.onLin.setVisibility(View.GONE);
		}
		if (lastMsg!=null) {
			// The suffix test is case-sensitive and covers only the listed spellings, so a name
			// ending in "Jpg" falls through to the smiley text branch.
			if (lastMsg.endsWith("jpg")||lastMsg.endsWith("png")||lastMsg.endsWith("gif")||lastMsg.endsWith("GIF")||lastMsg.endsWith("PNG")
					||lastMsg.endsWith("JPG")||lastMsg.endsWith("jpeg")||lastMsg.endsWith("JPEG")) {
				holder.finallyMessage.setText("[图片]");
			}else if (lastMsg.endsWith("mp3")||lastMsg.endsWith("MP3")||lastMsg.endsWith("amr")||lastMsg.endsWith("AMR")) {
				holder.finallyMessage.setText("[语音]");
			}else {
				// Plain text goes through the shared SmileyParser so emoticon codes render as
				// image spans.
				CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(lastMsg);
				holder.finallyMessage.setText(convertContent); 
			}
			
		} else {
			holder.finallyMessage.setText("");
		}
		// The default icon is set before any URL, and only portraits containing "http" are loaded
		// over the network; any other shows the default icon.
		holder.userIcon.setDefaultImageResId(R.drawable.user_icon_log);

		if(portrait!=null && portrait.contains("http")){
			holder.userIcon.setImageUrl(portrait,
					ImageCacheManager.getInstance().getImageLoader());
		} else {
			// Passing a null URL still has to happen here so a recycled row drops the previous
			// patient's portrait and shows the default icon.
			holder.userIcon.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
		}
		// Both badges start hidden; only INIT shows messageInit, and only a positive numNewMsg
		// under FINISHED, START, COMMENT, MISSED or REJECTED shows the count.
		holder.numnewmsg.setVisibility(View.GONE);
		holder.messageInit.setVisibility(View.GONE);
		holder.numnewmsg.setVisibility(View.GONE);
		// An INIT consultation replaces the last message preview with a fixed prompt and never
		// shows the unread count.
		if (status != null && status.equals("INIT")) {
			//提示消息类型
			holder.messageInit.setVisibility(View.VISIBLE);
			holder.finallyMessage.setText("向你发出咨询");
		} else if (status != null && status.equals("FINISHED")) {
			//显示消息数
			if (numNewMsg > 0) {
				holder.numnewmsg.setVisibility(View.VISIBLE);
				holder.numnewmsg.setText(String.valueOf(numNewMsg));
			} 
			//医患状态
			holder.finallyMessage.setText("该问题已关闭");
			holder.userName.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.finallyMessage.setTextColor(mContext.getResources().getColor(R.color.gray));
			// FINISHED and COMMENT also swap the row background; MISSED and REJECTED keep the
			// default background set at the top.
			holder.cocnsultationLayout.setBackgroundResource(R.drawable.push_compile_frame_title_bj);
			if (currentapiVersion>Build.VERSION_CODES.HONEYCOMB) {
				holder.userIcon.setAlpha(0.5f);
			}else {
				holder.onLin.setVisibility(View.VISIBLE);
			}	
		} else if (status != null && status.equals("START")) {
			//显示消息数
			if (numNewMsg > 0) {
				holder.numnewmsg.setVisibility(View.VISIBLE);
				holder.numnewmsg.setText(String.valueOf(numNewMsg));
			} 
		} else if (status != null && status.equals("COMMENT")) {
			//显示消息数
			if (numNewMsg > 0) {
				holder.numnewmsg.setVisibility(View.VISIBLE);
				holder.numnewmsg.setText(String.valueOf(numNewMsg));
			}
			//医患状态
			holder.finallyMessage.setText("该问题已被评价");
			holder.userName.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.finallyMessage.setTextColor(mContext.getResources().getColor(R.color.gray));
			if (currentapiVersion>Build.VERSION_CODES.HONEYCOMB) {
				holder.userIcon.setAlpha(0.5f);
			}else {
				holder.onLin.setVisibility(View.VISIBLE);
			}
			holder.cocnsultationLayout.setBackgroundResource(R.drawable.push_compile_frame_title_bj);
		} else if (status != null && status.equals("MISSED")) {
			//显示消息数
			if (numNewMsg > 0) {
				holder.numnewmsg.setVisibility(View.VISIBLE);
				holder.numnewmsg.setText(String.valueOf(numNewMsg));
			} 
			//医患状态
			holder.finallyMessage.setText("该问题已被其他医生接受");
			holder.userName.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.finallyMessage.setTextColor(mContext.getResources().getColor(R.color.gray));
			if (currentapiVersion>Build.VERSION_CODES.HONEYCOMB) {
				holder.userIcon.setAlpha(0.5f);
			}else {
				holder.onLin.setVisibility(View.VISIBLE);
			}
		} else if (status != null && status.equals("REJECTED")) {
			//显示消息数
			if (numNewMsg > 0) {
				holder.numnewmsg.setVisibility(View.VISIBLE);
				holder.numnewmsg.setText(String.valueOf(numNewMsg));
			} 
			//医患状态
			holder.finallyMessage.setText("该问题已被拒绝");
			holder.userName.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.finallyMessage.setTextColor(mContext.getResources().getColor(R.color.gray));
			if (currentapiVersion>Build.VERSION_CODES.HONEYCOMB) {
				holder.userIcon.setAlpha(0.5f);
			}else {
				holder.onLin.setVisibility(View.VISIBLE);
			}
		}
		// A new listener is made on each bind so a recycled view always opens the user for its
		// current position.
		holder.userIcon.setOnClickListener(new IConOnClickListener(position));
		return convertView;
	}
	/**
	 * The row count comes straight from the shared list, so it must be refreshed with
	 * notifyDataSetChanged after the list changes.
	 */
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the looked-up child views of one row; stored as the row view's tag so getView can
	 * reuse them.
	 */
	public class ViewHolder {
		private RelativeLayout cocnsultationLayout;
		private NetworkImageView userIcon;
		private TextView userName;
		private Button  dialogueType;
		private TextView messageTime;
		private TextView finallyMessage;
		private Button  numnewmsg;
		private ImageView onLin;
		private ImageView messageInit;
	}
	
	// 展示用户详情
	private class IConOnClickListener implements View.OnClickListener {
		/**
		 * Position captured at bind time; the bean is looked up only when the click happens.
		 */
		private int index;

		public IConOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The bean is read at click time, so if the list changed since binding this index may
			// point at a different entry or be out of range.
			MyDialogListBean myDialogListBean = list.get(index);
			String userId = myDialogListBean.getUserId();
			Intent intent = new Intent(mContext, PatientDetailActivity.class);
			// The patient detail screen receives the user id under the "UserID" extra key; a null
			// id is passed through as is.
			intent.putExtra("UserID", userId);
			mContext.startActivity(intent);
		}
	}
}
