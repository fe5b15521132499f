package com.obvetor.kingmed_doc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ks.gopush.cli.GoPushCliHelper;
import com.ks.gopush.cli.Listener;
import com.ks.gopush.cli.PUSHMESSAGE;
import com.ks.gopush.cli.bean.MessageBean;
import com.ks.gopush.cli.bean.NewBean;
import com.ks.gopush.cli.bean.OPERATEBean;
import com.ks.gopush.cli.utils.JacksonObjectMapper;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.app.ActivityManagerHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.module.InitMainActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that opens the GoPush connection when created, relays each push as an in-app
 * broadcast, keeps the unread count and remembers the last message id so the next connection can
 * start from it.
 */
public class CIMConnectorService extends Service {
    private GoPushCliHelper goPushCli;
    private long mid;
    int id = 0;
    /**
     * Notification types. NEW uses newMessage, and every other type that posts a notification uses
     * onLinMessage.
     */
    private static int newMessage = 1;
    private static int onLinMessage = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        InItIM();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The push client stops with the service: its heartbeat no longer reconnects and its
        // socket is closed, so a service created again does not add a second connection.
        if (goPushCli.heartBeatTask != null) {
            goPushCli.heartBeatTask.cancel();
        }
        goPushCli.destory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    private void InItIM() {
        final LoginBean userLoginBean = KingmedDocApplication.UserLoginBean;
        SharedPreferences shared = KingmedDocApplication.getDefaultSharedPreferences();
        String UserId = shared.getString("USER_ID", null);
        // The stored MID is reused only when it was saved for the user now logged in. Otherwise,
        // or with no login, it starts from 0, so one account never resumes from another's
        // position.
        if (userLoginBean != null && userLoginBean.getData().getUserID().equals(UserId)) {
            mid = shared.getLong("MID", 0);
        } else {
            mid = 0;
        }
        SettingManagerUtils sharedhelper = new SettingManagerUtils(this);
        // UserID and Apptoken default to "" when not saved. The mid chosen above is passed through
        // unchanged.
        goPushCli = new GoPushCliHelper(System.getProperty("kingmed.host", "203.0.113.10"), 8390, sharedhelper.getParam("UserID", ""), sharedhelper.getParam("Apptoken", ""), 30, mid, 0, new Listener() {
            private NotificationManager manager;
            private Notification.Builder builder;
            private Vibrator vibrator;
            int loginRetries = 0;

            @Override
            public void onOpen(String Token) {
                SharedPreferences.Editor editor = KingmedDocApplication.getDefaultSharedPreferencesEditor();
                editor.putString("TOKEN", Token);
                editor.commit();
                // The helper is published to the application before the broadcast, so receivers of
                // gopush_receiver_onOpen can already reach it.
                KingmedDocApplication.setSocketHelper(goPushCli);
                Intent intent = new Intent("gopush_receiver_onOpen");
                sendBroadcast(intent);
            }

            @Override
            public void onOnlineMessage(PUSHMESSAGE message) {
                // The class lock serializes online messages across instances. The one-second sleep
                // runs inside it, so consecutive messages are handled at least a second apart, and
                // any other caller waiting on this lock waits too.
                synchronized (CIMConnectorService.class) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // MID is saved before the payload is parsed, so a malformed message still
                    // moves the stored position forward. USER_ID is saved with it, as the UserID
                    // the client signed in with, so the check in InItIM matches; no login is
                    // needed.
                    long mid = message.getMid();
                    SharedPreferences.Editor editor = KingmedDocApplication.getDefaultSharedPreferencesEditor();
                    editor.putLong("MID", mid);
                    editor.putString("USER_ID", sharedhelper.getParam("UserID", ""));
                    editor.commit();
                    String pushMessage = message.getMsg().getMESSAGE();
                    try {
                        // The payload must be JSON with string fields TYPE and DATA. If either is
                        // missing, a JSONException skips every broadcast below, but the alert
                        // after the try still fires.
                        JSONObject object = new JSONObject(pushMessage);
                        String TYPE = object.getString("TYPE");
                        String DATA = object.getString("DATA");
                        if (TYPE.equals("NEW")) {  //新的咨询
                            try {
                                NewBean gomessage = JacksonObjectMapper.getInstance().readValue(DATA, NewBean.class);
                                Intent intent = new Intent();
                                intent.setAction("gopush_receiver");
                                // setPackage keeps the broadcast inside this app. The ordered send
                                // lets receivers run by priority and abort it.
                                intent.setPackage(getPackageName());
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("message", gomessage);
                                intent.putExtra("message_user", message);
                                sendOrderedBroadcast(intent, null);
                                Intent countintent = new Intent();
                                countintent.setAction("setCount");
                                SettingManagerUtils setting = new SettingManagerUtils(CIMConnectorService.this);
                                // The count is incremented, then read back for the broadcast. For
                                // example, a stored 4 is saved as 5 and sent as Count=5. The
                                // notification after it is shown only when the app is not running.
                                setting.saveParam("CountKey", setting.getParam("CountKey", 0) + 1);
                                int Countshared = setting.getParam("CountKey", 0);
                                countintent.putExtra("Count", Countshared);
                                sendBroadcast(countintent);
                                // 程序是否在运行 是 不用notification
                                if (!ActivityManagerHelper.isRunning(KingmedDocApplication.getContext().getPackageName(), KingmedDocApplication.getContext()))
                                    setNotification(newMessage, gomessage, message);

                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (TYPE.equals("OPERATE")) { //上下线
                            try {
                                // OPERATE updates no count. A failure here, including one inside
                                // setNotification, is printed like the other types'.
                                OPERATEBean gomessage = JacksonObjectMapper.getInstance().readValue(DATA, OPERATEBean.class);
                                Intent intent = new Intent();
                                intent.setAction("gopush_receiver");
                                intent.setPackage(getPackageName());
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("message_user", message);
                                intent.putExtra("message", gomessage);
                                sendOrderedBroadcast(intent, null);
                                // 程序是否在运行
                                if (!ActivityManagerHelper.isRunning(KingmedDocApplication.getContext().getPackageName(), KingmedDocApplication.getContext()))
                                    setNotification(onLinMessage, gomessage, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (TYPE.equals("MESSAGE")) { //消息
                            try {
                                MessageBean gomessage = JacksonObjectMapper.getInstance().readValue(DATA, MessageBean.class);
                                Intent intent = new Intent();
                                intent.setAction("gopush_receiver");
                                intent.setPackage(getPackageName());
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("message_user", message);
                                intent.putExtra("message", gomessage);
                                sendOrderedBroadcast(intent, null);
                                Intent countintent = new Intent();
                                countintent.setAction("setCount");
                                SettingManagerUtils setting = new SettingManagerUtils(CIMConnectorService.this);
                                setting.saveParam("CountKey", setting.getParam("CountKey", 0) + 1);
                                int Countshared = setting.getParam("CountKey", 0);
                                countintent.putExtra("Count", Countshared);
                                sendBroadcast(countintent);
                                // MESSAGE notifications use the onLinMessage type, which
                                // setNotification reads as a MessageBean.
                                if (!ActivityManagerHelper.isRunning(KingmedDocApplication.getContext().getPackageName(), KingmedDocApplication.getContext()))
                                    setNotification(onLinMessage, gomessage, message);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after every online message whatever its type or parse result. hintCheck
                    // defaults to true. Pattern: wait 100 ms, vibrate 500, pause 100, vibrate 500.
                    // -1 means no repeat.
                    SettingManagerUtils setting = new SettingManagerUtils(CIMConnectorService.this);
                    boolean hintCheck = setting.getParam("hintCheck", true);
                    if (hintCheck) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{100, 500, 100, 500}, -1);
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                    }
                }
            }

            /**
             * 来新咨询或新消息的Notification
             * @param notifyID 通知类型
             * @param object   消息内容
             * @param message  PUSHMESSAGE 消息
             */
            private void setNotification(int notifyID, Object object, PUSHMESSAGE message) {
                // 这个方法是得到一个系统的服务，也就是状态栏提示服务。
                manager = (NotificationManager) CIMConnectorService.this.getSystemService(NOTIFICATION_SERVICE);
                // Both branches post with id 0, so each notification replaces the previous one.
                // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier PendingIntent, so a
                // tap delivers only the latest extras.
                if (notifyID == newMessage) {
                    Notification notification = new Notification(R.drawable.ic_launcher, "你有一条新的咨询", System.currentTimeMillis());
                    Intent intent = new Intent(CIMConnectorService.this, InitMainActivity.class);
                    NewBean newBean = (NewBean) object;
                    intent.putExtra("notification_type", newMessage);
                    intent.putExtra("message_user", message);
                    intent.putExtra("message", newBean);
                    PendingIntent pi = PendingIntent.getActivity(CIMConnectorService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    notification.setLatestEventInfo(getApplicationContext(), "你有一条新的咨询", newBean.getMESSAGE(), pi);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    manager.notify(0, notification);
                } else {
                    Notification notification = new Notification(R.drawable.ic_launcher, "你有一条新的消息", System.currentTimeMillis());
                    Intent intent = new Intent(CIMConnectorService.this, InitMainActivity.class);
                    intent.putExtra("notification_type", onLinMessage);
                    intent.putExtra("message_user", message);
                    intent.putExtra("message", (Serializable) object);
                    PendingIntent pi = PendingIntent.getActivity(CIMConnectorService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    // An OPERATE push has no MESSAGE; it is shown as the chat shows it.
                    String lastMsg = object instanceof OPERATEBean ? "用户" + ((OPERATEBean) object).getNAME() + "已结束此次咨询,感谢你的服务.谢谢" : ((MessageBean) object).getMESSAGE();
                    // Suffix match only, and case-sensitive for the listed variants. "a.jpg"
                    // becomes "[图片]" and "b.amr" becomes "[语音]", but "c.Jpg" is shown as the raw
                    // text.
                    if (lastMsg.endsWith("jpg") || lastMsg.endsWith("png") || lastMsg.endsWith("gif") || lastMsg.endsWith("jpeg") || lastMsg.endsWith("GIF") || lastMsg.endsWith("PNG") || lastMsg.endsWith("JPG")) {
                        lastMsg = "[图片]";
                    } else if (lastMsg.endsWith("mp3") || lastMsg.endsWith("MP3") || lastMsg.endsWith("amr")) {
                        lastMsg = "[语音]";
                    }
                    notification.setLatestEventInfo(getApplicationContext(), "你有一条新的消息", lastMsg, pi);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    manager.notify(0, notification);
                }
                // This alert is separate from the one in onOnlineMessage, so an online message
                // that posts a notification triggers both patterns.
                SettingManagerUtils setting = new SettingManagerUtils(CIMConnectorService.this);
                boolean hintCheck = setting.getParam("hintCheck", true);
                if (hintCheck) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Pattern: wait 1000 ms, vibrate 50, pause 50, vibrate 100, pause 50. No
                    // repeat.
                    vibrator.vibrate(new long[]{1000, 50, 50, 100, 50}, -1);
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                }
            }

            @Override
            public void onLoginError() {
                // At most three retries for the life of this listener; loginRetries is never reset.
                // Each retry blocks the calling thread for 15 seconds before restarting.
                if (loginRetries < 3) {
                    loginRetries++;
                    try {
                        Thread.sleep(15000);
                        goPushCli.start(true, false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable e, String message) {
            }

            @Override
            public void onClose() {
                System.err.println("连接已关闭");
            }

            @Override
            public void onOfflineMessage(ArrayList<PUSHMESSAGE> messages) {
                // The offline batch takes no lock, does not sleep and posts no notification. Each
                // message still saves MID and USER_ID, and OPERATE entries are ignored.
                for (PUSHMESSAGE pushmessage : messages) {
                    long mid = pushmessage.getMid();
                    SharedPreferences.Editor editor = KingmedDocApplication.getDefaultSharedPreferencesEditor();
                    editor.putLong("MID", mid);
                    editor.putString("USER_ID", sharedhelper.getParam("UserID", ""));
                    editor.commit();
                    String pushMessage = pushmessage.getMsg().getMESSAGE();
                    try {
                        JSONObject object = new JSONObject(pushMessage);
                        String TYPE = object.getString("TYPE");
                        String DATA = object.getString("DATA");
                        if (TYPE.equals("NEW")) {  //新的咨询
                            try {
                                NewBean gomessage = JacksonObjectMapper.getInstance().readValue(DATA, NewBean.class);
                                Intent intent = new Intent("gopush_receiver");
                                intent.setPackage(getPackageName());
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("message", gomessage);
                                intent.putExtra("message_user", pushmessage);
                                sendOrderedBroadcast(intent, null);
                                Intent countintent = new Intent();
                                countintent.setAction("setCount");
                                SettingManagerUtils setting = new SettingManagerUtils(CIMConnectorService.this);
                                setting.saveParam("CountKey", setting.getParam("CountKey", 0) + 1);
                                int Countshared = setting.getParam("CountKey", 0);
                                countintent.putExtra("Count", Countshared);
                                sendBroadcast(countintent);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (TYPE.equals("OPERATE")) { //上下线
                            ;
                        } else if (TYPE.equals("MESSAGE")) { //消息
                            try {
                                MessageBean gomessage = JacksonObjectMapper.getInstance().readValue(DATA, MessageBean.class);
                                Intent intent = new Intent("gopush_receiver");
                                intent.setPackage(getPackageName());
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("message_user", pushmessage);
                                intent.putExtra("message", gomessage);
                                sendOrderedBroadcast(intent, null);
                                Intent countintent = new Intent();
                                countintent.setAction("setCount");
                                SettingManagerUtils setting = new SettingManagerUtils(CIMConnectorService.this);
                                setting.saveParam("CountKey", setting.getParam("CountKey", 0) + 1);
                                int Countshared = setting.getParam("CountKey", 0);
                                countintent.putExtra("Count", Countshared);
                                sendBroadcast(countintent);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The final MID is taken from the last element, so a non-empty list is expected;
                // get(size - 1) throws on an empty one. USER_ID was already written in the loop.
                PUSHMESSAGE pushmessage = messages.get(messages.size() - 1);
                long mid = pushmessage.getMid();
                SharedPreferences.Editor editor = KingmedDocApplication.getDefaultSharedPreferencesEditor();
                editor.putLong("MID", mid);
                editor.commit();
                SettingManagerUtils setting = new SettingManagerUtils(CIMConnectorService.this);
                boolean hintCheck = setting.getParam("hintCheck", true);
                if (hintCheck) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // One alert for the whole batch: wait 100 ms, vibrate 300, pause 100, vibrate
                    // 300.
                    vibrator.vibrate(new long[]{100, 300, 100, 300}, -1);
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                }
            }

        });
        // goPushCli is assigned before start(), so callbacks that read it (onOpen, onLoginError)
        // see the helper.
        goPushCli.start();
    }


}
