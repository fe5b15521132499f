/*
 * Adapter for a chat list that draws each MessageInfo as a left bubble (item type 0) or a right
 * bubble (item type 1) and shows its text, picture or voice content. getView inflates one layout
 * that holds both sides and picks the side and content kind by switching views between visible and
 * gone. A time header appears on the first row and wherever a row is more than 120 time units
 * after the row before it. One MediaPlayer is shared by all voice rows, and voice clicks, the
 * player callbacks, getView and onPause coordinate playback through the shared fields
 * mCurrentPosition, isPlaying, anim, voiceImage and mType. Other click listeners resend a failed
 * message and redraw the list, or open the patient, photo or report screens.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ks.gopush.cli.GoPushCliHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.MessageInfo;
import com.obvetor.kingmed_doc.common.bean.PhotoBean;
import com.obvetor.kingmed_doc.common.bean.SearchReportsBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.HttpAPI;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kingmed_doc.common.util.helper.java.Time;
import com.obvetor.kingmed_doc.common.widget.emcico.SmileyParser;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.module.KingmedHelper.ReportDetailActivity;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 线上咨询adapter
 */
public class OnLineConsultationAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list owned by the caller; getCount, getItem and every listener read it live, so the
     * caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<MessageInfo> messageInfos;//array列表
    private LayoutInflater inflater;
    /**
     * Static, so each new adapter overwrites the screen pixel size for all instances.
     */
    private static int displayWidth, displayHeight;
    private CharSequence convertContent;
    /**
     * Dialog id sent along with every resent message in pushOnclickListener.
     */
    private String DIALOGID;
    /**
     * Animation of the voice row that was clicked most recently; the player callbacks and onPause
     * stop it.
     */
    private AnimationDrawable anim;
    private MediaPlayer mediaPlayer;
    /**
     * Set true by startPlay and onPrepared, and set false by stopPlay, completion and error;
     * getView uses it to decide whether to restart a row's animation.
     */
    private boolean isPlaying;//是否正在播放
    /**
     * Position of the voice row that was clicked most recently; -1 means none, which is also the
     * value onPause restores.
     */
    private int mCurrentPosition = -1;
    /**
     * Side of the voice row that was clicked most recently (0 left, 1 right); it chooses which
     * idle icon is restored when playback ends.
     */
    private int mType;
    private Point mPoint = new Point(0, 0);
    /**
     * Icon view of the voice row that was clicked most recently, reset to its idle image by the
     * player callbacks and onPause.
     */
    private ImageView voiceImage;
    /**
     * Time of the row currently being bound; getView overwrites it on each call before comparing
     * it with the row above.
     */
    private long message_TIME;

    /**
     * The list and dialog id are stored as given, and the MFListView argument is not kept.
     */
    public OnLineConsultationAdapter(Context mContext, String dialogid, ArrayList<MessageInfo> messageInfos, MFListView mGridView) {
        this.messageInfos = messageInfos;
        this.mContext = mContext;
        // Configures the global Universal Image Loader singleton that the picture rows use.
        ImageLoader.getInstance().init(ImageLoaderUtils.getImageLoaderConfig(mContext));
        displayHeight = WindowManagerHelper.getPixelsHeight(KingmedDocApplication.getContext());
        displayWidth = WindowManagerHelper.getPixelsyWidth(KingmedDocApplication.getContext());
        this.DIALOGID = dialogid;
        this.inflater = LayoutInflater.from(mContext);
        // Creates the first player, so a voice click finds a non-null player.
        initVoicePlayer();
    }

    @Override
    public int getCount() {
        return messageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return messageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The portrait flag is used as the side: 0 draws a left bubble, 1 draws a right bubble,
        // and any other value matches no case in getView, so the row comes back unbound.
        return messageInfos.get(position).getProtrait();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // One layout serves both sides, so a recycled view may still show the other side's
        // content; each branch below therefore sets the visibility of every sibling container.
        final int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            // The lookups happen only when a row is first inflated and are cached in the tag for
            // recycled rows.
            convertView = inflater.inflate(R.layout.gopush_left_item, parent, false);
            holder = new ViewHolder();

            holder.TimeLayout = (RelativeLayout) convertView.findViewById(R.id.time_layout);//时间
            holder.chatTime = (TextView) convertView.findViewById(R.id.chat_time);

            holder.leftConsultation = (LinearLayout) convertView.findViewById(R.id.left_consultation);
            holder.rightConsultation = (RelativeLayout) convertView.findViewById(R.id.right_consultation);
            holder.LeftTestLayout = (RelativeLayout) convertView.findViewById(R.id.left_push_message_layout);
            holder.RightTestLayout = (RelativeLayout) convertView.findViewById(R.id.right_push_message_layout);
            holder.LeftPrctureLayout = (RelativeLayout) convertView.findViewById(R.id.left_prcture_layout);
            holder.RightPrctureLayout = (RelativeLayout) convertView.findViewById(R.id.right_prcture_layout);
            holder.RightuserIcon = (NetworkImageView) convertView.findViewById(R.id.right_gopush_user_icon);
            holder.LeftuserIcon = (NetworkImageView) convertView.findViewById(R.id.left_gopush_user_icon);
            holder.Leftmessage = (TextView) convertView.findViewById(R.id.left_gopush_message);
            holder.Rightmessage = (TextView) convertView.findViewById(R.id.right_gopush_message);
            holder.Leftprcturl = (ImageView) convertView.findViewById(R.id.left_prcturl);
            holder.showLoad = (ProgressBar) convertView.findViewById(R.id.show_load);
            holder.Rightprcturl = (ImageView) convertView.findViewById(R.id.right_prcturl);
            holder.LeftVoiceLayout = (RelativeLayout) convertView.findViewById(R.id.left_voice_layout);//语音layout
            holder.RightVoiceLayout = (RelativeLayout) convertView.findViewById(R.id.right_voice_layout);//语音layout
            holder.rightVoiceType = (RelativeLayout) convertView.findViewById(R.id.right_voice_type);//右边语音的触发条
            holder.leftVoiceType = (RelativeLayout) convertView.findViewById(R.id.left_voice_type);//左边语音的触发条
            holder.LeftvoiceImage = (ImageView) convertView.findViewById(R.id.left_voice_image);//左边语音图片
            holder.RightvoiceImage = (ImageView) convertView.findViewById(R.id.right_voice_image);
            holder.LeftVoiceTime = (TextView) convertView.findViewById(R.id.left_voice_time);//左边语音时间
            holder.RightVoiceTime = (TextView) convertView.findViewById(R.id.right_voice_time);
            holder.Voiceeerror = (ImageView) convertView.findViewById(R.id.voice_error);
            holder.Prctureerror = (ImageView) convertView.findViewById(R.id.prcture_error);
            holder.Messageerror = (ImageView) convertView.findViewById(R.id.message_error);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageInfo messageInfo = messageInfos.get(position);
        String message = messageInfo.getMESSAGE();
        // Stored in a field, but it is only needed for the rest of this call.
        message_TIME = messageInfo.getMESSAGE_TIME();
        String userIcon = messageInfo.getUserIcon();

        switch (type) {
            case 0:
                holder.leftConsultation.setVisibility(View.VISIBLE);
                holder.rightConsultation.setVisibility(View.GONE);
                // The first row always shows its time. A later left row shows its time only if it
                // has a positive time and the gap to the row above is larger than 120. For
                // example, 1000 then 1150 gives 150, so the header shows; 1000 then 1100 gives
                // 100, so it is hidden.
                if (position > 0) {
                    if (message_TIME > 0) {
                        long Topmessage_TIME = messageInfos.get(position - 1).getMESSAGE_TIME();
                        long time = message_TIME - Topmessage_TIME;
                        if (time > 2 * 60) {
                            holder.TimeLayout.setVisibility(View.VISIBLE);
                            String releasetime = Time.Releasetime(message_TIME);
                            holder.chatTime.setText(releasetime);
                        } else {
                            holder.TimeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.TimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.TimeLayout.setVisibility(View.VISIBLE);
                    String releasetime = Time.Releasetime(message_TIME);
                    holder.chatTime.setText(releasetime);
                }
                // Left side: the message string is text, an image URI or an audio source,
                // depending on the message type.
                if (messageInfo.getMESSAGE_TYPE().equals("TEXT")) {
                    //加载文本类型数据
                    holder.LeftPrctureLayout.setVisibility(View.GONE);
                    holder.LeftTestLayout.setVisibility(View.VISIBLE);
                    holder.LeftVoiceLayout.setVisibility(View.GONE);
                    if (message != null && !message.equals("")) {
                        //这里判断传过来的内容是不是包含了后端转的<a>标签
                        if (message.contains("<a href")) {
                            // Text that contains an anchor is parsed as HTML, so the anchors
                            // become URLSpans over the link text.
                            Spannable sp1 = (Spannable) Html.fromHtml(message);
                            holder.Leftmessage.setText(sp1);
                            //点击能用超链，否则点击是没有反应的
                            holder.Leftmessage.setMovementMethod(LinkMovementMethod.getInstance());
                            CharSequence text = holder.Leftmessage.getText();
                            if (text instanceof Spannable) {
                                int end = text.length();//文本长度
                                Spannable sp = (Spannable) holder.Leftmessage.getText();//获取字符串
                                //得到指定范围内的链接
                                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                                SpannableStringBuilder style = new SpannableStringBuilder(text);
                                //清除所有范围
                                style.clearSpans();//should clear old spans
                                for (URLSpan url : urls) {
                                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), mContext);
                                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                holder.Leftmessage.setText(style);
                            }
                        } else {
                            //解析表情
                            convertContent = SmileyParser.getInstance().addSmileySpans(message);
                            holder.Leftmessage.setText(convertContent);
                        }
                    }
                } else if (messageInfo.getMESSAGE_TYPE().equals("PICTURE")) {
                    //加载图片类型数据
                    holder.LeftPrctureLayout.setVisibility(View.VISIBLE);
                    holder.LeftTestLayout.setVisibility(View.GONE);
                    holder.LeftVoiceLayout.setVisibility(View.GONE);
                    // Loads the image from the message URI; the listener fades it in only the
                    // first time that URI finishes loading.
                    ImageLoader.getInstance().displayImage(message, holder.Leftprcturl, new FirstDisplayListenerAnimateion());
                    holder.Leftprcturl.setOnClickListener(new PrcturOnClickListener(position));

                } else if (messageInfo.getMESSAGE_TYPE().equals("VOICE")) {
                    //加载音频类型数据
                    holder.LeftPrctureLayout.setVisibility(View.GONE);
                    holder.LeftTestLayout.setVisibility(View.GONE);
                    holder.LeftVoiceLayout.setVisibility(View.VISIBLE);
                    // VOICETIME is a duration string in milliseconds, shown as whole seconds by
                    // integer division: "4500" shows "4". A non-numeric value throws
                    // NumberFormatException.
                    String voicetime = String.valueOf(Integer.valueOf(messageInfo.getVOICETIME()) / 1000);
                    holder.LeftVoiceTime.setText(voicetime);
                    // Recycled rows must not keep another row's animation. Only the row at
                    // mCurrentPosition, while playing, gets the animated drawable. Its animation
                    // is stored in the field so that completion, error and onPause can stop it.
                    if (mCurrentPosition != position) {
                        holder.LeftvoiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
                    } else {
                        if (isPlaying) {
                            holder.LeftvoiceImage.setImageResource(R.drawable.othervoice_anim);
                            anim = (AnimationDrawable) holder.LeftvoiceImage.getDrawable();
                            anim.start();
                        }
                    }
                    // The listener captures this row's icon, audio source and position; the 0
                    // tells it to use the left-side drawables.
                    holder.leftVoiceType.setOnClickListener(new LeftVoiceOnClickListener(0, holder.LeftvoiceImage, message, position));
                }
                // A null icon URL falls back to an image on the host named by the kingmed.host
                // system property. The default resource shows while a URL loads.
                holder.LeftuserIcon.setDefaultImageResId(R.drawable.user_icon_log);
                if (userIcon != null) {
                    holder.LeftuserIcon.setImageUrl(userIcon, ImageCacheManager.getInstance().getImageLoader());
                } else {
                    holder.LeftuserIcon.setImageUrl("http://" + System.getProperty("kingmed.host", "203.0.113.1") + ":8080/raelImg/1.jpg/", ImageCacheManager.getInstance().getImageLoader());
                }
                holder.LeftuserIcon.setOnClickListener(new IConOnClickListener(position));
                break;
            case 1:
                holder.leftConsultation.setVisibility(View.GONE);
                holder.rightConsultation.setVisibility(View.VISIBLE);
                // Same time-header rule as the left side, but with no check for a positive time.
                if (position > 0) {
                    long Topmessage_TIME = messageInfos.get(position - 1).getMESSAGE_TIME();
                    long time = message_TIME - Topmessage_TIME;
                    if (time > 2 * 60) {
                        holder.TimeLayout.setVisibility(View.VISIBLE);
                        String releasetime = Time.Releasetime(message_TIME);
                        holder.chatTime.setText(releasetime);
                    } else {
                        holder.TimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.TimeLayout.setVisibility(View.VISIBLE);
                    String releasetime = Time.Releasetime(message_TIME);
                    holder.chatTime.setText(releasetime);
                }
                if (messageInfo.getMESSAGE_TYPE().equals("TEXT")) {
                    //加载文本类型数据
                    holder.RightPrctureLayout.setVisibility(View.GONE);
                    holder.RightTestLayout.setVisibility(View.VISIBLE);
                    holder.RightVoiceLayout.setVisibility(View.GONE);
                    // Right-side text is never parsed as HTML; it only gets smiley spans.
                    CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(message);
                    holder.Rightmessage.setText(convertContent);
                    // A message whose send failed (state false) shows an error icon, and tapping
                    // the icon resends the message.
                    if (!messageInfo.isState()) {
                        holder.Messageerror.setVisibility(View.VISIBLE);
                        holder.Messageerror.setOnClickListener(new pushOnclickListener(position, holder.Messageerror));
                    } else {
                        holder.Messageerror.setVisibility(View.GONE);
                    }
                } else if (messageInfo.getMESSAGE_TYPE().equals("PICTURE")) {
                    //加载图片类型数据
                    holder.RightPrctureLayout.setVisibility(View.VISIBLE);
                    holder.RightTestLayout.setVisibility(View.GONE);
                    holder.RightVoiceLayout.setVisibility(View.GONE);
                    if (message.contains(HttpAPI.FILES_URL.replace("http://", ""))) {
                        holder.Rightprcturl.setVisibility(View.VISIBLE);
                        holder.showLoad.setVisibility(View.GONE);
                        if (!message.contains("http")) {
                            message = "http://" + message;
                        }
                        ImageLoader.getInstance().displayImage(message, holder.Rightprcturl, new FirstDisplayListenerAnimateion());
                        holder.Rightprcturl.setOnClickListener(new PrcturOnClickListener(position));
                    } else {
                        holder.showLoad.setVisibility(View.VISIBLE);
                        holder.Rightprcturl.setVisibility(View.VISIBLE);
                        // BitmapHelper turns the message string into bytes that BitmapFactory
                        // decodes. If the helper returns null, the view keeps whatever bitmap it
                        // had.
                        final byte[] data = BitmapHelper.decodeBitmap(message);
                        if (data != null) {
                            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                            holder.Rightprcturl.setImageBitmap(b);
                            holder.Rightprcturl.setOnClickListener(new PrcturOnClickListener(position));
                            System.gc();
                        }
                        // The isload flag decides whether the spinner stays visible over the
                        // decoded local picture.
                        if (messageInfo.isIsload()) {
                            //显示加载
                            holder.showLoad.setVisibility(View.VISIBLE);
                        } else {
                            //隐藏加载
                            holder.showLoad.setVisibility(View.GONE);
                        }
                    }
                    // Failed pictures get the same resend icon as failed text.
                    if (!messageInfo.isState()) {
                        holder.Prctureerror.setVisibility(View.VISIBLE);
                        holder.Prctureerror.setOnClickListener(new pushOnclickListener(position, holder.Prctureerror));
                    } else {
                        holder.Prctureerror.setVisibility(View.GONE);
                    }
                } else if (messageInfo.getMESSAGE_TYPE().equals("VOICE")) {
                    holder.RightPrctureLayout.setVisibility(View.GONE);
                    holder.RightTestLayout.setVisibility(View.GONE);
                    holder.RightVoiceLayout.setVisibility(View.VISIBLE);
                    String voicetime = String.valueOf(Integer.valueOf(messageInfo.getVOICETIME()) / 1000);
                    holder.RightVoiceTime.setText(voicetime);
                    if (!messageInfo.isState()) {
                        holder.Voiceeerror.setVisibility(View.VISIBLE);
                        holder.Voiceeerror.setOnClickListener(new pushOnclickListener(position, holder.Voiceeerror));
                    } else {
                        holder.Voiceeerror.setVisibility(View.GONE);
                    }
                    if (mCurrentPosition != position) {
                        holder.RightvoiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3_right);
                    } else {
                        if (isPlaying) {
                            // Inside this case the type is always 1, so the right-hand animation
                            // is the one applied.
                            if (type == 0) {
                                holder.RightvoiceImage.setImageResource(R.drawable.othervoice_anim);
                            } else {
                                holder.RightvoiceImage.setImageResource(R.drawable.othervoice_anim_right);
                            }
                            anim = (AnimationDrawable) holder.RightvoiceImage.getDrawable();
                            anim.start();
                        }
                    }
                    // The 1 makes the listener use the right-side drawables when it stops or
                    // starts the animation.
                    holder.rightVoiceType.setOnClickListener(new LeftVoiceOnClickListener(1, holder.RightvoiceImage, message, position));
                }
                holder.RightuserIcon.setDefaultImageResId(R.drawable.user_icon_log);
                // Unlike the left side, an empty icon URL also falls back to the default host
                // image.
                if (userIcon != null && !userIcon.equals("")) {
                    holder.RightuserIcon.setImageUrl(userIcon, ImageCacheManager.getInstance().getImageLoader());
                } else {
                    holder.RightuserIcon.setImageUrl("http://" + System.getProperty("kingmed.host", "203.0.113.1") + ":8080/raelImg/1.jpg/", ImageCacheManager.getInstance().getImageLoader());
                }
                break;
        }
        return convertView;
    }

    /**
     * Holds the views of one inflated row, covering both sides and all content kinds, so recycled
     * rows skip findViewById.
     */
    public class ViewHolder {

        //时间布局
        RelativeLayout TimeLayout;
        TextView chatTime;

        LinearLayout leftConsultation;//左边布局

        RelativeLayout rightConsultation;//右边布局

        RelativeLayout LeftTestLayout;
        RelativeLayout LeftVoiceLayout;
        RelativeLayout LeftPrctureLayout;

        RelativeLayout RightTestLayout;
        RelativeLayout RightVoiceLayout;
        RelativeLayout RightPrctureLayout;

        NetworkImageView LeftuserIcon;
        NetworkImageView RightuserIcon;

        TextView Leftmessage;
        TextView Rightmessage;

        ImageView Leftprcturl;
        ProgressBar showLoad;
        ImageView Rightprcturl;

        ImageView LeftvoiceImage;
        ImageView RightvoiceImage;

        RelativeLayout rightVoiceType;//语音条
        RelativeLayout leftVoiceType;//语音条

        TextView LeftVoiceTime;//左边音频时间
        TextView RightVoiceTime;

        ImageView Voiceeerror;
        ImageView Prctureerror;
        ImageView Messageerror;
    }

    /**
     * 重发message
     */
    private class pushOnclickListener implements View.OnClickListener {

        /**
         * Position in messageInfos of the message to resend.
         */
        private int index;
        /**
         * Error icon that was tapped; it is hidden during the send.
         */
        private ImageView eerror;
        private GoPushCliHelper socketHelper;

        public pushOnclickListener(int index, ImageView eerror) {
            this.index = index;
            this.eerror = eerror;
        }

        @Override
        public void onClick(View v) {
            // The icon is hidden at once. If the send fails, onPostExecute marks the message
            // failed and the redraw shows the icon again.
            eerror.setVisibility(View.GONE);
            socketHelper = KingmedDocApplication.getSocketHelper();
            // publisher is called off the main thread, and the result is applied on the main
            // thread in onPostExecute.
            new AsyncTask<Integer, Void, Boolean>() {
                private MessageInfo messageInfo;

                @Override
                protected Boolean doInBackground(Integer... params) {
                    // The message is read at send time by index, so the index must still point at
                    // the same message when the task runs.
                    messageInfo = messageInfos.get(index);
                    boolean publisher = socketHelper.publisher("MESSAGE", messageInfo.getMESSAGE(), DIALOGID,
                            messageInfo.getMESSAGE_TYPE(), "IM", "", "");
                    return publisher;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Records the send outcome on the message itself; getView reads it through
                    // isState.
                    if (result) {
                        messageInfo.setState(true);
                    } else {
                        messageInfo.setState(false);
                    }
                    // Redraws the list so the error icon matches the new state.
                    notifyDataSetChanged();
                }
            }.execute(index);
        }
    }

    /**
     * 语音点击事件
     */
    private class LeftVoiceOnClickListener implements View.OnClickListener {

        /**
         * Icon of the row this listener belongs to; it is copied to the outer voiceImage field
         * when clicked.
         */
        private ImageView voiceImage;
        /**
         * Shadows the outer anim field; it holds this row's animation and is copied outward at the
         * end of onClick.
         */
        private AnimationDrawable anim;
        private String message;
        private int Position;
        private int type;

        public LeftVoiceOnClickListener(int type, ImageView voiceImage, String message, int position) {
            this.message = message;
            this.voiceImage = voiceImage;
            this.Position = position;
            this.type = type;
        }

        //停止播放
        public void stopPlay() {
            // Releasing the player means the next onClick finds it null and builds a fresh one
            // through initVoicePlayer.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            isPlaying = false;
        }

        //开始播放
        public void startPlay() {
            // Preparation is asynchronous. Audio starts in the shared onPrepared callback, which
            // runs after onClick has copied this row's animation and icon into the outer fields it
            // uses.
            mediaPlayer.prepareAsync();
            anim.start();
            isPlaying = true;
        }

        @Override
        public void onClick(View v) {

            // The player is null after stopPlay, an error or onPause, and setDataSource needs a
            // live instance.
            if (mediaPlayer == null) {
                //初始化语音播放
                initVoicePlayer();
            }

            // Tapping the row that was clicked last toggles it: if it is playing it stops and
            // shows the idle icon, and if not it starts again.
            if (mCurrentPosition == Position) {
                if (isPlaying) {
                    stopPlay();
                    if (anim != null) {
                        anim.stop();
                        if (type == 0) {
                            voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
                        } else {
                            voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3_right);
                        }
                    }
                } else {
                    try {
                        if (type == 0) {
                            voiceImage.setImageResource(R.drawable.othervoice_anim);
                        } else {
                            voiceImage.setImageResource(R.drawable.othervoice_anim_right);
                        }
                        anim = (AnimationDrawable) voiceImage.getDrawable();
                        // After a finished clip, onCompletion has called reset, which returns the
                        // player to the idle state in which setDataSource is allowed again.
                        mediaPlayer.setDataSource(message);
                        startPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Tapping a different row while audio plays first stops the earlier row. The outer
                // fields still refer to that earlier row's animation, icon and side, so its idle
                // icon is restored before a new player is built.
                if (isPlaying) {
                    //停止正在播放的另一条语音
                    stopPlay();
                    if (OnLineConsultationAdapter.this.anim != null) {
                        OnLineConsultationAdapter.this.anim.stop();
                        if (mType == 0) {
                            OnLineConsultationAdapter.this.voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
                        } else {
                            OnLineConsultationAdapter.this.voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3_right);
                        }
                    }
                    initVoicePlayer();
                }
                // Same start sequence as above; here a failure also releases the player, so the
                // next tap rebuilds it.
                try {
                    if (type == 0) {
                        voiceImage.setImageResource(R.drawable.othervoice_anim);
                    } else {
                        voiceImage.setImageResource(R.drawable.othervoice_anim_right);
                    }
                    anim = (AnimationDrawable) voiceImage.getDrawable();
                    mediaPlayer.setDataSource(message);
                    startPlay();
                } catch (Exception e) {
                    stopPlay();
                    e.printStackTrace();
                }
            }
            // Copies this row's side, animation, position and icon into the shared fields read by
            // getView, the player callbacks and onPause, making this row the current one.
            mType = type;
            OnLineConsultationAdapter.this.anim = anim;
            mCurrentPosition = Position;
            OnLineConsultationAdapter.this.voiceImage = voiceImage;
        }
    }

    /**
     * 初始化语音播放器
     */
    private void initVoicePlayer() {
        // Each call replaces the shared player. The listeners read the outer fields when they
        // fire, not when they are registered, so they act on whichever row clicked last.
        mediaPlayer = new MediaPlayer();
        //设置播放监听器
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                //如果准备完毕后就播放
                System.out.println("开始播放");
                // Runs once prepareAsync finishes; the outer anim must already be set, which
                // onClick does before returning.
                anim.start();
                isPlaying = true;
                mediaPlayer.start();
            }
        });
        //播放完毕监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                //播放完毕后执行的方法
                anim.stop();
                // Stops and resets instead of releasing, so the same player can take a new data
                // source on the next tap.
                mediaPlayer.stop();
                isPlaying = false;
                mediaPlayer.reset();
                if (mType == 0) {
                    voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
                } else {
                    voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3_right);
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                //发生错误执行的方法
                anim.stop();
                // The player is released and cleared after an error, so the next voice tap creates
                // a new one.
                mediaPlayer.release();
                mediaPlayer = null;
                isPlaying = false;
                if (mType == 0) {
                    voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3);
                } else {
                    voiceImage.setImageResource(R.drawable.skin_aio_ptt_action_l_3_right);
                }
                // handled: the completion listener would stop the released player
                return true;
            }
        });
    }

    /**
     * 点击头像
     */
    private class IConOnClickListener implements View.OnClickListener {

        private int index;

        /**
         * Position in messageInfos of the row whose avatar was tapped.
         */
        public IConOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The message's CLIENTID is passed to the patient detail screen under the extra
            // "UserID".
            MessageInfo messageInfo = messageInfos.get(index);
            String userId = messageInfo.getCLIENTID();
            //点击进入详情
            Intent intent = new Intent(mContext, PatientDetailActivity.class);
            intent.putExtra("UserID", userId);
            mContext.startActivity(intent);
        }
    }

    /**
     * 点击图片
     */
    private class PrcturOnClickListener implements View.OnClickListener {

        private int Position;

        /**
         * Position in messageInfos of the picture that was tapped.
         */
        public PrcturOnClickListener(int position) {
            this.Position = position;
        }

        @Override
        public void onClick(View v) {
            int index = 0;
            //图片消息列表
            ArrayList<MessageInfo> infos = new ArrayList<>();
            // Gathers the picture messages in list order.
            for (int i = 0; i < messageInfos.size(); i++) {
                MessageInfo messageInfo = messageInfos.get(i);
                if (messageInfo.getMESSAGE_TYPE().equals("PICTURE")) {
                    infos.add(messageInfo);
                }
            }
            // Finds where the tapped picture sits among the picture messages by comparing message
            // strings. With pictures at rows 1, 4 and 6 and row 4 tapped, index is 1. If two
            // pictures share a string the later match wins, and with no match index stays 0.
            for (int i = 0; i < infos.size(); i++) {
                if (messageInfos.get(Position).getMESSAGE().equals(infos.get(i).getMESSAGE())) {
                    //获取点击的图片在图片消息列表中的索引
                    index = i;
                }
            }
            PhotoBean bean = new PhotoBean();
            // The index travels as "index", and the whole message list travels wrapped in a
            // PhotoBean.
            Intent intent = new Intent(mContext, PhotoDetailedActivity.class);
            intent.putExtra("index", index);
            // mContext must be an Activity, because the call after startActivity casts it to
            // disable the transition animation.
            bean.setInfos(messageInfos);
            intent.putExtra("messageInfos", bean);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * Image loading listener that fades an image in over 500 ms only the first time its URI
     * finishes loading. The URI list is static and synchronized, so it is shared by every instance
     * and every loader thread, and it lasts for the life of the process.
     */
    private static final class FirstDisplayListenerAnimateion implements ImageLoadingListener {

        private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI seen before is shown at once without a fade, for example when a recycled
                // row binds the same picture again.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * 跳转到报告单详情
     */
    private static class MyURLSpan extends ClickableSpan {

        private String mUrl;
        private Context mContext;

        /**
         * The url is the href of an anchor from the message HTML.
         */
        MyURLSpan(String url, Context context) {
            mUrl = url;
            this.mContext = context;
        }

        @Override
        public void onClick(View widget) {
            System.out.println(mUrl);
            // The href becomes the report id in a new ReportsBean, with a fixed title, and the
            // report detail screen opens with it under "ReportsBean".
            Intent intent = new Intent(mContext, ReportDetailActivity.class);
            SearchReportsBean.SearchReportsResultData.ReportsBean bean = new SearchReportsBean.SearchReportsResultData.ReportsBean();
            bean.setId(mUrl);
            bean.setItemName("报告单详情");
            intent.putExtra("ReportsBean", bean);
            mContext.startActivity(intent);
        }
    }

    /**
     * Call this when the host screen pauses. It clears the current voice row so getView redraws
     * every voice row idle, and it releases the shared player so the next voice tap builds a new
     * one.
     */
    public void onPause() {
        mCurrentPosition = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (anim != null) {
            anim.stop();
            // The idle icon of the side that was playing.
            voiceImage.setImageResource(mType == 0 ? R.drawable.skin_aio_ptt_action_l_3 : R.drawable.skin_aio_ptt_action_l_3_right);
        }
    }
}
